// Stand-in for the game client under its intermediary name (MinecraftClient), as the Fabric build
// sees it; the Mojang-named Minecraft stand-in does the work. The host fills in player and world.
package net.minecraft;

import net.minecraft.client.Minecraft;

public class class_310 extends Minecraft {
    public class_746 field_1724;
    public final class_315 field_1690;
    public final class_327 field_1772;
    public class_638 field_1687;

    public class_310() {
        super(new class_1041(), new class_315(), new class_327());
        field_1690 = (class_315) options;
        field_1772 = (class_327) font;
    }

    public static class_310 method_1551() {
        return (class_310) getInstance();
    }

    public class_1041 method_22683() {
        return (class_1041) getWindow();
    }
}
