/*
 * Singleton language whose identifier string names the data-binding expression language.
 */
package com.huawei.deveco.res.databind.lang;

import com.intellij.lang.Language;

public class DbLanguage extends Language {
    public static final DbLanguage INSTANCE = new DbLanguage();
    private static final long serialVersionUID = -189171805912573749L;

    private DbLanguage() {
        super("HarmonyDataBinding");
    }
}
