/*
 * Keeps one shared store of copied JSON text, keyed by the payload's "domain" field. storeContent
 * files each payload under its domain and replaces any earlier payload for that domain.
 * getStoreContent reads it back, or returns an empty string when nothing is stored.
 */
package com.huawei.bitfun.uidesigner.tools;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class Clipboard {
    /**
     * Volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile Clipboard clipboardInstance = null;

    private final Map<String, String> clipContent = new HashMap<>();

    private Clipboard() {
    }

    public static Clipboard getInstance() {
        if (Objects.isNull(clipboardInstance)) {
            synchronized (Clipboard.class) {
                if (Objects.isNull(clipboardInstance)) {
                    clipboardInstance = new Clipboard();
                }
            }
        }
        return clipboardInstance;
    }

    public void storeContent(String content) {
        Gson gson = new Gson();
        JsonObject obj = gson.fromJson(content, JsonObject.class);
        String domain = Optional.ofNullable(obj.get("domain"))
            .filter(element -> !element.isJsonNull())
            .map(element -> element.getAsString())
            .orElse("");
        // Payloads whose domain is missing or JSON null are dropped, so a lookup by an empty
        // domain always gets "".
        if (domain.isEmpty()) {
            return;
        }
        clipContent.put(domain, content);
    }

    public String getStoreContent(String domain) {
        return Optional.ofNullable(clipContent.get(domain)).orElse("");
    }
}
