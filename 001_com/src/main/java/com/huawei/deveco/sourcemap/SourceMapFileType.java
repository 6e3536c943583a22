/*
 * Defines a JSON-language file type named SourceMap with extension map and the JSON icon.
 * MyFileTypeDetector returns a new instance of it when a .map file's content looks like a source
 * map.
 */
package com.huawei.deveco.sourcemap;

import com.intellij.icons.AllIcons;
import com.intellij.json.JsonLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class SourceMapFileType extends LanguageFileType {

    @JvmField
    @NotNull
    public static final SourceMapFileType INSTANCE = new SourceMapFileType();

    public SourceMapFileType() {
        // Tying the type to JsonLanguage lets the platform treat these files as JSON.
        super(JsonLanguage.INSTANCE);
    }

    @NonNls
    @NotNull
    @Override
    public String getName() {
        return "SourceMap";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "SourceMap";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "map";
    }

    @Override
    public Icon getIcon() {
        return AllIcons.FileTypes.Json;
    }
}
