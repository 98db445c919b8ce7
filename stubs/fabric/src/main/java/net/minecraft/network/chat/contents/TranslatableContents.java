// Stand-in for Minecraft's TranslatableContents: a translation key with its fallback and arguments, shown in
// English from the assets/<namespace>/lang/en_us.json files on the class path.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

import org.jspecify.annotations.Nullable;

public record TranslatableContents(String key, @Nullable String fallback, Object[] args) implements ComponentContents {
    private static @Nullable Map<String, String> english;

    public String getKey() {
        return key;
    }

    public String text() {
        String format = english().getOrDefault(key, fallback != null ? fallback : key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
        try {
            // String.format replaces Minecraft's own format parser, which takes only %s,
            // positional %s and %%; a format that String.format rejects is shown here as it
            // stands, with its arguments dropped.
            return String.format(format, shown);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static synchronized Map<String, String> english() {
        if (english == null) {
            english = new HashMap<>();
            try {
                for (String namespace : new String[] {"minecraft", "create", "trackwright"})
                    for (URL url : Collections.list(TranslatableContents.class.getClassLoader()
                        .getResources("assets/" + namespace + "/lang/en_us.json")))
                        try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(entry -> english.put(entry.getKey(), entry.getValue().getAsString()));
                        }
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return english;
    }
}
