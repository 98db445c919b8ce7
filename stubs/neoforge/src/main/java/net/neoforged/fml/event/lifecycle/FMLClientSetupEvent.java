// Stand-in for NeoForge's FMLClientSetupEvent: the mod bus's client setup.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
