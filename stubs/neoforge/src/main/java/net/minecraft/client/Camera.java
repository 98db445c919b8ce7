// Stand-in for Minecraft's Camera: where the view is, at the eyes of the client's player.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    /**
     * Always the player's eyes here, while Minecraft's camera moves back in third person.
     */
    public Vec3 getPosition() {
        return Minecraft.getInstance().player.getEyePosition();
    }
}
