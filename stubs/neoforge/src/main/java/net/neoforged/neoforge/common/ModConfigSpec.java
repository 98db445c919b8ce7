// Stand-in for NeoForge's ModConfigSpec: a config file's spec, loaded or not.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    private boolean loaded = true;

    public boolean isLoaded() {
        return loaded;
    }
}
