// Stand-in for Minecraft 26.1's InteractionResult: how an item or block use went.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, FAIL, PASS
}
