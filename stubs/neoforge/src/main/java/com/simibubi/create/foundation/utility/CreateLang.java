// Stand-in for Create's CreateLang: Create's texts, named by their keys below create.
package com.simibubi.create.foundation.utility;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class CreateLang {
    public static MutableComponent translateDirect(String key, Object... args) {
        return Component.translatable("create." + key, args);
    }
}
