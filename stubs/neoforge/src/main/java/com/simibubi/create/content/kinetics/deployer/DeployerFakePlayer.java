// Stand-in for Create's DeployerFakePlayer: the player a deployer acts as.
package com.simibubi.create.content.kinetics.deployer;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.util.FakePlayer;

public class DeployerFakePlayer extends FakePlayer {
    public DeployerFakePlayer(ServerLevel level) {
        super(level.getServer(), level, "Deployer");
    }
}
