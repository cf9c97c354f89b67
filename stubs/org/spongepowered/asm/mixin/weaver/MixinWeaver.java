// Stand-in for Mixin's load-time transformer: a small build-time ASM weaver that applies compound_v.mixins.json to the
// compiled classes. It serves only this project's mixins: @Invoker interfaces, interfaces, copied/@Unique/@Shadow members,
// @Inject at HEAD/RETURN/TAIL (cancellable) and @ModifyArgs at INVOKE. Usage: MixinWeaver <classesDir>.
package org.spongepowered.asm.mixin.weaver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import org.objectweb.asm.*;
import org.objectweb.asm.tree.*;

/**
 * Rewrites class files on disk, where Mixin transforms classes as they load. A Woven annotation on
 * each target lists the mixins already applied, so a second run over the same directory skips
 * them.
 */
public final class MixinWeaver implements Opcodes {
    private static final String P = "org/spongepowered/asm/mixin/", WOVEN = "L" + P + "weaver/Woven;", SHADOW = "L" + P + "Shadow;";
    private static final String CI = P + "injection/callback/CallbackInfo", CIR = CI + "Returnable", ARGS = P + "injection/invoke/arg/Args";
    private static final String[] BOXES = {null, "Boolean", "Character", "Byte", "Short", "Integer", "Float", "Long", "Double"};

    private final Path dir;

    private MixinWeaver(Path dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        Path dir = Path.of(args[0]);
        JsonObject config = JsonParser.parseString(Files.readString(dir.resolve("compound_v.mixins.json"))).getAsJsonObject();
        String pkg = config.get("package").getAsString();
        MixinWeaver weaver = new MixinWeaver(dir);
        // Both the common and client lists are applied in every build, and the server list is
        // never read, unlike Mixin, which chooses lists by the side that is running.
        for (String side : new String[]{"mixins", "client"}) {
            if (!config.has(side)) continue;
            for (JsonElement name : config.getAsJsonArray(side)) weaver.apply((pkg + "." + name.getAsString()).replace('.', '/'));
        }
    }

    private ClassNode read(String name) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(Files.readAllBytes(dir.resolve(name + ".class"))).accept(node, ClassReader.SKIP_FRAMES);
        return node;
    }

    private void apply(String mixinName) throws IOException {
        ClassNode mixin = read(mixinName);
        AnnotationNode mixinAnn = annotation(mixin.invisibleAnnotations, "L" + P + "Mixin;");
        for (Object targetType : (List<?>) value(mixinAnn, "value")) {
            String targetName = ((Type) targetType).getInternalName();
            ClassNode target = read(targetName);
            AnnotationNode woven = annotation(target.invisibleAnnotations, WOVEN);
            if (woven == null) {
                woven = new AnnotationNode(WOVEN);
                woven.values = new ArrayList<>(List.of("value", new ArrayList<String>()));
                if (target.invisibleAnnotations == null) target.invisibleAnnotations = new ArrayList<>();
                target.invisibleAnnotations.add(woven);
            }
            @SuppressWarnings("unchecked") List<String> done = (List<String>) value(woven, "value");
            if (done.contains(mixinName)) continue;
            done.add(mixinName);
            if ((mixin.access & ACC_INTERFACE) != 0) weaveInvokers(mixin, target);
            else weaveClass(mixin, target);
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
                @Override
                protected String getCommonSuperClass(String a, String b) {
                    List<String> chainA = superChain(a);
                    for (String s : superChain(b)) if (chainA.contains(s)) return s;
                    return "java/lang/Object";
                }
            };
            target.accept(writer);
            Files.write(dir.resolve(targetName + ".class"), writer.toByteArray());
        }
    }

    private List<String> superChain(String name) {
        List<String> chain = new ArrayList<>();
        while (name != null) {
            chain.add(name);
            Path file = dir.resolve(name + ".class");
            try {
                if (Files.exists(file)) name = new ClassReader(Files.readAllBytes(file)).getSuperName();
                else {
                    Class<?> sup = Class.forName(name.replace('/', '.'), false, MixinWeaver.class.getClassLoader()).getSuperclass();
                    name = sup == null ? null : Type.getInternalName(sup);
                }
            } catch (IOException | ClassNotFoundException e) {
                name = name.equals("java/lang/Object") ? null : "java/lang/Object";
            }
        }
        return chain;
    }

    private static AnnotationNode annotation(List<AnnotationNode> list, String desc) {
        if (list != null) for (AnnotationNode a : list) if (a.desc.equals(desc)) return a;
        return null;
    }

    private static Object value(AnnotationNode ann, String key) {
        if (ann != null && ann.values != null) {
            for (int i = 0; i < ann.values.size(); i += 2) if (ann.values.get(i).equals(key)) return ann.values.get(i + 1);
        }
        return null;
    }

    private static List<?> list(Object value) {
        return value instanceof List<?> l ? l : value == null ? List.of() : List.of(value);
    }

    // @Mixin interface with @Invoker methods: the target implements it by calling its own named methods.
    private void weaveInvokers(ClassNode mixin, ClassNode target) {
        target.interfaces.add(mixin.name);
        for (MethodNode m : mixin.methods) {
            String invoked = (String) value(annotation(m.invisibleAnnotations, "L" + P + "gen/Invoker;"), "value");
            // An @Invoker without a value is skipped here, while Mixin infers the target name from
            // a call or invoke prefix.
            if (invoked == null) continue;
            MethodNode callee = findMethod(target, invoked, m.desc);
            MethodNode bridge = new MethodNode(ACC_PUBLIC, m.name, m.desc, null, null);
            // The bridge always loads this first and makes a virtual or special call, so static
            // invoker targets are not handled as Mixin handles them.
            bridge.instructions.add(new VarInsnNode(ALOAD, 0));
            loadArgs(bridge.instructions, m.desc, 1);
            int op = (callee.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL;
            bridge.instructions.add(new MethodInsnNode(op, target.name, callee.name, callee.desc, false));
            bridge.instructions.add(new InsnNode(Type.getReturnType(m.desc).getOpcode(IRETURN)));
            target.methods.add(bridge);
        }
    }

    private static MethodNode findMethod(ClassNode target, String name, String desc) {
        for (MethodNode m : target.methods) {
            if (m.name.equals(name) && (desc == null || m.desc.equals(desc)) && (m.access & ACC_BRIDGE) == 0) return m;
        }
        throw new IllegalStateException("Mixin target " + target.name + "." + name + (desc == null ? "" : desc) + " not found");
    }

    private static void loadArgs(InsnList insns, String desc, int slot) {
        for (Type t : Type.getArgumentTypes(desc)) {
            insns.add(new VarInsnNode(t.getOpcode(ILOAD), slot));
            slot += t.getSize();
        }
    }

    // @Mixin class: interfaces, fields, methods and static initialisers merged into the target, then injectors applied.
    private void weaveClass(ClassNode mixin, ClassNode target) {
        for (String itf : mixin.interfaces) if (!target.interfaces.contains(itf)) target.interfaces.add(itf);
        for (FieldNode f : mixin.fields) {
            // Shadowed fields are dropped without checking that the target declares them; Mixin
            // fails when a shadowed member is missing.
            if (annotation(f.invisibleAnnotations, SHADOW) == null) target.fields.add(f);
        }
        for (MethodNode m : mixin.methods) {
            if (m.name.equals("<clinit>")) mergeClinit(target, copy(m, mixin.name, target.name));
            // Constructors are never copied, so field initialisers written in a mixin are lost,
            // unlike Mixin, which merges them into the target's constructors.
            if (m.name.startsWith("<") || (m.access & ACC_ABSTRACT) != 0
                    || annotation(m.invisibleAnnotations, SHADOW) != null) continue;
            // Handlers keep their own names in the target, whereas Mixin renames injector handlers
            // with a unique prefix to avoid clashes between mixins.
            target.methods.add(copy(m, mixin.name, target.name));
            boolean isStatic = (m.access & ACC_STATIC) != 0;
            int call = isStatic ? INVOKESTATIC : (m.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL;
            AnnotationNode inject = annotation(m.invisibleAnnotations, "L" + P + "injection/Inject;");
            if (inject != null) {
                boolean cancellable = Boolean.TRUE.equals(value(inject, "cancellable"));
                for (Object method : list(value(inject, "method"))) {
                    MethodNode tm = findMethod(target, (String) method, null);
                    for (Object at : list(value(inject, "at"))) {
                        inject(target, tm, (String) value((AnnotationNode) at, "value"), call, m.name, m.desc, cancellable);
                    }
                }
            }
            AnnotationNode modify = annotation(m.invisibleAnnotations, "L" + P + "injection/ModifyArgs;");
            if (modify != null) {
                String invokeTarget = (String) value((AnnotationNode) value(modify, "at"), "target");
                for (Object method : list(value(modify, "method"))) {
                    modifyArgs(target, findMethod(target, (String) method, null), invokeTarget, call, m.name, m.desc);
                }
            }
        }
    }

    // Copies a mixin method, pointing references to the mixin at the target.
    private static MethodNode copy(MethodNode m, String from, String to) {
        MethodNode out = new MethodNode(m.access, m.name, m.desc, m.signature, m.exceptions.toArray(new String[0]));
        m.accept(new MethodVisitor(ASM9, out) {
            private String owner(String owner) {
                return owner.equals(from) ? to : owner;
            }

            @Override
            public void visitFieldInsn(int op, String owner, String fname, String desc) {
                super.visitFieldInsn(op, owner(owner), fname, desc);
            }

            @Override
            public void visitMethodInsn(int op, String owner, String mname, String desc, boolean itf) {
                super.visitMethodInsn(op, owner(owner), mname, desc, itf && !owner.equals(from));
            }

            @Override
            public void visitInvokeDynamicInsn(String iname, String desc, Handle bsm, Object... args) {
                Object[] mapped = args.clone();
                for (int i = 0; i < mapped.length; i++) {
                    if (mapped[i] instanceof Handle h && h.getOwner().equals(from)) {
                        mapped[i] = new Handle(h.getTag(), to, h.getName(), h.getDesc(), false);
                    }
                }
                super.visitInvokeDynamicInsn(iname, desc, bsm, mapped);
            }

            @Override
            public void visitLocalVariable(String lname, String desc, String sig, Label start, Label end, int index) {
            }
        });
        return out;
    }

    private static void mergeClinit(ClassNode target, MethodNode init) {
        for (AbstractInsnNode insn : init.instructions.toArray()) if (insn.getOpcode() == RETURN) init.instructions.remove(insn);
        MethodNode clinit = target.methods.stream().filter(m -> m.name.equals("<clinit>")).findFirst().orElse(null);
        if (clinit == null) {
            clinit = new MethodNode(ACC_STATIC, "<clinit>", "()V", null, null);
            clinit.instructions.add(new InsnNode(RETURN));
            target.methods.add(clinit);
        }
        clinit.instructions.insert(init.instructions);
        clinit.tryCatchBlocks.addAll(init.tryCatchBlocks);
        clinit.maxLocals = Math.max(clinit.maxLocals, init.maxLocals);
    }

    // @Inject: creates the CallbackInfo(Returnable), calls the handler with the target's args, honours cancel / the new return value.
    private static void inject(ClassNode target, MethodNode tm, String at, int call, String handler, String handlerDesc, boolean cancellable) {
        Type ret = Type.getReturnType(tm.desc);
        Type[] handlerArgs = Type.getArgumentTypes(handlerDesc);
        boolean returnable = handlerArgs[handlerArgs.length - 1].getInternalName().equals(CIR);
        List<AbstractInsnNode> points = new ArrayList<>();
        for (AbstractInsnNode insn : tm.instructions) {
            if (insn.getOpcode() >= IRETURN && insn.getOpcode() <= RETURN) points.add(insn);
        }
        if (at.equals("HEAD")) points = List.of(tm.instructions.getFirst());
        else if (at.equals("TAIL")) points = List.of(points.get(points.size() - 1));
        else if (!at.equals("RETURN")) throw new IllegalStateException("Unsupported @At " + at);
        for (AbstractInsnNode point : points) {
            boolean withValue = !at.equals("HEAD") && ret.getSort() != Type.VOID && returnable;
            int ci = tm.maxLocals++;
            int value = tm.maxLocals;
            InsnList code = new InsnList();
            if (withValue) {
                tm.maxLocals += ret.getSize();
                code.add(new VarInsnNode(ret.getOpcode(ISTORE), value));
            }
            String type = returnable ? CIR : CI;
            code.add(new TypeInsnNode(NEW, type));
            code.add(new InsnNode(DUP));
            code.add(new LdcInsnNode(tm.name));
            code.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
            if (withValue) {
                code.add(new VarInsnNode(ret.getOpcode(ILOAD), value));
                box(code, ret);
            }
            code.add(new MethodInsnNode(INVOKESPECIAL, type, "<init>", withValue ? "(Ljava/lang/String;ZLjava/lang/Object;)V" : "(Ljava/lang/String;Z)V", false));
            code.add(new VarInsnNode(ASTORE, ci));
            boolean isStatic = (tm.access & ACC_STATIC) != 0;
            if (call != INVOKESTATIC) code.add(new VarInsnNode(ALOAD, 0));
            loadArgs(code, tm.desc, isStatic ? 0 : 1);
            code.add(new VarInsnNode(ALOAD, ci));
            code.add(new MethodInsnNode(call, target.name, handler, handlerDesc, false));
            if (withValue) {
                code.add(new VarInsnNode(ALOAD, ci));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;", false));
                unbox(code, ret);
            } else if (at.equals("HEAD") && cancellable) {
                LabelNode go = new LabelNode();
                code.add(new VarInsnNode(ALOAD, ci));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, CI, "isCancelled", "()Z", false));
                code.add(new JumpInsnNode(IFEQ, go));
                if (ret.getSort() != Type.VOID) {
                    code.add(new VarInsnNode(ALOAD, ci));
                    code.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;", false));
                    unbox(code, ret);
                }
                code.add(new InsnNode(ret.getOpcode(IRETURN)));
                code.add(go);
            }
            tm.instructions.insertBefore(point, code);
        }
    }

    // @ModifyArgs: before each matching invoke, packs its arguments into an Args, calls the handler and unpacks them.
    private static void modifyArgs(ClassNode target, MethodNode tm, String invoke, int call, String handler, String handlerDesc) {
        int found = 0;
        for (AbstractInsnNode insn : tm.instructions.toArray()) {
            if (!(insn instanceof MethodInsnNode mi) || !invoke.equals("L" + mi.owner + ";" + mi.name + mi.desc)) continue;
            found++;
            Type[] types = Type.getArgumentTypes(mi.desc);
            int[] slots = new int[types.length];
            InsnList code = new InsnList();
            for (int i = types.length - 1; i >= 0; i--) {
                slots[i] = tm.maxLocals;
                tm.maxLocals += types[i].getSize();
                code.add(new VarInsnNode(types[i].getOpcode(ISTORE), slots[i]));
            }
            int args = tm.maxLocals++;
            code.add(new TypeInsnNode(NEW, ARGS));
            code.add(new InsnNode(DUP));
            code.add(new LdcInsnNode(types.length));
            code.add(new TypeInsnNode(ANEWARRAY, "java/lang/Object"));
            for (int i = 0; i < types.length; i++) {
                code.add(new InsnNode(DUP));
                code.add(new LdcInsnNode(i));
                code.add(new VarInsnNode(types[i].getOpcode(ILOAD), slots[i]));
                box(code, types[i]);
                code.add(new InsnNode(AASTORE));
            }
            code.add(new MethodInsnNode(INVOKESPECIAL, ARGS, "<init>", "([Ljava/lang/Object;)V", false));
            code.add(new VarInsnNode(ASTORE, args));
            if (call != INVOKESTATIC) code.add(new VarInsnNode(ALOAD, 0));
            code.add(new VarInsnNode(ALOAD, args));
            code.add(new MethodInsnNode(call, target.name, handler, handlerDesc, false));
            for (int i = 0; i < types.length; i++) {
                code.add(new VarInsnNode(ALOAD, args));
                code.add(new LdcInsnNode(i));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, ARGS, "get", "(I)Ljava/lang/Object;", false));
                unbox(code, types[i]);
            }
            tm.instructions.insertBefore(insn, code);
        }
        if (found == 0) throw new IllegalStateException("@ModifyArgs target " + invoke + " not found in " + target.name + "." + tm.name);
    }

    private static void box(InsnList code, Type t) {
        if (t.getSort() > Type.DOUBLE) return;
        String box = "java/lang/" + BOXES[t.getSort()];
        code.add(new MethodInsnNode(INVOKESTATIC, box, "valueOf", "(" + t.getDescriptor() + ")L" + box + ";", false));
    }

    private static void unbox(InsnList code, Type t) {
        if (t.getSort() > Type.DOUBLE) {
            code.add(new TypeInsnNode(CHECKCAST, t.getInternalName()));
            return;
        }
        String box = "java/lang/" + BOXES[t.getSort()];
        code.add(new TypeInsnNode(CHECKCAST, box));
        code.add(new MethodInsnNode(INVOKEVIRTUAL, box, t.getClassName() + "Value", "()" + t.getDescriptor(), false));
    }
}
