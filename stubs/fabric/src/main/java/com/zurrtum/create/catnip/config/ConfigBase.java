// Stand-in for Create Fly's catnip ConfigBase: config values. ConfigInt inherits CValue's get(), as in Create.
package com.zurrtum.create.catnip.config;

public class ConfigBase {
    public static class CValue<V> {
        protected V value;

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
