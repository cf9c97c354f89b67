// Stand-in for Minecraft's EntityType: id, size and factory of a kind of entity; kinds are registered by id.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = register("minecraft:player", null, 0.6F, 1.8F);
    public static final class_1299<class_1538> field_6112 = register("minecraft:lightning_bolt", class_1538::new, 0.0F, 0.0F);
    public static final class_1299<class_11891> field_62515 = register("minecraft:mannequin", class_11891::new, 0.6F, 1.8F);
    public static final class_1299<class_1540> field_6089 = register("minecraft:falling_block", class_1540::new, 0.98F, 0.98F);
    public static final class_1299<class_1542> field_6052 = register("minecraft:item", class_1542::new, 0.25F, 0.25F);

    private final class_4049<T> factory;
    private final float width, height;

    private class_1299(class_4049<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** A kind made by the factory with the given size; register() also files it in Registries.ENTITY_TYPE under "namespace:path". */
    public static <T extends class_1297> class_1299<T> create(class_4049<T> factory, float width, float height) {
        return new class_1299<>(factory, width, height);
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_4049<T> factory, float width, float height) {
        String[] parts = id.split(":", 2);
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655(parts[0], parts[1]), create(factory, width, height));
    }

    /** create: a new entity of this kind in the world (not spawned), or null for kinds without a factory. */
    public T method_5883(class_1937 world, class_3730 reason) {
        return factory == null ? null : factory.create(this, world);
    }

    public float method_17685() { return width; }
    public float method_17686() { return height; }
    public class_2561 method_5897() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return class_2561.method_43471(id == null ? "entity.unregistered" : "entity." + id.method_12836() + "." + id.method_12832());
    }

    /** EntityType.Builder: the factory, spawn group and size of a kind; build makes the kind (the caller registers it). */
    public static final class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6F, height = 1.8F;

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) {
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_1299<T> method_5905(class_5321<class_1299<?>> key) {
            return create(factory, width, height);
        }
    }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
