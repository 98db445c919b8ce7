// Stand-in for Create Fly's catnip Outliner: the outlines shown in the world, by slot; showing one replaces the
// slot's previous outline; one not shown again by the next tick is gone.
package com.zurrtum.create.client.catnip.outliner;

import com.zurrtum.create.client.AllSpecialTextures;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

public class Outliner {
    private static final Outliner INSTANCE = new Outliner();

    private final Map<Object, OutlineParams> outlines = new HashMap<>();
    private final Set<Object> shown = new HashSet<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    public OutlineParams showAABB(Object slot, AABB box) {
        OutlineParams params = new OutlineParams(box, List.of());
        // A new params object each time resets colour and width; Create updates an existing box
        // outline's bounds instead.
        outlines.put(slot, params);
        shown.add(slot);
        return params;
    }

    public OutlineParams showCluster(Object slot, Iterable<BlockPos> cells) {
        java.util.List<BlockPos> list = new java.util.ArrayList<>();
        cells.forEach(list::add);
        OutlineParams params = new OutlineParams(null, list);
        outlines.put(slot, params);
        shown.add(slot);
        return params;
    }

    public Map<Object, OutlineParams> outlines() {
        return Map.copyOf(outlines);
    }

    public void tickOutlines() {
        // Unshown outlines go at once here; Create's outliner lets them fade over several more
        // ticks.
        outlines.keySet().retainAll(shown);
        shown.clear();
    }

    public static class OutlineParams {
        public final @Nullable AABB box;
        public final List<BlockPos> cells;
        public int color;
        public float lineWidth;
        public @Nullable AllSpecialTextures faceTexture;

        OutlineParams(@Nullable AABB box, List<BlockPos> cells) {
            this.box = box;
            this.cells = cells;
        }

        public OutlineParams colored(int color) {
            this.color = color;
            return this;
        }

        public OutlineParams lineWidth(float width) {
            this.lineWidth = width;
            return this;
        }

        public OutlineParams disableLineNormals() {
            return this;
        }

        public OutlineParams withFaceTexture(AllSpecialTextures texture) {
            this.faceTexture = texture;
            return this;
        }
    }
}
