// Stand-in for text components under their intermediary name (Text); the Mojang-named Component
// stand-in does the work.
package net.minecraft;

import net.minecraft.network.chat.Component;

public class class_2561 extends Component implements class_5348 {
    private class_2561(String text, boolean translatable) {
        super(text, translatable);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, true);
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, false);
    }
}
