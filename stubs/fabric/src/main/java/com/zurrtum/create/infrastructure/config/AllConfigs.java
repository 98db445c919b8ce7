// Stand-in for Create Fly's AllConfigs: the loaded server config.
package com.zurrtum.create.infrastructure.config;

public final class AllConfigs {
    private static final CServer SERVER = new CServer();

    public static CServer server() {
        return SERVER;
    }
}
