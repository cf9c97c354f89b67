// Stand-in for Minecraft's PlayerAbilities: flight and creative flags with the fly speed.
package net.minecraft;

public class class_1656 {
    public boolean field_7479;
    public boolean field_7478;
    public boolean field_7477;
    private float flySpeed = 0.05F;

    public float method_7252() { return flySpeed; }
    public void method_7248(float speed) { flySpeed = speed; }
}
