// Stand-in for Minecraft's ProjectileEntity: an owned projectile that flies along its velocity and reports what it hits.
package net.minecraft;

public class class_1676 extends class_1297 {
    private class_1297 owner;

    public class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    public class_1297 method_24921() { return owner; }
    public void method_7432(class_1297 owner) { this.owner = owner; }

    /** setVelocity as vanilla: the direction normalized, jittered by divergence, times speed; yaw/pitch follow. */
    public void method_7485(double x, double y, double z, float speed, float divergence) {
        class_243 dir = new class_243(x, y, z).method_1029();
        double spread = 0.0172275 * divergence;
        dir = dir.method_1031(triangular(spread), triangular(spread), triangular(spread)).method_1021(speed);
        method_18799(dir);
        double h = Math.sqrt(dir.field_1352 * dir.field_1352 + dir.field_1350 * dir.field_1350);
        method_36456((float) Math.toDegrees(Math.atan2(dir.field_1352, dir.field_1350)));
        method_36457((float) Math.toDegrees(Math.atan2(dir.field_1351, h)));
    }

    private double triangular(double max) { return max * (random.method_43058() - random.method_43058()); }

    @Override protected double method_7490() { return 0.03; }

    /** Moves along the velocity; the first entity (not the owner) or block on the way is hit; then drag and gravity. */
    @Override protected void travel() {
        class_243 from = method_73189(), to = from.method_1019(velocity);
        class_239 hit = world.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        if (hit.method_17783() != class_239.class_240.field_1333) to = hit.method_17784();
        class_1297 closest = null;
        class_243 contact = null;
        // The owner is never hit here, while Minecraft lets a projectile hit its owner once it has
        // left the owner's box.
        for (class_1297 e : world.method_8333(this, method_5829().method_18804(velocity).method_1014(1.0), e -> e != owner && !e.method_7325() && e.method_5805())) {
            var point = e.method_5829().method_1014(0.3).method_992(from, to);
            if (point.isPresent() && (contact == null || point.get().method_1025(from) < contact.method_1025(from))) {
                contact = point.get();
                closest = e;
            }
        }
        if (closest != null) hit = new class_3966(closest, contact);
        method_33574(hit.method_17783() == class_239.class_240.field_1333 ? to : hit.method_17784());
        if (hit.method_17783() != class_239.class_240.field_1333) {
            method_7488(hit);
            if (method_31481()) return;
        }
        double drag = method_5799() ? 0.8 : 0.99;
        velocity = velocity.method_1021(drag);
        if (!method_5740()) velocity = velocity.method_1031(0, -method_7490(), 0);
    }

    protected void method_7488(class_239 hit) {
        if (hit instanceof class_3966 entityHit) method_7454(entityHit);
        else if (hit instanceof class_3965 blockHit) method_24920(blockHit);
    }

    protected void method_7454(class_3966 hit) {}
    /**
     * Does nothing in this stub, while Minecraft's onBlockHit lets the struck block react to the
     * projectile.
     */
    protected void method_24920(class_3965 hit) {}
}
