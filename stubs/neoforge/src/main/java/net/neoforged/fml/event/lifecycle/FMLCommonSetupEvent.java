// Stand-in for NeoForge's FMLCommonSetupEvent: the mod bus's common setup.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
