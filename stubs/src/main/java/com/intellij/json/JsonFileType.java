// Stand-in for the JSON file type of the IDE's bundled JSON plug-in: *.json files, in JsonLanguage.
package com.intellij.json;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class JsonFileType extends LanguageFileType {
    public static final JsonFileType INSTANCE = new JsonFileType();
    public static final String DEFAULT_EXTENSION = "json";

    protected JsonFileType(JsonLanguage language) {
        super(language);
    }

    private JsonFileType() {
        this(JsonLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "JSON";
    }

    @Override
    public String getDescription() {
        return "JSON";
    }

    @Override
    public String getDefaultExtension() {
        return DEFAULT_EXTENSION;
    }

    @Override
    public Icon getIcon() {
        return null;
    }
}
