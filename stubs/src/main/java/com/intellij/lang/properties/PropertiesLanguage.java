// Stand-in for the language of the host's bundled Properties plug-in (.properties files: key = value lines).
package com.intellij.lang.properties;

import com.intellij.lang.Language;

public final class PropertiesLanguage extends Language {
    public static final PropertiesLanguage INSTANCE = new PropertiesLanguage();

    private PropertiesLanguage() {
        super("Properties");
    }
}
