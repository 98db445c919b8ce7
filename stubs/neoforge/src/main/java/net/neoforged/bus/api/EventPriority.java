// Stand-in for NeoForge's EventPriority: listeners run from NORMAL to LOWEST.
package net.neoforged.bus.api;

public enum EventPriority {
    NORMAL, LOWEST
}
