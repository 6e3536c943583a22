/*
 * Defines a case-sensitive IntelliJ language with ID "JS" that also marks itself as a JVM
 * language, shared through the single INSTANCE.
 */
package com.huawei.deveco.hos.testframework.language;

import com.intellij.lang.Language;
import com.intellij.lang.jvm.JvmLanguage;

public class JSLanguage extends Language implements JvmLanguage {
    public static final JSLanguage INSTANCE = new JSLanguage();
    private static final long serialVersionUID = -8532018998475803646L;

    protected JSLanguage() {
        super("JS");
    }

    public boolean isCaseSensitive() {
        return true;
    }
}
