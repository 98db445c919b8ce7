// Stand-in for Minecraft 1.21.1's ItemStack (with NeoForge's place event): an item, a count and the stack's data. Used on
// a block on the server, the blocks it places are posted in a place event, and put back if that is cancelled.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null)
            components.putAll(this.item.components);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(BuiltInRegistries.ITEM.getKey(getItem()));
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, @Nullable T value) {
        components.put(type, value);
    }

    public boolean has(DataComponentType<?> type) {
        return components.get(type) != null;
    }

    public void remove(DataComponentType<?> type) {
        components.remove(type);
    }

    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (level.isClientSide())
            return getItem().useOn(context);
        level.captureBlockSnapshots = true;
        InteractionResult result = getItem().useOn(context);
        level.captureBlockSnapshots = false;
        List<BlockSnapshot> placed = List.copyOf(level.capturedBlockSnapshots);
        level.capturedBlockSnapshots.clear();
        if (placed.isEmpty())
            return result;
        BlockState against = level.getBlockState(context.getClickedPos());
        if (!NeoForge.EVENT_BUS.post(placed.size() > 1 ? new BlockEvent.EntityMultiPlaceEvent(placed, against, context.getPlayer())
                : new BlockEvent.EntityPlaceEvent(placed.getFirst(), against, context.getPlayer())).isCanceled())
            return result;
        // On a cancelled place only the blocks are put back; NeoForge also restores the stack's
        // count, so here a stack that shrank stays shrunk.
        for (BlockSnapshot snapshot : placed.reversed())
            level.setBlock(snapshot.getPos(), snapshot.getState(), Block.UPDATE_ALL);
        return InteractionResult.FAIL;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty())
            return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public Component getHoverName() {
        // Ignores a custom name, which Minecraft shows in place of the item's name.
        return Component.translatable(getItem().getDescriptionId());
    }

    public boolean isDamageableItem() {
        // An unbreakable stack still counts as damageable here, unlike in Minecraft.
        return getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        Integer max = get(DataComponents.MAX_DAMAGE);
        return max == null ? 0 : max;
    }

    public int getDamageValue() {
        Integer damage = get(DataComponents.DAMAGE);
        // Not clamped to the range from 0 to the max damage as in Minecraft, so an out-of-range
        // value comes back as stored.
        return damage == null ? 0 : damage;
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        Tool tool = get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
