/*
 * Stand-in for the IDE's EditorColorsManager: the one colour scheme in force, the default one.
 */
package com.intellij.openapi.editor.colors;

public class EditorColorsManager {
    private static final EditorColorsManager INSTANCE = new EditorColorsManager();

    private final EditorColorsScheme globalScheme = new EditorColorsScheme() {
    };

    public static EditorColorsManager getInstance() {
        return INSTANCE;
    }

    public EditorColorsScheme getGlobalScheme() {
        return globalScheme;
    }
}
