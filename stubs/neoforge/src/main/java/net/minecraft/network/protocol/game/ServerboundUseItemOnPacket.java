// Stand-in for Minecraft's ServerboundUseItemOnPacket: a client using the item in a hand on a block.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;

public record ServerboundUseItemOnPacket(InteractionHand getHand, BlockHitResult getHitResult, int sequence) implements Packet<Object> {
}
