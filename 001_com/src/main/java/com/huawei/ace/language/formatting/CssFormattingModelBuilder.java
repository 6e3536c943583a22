/*
 * Builds the IntelliJ formatting model for CSS: a root CssFormattingBlock over the element's node,
 * paired with one SpacingBuilder that holds every spacing rule. Each createModel call first copies
 * the current code style values into the instance fields. The rule builders then read those
 * fields, so the fields are shared state that must be set before any rule is built. The media,
 * function and nested-rule groups are appended ahead of the general rules, and the number-unit
 * rules come last; that order decides which rule wins when several match the same pair of blocks.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.psi.CssTypes;
import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.formatter.PsiBasedFormattingModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssFormattingModelBuilder implements FormattingModelBuilder {
    /**
     * These starting values are overwritten by initSettingsRules before createSpaceBuilder builds
     * any rule, so the spacing rules always see values derived from the current settings.
     */
    private int SPACE_SPACE_AFTER_COLON = 1;
    private int SPACE_OPENING_BRACE = 1;
    private int KEEP_BLANK_LINES_IN_CODE = 2;
    private int BLANK_LINES_AROUND_TOP = 1;
    private int BLANK_LINES_AROUND_NESTED = 1;
    private int BRACES_PLACEMENT = 0;

    /**
     * Creates the document model once from the containing file and hands that same instance to
     * both the root block and the PsiBasedFormattingModel.
     */
    public @NotNull FormattingModel createModel(@NotNull FormattingContext formattingContext) {
        PsiElement element = formattingContext.getPsiElement();
        PsiFile file = element.getContainingFile();
        FormattingDocumentModelImpl model = FormattingDocumentModelImpl.createOn(element.getContainingFile());
        CodeStyleSettings settings = formattingContext.getCodeStyleSettings();
        CssCodeStyleSettings mySettings = settings.getCustomSettings(CssCodeStyleSettings.class);
        // The spacing builder is rebuilt on every call, so edited code style settings take effect
        // the next time formatting runs.
        Block rootBlock = new CssFormattingBlock(element.getNode(), null, null,
                createSpaceBuilder(settings), mySettings, model);
        return new PsiBasedFormattingModel(file, rootBlock, model);
    }

    /**
     * Converts the custom and common CSS settings into the counts the spacing calls expect.
     * Booleans become 1 or 0 spaces, and blank-line settings become line feed counts.
     */
    private void initSettingsRules(CodeStyleSettings settings) {
        CommonCodeStyleSettings commonSettings = settings.getCommonSettings(CssLanguage.INSTANCE);
        CssCodeStyleSettings mySettings = settings.getCustomSettings(CssCodeStyleSettings.class);

        SPACE_SPACE_AFTER_COLON = mySettings.SPACE_AFTER_COLON ? 1 : 0;
        SPACE_OPENING_BRACE = mySettings.SPACE_OPENING_BRACE ? 1 : 0;
        KEEP_BLANK_LINES_IN_CODE = commonSettings.KEEP_BLANK_LINES_IN_CODE;
        // A minimum of N+1 line feeds yields N blank lines; for example, a setting of 1 gives 2
        // line feeds, so one empty line separates top-level rules.
        BLANK_LINES_AROUND_TOP = mySettings.BLANK_LINES_AROUND_TOP + 1;
        BLANK_LINES_AROUND_NESTED = mySettings.BLANK_LINES_AROUND_NESTED + 1;
        // A setting of 1 maps to 0 required line feeds, keeping the opening brace on the selector
        // line; any other value maps to 1 line feed, which moves the brace to its own line.
        BRACES_PLACEMENT = mySettings.BRACES_PLACEMENT == 1 ? 0 : 1;
    }

    private SpacingBuilder createSpaceBuilder(CodeStyleSettings settings) {
        // Must run before the chain below, because the rule arguments and the helper builders all
        // read the fields it sets.
        initSettingsRules(settings);
        // SpacingBuilder uses the first rule that matches, so the appended media, function and
        // nested-rule groups take precedence over the general rules below. The pseudo class and
        // pseudo element colon rules sit above the plain after-COLON rule, so "a:hover" keeps no
        // space while "color: red" gets SPACE_SPACE_AFTER_COLON spaces. The number-item rules are
        // appended last and apply only where no earlier rule matched the same pair.
        return new SpacingBuilder(settings, CssLanguage.INSTANCE)
                .append(getMediaSpacing(settings))
                .append(getFunctionSpacing(settings))
                .append(getInsideRuleSpacing(settings))
                // @font-face{}
                .after(CssTypes.FONT_FACE_SYM).spacing(1, 1, 0, false, 0)
                // @keyframes name {}
                .after(CssTypes.KEYFRAMES_SYM).spacing(1, 1, 0, false, 0)
                // top-level rule blank lines
                .before(CssTypes.RULE_STATEMENT).spacing(0, 0, BLANK_LINES_AROUND_TOP, false, KEEP_BLANK_LINES_IN_CODE)
                .before(CssTypes.RULE).spacing(0, 0, BLANK_LINES_AROUND_TOP, false, KEEP_BLANK_LINES_IN_CODE)
                .after(CssTypes.RULE).spacing(0, 0, BLANK_LINES_AROUND_TOP, false, KEEP_BLANK_LINES_IN_CODE)
                // @media.. /@media{..}
                .before(CssTypes.MEDIA).spacing(0, 0, BLANK_LINES_AROUND_TOP, false, KEEP_BLANK_LINES_IN_CODE)
                .after(CssTypes.MEDIA).spacing(0, 0, BLANK_LINES_AROUND_TOP, false, KEEP_BLANK_LINES_IN_CODE)
                // different block line
                .after(CssTypes.OPENING_BRACE).spacing(0, 0, 1, false, KEEP_BLANK_LINES_IN_CODE)
                // same block same line
                .after(CssTypes.PROPERTY).spacing(0, 0, 0, false, KEEP_BLANK_LINES_IN_CODE)
                .after(CssTypes.IMPORT).spacing(1, 1, 0, false, 0)
                // pseudo ::: has no space
                .afterInside(CssTypes.COLON, CssTypes.PSEUDO_CLASS).spacing(0, 0, 0, false, 0)
                // pseudo ::: has no space
                .afterInside(CssTypes.COLON, CssTypes.PSEUDO_ELEMENT).spacing(0, 0, 0, false, 0)
                // after colon, add space
                .after(CssTypes.COLON).spacing(SPACE_SPACE_AFTER_COLON, SPACE_SPACE_AFTER_COLON, 0, false, 0)
                .after(CssTypes.SELECTOR).spacing(SPACE_OPENING_BRACE, SPACE_OPENING_BRACE, BRACES_PLACEMENT, false, 0) // ElementSelector space brace{}
                .after(CssTypes.SELECTOR_LIST).spacing(SPACE_OPENING_BRACE, SPACE_OPENING_BRACE, BRACES_PLACEMENT, false, 0) // SelectorList space brace{}
                .before(CssTypes.COLON).spacing(0, 0, 0, false, 0) // before Colon no space
                .before(CssTypes.SEMICOLON).spacing(0, 0, 0, false, KEEP_BLANK_LINES_IN_CODE) // before semicolon no space

                .between(CssTypes.MEDIA_SYM, CssTypes.MEDIUM_LIST).spacing(1, 1, 0, false, 0) // @media windows{} 
                .before(CssTypes.OPENING_BRACE).spacing(SPACE_OPENING_BRACE, SPACE_OPENING_BRACE, BRACES_PLACEMENT, false, 0) // @media 

                .around(CssTypes.AND).spacing(1, 1, 0, false, 0)  // @media screen and
                .after(CssTypes.DOT).spacing(0, 0, 0, false, 0) // .demo
                .after(CssTypes.STYLE_SHEET).spacing(0, 0, 0, false, 0) //  style 
                .append(getNumberItemSpacing(settings));
    }

    /**
     * Sets blank lines between sibling rules inside keyframes and media block lists from the
     * nested setting rather than the top-level one. Because this group is appended before the
     * general RULE rules, it wins for those two lists.
     */
    private SpacingBuilder getInsideRuleSpacing(CodeStyleSettings settings) {
        return new SpacingBuilder(settings, CssLanguage.INSTANCE)
                // keyframes{desc{}}
                .betweenInside(CssTypes.RULE, CssTypes.RULE, CssTypes.KEY_FRAMES_BLOCK_LIST).spacing(0, 0,
                        BLANK_LINES_AROUND_NESTED, false, KEEP_BLANK_LINES_IN_CODE)
                // media{desc{}}
                .betweenInside(CssTypes.RULE, CssTypes.RULE, CssTypes.MEDIA_BLOCK_LIST).spacing(0, 0,
                        BLANK_LINES_AROUND_NESTED, false, KEEP_BLANK_LINES_IN_CODE);
    }

    // 5px
    private static SpacingBuilder getNumberItemSpacing(CodeStyleSettings settings) {
        // Keeps a number glued to its unit or percent sign inside a number item, so "5px" and
        // "50%" are never split. It is static because it reads no instance field.
        return new SpacingBuilder(settings, CssLanguage.INSTANCE)
                .betweenInside(CssTypes.NUMBER, CssTypes.IDENTIFIER, CssTypes.NUMBER_ITEM).spacing(0, 0, 0, false, 0)
                .betweenInside(CssTypes.NUMBER, CssTypes.PERCENT, CssTypes.NUMBER_ITEM).spacing(0, 0, 0, false, 0);
    }

    // @media {
    // layout: flex;
    // (min-width: 400px) and (min-height: 400px){}
    // }
    private SpacingBuilder getMediaSpacing(CodeStyleSettings settings) {
        // The LT/GT-then-EQ rules come before the aroundInside LT/GT rules, so "<=" and ">=" stay
        // joined while a lone "<" or ">" in a media feature gets one space on each side. The
        // parenthesis and brace rules at the end are not limited to media parents, and since this
        // group is appended first they apply to every such token ahead of any later rule.
        return new SpacingBuilder(settings, CssLanguage.INSTANCE)
                .between(CssTypes.LT, CssTypes.EQ).spacing(0, 0, 0, false, 0)
                .between(CssTypes.GT, CssTypes.EQ).spacing(0, 0, 0, false, 0)
                .aroundInside(CssTypes.LT, CssTypes.MEDIA_FEATURE).spacing(1, 1, 0, false, 0)
                .aroundInside(CssTypes.GT, CssTypes.MEDIA_FEATURE).spacing(1, 1, 0, false, 0)
                // eq inner
                .afterInside(CssTypes.EQ, CssTypes.MEDIA_FEATURE).spacing(1, 1, 0, false, 0) // Range=(700px < width
                .afterInside(CssTypes.COMMA, CssTypes.MEDIUM_LIST).spacing(1, 1, 0, false, 0) // comma
                .beforeInside(CssTypes.COMMA, CssTypes.MEDIUM_LIST).spacing(0, 0, 0, false, 0) // no space before comma
                .aroundInside(CssTypes.AND, CssTypes.MEDIA_QUERY).spacing(1, 1, 0, false, 0)
                .afterInside(CssTypes.NOT, CssTypes.MEDIA_QUERY).spacing(1, 1, 0, false, 0)
                .afterInside(CssTypes.ONLY, CssTypes.MEDIA_QUERY).spacing(1, 1, 0, false, 0)
                .after(CssTypes.OPEN_PARENTHESIS).spacing(0, 0, 0, false, 0)
                .before(CssTypes.CLOSE_PARENTHESIS).spacing(0, 0, 0, false, 0)
                // .media (orientation: landscape){}
                .before(CssTypes.CLOSING_BRACE).spacing(0, 0, 0, false, KEEP_BLANK_LINES_IN_CODE)
                .after(CssTypes.OPENING_BRACE).spacing(0, 0, 1, false, KEEP_BLANK_LINES_IN_CODE);
    }

    // 90% 70px calc(100% - 100px) 0 4px
    private static SpacingBuilder getFunctionSpacing(CodeStyleSettings settings) {
        // Joins a function's arguments to its parentheses with no spaces on either side, as in
        // "calc(100% - 100px)". Commas in a term list get no space before and one after. It is
        // static because no instance field is read.
        return new SpacingBuilder(settings, CssLanguage.INSTANCE)
                .aroundInside(CssTypes.OPEN_PARENTHESIS, CssTypes.FUNCTION).spacing(0, 0, 0, false, 0)
                .aroundInside(CssTypes.CLOSE_PARENTHESIS, CssTypes.FUNCTION).spacing(0, 0, 0, false, 0)
                .beforeInside(CssTypes.COMMA, CssTypes.TERM_LIST).spacing(0, 0, 0, false, 0)
                .afterInside(CssTypes.COMMA, CssTypes.TERM_LIST).spacing(1, 1, 0, false, 0);
    }

    @Nullable
    public TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
        return null;
    }
}
