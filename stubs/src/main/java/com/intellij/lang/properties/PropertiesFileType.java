// Stand-in for the file type of the host's bundled Properties plug-in (registered in host-properties.xml).
package com.intellij.lang.properties;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public final class PropertiesFileType extends LanguageFileType {
    public static final PropertiesFileType INSTANCE = new PropertiesFileType();

    private PropertiesFileType() {
        super(PropertiesLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "Properties";
    }

    @Override
    public String getDescription() {
        return "Properties";
    }

    @Override
    public String getDefaultExtension() {
        return "properties";
    }

    @Override
    public Icon getIcon() {
        // No icon here, unlike the IDE's Properties file type, which has one.
        return null;
    }
}
