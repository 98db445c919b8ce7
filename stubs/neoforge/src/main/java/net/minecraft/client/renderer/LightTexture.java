// Stand-in for Minecraft's LightTexture: block and sky light packed in one int.
package net.minecraft.client.renderer;

public final class LightTexture {
    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int block(int packed) {
        return packed >>> 4 & 0xF;
    }

    public static int sky(int packed) {
        return packed >>> 20 & 0xF;
    }
}
