// Stand-in for Blaze3D's InputConstants: key codes and input types.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_U = 85;
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    public record Key(Type type, int getValue) {
    }

    public enum Type {
        KEYSYM
    }
}
