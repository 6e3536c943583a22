/*
 * Supplies breadcrumb labels and tooltips for CSS rules, @media, @font-face and @keyframes blocks.
 * getElementInfo builds a label per element kind: rule selector lists and media lists are
 * normalized by reformatText, a keyframes block shows its first identifier in quotes, and
 * font-face has a fixed label. getElementTooltip works from the AST element type instead. A rule
 * gets its lowercased type name; the three at-rules get the text of their at-keyword token, found
 * by scanning direct children with getCssTokenTypeText.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.CssFontFace;
import com.huawei.ace.language.psi.CssKeyFrames;
import com.huawei.ace.language.psi.CssMedia;
import com.huawei.ace.language.psi.CssRule;
import com.huawei.ace.language.psi.CssTypes;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.ui.breadcrumbs.BreadcrumbsProvider;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describe CssBreadCrumbsInfoProvider,which describes css information displayed
 * at the bottom of the file.
 */
public class CssBreadCrumbsInfoProvider implements BreadcrumbsProvider {
    /**
     * Puts one space on each side of attribute operators and combinators. Two-character operators
     * come first in the alternation so that ">=" is not split into ">" and "=".
     */
    private static final String REGEX_ADD_TWO_WHITE_SPACE = "(\\*=|\\$=|~=|\\^=|\\|=|>=|<=|>|<|~|\\+|=|:)";
    /**
     * Drops whitespace before ',' or ']' and puts one space after it, so "a ,b" becomes "a, b".
     */
    private static final String REGEX_ADD_WHITE_SPACE_AFTER = "(\\s*)([,\\]])";
    /**
     * Drops whitespace after '[', '.' or '#' and puts one space before it, so "div.item" becomes
     * "div .item".
     */
    private static final String REGEX_ADD_WHITE_SPACE_BEFORE = "([\\[.#])(\\s*)";
    /**
     * Inside "[name op value]" this captures the value without its optional single quotes (group
     * 6) so it can be rewrapped in double quotes; groups 5 and 7 hold the single quotes.
     */
    private static final String REGEX_ADD_DOUBLE_QUOTATION =
        "(\\[)([^\\]]*)(=|\\*=|\\$=|~=|\\^=|\\|=)(\\s*)('?)([^'\"\\]]+)('?)(])";

    @Override
    public Language[] getLanguages() {
        return new Language[] {CssLanguage.INSTANCE};
    }

    /**
     * Check whether breadcrumbs are shown for the element.
     *
     * @param element element
     *
     * @return true if the element is a rule, media, font-face or keyframes element
     */
    @Override
    public boolean acceptElement(@NotNull PsiElement element) {
        return element instanceof CssRule || element instanceof CssMedia
            || element instanceof CssFontFace || element instanceof CssKeyFrames;
    }

    /**
     * Get element info.
     *
     * @param element element
     *
     * @return element info
     */
    @NotNull
    @Override
    public String getElementInfo(@NotNull PsiElement element) {
        if (element instanceof CssRule) {
            return getCssRuleText((CssRule) element);
        } else if (element instanceof CssMedia) {
            return getCssMediaText((CssMedia) element);
        } else if (element instanceof CssFontFace) {
            return "font-face";
        } else if (element instanceof CssKeyFrames) {
            return getCssKeyFramesText((CssKeyFrames) element);
        } else {
            return "";
        }
    }

    private String getCssRuleText(@NotNull CssRule element) {
        return Optional.of(element)
            .map(CssRule::getSelectorList)
            .map(PsiElement::getText)
            .map(this::reformatText)
            .orElse("");
    }

    private String getCssKeyFramesText(@NotNull CssKeyFrames element) {
        return Optional.of(element)
            .map(keyFrame -> getCssTokenTypeText(keyFrame, CssTypes.IDENTIFIER))
            .map(keyFrameText -> String.format(Locale.ROOT, "%s%s\"%s\"", "keyframes", " ", keyFrameText))
            .orElse("");
    }

    private String getCssMediaText(@NotNull CssMedia element) {
        return Optional.of(element)
            .map(CssMedia::getMediumList)
            .map(PsiElement::getText)
            .map(this::reformatText)
            .map(mediaText -> String.format(Locale.ROOT, "%s%s%s", "media", " ", mediaText))
            .orElse("");
    }

    private String reformatText(String text) {
        if (StringUtil.isEmpty(text)) {
            return "";
        }
        // The steps run in order. For "[type='text']", step one gives "[type = 'text']", and steps
        // two and three add spaces around the brackets. Step four then turns the bracket part into
        // [type = "text"], keeping the space in group 4, and collapseWhiteSpace merges any
        // repeated whitespace.
        return Optional.of(text)
            .map(res -> Pattern.compile(REGEX_ADD_TWO_WHITE_SPACE).matcher(res).replaceAll(" $1 "))
            .map(res -> Pattern.compile(REGEX_ADD_WHITE_SPACE_AFTER).matcher(res).replaceAll("$2 "))
            .map(res -> Pattern.compile(REGEX_ADD_WHITE_SPACE_BEFORE).matcher(res).replaceAll(" $1"))
            .map(res ->
                Pattern.compile(REGEX_ADD_DOUBLE_QUOTATION).matcher(res).replaceAll("$1$2$3$4\"$6\"$8"))
            .map(StringUtil::collapseWhiteSpace)
            .orElse("");
    }

    /**
     * Get element tooltip.
     *
     * @param element element
     *
     * @return element tooltip info
     */
    @Nullable
    @Override
    public String getElementTooltip(@NotNull PsiElement element) {
        // Elements without an AST node give a null type and fall through to the empty tooltip.
        IElementType eType = Optional.of(element).map(PsiElement::getNode).map(ASTNode::getElementType).orElse(null);
        if (eType == CssTypes.RULE) {
            return CssTypes.RULE.toString().toLowerCase(Locale.ROOT);
        }
        if (eType == CssTypes.MEDIA || eType == CssTypes.FONT_FACE || eType == CssTypes.KEY_FRAMES) {
            // Maps the at-rule type to its keyword token, so a @media block shows the text of its
            // MEDIA_SYM child.
            return getCssTokenTypeText(element, getCssTokenTypeByElementType(eType));
        } else {
            return "";
        }
    }

    /**
     * Only direct children are scanned, and the first child of the requested type wins. If none
     * matches, or the type is null, the result is "".
     */
    private String getCssTokenTypeText(@NotNull PsiElement element, IElementType cssTokenType) {
        PsiElement childElement = element.getFirstChild();
        while (childElement != null) {
            IElementType eTokenType =
                Optional.of(childElement).map(PsiElement::getNode).map(ASTNode::getElementType).orElse(null);
            if (eTokenType == cssTokenType) {
                return childElement.getText();
            } else {
                childElement = childElement.getNextSibling();
            }
        }
        return "";
    }

    private IElementType getCssTokenTypeByElementType(@NotNull IElementType eType) {
        if (eType == CssTypes.MEDIA) {
            return CssTypes.MEDIA_SYM;
        } else if (eType == CssTypes.FONT_FACE) {
            return CssTypes.FONT_FACE_SYM;
        } else if (eType == CssTypes.KEY_FRAMES) {
            return CssTypes.KEYFRAMES_SYM;
        } else {
            return null;
        }
    }

    @Override
    public boolean isShownByDefault() {
        return true;
    }
}
