// Stand-in for the Groovy language of the IDE's bundled Groovy plug-in (build scripts are Groovy).
package org.jetbrains.plugins.groovy;

import com.intellij.lang.Language;

public final class GroovyLanguage extends Language {
    public static final GroovyLanguage INSTANCE = new GroovyLanguage();

    private GroovyLanguage() {
        super("Groovy");
    }
}
