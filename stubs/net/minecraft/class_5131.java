// Stand-in for Minecraft's AttributeContainer: an entity's attribute instances, made on first use from the defaults.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5131 {
    private final Map<class_6880<class_1320>, class_1324> instances = new HashMap<>();

    public class_1324 method_45329(class_6880<class_1320> attribute) {
        return instances.computeIfAbsent(attribute, class_1324::new);
    }

    public double method_26852(class_6880<class_1320> attribute) { return method_45329(attribute).method_6194(); }
}
