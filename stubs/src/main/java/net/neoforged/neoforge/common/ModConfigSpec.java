// Stand-in for NeoForge's config spec, which is not served here: values with defaults, ranges
// and comments, read from and written to a TOML file with night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /**
     * Reads every value from the file. A value that is missing, of the wrong kind or out of its
     * range takes its default, and then the file is written back.
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            config.load();
            boolean corrected = false;
            for (ConfigValue<?> value : values) {
                corrected |= value.load(config);
            }
            if (corrected) {
                config.save();
            }
        }
    }

    public abstract static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value " + path + " before the config is loaded");
            }
            return value;
        }

        /** The file's value as this value's type, or null when it is of the wrong kind or out of range. */
        abstract T convert(Object raw);

        Object toFile(T value) {
            return value;
        }

        /** Returns whether the file's value had to be replaced by the default. */
        boolean load(CommentedConfig config) {
            T read = convert(config.get(path));
            value = read != null ? read : defaultValue;
            if (read == null) {
                config.set(path, toFile(defaultValue));
            }
            config.setComment(path, comment);
            return read == null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        Boolean convert(Object raw) {
            // Only a TOML boolean is read here, while NeoForge also accepts the strings true and
            // false.
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            // A number outside the range takes the default here, while NeoForge clamps it to the
            // nearer bound, so 7 with range 0 to 5 becomes the default here, not 5.
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(List<String> path, String comment, E defaultValue) {
            super(path, comment, defaultValue);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        E convert(Object raw) {
            // Names must match exactly here, while NeoForge by default ignores case, so "fast" for
            // a constant FAST gives the default.
            return Arrays.stream(type.getEnumConstants()).filter(constant -> constant.name().equals(raw)).findFirst().orElse(null);
        }

        @Override
        Object toFile(E value) {
            return value.name();
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String path) {
            section.add(path);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /** The key names the value on the game's config screen, which the stand-in has not. */
        public Builder translation(String key) {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), comment, defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), comment, defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(path(name), comment, defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }
}
