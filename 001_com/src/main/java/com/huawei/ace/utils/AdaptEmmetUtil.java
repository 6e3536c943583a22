/*
 * Works out which text before the caret should serve as the completion prefix for Emmet-style
 * items in hml, js and css editing, and moves the caret after some insertions. Most prefix lookups
 * take the caret's visual line from the editor, then getPatternPrefix finds the regex match that
 * spans the caret and returns the part from the match start up to the caret. getHmlBracePrefix
 * tries brace, bracket and pseudo patterns first, then event or colon patterns, then falls back to
 * character rules around '#', '.' and '('. The other public helpers classify lookup items as Emmet
 * by their rendered type text, and test the text near the caret for quotes, braces, plus signs and
 * import statements. The class holds no state.
 */
package com.huawei.ace.utils;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * Adapt emmet util.
 */
public class AdaptEmmetUtil {
    private static final String STR_GT = ">";

    private static final String STR_LEFT_BRACE = "{";

    private static final String STR_RIGHT_BRACE = "}";

    public static final char CHAR_RIGHT_BRACE = '}';

    public static final char CHAR_SEMICOLON = ';';

    private static final char CHAR_SLASH = '/';

    private static final String EMMET = "Emmet";

    private static final String STR_POUND_SIGN = "#";

    private static final String STR_DOT = ".";

    /**
     * Length of "import"; it is the scan window in getImportIndexes and the step back from the end
     * of the keyword to its start.
     */
    private static final int LENGTH_IMPORT = 6;

    private static final String STR_LEFT_PARENTHESIS = "(";

    private static final char CHAR_SINGLE_QUOTE = '\'';

    private static final char CHAR_DOUBLE_QUOTE = '"';

    public static final char CHAR_RIGHT_PARENTHESIS = ')';

    public static final char CHAR_RIGHT_BRACKET = ']';

    public static final String IMPORT = "import";

    public static final String FROM = "from";

    /**
     * Matches hml event attributes such as "on:click" or "grab:touchstart", or a dotted pair such
     * as "item.name".
     */
    private static final String HML_EVENT_PATTERN = "((on|grab):[a-zA-Z][\\w\\-.]*)|([\\w]+\\.[\\w]*)";


    /**
     * Get js emmet result.
     *
     * @param parameters parameter of completion from js file
     * @param result    completion result
     * @param elementTypes element type
     * @return js emmet completion result
     */
    public static CompletionResultSet getJsEmmetResult(@NotNull CompletionParameters parameters,
                                                       @NotNull CompletionResultSet result,
                                                       Set<IElementType> elementTypes) {
        if (parameters == null) {
            return result;
        }
        PsiFile psiFile = parameters.getOriginalFile();
        Editor editor = parameters.getEditor();
        int offSet = parameters.getOffset();
        // Text from the start of the caret's visual line up to the completion offset; only this
        // part is searched for the import keyword.
        int visualLineStart = ApplicationUtils.computableReadAction(
                () -> parameters.getEditor().getCaretModel().getVisualLineStart());
        CharSequence visualLineSequence = parameters.getEditor().getDocument().getCharsSequence()
                .subSequence(visualLineStart, offSet);
        int[] indexArray = getImportIndexes(visualLineSequence);

        // Taken together, the result is left as is when the caret is at one of the given element
        // types and the text before it ends with '/'.
        if (CompletionProviderUtil.isExpectedElementType(editor, psiFile, elementTypes)
                && (!CompletionProviderUtil.isExpectedElementType(editor, psiFile, elementTypes)
                || (visualLineSequence.length() > 0
                && visualLineSequence.charAt(visualLineSequence.length() - 1) == CHAR_SLASH))) {
            return result;
        }

        if (indexArray.length <= 1) {
            return result;
        }
        // start is set only when "import" is met before any ';' while scanning back from the
        // caret, so start > end means an unfinished import. Example: "import {a" gives {6, 0}, and
        // the prefix becomes the whole "import {a", taken from 6 - 6 = 0.
        if (indexArray[0] > indexArray[1]) {
            CharSequence resultVisualSequence = visualLineSequence.subSequence(indexArray[0]  - LENGTH_IMPORT,
                    visualLineSequence.length());
            return result.withPrefixMatcher(resultVisualSequence.toString());
        }
        return result;
    }

    /**
     * Generate new hml brace prefix.
     *
     * @param prefixStr brace replace prefix
     * @param parameters parameter of completion in hml file
     * @return hml brace prefix
     */
    public static String getHmlBracePrefix(@NotNull String prefixStr, @NotNull CompletionParameters parameters,
                                           boolean isBlankUnit, boolean dotHasBeenTyped) {
        // Without a blank unit or a typed dot, the given prefix is kept unchanged.
        if (parameters == null || (!isBlankUnit && !dotHasBeenTyped)) {
            return prefixStr;
        }
        int offset = parameters.getOffset();
        int lineStart = parameters.getEditor().getCaretModel().getVisualLineStart();
        int lineEnd = parameters.getEditor().getCaretModel().getVisualLineEnd();
        CharSequence charSequence = parameters.getEditor().getDocument().getCharsSequence();
        CharSequence offsetLine = charSequence.subSequence(lineStart, lineEnd);
        String offsetLineStr = offsetLine.toString();
        // Caret position within the visual line, compared against match spans by getPatternPrefix.
        int lineIndex = offset - lineStart;
        String bracePattern = getPattern();
        // Brace, bracket and pseudo patterns are tried first; e.g. with the caret after the 'a' of
        // "div{abc}", the match spans 0 to 8 and "div{a" is returned.
        String result = getPatternPrefix(offsetLineStr, lineIndex, bracePattern);
        if (StringUtil.isNotEmpty(result)) {
            return result;
        }
        // After a dot, only event or dotted-name prefixes are tried; if none covers the caret, the
        // caller's prefix is kept.
        if (dotHasBeenTyped) {
            result = getPatternPrefix(offsetLineStr, lineIndex, HML_EVENT_PATTERN);
            if (StringUtil.isNotEmpty(result)) {
                return result;
            }
            return prefixStr;
        }
        // Colon-joined words such as "on:touch-start".
        String prefixPattern = "[a-z]+:[a-z-]+";
        result = getPatternPrefix(offsetLineStr, lineIndex, prefixPattern);
        if (StringUtil.isNotEmpty(result)) {
            return result;
        }
        // The fallback rules look only at the text from the line start up to the caret, not past
        // it.
        CharSequence curLine = charSequence.subSequence(lineStart, offset);
        String curLineStr = curLine.toString();
        // Characters up to and including the last CJK ideograph are dropped from the prefix; see
        // filterCnStr.
        String strBeforeCaret = filterCnStr(prefixStr);
        // '#' takes precedence over '.', which takes precedence over the plain-prefix check; each
        // test looks at the whole text before the caret.
        if (curLineStr.contains(STR_POUND_SIGN)) {
            // class="ab#"
            return getPoundSignPrefix(curLineStr, strBeforeCaret);
        } else if (curLineStr.contains(STR_DOT)) {
            // rect."
            return getDotPrefix(curLineStr, strBeforeCaret);
        } else if (curLineStr.contains(strBeforeCaret)) {
            // rect.(132)
            return getLeftParenthesisPrefix(curLineStr, strBeforeCaret);
        }
        return strBeforeCaret;
    }

    /**
     * Scans matches from left to right and returns the text from the start of the first match
     * whose span holds the caret (start < lineIndex <= end) up to the caret, so a caret exactly at
     * a match start does not count. Each find(start) resets the matcher and searches from start. A
     * match that does not cover the caret moves start to its end. Returns "" when no match covers
     * the caret.
     */
    private static String getPatternPrefix(String lineStr, int lineIndex, String bracePattern) {
        Matcher matcher = Pattern.compile(bracePattern).matcher(lineStr);
        int length = lineStr.length();
        int start = 0;
        int end;
        // start is the matching position of the matcher in each cycle
        while (start <= length - 1) {
            if (!matcher.find(start)) {
                return "";
            }
            start = matcher.start();
            end = matcher.end();
            if (lineIndex <= start || lineIndex > end) {
                start = end;
            } else {
                // touch brace prefix
                return lineStr.substring(start, lineIndex);
            }
        }
        return "";
    }

    /**
     * True only when the whole string is a single ideograph from the CJK range U+4E00 to U+9FA5.
     */
    private static boolean isCnStr(String chStr) {
        final String pattern = "[\\u4e00-\\u9fa5]";
        return Pattern.matches(pattern, chStr);
    }

    /**
     * Keeps only the part of the prefix after its last CJK ideograph, which is found as the first
     * match in the reversed string. Example: "中文ab" reverses to "ba文中", the match is at 2, and
     * "ba" reverses back to "ab". A prefix without any ideograph is returned as is.
     */
    private static String filterCnStr(String prefix) {
        final String pattern = "[\\u4e00-\\u9fa5]";
        String applyStr = new StringBuffer(prefix).reverse().toString();
        Matcher matcher = Pattern.compile(pattern).matcher(applyStr);
        if (matcher.find()) {
            int start = matcher.start();
            String strResult = StringUtils.substring(applyStr, 0, start);
            if (strResult == null) {
                return prefix;
            }
            return new StringBuffer(strResult).reverse().toString();
        }
        return prefix;
    }

    /**
     * Uses the last '#' before the caret: "<div #ab" yields "#ab" because a space precedes the
     * '#', while "a#b" keeps strBeforeCaret.
     */
    private static String getPoundSignPrefix(String curLineStr, String strBeforeCaret) {
        if (StringUtil.isEmpty(curLineStr)) {
            return strBeforeCaret;
        }
        int index = curLineStr.lastIndexOf(STR_POUND_SIGN);
        if (index < 0) {
            return "";
        }
        return getPrefixOfIndex(curLineStr, index, strBeforeCaret);
    }

    private static String getDotPrefix(String curLineStr, String strBeforeCaret) {
        if (StringUtil.isEmpty(curLineStr)) {
            return strBeforeCaret;
        }
        // Emmet child chains such as "div>.box" are already whole prefixes and are returned
        // unchanged.
        String emmetCssPattern = "([a-z]+(>.[a-z]+)+)|(([a-z]+>.)+)";
        if (Pattern.matches(emmetCssPattern, strBeforeCaret)) {
            return strBeforeCaret;
        }
        int index = curLineStr.lastIndexOf(STR_DOT);
        if (index < 0) {
            return "";
        }
        return getPrefixOfIndex(curLineStr, index, strBeforeCaret);
    }

    /**
     * Returns the text from index to the end of curLineStr when the mark follows a space, '>' or a
     * CJK ideograph; otherwise it returns the caller's prefix.
     */
    private static String getPrefixOfIndex(String curLineStr, int index, String strBeforeCaret) {
        String frontDotStr = "";
        // At index 0 frontDotStr stays empty, so only index 0 qualifies without a preceding
        // character.
        if (index > 0) {
            // Get the previous character of the dot or pound sign.
            frontDotStr = curLineStr.substring(index - 1, index);
        }
        if (checkStrOfFrontDot(frontDotStr) || index == 0) {
            // get char sequence after . or #
            return curLineStr.subSequence(index, curLineStr.length()).toString();
        }
        return strBeforeCaret;
    }

    private static boolean checkStrOfFrontDot(String frontStr) {
        return frontStr.equals(" ") || frontStr.equals(STR_GT) || isCnStr(frontStr);
    }

    /**
     * Only the first occurrence of strBeforeCaret in the line is inspected.
     */
    private static String getLeftParenthesisPrefix(String curLineStr, String strBeforeCaret) {
        if (StringUtil.isEmpty(curLineStr) || StringUtil.isEmpty(strBeforeCaret)) {
            return strBeforeCaret;
        }
        int index = curLineStr.indexOf(strBeforeCaret);
        // Needs " (" right before the prefix, so "div (abc" with prefix "abc" gives "(abc". Index
        // 2 is checked the same way.
        if (index >= 2 ) {
            String frontSymbolStr = curLineStr.substring(index - 1, index);
            String frontSpaceStr = curLineStr.substring(index - 2, index - 1);
            if (frontSymbolStr.equals(STR_LEFT_PARENTHESIS) && frontSpaceStr.equals(" ")) {
                // " (abc"
                return STR_LEFT_PARENTHESIS + strBeforeCaret;
            }
        } else if (index == 1) {
            String leftParenthesisStr = curLineStr.substring(0, index);
            if (leftParenthesisStr.equals(STR_LEFT_PARENTHESIS)) {
                // "(abc"
                return STR_LEFT_PARENTHESIS + strBeforeCaret;
            }
        }
        return strBeforeCaret;
    }

    /**
     * Check if element is import statement.
     *
     * @param editor    editor
     * @param startType the start element type
     * @param endType   the end element type
     * @param psiFile   psi file
     * @return <code>true</code> if is import statement, <code>false</code> if not import statement
     */
    public static boolean isImportStatement(@NotNull Editor editor, PsiFile psiFile,
                                            IElementType startType, IElementType endType) {
        if (editor == null) {
            return false;
        }
        // The caret offset and the visual line start are read inside read actions.
        int offset = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getOffset());
        int caretLine = ApplicationUtils.computableReadAction(() -> editor.getCaretModel().getVisualLineStart());
        // Walks back one character at a time, from just before the caret to one position before
        // the visual line start. Whichever of startType or endType is met first decides the
        // result. Meeting neither, or having a null psiFile, yields false.
        while (offset >= caretLine) {
            final int off = offset - 1;
            IElementType type = Optional.ofNullable(psiFile)
                    .map(psi -> psi.findElementAt(off))
                    .map(PsiElement::getNode)
                    .map(ASTNode::getElementType)
                    .orElse(null);
            if (type != null && type == startType) {
                return true;
            }
            if (type != null && type == endType) {
                return false;
            }
            offset--;
        }
        return false;
    }

    /**
     * Scans backwards from the end and stops at the first position l where a ';' ends at l or
     * "import" ends at l, storing l in end or start; the other value stays 0. The semicolon is
     * checked first at each step. Text shorter than six characters gives {0, 0}. Example: "import
     * a; b" stops at the ';' and gives {0, 9}.
     */
    private static int[] getImportIndexes(CharSequence sequence) {
        int start = 0;
        int end = 0;
        int l = sequence.length();
        while (l >= LENGTH_IMPORT) {
            CharSequence charSequence = sequence.subSequence(l - LENGTH_IMPORT, l);
            if (sequence.charAt(l - 1) == CHAR_SEMICOLON) {
                end = l;
                break;
            } else if (charSequence.toString().equals(IMPORT)) {
                start = l;
                break;
            }
            l--;
        }
        return new int[]{start, end};
    }

    /**
     * Check if completion is emmet.
     *
     * @param item completion item
     * @return <code>true</code> if completion is emmet, <code>false</code> if completion is not emmet
     */
    public static boolean isEmmet(LookupElement item) {
        // An item counts as Emmet when the type text of its rendered presentation contains
        // "Emmet"; a null item or missing type text gives false.
        return Optional.ofNullable(item)
                .map(LookupElementPresentation::renderElement)
                .map(LookupElementPresentation::getTypeText)
                .orElse("")
                .contains(EMMET);
    }

    /**
     * Get element prefix.
     *
     * @param result completion result.
     * @return new prefix
     */
    public static String getElementPrefix(CompletionResultSet result) {
        // A null result or prefix matcher yields an empty prefix.
        return Optional.ofNullable(result)
                .map(CompletionResultSet::getPrefixMatcher)
                .map(PrefixMatcher::getPrefix)
                .orElse("");
    }

    /**
     * Check if is hml brace text.
     *
     * @param parameters completion parameter.
     * @param itemText  completion item text.
     * @return true if emmet is hml brace text.
     */
    public static boolean isHmlBraceTextEmmet(@NotNull CompletionParameters parameters, @NotNull String itemText) {
        if (null == parameters) {
            return false;
        }
        Editor editor = parameters.getEditor();
        int lineStart = editor.getCaretModel().getVisualLineStart();
        int lineEnd = editor.getCaretModel().getVisualLineEnd();
        CharSequence charSequence = parameters.getEditor().getDocument().getCharsSequence();
        CharSequence offsetLine = charSequence.subSequence(lineStart, lineEnd);
        String offsetLineStr = offsetLine.toString();
        // Both checks only need '{' and '}' to appear somewhere, in any order; they need not form
        // a pair.
        boolean isOffsetOfCurLine = offsetLineStr.contains(STR_LEFT_BRACE) && offsetLineStr.contains(STR_RIGHT_BRACE);
        boolean isItemInputOnCurLine = itemText.contains(STR_LEFT_BRACE) && itemText.contains(STR_RIGHT_BRACE);
        return isOffsetOfCurLine && isItemInputOnCurLine;
    }

    /**
     * Move caret relatively if customize emmet code.
     */
    public static void moveCaretRelatively(LookupElement item, String emmetString, Editor editor, String extension) {
        // Only hml files are handled here.
        if (!"hml".equals(extension)) {
            return;
        }
        // Items whose text contains an attribute tag like <div class=""> or an empty tag like
        // <div></div> leave the caret where it is.
        if (isAttributeTag(emmetString) || isEmptyTag(emmetString)) {
            return;
        }
        // When the item's rendered text contains a '{' followed later by '}', the caret moves
        // forward by the full length of the inserted emmet text.
        if (isBraceItem(item)) {
            int length = emmetString.length();
            EditorModificationUtil.moveCaretRelatively(editor, length);
        }
    }

    private static boolean isAttributeTag(String emmetString) {
        String prefixPattern = "<[a-z]+(\\s[a-z]+=\"\")+>";
        Pattern nodePattern = Pattern.compile(prefixPattern);
        Matcher nodeMatcher = nodePattern.matcher(emmetString);
        return nodeMatcher.find();
    }

    private static boolean isEmptyTag(String emmetString) {
        String prefixPattern = "<[a-z]+></[a-z]+>";
        Pattern nodePattern = Pattern.compile(prefixPattern);
        Matcher nodeMatcher = nodePattern.matcher(emmetString);
        return nodeMatcher.find();
    }

    private static boolean isBraceItem(LookupElement item) {
        String itemText = Optional.ofNullable(item)
                .map(LookupElementPresentation::renderElement)
                .map(LookupElementPresentation::getItemText)
                .orElse("");
        String itemPattern = "\\{.*}";
        Pattern nodePattern = Pattern.compile(itemPattern);
        Matcher nodeMatcher = nodePattern.matcher(itemText);
        return nodeMatcher.find();
    }

    /**
     * Is hml emmet quote bracket or brace.
     *
     * @param editor    editor
     * @param offset    offset
     * @param item      lookup element
     * @return if is quote bracket or brace
     */
    public static boolean isHmlEmmetQuote(int offset, Editor editor, LookupElement item) {
        // True when the item is Emmet, the character at offset is a single or double quote, and
        // the next character is ']' or '}'.
        CharSequence charSequence = editor.getDocument().getCharsSequence();
        return isHmlEmmetQuoteBracket(offset, charSequence, item) || isHmlEmmetQuoteBrace(offset, charSequence, item);
    }

    private static boolean isHmlEmmetQuoteBracket(int offset, CharSequence charSequence, LookupElement item) {
        return isSuffixWithQuote(offset, charSequence, item) && charSequence.charAt(offset + 1) == CHAR_RIGHT_BRACKET;
    }

    private static boolean isHmlEmmetQuoteBrace(int offset, CharSequence charSequence, LookupElement item) {
        return isSuffixWithQuote(offset, charSequence, item) && charSequence.charAt(offset + 1) == CHAR_RIGHT_BRACE;
    }

    private static boolean isSuffixWithQuote(int offset, CharSequence charSequence, LookupElement item) {
        // The length check runs before the callers' charAt(offset + 1), so both reads fall inside
        // the text.
        return isEmmet(item) && charSequence.length() > offset + 1
                && (charSequence.charAt(offset) == CHAR_SINGLE_QUOTE || charSequence.charAt(offset) == CHAR_DOUBLE_QUOTE);
    }

    /**
     * Builds one regex in three parts: an optional chain of tags joined by '+', '>' or ':'; then
     * one required {...} text, [...] attribute block or :pseudo name; then any further such
     * pieces. The lookbehinds and the [^\{] and [^\[] checks reject doubled openers, so "{{ value
     * }}" bindings never match as brace text.
     */
    private static String getPattern() {
        String prefixPattern = "([a-z]+[\\+\\>\\:])*([a-z]+)*";
        String bracePattern = "((?<!\\{)\\{[^\\{][^\\}]*\\}|(?<!\\[)\\[[^\\[][^\\]]*\\]|\\:[a-z-]+)";
        String pseudoPattern = "((\\+)*([a-z]+)*((?<!\\{)\\{[^\\{][^\\}]*}|"
            + "(?<!\\[)\\[[^\\[][^\\]]*\\]|\\:[a-z-])*)*";
        return prefixPattern + bracePattern + pseudoPattern;
    }

    /**
     * Check if is pair brace or bracket.
     *
     * @param editor current editor.
     * @return <code>true</code>if is pair brace or bracket , <code>false</code> if is not pair brace or bracket.
     */
    public static boolean isPairBraceOrBracket(@NotNull Editor editor) {
        // True when a match of getPattern covers the caret on its line.
        String patternPrefix = getCompletionSignPrefix(editor, getPattern());
        return !StringUtil.isEmpty(patternPrefix);
    }

    /**
     * Check if prefix ends with plus sign.
     *
     * @param editor current editor.
     * @return <code>true</code>if prefix ends with plus sign, <code>false</code> if not.
     */
    public static boolean isPlusSign(@NotNull Editor editor) {
        // A word, [..] block or {..} block directly followed by '+', as in "div+" or "[id]+"; the
        // caret must lie inside that match.
        String prefixPattern = "([a-z]+|\\[[a-z\\s]+\\]|\\{[a-z\\s]+})\\+";
        String patternPrefix = getCompletionSignPrefix(editor, prefixPattern);
        return !StringUtil.isEmpty(patternPrefix);
    }

    /**
     * With a null editor every position is 0 and the line text is empty, so the result is "".
     */
    private static String getCompletionSignPrefix(@NotNull Editor editor, @NotNull String pattern) {
        Optional<CaretModel> caretModel = Optional.ofNullable(editor).map(Editor::getCaretModel);
        int offset = caretModel.map(CaretModel::getOffset).orElse(0);
        int lineStart = caretModel.map(CaretModel::getVisualLineStart).orElse(0);
        int lineEnd = caretModel.map(CaretModel::getVisualLineEnd).orElse(0);
        String strOfCurLine = Optional.ofNullable(editor)
                .map(Editor::getDocument)
                .map(Document::getCharsSequence)
                .map(sequence -> sequence.subSequence(lineStart, lineEnd))
                .map(CharSequence::toString)
                .orElse("");
        int lineIndex = offset - lineStart;
        if (StringUtil.isNotEmpty(strOfCurLine)) {
            return getPatternPrefix(strOfCurLine, lineIndex, pattern);
        }
        return "";
    }

    /**
     * Get emmet prefix of @xxx which used in css or js.
     *
     * @param parameters current completion parameters.
     * @return @xxx prefix or empty string.
     */
    public static String getJsOrCssAtPrefix(@NotNull CompletionParameters parameters) {
        if (null == parameters) {
            return "";
        }
        Editor editor = parameters.getEditor();
        // '@' followed by letters or hyphens; a lone "@" also matches, so a caret right after it
        // returns "@".
        String prefixPattern = "\\@([a-zA-Z-]+)*";
        return getCompletionSignPrefix(editor, prefixPattern);
    }
}
