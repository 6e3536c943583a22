// Stand-in for the JSON5 language of the IDE's bundled JSON plug-in: a dialect of JsonLanguage
// (comments, unquoted keys, single quotes, trailing commas), parsed by Json5ParserDefinition.
package com.intellij.json.json5;

import com.intellij.json.JsonLanguage;

public class Json5Language extends JsonLanguage {
    public static final Json5Language INSTANCE = new Json5Language();

    private Json5Language() {
        super("JSON5", "application/json5");
    }
}
