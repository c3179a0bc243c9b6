// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: the Component implementation. A translatable
// key resolves through assets/<namespace>/lang/en_us.json on the classpath (namespace = text before the first '.').
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

/**
 * There is no equals or hashCode here, so components compare by identity, whereas vanilla compares
 * contents, style and siblings.
 */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private static final Map<String, Map<String, String>> LANG = new ConcurrentHashMap<>();

    private final String text;  // literal text, or null for a translatable component
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : resolve());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    /** The translation (or the key when missing) with %s / %n$s / %% substituted; left unformatted when invalid. */
    private String resolve() {
        int dot = key.indexOf('.');
        // Only en_us files on the classpath are consulted, and each namespace's file is loaded
        // once and cached for good; vanilla looks keys up in the active Language, built from the
        // selected language and resource packs.
        String fmt = LANG.computeIfAbsent(dot < 0 ? key : key.substring(0, dot), MutableComponent::loadLang)
                .getOrDefault(key, key);
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(fmt);
        int pos = 0, next = 0;
        while (m.find()) {
            sb.append(fmt, pos, m.start());
            pos = m.end();
            if (m.group(2).equals("%") && m.group(1) == null) {
                sb.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (!m.group(2).equals("s") || index < 0 || index >= args.length) return fmt;
            sb.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
        }
        return sb.append(fmt.substring(pos)).toString();
    }

    /** Merges every copy of assets/<ns>/lang/en_us.json the context class loader (or this class's loader) can see. */
    private static Map<String, String> loadLang(String namespace) {
        Map<String, String> out = new HashMap<>();
        String path = "assets/" + namespace + "/lang/en_us.json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            for (URL url : Collections.list((cl != null ? cl : MutableComponent.class.getClassLoader()).getResources(path))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                        out.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            LogUtils.getLogger().warn("Cannot read language file {}", path, e);
        }
        return out;
    }

    @Override
    public String toString() {
        return (text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}")
                + (style.isEmpty() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings);
    }
}
