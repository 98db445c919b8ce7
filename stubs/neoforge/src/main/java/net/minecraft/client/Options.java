// Stand-in for Minecraft's Options: the client settings Trackwright reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, "key.categories.movement");
    private int renderDistance = 12;

    public int getEffectiveRenderDistance() {
        return renderDistance;
    }
}
