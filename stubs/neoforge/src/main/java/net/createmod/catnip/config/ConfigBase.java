// Stand-in for catnip's ConfigBase: a config section with its spec and its values.
package net.createmod.catnip.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public abstract class ConfigBase {
    public ModConfigSpec specification = new ModConfigSpec();

    public static class CValue<V> {
        private V value;

        public CValue(V value) {
            this.value = value;
        }

        public V get() {
            return value;
        }
    }

    public static class ConfigInt extends CValue<Integer> {
        public ConfigInt(int value) {
            super(value);
        }
    }
}
