// Stand-in for Minecraft's MannequinEntity: a player-shaped living entity showing a profile's skin and an optional description.
package net.minecraft;

public class class_11891 extends class_1309 {
    private class_9296 profile;
    private boolean hideDescription;

    public class_11891(class_1299<? extends class_11891> type, class_1937 world) {
        super(type, world);
    }

    public class_9296 getProfile() { return profile; }
    public boolean isDescriptionHidden() { return hideDescription; }
}
