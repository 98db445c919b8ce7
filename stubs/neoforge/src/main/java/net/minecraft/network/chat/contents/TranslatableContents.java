// Stand-in for Minecraft's TranslatableContents: a translation key with its fallback and arguments. No language file
// is loaded: the text is the fallback, else the key, with the arguments filled in.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

import java.util.Arrays;
import java.util.IllegalFormatException;

import org.jspecify.annotations.Nullable;

public record TranslatableContents(String getKey, @Nullable String getFallback, Object[] getArgs) implements ComponentContents {
    @Override
    public String getString() {
        Object[] args = Arrays.stream(getArgs).map(arg -> arg instanceof Component component ? component.getString() : arg).toArray();
        try {
            return getFallback != null ? String.format(getFallback, args) : args.length == 0 ? getKey : getKey + Arrays.toString(args);
        } catch (IllegalFormatException e) {
            return getFallback;
        }
    }
}
