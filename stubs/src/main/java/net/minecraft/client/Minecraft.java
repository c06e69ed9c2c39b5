// Stand-in for the game client, which is not served here: the one instance that holds the
// player, the level, the options, the font and the window. The host fills in player and level.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public final Options options;
    public final Font font;
    private final Window window;

    public Minecraft() {
        this(new Window(), new Options(), new Font());
    }

    protected Minecraft(Window window, Options options, Font font) {
        this.window = window;
        this.options = options;
        this.font = font;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }
}
