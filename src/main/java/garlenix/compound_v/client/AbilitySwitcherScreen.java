/*
 * A screen that draws one row per power, stacked and centred, with a title above the first row. A
 * click inside a row, or number key 1 upward, sends that row's index to
 * ClientKeyHandler.selectActivePower and then closes the screen with method_25419. Drawing and
 * hit-testing share rowLeft and rowTop, so the clickable area always matches the drawn row.
 */
package garlenix.compound_v.client;

import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/** Lists the selectable powers; clicking one or pressing its number selects it and closes. */
public class AbilitySwitcherScreen extends class_437 {
    /**
     * Each row advances by ROW_HEIGHT + ROW_GAP = 24 pixels.
     */
    private static final int ROW_WIDTH = 180, ROW_HEIGHT = 20, ROW_GAP = 4;
    private final List<class_1291> powers;
    /**
     * An index outside 0..size-1 simply leaves no row highlighted.
     */
    private final int selected;

    public AbilitySwitcherScreen(List<class_1291> powers, int selected) {
        super(class_2561.method_43471("screen.compound_v.ability_switcher"));
        // List.copyOf makes an unmodifiable copy and throws NullPointerException on a null list or
        // a null element.
        this.powers = List.copyOf(powers);
        this.selected = selected;
    }

    private int rowLeft() {
        return (field_22789 - ROW_WIDTH) / 2;
    }

    private int rowTop(int i) {
        // The whole stack is centred vertically. With a height of 240 and 3 powers, the rows start
        // at 120 - 72 / 2 = 84, then 108 and 132.
        return field_22790 / 2 - powers.size() * (ROW_HEIGHT + ROW_GAP) / 2 + i * (ROW_HEIGHT + ROW_GAP);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        String title = method_25440().getString();
        context.method_25303(field_22793, title, (field_22789 - field_22793.method_1727(title)) / 2, rowTop(0) - 14, 0xFFFFFFFF);
        for (int i = 0; i < powers.size(); i++) {
            int left = rowLeft(), top = rowTop(i);
            boolean hover = mouseX >= left && mouseX < left + ROW_WIDTH && mouseY >= top && mouseY < top + ROW_HEIGHT;
            // The selected colour takes priority, so hovering over the selected row does not
            // change its colour.
            context.method_25294(left, top, left + ROW_WIDTH, top + ROW_HEIGHT, i == selected ? 0xC02D6BFF : hover ? 0xC0404040 : 0xA0101010);
            // Labels start at 1 so they match the number keys handled below.
            context.method_25303(field_22793, (i + 1) + ". " + powers.get(i).method_5560().getString(), left + 8, top + 6, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (int i = 0; i < powers.size(); i++) {
            int top = rowTop(i);
            if (mouseX >= rowLeft() && mouseX < rowLeft() + ROW_WIDTH && mouseY >= top && mouseY < top + ROW_HEIGHT) {
                choose(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key 1 maps to row 0 and key 2 to row 1; key 0 gives -1 and falls through to super.
        int index = keyCode - GLFW.GLFW_KEY_1;
        if (index >= 0 && index < powers.size()) {
            choose(index);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void choose(int index) {
        ClientKeyHandler.selectActivePower(index);
        method_25419();
    }
}
