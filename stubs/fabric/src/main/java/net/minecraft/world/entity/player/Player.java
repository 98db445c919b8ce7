// Stand-in for Minecraft 26.1's Player: a living entity with a game mode, an inventory and an aim.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    public GameType gameType = GameType.SURVIVAL;

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
        this.uuid = java.util.UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    public boolean mayBuild() {
        return gameType == GameType.SURVIVAL || gameType == GameType.CREATIVE;
    }

    public boolean blockActionRestricted(Level level, BlockPos pos, GameType type) {
        return type == GameType.ADVENTURE || type == GameType.SPECTATOR;
    }

    @Override
    public double getEyeHeight() {
        // This is fixed, where Minecraft lowers it while crouching.
        return 1.62;
    }

    public double blockInteractionRange() {
        return 4.5;
    }

    /// Shows a message above the hotbar.
    public abstract void sendOverlayMessage(Component message);

    /// The first block that is not air along the aim, within the distance; the face is the one the aim enters.
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition(), look = getLookAngle();
        BlockPos last = BlockPos.containing(eye);
        // Steps of 0.05 blocks stop at any cell that is not air, ignoring block shapes, fluids and
        // partialTick, where Minecraft clips exactly; a diagonal step into a cell leaves the face
        // UP.
        for (double d = 0; d <= distance; d += 0.05) {
            Vec3 at = eye.add(look.scale(d));
            BlockPos pos = BlockPos.containing(at);
            if (!pos.equals(last) && !level().getBlockState(pos).isAir()) {
                Direction face = Direction.UP;
                for (Direction side : Direction.values())
                    if (pos.relative(side).equals(last))
                        face = side;
                return new BlockHitResult(at, face, pos, false);
            }
            last = pos;
        }
        Vec3 end = eye.add(look.scale(distance));
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end));
    }
}
