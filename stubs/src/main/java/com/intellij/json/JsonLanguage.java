// Stand-in for the JSON language of the IDE's bundled JSON plug-in: the language that
// JSON files are parsed in (JsonParserDefinition) and that JSON5 extends.
package com.intellij.json;

import com.intellij.lang.Language;

public class JsonLanguage extends Language {
    public static final JsonLanguage INSTANCE = new JsonLanguage();

    private JsonLanguage() {
        super("JSON", "application/json");
    }

    protected JsonLanguage(String id, String... mimeTypes) {
        super(INSTANCE, id, mimeTypes);
    }
}
