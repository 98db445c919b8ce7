// Stand-in for Create's AllConfigs: the server config.
package com.simibubi.create.infrastructure.config;

public final class AllConfigs {
    private static final CServer SERVER = new CServer();

    public static CServer server() {
        return SERVER;
    }
}
