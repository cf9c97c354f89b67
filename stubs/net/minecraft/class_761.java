// Stand-in for Minecraft's WorldRenderer: draws nothing; records the block areas asked to be rebuilt.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_761 {
    /** Each request as {minX, minY, minZ, maxX, maxY, maxZ}. */
    public final List<int[]> scheduledRebuilds = new ArrayList<>();

    /** scheduleBlockRenders */
    public void method_18146(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        scheduledRebuilds.add(new int[]{minX, minY, minZ, maxX, maxY, maxZ});
    }
}
