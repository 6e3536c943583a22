// Stand-in for the JSON5 file type of the IDE's bundled JSON plug-in: *.json5 files, in Json5Language.
package com.intellij.json.json5;

import com.intellij.json.JsonFileType;

public class Json5FileType extends JsonFileType {
    public static final Json5FileType INSTANCE = new Json5FileType();
    public static final String DEFAULT_EXTENSION = "json5";

    private Json5FileType() {
        super(Json5Language.INSTANCE);
    }

    @Override
    public String getName() {
        return "JSON5";
    }

    @Override
    public String getDescription() {
        return "JSON5";
    }

    @Override
    public String getDefaultExtension() {
        return DEFAULT_EXTENSION;
    }
}
