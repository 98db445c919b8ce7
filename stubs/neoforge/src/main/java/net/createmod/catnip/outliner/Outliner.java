// Stand-in for catnip's Outliner: the outlines shown in the world this frame, by slot.
package net.createmod.catnip.outliner;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only records each slot's latest boxes, with nothing drawn and no expiry, where catnip drops an
 * outline not refreshed each tick.
 */
public class Outliner {
    private static final Outliner INSTANCE = new Outliner();

    public final Map<Object, List<AABB>> outlines = new HashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    public OutlineParams showAABB(Object slot, AABB box) {
        outlines.put(slot, List.of(box));
        return new OutlineParams();
    }

    public OutlineParams showCluster(Object slot, Iterable<BlockPos> cells) {
        List<AABB> boxes = new java.util.ArrayList<>();
        cells.forEach(cell -> boxes.add(new AABB(cell)));
        outlines.put(slot, boxes);
        return new OutlineParams();
    }

    /** Stand-in for catnip's Outline.OutlineParams: how an outline is drawn. */
    public static class OutlineParams {
        /**
         * Ignores the colour, as every setter here ignores its argument.
         */
        public OutlineParams colored(int color) {
            return this;
        }

        public OutlineParams lineWidth(float width) {
            return this;
        }

        public OutlineParams disableLineNormals() {
            return this;
        }

        public OutlineParams withFaceTexture(Object texture) {
            return this;
        }
    }
}
