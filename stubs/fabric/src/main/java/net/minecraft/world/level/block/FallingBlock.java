// Stand-in for Minecraft's FallingBlock: a block that falls when nothing holds it up, like sand.
package net.minecraft.world.level.block;

public class FallingBlock extends Block implements Fallable {
    public FallingBlock(Properties properties) {
        super(properties);
    }
}
