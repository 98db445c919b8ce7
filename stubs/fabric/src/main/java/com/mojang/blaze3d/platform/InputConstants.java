// Stand-in for Blaze3D's InputConstants: key codes.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_U = 85;
    public static final Key UNKNOWN = new Key(-1);

    public enum Type {
        KEYSYM
    }

    public record Key(int getValue) {
    }
}
