/*
 * Static hooks called by the generated grammar; they read and write parse state kept in
 * CurrentLanguage. They cover language checks, a template-parsing flag set between enterState and
 * leaveState, offset-keyed marks for template closers and curly braces, two on/off flags, and
 * negative memos. Each memo records the start offset where an alternative has already failed, so
 * that alternative is not tried there again. Every setter returns true, so it never fails the
 * sequence it sits in.
 */
package com.huawei.ideacpp.parser;

import com.huawei.ideacpp.language.CurrentLanguage;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;

public class CustomParseRules {

    static final int FLAG_EMPTY = 0;
    static final int FLAG_TEMPLATE = 0x01;

    /**
     * CCE counts as C++: isLanguage("CPP") is true under CCE, but isLanguage("CCE") is false under
     * CPP.
     */
    public static boolean isLanguage(String language) {
        String curLang = CurrentLanguage.getLanguage();
        return language.equals(curLang)
            || ("CPP".equals(language) && "CCE".equals(curLang));
    }

    /**
     * The template flag is set only after enterState, and leaveState runs once the nested parser
     * returns. With FLAG_EMPTY no flag is set; with 0x01 the bit test passes and it is set.
     */
    public static boolean parseWithFlags(PsiBuilder builder, int level, int flags, GeneratedParserUtilBase.Parser parser) {
        CurrentLanguage.enterState();
        if ((flags & FLAG_TEMPLATE) == FLAG_TEMPLATE) {
            CurrentLanguage.setInTemplateParsing(true);
        }
        boolean isRet = parser.parse(builder, level);
        CurrentLanguage.leaveState();
        return isRet;
    }

    public static boolean isNotInTemplateParsing() {
        return !CurrentLanguage.isInTemplateParsing();
    }

    /**
     * Looks up by the builder's current offset, the same key markOutstandingTemplateClose records
     * under.
     */
    public static boolean consumeOutstandingTemplateClose(PsiBuilder builder) {
        return CurrentLanguage.consumeOutstandingTemplateClose(builder.getCurrentOffset());
    }

    public static boolean markOutstandingTemplateClose(PsiBuilder builder) {
        CurrentLanguage.markOutstandingTemplateClose(builder.getCurrentOffset());
        return true;
    }

    public static boolean parseBalancedTokenSeq(PsiBuilder builder) {
        return new BalancedTokenSeqParser(builder).parse();
    }

    public static boolean setCurlyMark(PsiBuilder builder) {
        CurrentLanguage.markCurly(builder.getCurrentOffset());
        return true;
    }

    /**
     * Asks CurrentLanguage about the current offset, the key setCurlyMark records under.
     */
    public static boolean isAfterCurly(PsiBuilder builder) {
        return CurrentLanguage.isCurlyMarkedAt(builder.getCurrentOffset());
    }

    public static boolean clearBaseMarker() {
        CurrentLanguage.setBaseMarkerState(false);
        return true;
    }

    public static boolean setBaseMarker() {
        CurrentLanguage.setBaseMarkerState(true);
        return true;
    }

    public static boolean isBaseMarkerSet() {
        return CurrentLanguage.getBaseMarkerState();
    }

    public static boolean clearCommitToStructDeclaration() {
        CurrentLanguage.setCommitToStructDeclarationState(false);
        return true;
    }

    public static boolean setCommitToStructDeclaration() {
        CurrentLanguage.setCommitToStructDeclarationState(true);
        return true;
    }

    public static boolean isCommitToStructDeclarationSet() {
        return CurrentLanguage.getCommitToStructDeclarationState();
    }

    /**
     * Works with memoizeKnownNotNestedName, which stores the start offset of a failed attempt,
     * while this method checks the current offset. A nested-name attempt that begins where one has
     * already failed is therefore skipped.
     */
    public static boolean shouldTryNestedName(PsiBuilder builder) {
        return !CurrentLanguage.isKnownNotNestedNameAt(builder.getCurrentOffset());
    }

    /**
     * Takes the start of the attempt from the latest completed marker rather than the current
     * offset, and records nothing when no marker has completed. It always returns false, so the
     * rule that calls it still fails.
     */
    public static boolean memoizeKnownNotNestedName(PsiBuilder builder) {
        LighterASTNode nestedNameAttempt = builder.getLatestDoneMarker();
        if (nestedNameAttempt != null) {
            int nestedNameStartOffset = nestedNameAttempt.getStartOffset();
            CurrentLanguage.memoizeKnownNotNestedNameAt(nestedNameStartOffset);
        }
        return false;
    }

    public static boolean shouldTryBraceInitedObject(PsiBuilder builder) {
        return !CurrentLanguage.isKnownNotBraceInitedObjectAt(builder.getCurrentOffset());
    }

    public static boolean memoizeKnownNotBraceInitedObject(PsiBuilder builder) {
        LighterASTNode braceInitedObjectAttempt = builder.getLatestDoneMarker();
        if (braceInitedObjectAttempt != null) {
            int startOffset = braceInitedObjectAttempt.getStartOffset();
            CurrentLanguage.memoizeKnownNotBraceInitedObjectAt(startOffset);
        }
        return false;
    }

    /**
     * Uses the same memo scheme as nested names, applied to pointer type arguments;
     * brace-initialised objects use it as well.
     */
    public static boolean shouldTryPointerTypeArg(PsiBuilder builder) {
        return !CurrentLanguage.isKnownNotPointerTypeArgAt(builder.getCurrentOffset());
    }

    public static boolean memoizeKnownNotPointerTypeArg(PsiBuilder builder) {
        LighterASTNode pointerTypeArgAttempt = builder.getLatestDoneMarker();
        if (pointerTypeArgAttempt != null) {
            int startOffset = pointerTypeArgAttempt.getStartOffset();
            CurrentLanguage.memoizeKnownNotPointerTypeArgAt(startOffset);
        }
        return false;
    }
}
