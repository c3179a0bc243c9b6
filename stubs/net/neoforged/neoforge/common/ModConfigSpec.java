// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: a config spec built from a Builder.
// Every value answers its default until set() (in memory, validated) or load() (its TOML file, read with night-config)
// changes it.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;
import org.slf4j.Logger;

/**
 * Holds the values a Builder defined, in definition order; load() seeds a missing file from them,
 * then copies each key found back into its value.
 */
public class ModConfigSpec implements IConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Reads the TOML file (keys are the values' dotted paths). A missing file is first written with every value's
     * current setting (its default unless set() changed it) and comment. An absent key leaves its value as it is;
     * a value the spec refuses falls back to the default.
     */
    @Override
    public void load(Path file) throws IOException {
        boolean missing = Files.notExists(file);
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build()) {
            if (missing) {
                for (ConfigValue<?> v : values) {
                    config.set(v.path, v.get());
                    if (v.comment != null) config.setComment(v.path, v.comment);
                }
                Files.createDirectories(file.toAbsolutePath().getParent());
                config.save();
            }
            config.load();
            for (ConfigValue<?> v : values) {
                Object raw = config.get(v.path);
                // Absent keys and refused values are not written back to the file in this stub,
                // while NeoForge corrects the file, adding missing keys and replacing invalid
                // entries.
                if (raw != null) v.accept(raw);
            }
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String segment) {
            path.add(segment);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            value.path = List.copyOf(p);
            value.comment = comment;
            comment = null;
            if (values.stream().anyMatch(v -> v.path.equals(value.path))) throw new IllegalStateException("Duplicate config path " + p);
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(name, new ConfigValue<>(defaultValue, v -> defaultValue.getClass().isInstance(v)));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(name, new ConfigValue<>(defaultValue, list -> list != null && list.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Unbalanced push/pop: " + path);
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<? super T> validator;
        List<String> path;
        String comment;
        private T value;

        ConfigValue(T defaultValue, Predicate<? super T> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T newValue) {
            if (!validator.test(newValue)) throw new IllegalArgumentException("Invalid value " + newValue + " for " + path);
            value = newValue;
        }

        /** Stand-in: takes a value read from the config file; one the spec refuses gives the default. */
        @SuppressWarnings("unchecked")
        void accept(Object raw) {
            try {
                set((T) raw);
            } catch (IllegalArgumentException | ClassCastException e) {
                LOGGER.warn("Config value {} = {} is invalid, using the default {}",
                        String.join(".", path), raw, defaultValue);
                value = defaultValue;
            }
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, v -> v != null && v >= min && v <= max);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, v -> v != null);
        }
    }
}
