package dev.brilavex.trackwright.mining;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Fallable;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jspecify.annotations.Nullable;

/**
 * Mining policy and execution for boring: checks whether cells may be mined, breaks them through
 * a server player with the tool lent into the main hand, and collects what the breaks dropped.
 */
public final class BlockMiner {
	/** Blocks refused regardless of tool or hardness. */
	public static final TagKey<Block> IMMUNE = TagKey.create(Registries.BLOCK,
			ResourceLocation.fromNamespaceAndPath("trackwright", "bore_immune"));
	/** Items accepted as mining tools. */
	public static final TagKey<Item> TOOLS = TagKey.create(Registries.ITEM,
			ResourceLocation.fromNamespaceAndPath("trackwright", "bore_tools"));
	/** Drops of a break are collected from within this distance of the mined cell. */
	private static final double DROP_REACH = 1.5;

	/** Refusal reasons and their translation keys. */
	public enum Refusal {
		NOT_LOADED("trackwright.bore_not_loaded"),
		UNBREAKABLE("trackwright.bore_unbreakable"),
		BLOCK_ENTITY("trackwright.bore_block_entity"),
		IMMUNE("trackwright.bore_immune"),
		TOO_HARD("trackwright.bore_too_hard"),
		WRONG_TOOL("trackwright.bore_wrong_tool"),
		TOOL_WORN("trackwright.bore_tool_worn"),
		/** the player may not build or break there */
		PROTECTED("trackwright.bore_protected"),
		/** lava next to a planned cell */
		LAVA("trackwright.bore_lava"),
		/** a falling block (sand, gravel, ...) sits above a planned cell */
		FALLING("trackwright.bore_falling");

		private final String message;

		Refusal(String message) {
			this.message = message;
		}

		public String message() {
			return message;
		}
	}

	/** A refusal, the position it concerns and the block state reported with it. */
	public record Problem(Refusal refusal, BlockPos pos, BlockState state) {
	}

	/** Per-kind policy for {@link #checkBlock} and {@link #checkSurroundings}. */
	public record Rules(boolean lavaCheck, double maxHardness) {
	}

	/** How many blocks a sweep mined, where it stopped early (if it did), and what it collected. */
	public record Outcome(int mined, @Nullable BlockPos stoppedAt, List<ItemStack> collected) {
	}

	private BlockMiner() {
	}

	public static boolean isTool(ItemStack stack) {
		return !stack.isEmpty() && stack.is(TOOLS);
	}

	/** Whether the sweep has to break {@code state}; replaceable blocks are left alone. */
	public static boolean needsMining(BlockState state) {
		return !state.canBeReplaced();
	}

	/**
	 * Breaks each cell in order with the offhand tool lent into the main hand. Stops early when the
	 * tool breaks or a block could not be destroyed. Item entities that appear around a mined cell
	 * are removed, their stacks returned in {@link Outcome#collected} and put into the player's
	 * inventory.
	 */
	public static Outcome mine(ServerLevel level, ServerPlayer player, List<BlockPos> cells) {
		Set<ItemEntity> drops = new LinkedHashSet<>();
		Outcome outcome = withToolInMainHand(player, () -> {
			boolean hadTool = !player.getMainHandItem().isEmpty();
			int mined = 0;
			for (BlockPos pos : cells) {
				BlockState before = level.getBlockState(pos);
				if (!needsMining(before))
					continue;
				if (hadTool && player.getMainHandItem().isEmpty())
					return new Outcome(mined, pos, List.of());
				AABB reach = new AABB(pos).inflate(DROP_REACH);
				Set<ItemEntity> present = new HashSet<>(level.getEntitiesOfClass(ItemEntity.class, reach));
				boolean destroyed = player.gameMode.destroyBlock(pos);
				if (!destroyed && level.getBlockState(pos) == before)
					return new Outcome(mined, pos, List.of());
				mined++;
				// item entities that were not there before the break are its drops
				for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, reach))
					if (item.isAlive() && !present.contains(item))
						drops.add(item);
			}
			return new Outcome(mined, null, List.of());
		});
		List<ItemStack> collected = new ArrayList<>();
		for (ItemEntity item : drops) {
			if (!item.isAlive())
				continue;
			ItemStack stack = item.getItem().copy();
			item.discard();
			collected.add(stack.copy());
			player.getInventory().placeItemBackInInventory(stack);
		}
		return new Outcome(outcome.mined(), outcome.stoppedAt(), collected);
	}

	/**
	 * Checks one cell's block against the rules. {@code creative} skips only the tool-match test.
	 */
	public static @Nullable Problem checkBlock(Level level, BlockPos pos, BlockState state, ItemStack tool, boolean creative, Rules rules) {
		float hardness = state.getDestroySpeed(level, pos);
		if (hardness < 0)
			return new Problem(Refusal.UNBREAKABLE, pos, state);
		if (state.hasBlockEntity())
			return new Problem(Refusal.BLOCK_ENTITY, pos, state);
		if (state.is(IMMUNE))
			return new Problem(Refusal.IMMUNE, pos, state);
		if (rules.maxHardness() > 0 && hardness > rules.maxHardness())
			return new Problem(Refusal.TOO_HARD, pos, state);
		if (!creative && state.requiresCorrectToolForDrops() && !tool.isCorrectToolForDrops(state))
			return new Problem(Refusal.WRONG_TOOL, pos, state);
		return null;
	}

	/** Durability the tool loses breaking this block: none for non-tools, undamageable items or zero-hardness blocks. */
	public static int wear(Level level, ItemStack tool, BlockPos pos, BlockState state) {
		Tool rules = tool.get(DataComponents.TOOL);
		if (rules == null || !tool.isDamageableItem() || state.getDestroySpeed(level, pos) == 0)
			return 0;
		return Math.max(0, rules.damagePerBlock());
	}

	/** Remaining durability of {@code tool} — {@code -1} for undamageable items. */
	public static int usesLeft(ItemStack tool) {
		return tool.isDamageableItem() ? tool.getMaxDamage() - tool.getDamageValue() : -1;
	}

	/**
	 * Checks the cells around the plan: a falling block directly above a cell is refused, and (when
	 * {@code rules.lavaCheck}) lava in any of the six neighbours. Unloaded neighbours are refused on
	 * the server. Cells that are part of the plan themselves are skipped.
	 */
	public static @Nullable Problem checkSurroundings(Level level, Collection<BlockPos> cells, Rules rules) {
		Set<BlockPos> mined = new HashSet<>(cells);
		for (BlockPos pos : cells) {
			BlockPos above = pos.above();
			if (!mined.contains(above)) {
				if (!level.isLoaded(above)) {
					if (!level.isClientSide())
						return new Problem(Refusal.NOT_LOADED, above, level.getBlockState(pos));
				} else {
					BlockState abovePlan = level.getBlockState(above);
					if (abovePlan.getBlock() instanceof Fallable)
						return new Problem(Refusal.FALLING, above.immutable(), abovePlan);
				}
			}

			if (!rules.lavaCheck())
				continue;

			for (Direction direction : Direction.values()) {
				BlockPos neighbor = pos.relative(direction);
				if (mined.contains(neighbor))
					continue;

				if (!level.isLoaded(neighbor)) {
					if (!level.isClientSide())
						return new Problem(Refusal.NOT_LOADED, neighbor, level.getBlockState(pos));
					continue;
				}

				if (level.getFluidState(neighbor).is(FluidTags.LAVA))
					return new Problem(Refusal.LAVA, neighbor.immutable(), level.getBlockState(neighbor));
			}
		}
		return null;
	}

	/**
	 * Checks that the player may break every planned cell: {@code mayBuild}, then per cell
	 * {@code mayInteract}, {@code blockActionRestricted} and {@link #breakAllowed}.
	 * The first refused cell is reported.
	 */
	public static @Nullable Problem checkPermission(ServerLevel level, ServerPlayer player, List<BlockPos> cells) {
		if (cells.isEmpty())
			return null;
		if (!player.mayBuild()) {
			BlockPos first = cells.getFirst();
			return new Problem(Refusal.PROTECTED, first, level.getBlockState(first));
		}
		// per-cell checks run with the tool in the main hand, as during the actual break
		return withToolInMainHand(player, () -> {
			for (BlockPos pos : cells) {
				BlockState state = level.getBlockState(pos);
				if (!level.mayInteract(player, pos)
						|| player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer())
						|| !breakAllowed(level, player, pos, state))
					return new Problem(Refusal.PROTECTED, pos, state);
			}
			return null;
		});
	}

	/** Whether NeoForge's {@link BlockEvent.BreakEvent} for this cell goes through uncanceled. */
	public static boolean breakAllowed(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state) {
		return !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled();
	}

	/**
	 * Runs {@code action} with the offhand item moved into the main hand and the offhand emptied.
	 * Afterwards the original main hand item is restored and whatever the main hand then holds
	 * goes back to the offhand.
	 */
	private static <T> T withToolInMainHand(ServerPlayer player, Supplier<T> action) {
		ItemStack main = player.getMainHandItem();
		ItemStack tool = player.getOffhandItem();
		player.setItemInHand(InteractionHand.MAIN_HAND, tool);
		player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
		try {
			return action.get();
		} finally {
			ItemStack used = player.getMainHandItem();
			player.setItemInHand(InteractionHand.MAIN_HAND, main);
			player.setItemInHand(InteractionHand.OFF_HAND, used);
		}
	}
}
