// Stand-in for the Groovy file type of the IDE's bundled Groovy plug-in: .groovy and .gradle files
// (registered in host-groovy.xml).
package org.jetbrains.plugins.groovy;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public final class GroovyFileType extends LanguageFileType {
    public static final GroovyFileType GROOVY_FILE_TYPE = new GroovyFileType();

    private GroovyFileType() {
        super(GroovyLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "Groovy";
    }

    @Override
    public String getDescription() {
        return "Groovy";
    }

    @Override
    public String getDefaultExtension() {
        return "groovy";
    }

    @Override
    public Icon getIcon() {
        return null;
    }
}
