// Stand-in for Minecraft 1.21.1's Player: a named living entity with an inventory, held items and a way to pick the
// block it looks at.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private boolean shiftKeyDown;

    public Player(Level level, String name) {
        super(level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public float getEyeHeight() {
        // Fixed here; in Minecraft, sneaking lowers it.
        return 1.62F;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.items.get(inventory.selected) : inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND)
            inventory.items.set(inventory.selected, stack);
        else
            inventory.offhand = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public boolean isCreative() {
        // Always false here, unlike Minecraft, which checks the game mode.
        return false;
    }

    public boolean mayBuild() {
        return true;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public double blockInteractionRange() {
        return 4.5;
    }

    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        return gameType.isBlockPlacingRestricted() && (gameType == GameType.SPECTATOR || !mayBuild());
    }

    public void displayClientMessage(Component message, boolean overlay) {
    }

    /** The first block that is not air along the look direction within the distance, in steps of 1/20. */
    public HitResult pick(double distance, float partialTicks, boolean fluids) {
        // Walks the look line in 0.05 steps, taking any non-air block as a full cube and ignoring
        // fluids, where Minecraft clips exactly against block shapes.
        Vec3 eye = getEyePosition();
        for (double along = 0; along <= distance; along += 0.05) {
            Vec3 at = eye.add(getLookAngle().scale(along));
            BlockPos pos = BlockPos.containing(at);
            if (!level().getBlockState(pos).isAir()) {
                Vec3 inside = at.subtract(Vec3.atCenterOf(pos));
                Direction face = Math.abs(inside.y) >= Math.max(Math.abs(inside.x), Math.abs(inside.z))
                    ? inside.y > 0 ? Direction.UP : Direction.DOWN
                    : Math.abs(inside.x) > Math.abs(inside.z) ? inside.x > 0 ? Direction.EAST : Direction.WEST
                    : inside.z > 0 ? Direction.SOUTH : Direction.NORTH;
                return new BlockHitResult(at, face, pos, false);
            }
        }
        Vec3 end = eye.add(getLookAngle().scale(distance));
        // A miss always faces UP here; Minecraft takes the face from the ray's direction.
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end));
    }
}
