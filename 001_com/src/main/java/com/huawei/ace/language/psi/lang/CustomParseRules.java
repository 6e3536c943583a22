/*
 * Semantic predicates called from the grammar with the builder and the nesting level. They read
 * and write the per-thread state held in CurrentLanguage.
 */
package com.huawei.ace.language.psi.lang;

import com.intellij.lang.PsiBuilder;

/**
 * CustomParseRules
 */
public class CustomParseRules {
    public static final String JAVA_SCRIPT = "JavaScript";

    public static final String TYPE_SCRIPT = "TypeScript";

    public static final String EXTEND_TYPE_SCRIPT = "ExtendTypeScript";

    /**
     * TypeScript rules also accept ExtendTypeScript. Asked for "TypeScript" while parsing
     * "ExtendTypeScript", this gives true, but asked for "JavaScript" it gives false.
     */
    public static boolean isLanguage(PsiBuilder builder, int level, String language) {
        return language.equals(CurrentLanguage.getLanguage())
            || TYPE_SCRIPT.equals(language)
            && EXTEND_TYPE_SCRIPT.equals(CurrentLanguage.getLanguage());
    }

    public static boolean consumeOutstandingTemplateClose(PsiBuilder builder, int level) {
        return CurrentLanguage.consumeOutstandingTemplateClose(builder.getCurrentOffset());
    }

    /**
     * Always succeeds, so recording the current offset never fails the rule.
     */
    public static boolean markOutstandingTemplateClose(PsiBuilder builder, int level) {
        CurrentLanguage.markOutstandingTemplateClose(builder.getCurrentOffset());
        return true;
    }

    public static boolean isInTemplateParsing(PsiBuilder builder, int level) {
        return CurrentLanguage.isInTemplateParsing();
    }
}
