// Stand-in for Create Fly's DeployerPlayer: the fake player a deployer acts as.
package com.zurrtum.create.content.kinetics.deployer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class DeployerPlayer extends ServerPlayer {
    public DeployerPlayer(ServerLevel level) {
        super(level, "[Deployer]");
    }
}
