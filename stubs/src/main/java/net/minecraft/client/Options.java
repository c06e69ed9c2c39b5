// Stand-in for the game's options, which are not served here: the language the player picked.
package net.minecraft.client;

public class Options {
    public String languageCode = "en_us";
}
