// Stand-in for the loader's Mixin bootstrap (Fabric's Knot, NeoForge's FML): a java agent that boots Mixin and
// MixinExtras, reads the mixin configs named in its argument and passes every class through Mixin's transformer.
package dev.brilavex.trackwright.agent;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

public final class MixinAgent {
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "com/llamalad7/",
        "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/", "dev/brilavex/trackwright/agent/"
    };

    private MixinAgent() {
    }

    /// `args`: the mixin configs to apply, separated by commas.
    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        System.setProperty("mixin.service", AgentMixinService.class.getName());
        MixinBootstrap.init();
        // both sides run in one process, so the configs' client lists apply too
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinExtrasBootstrap.init();
        if (args != null)
            for (String config : args.split(","))
                if (!config.isBlank())
                    Mixins.addConfiguration(config.trim());

        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        for (Class<?> loaded : inst.getAllLoadedClasses())
            AgentMixinService.markLoaded(loaded.getName());
        inst.addTransformer(new Transformer());
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain,
                                byte[] bytes) {
            if (loader == null || className == null || redefined != null)
                return null;
            for (String prefix : SKIPPED)
                if (className.startsWith(prefix))
                    return null;
            String name = className.replace('/', '.');
            try {
                byte[] transformed = AgentMixinService.transformer().transformClassBytes(name, name, bytes);
                AgentMixinService.markLoaded(name);
                return transformed == bytes ? null : transformed;
            } catch (Throwable e) {
                // the JVM swallows a transformer's exception: report it and make the class fail to load
                System.err.println("[mixin-agent] cannot transform " + name);
                e.printStackTrace();
                return new byte[] {0, 0, 0, 0};
            }
        }
    }
}
