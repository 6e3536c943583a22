/*
 * Tells the editor which HML tokens act as braces and which ones match: tag brackets, expression
 * delimiters, parentheses and tag-name identifiers. The editor asks isLBraceToken and
 * isRBraceToken whether a token is a brace, getBraceTokenGroupId for its group, isPairBraces or
 * getOppositeBraceTokenType for its partner, and getTagName for the name that two tag braces must
 * share. The tag helpers move a shared HighlighterIterator to inspect neighbouring tokens, then
 * reverse each move so the iterator ends on the token where it started.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.psi.HmlTokenType;
import com.intellij.codeInsight.highlighting.XmlAwareBraceMatcher;
import com.intellij.lang.BracePair;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.BidirectionalMap;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * brace匹配
 *
 */
public class HmlBraceMatcher implements XmlAwareBraceMatcher {
    /**
     * Group ids returned by getBraceTokenGroupId. Group 1 holds tag tokens and is the only group
     * compared case sensitively; group 2 holds expression delimiters and parentheses.
     */
    private static final int HML_TAG_TOKEN_GROUP = 1;
    private static final int HML_VALUE_DELIMITER_GROUP = 2;
    /**
     * 当开始是IDENTIFIER时，是否是标签名称（区分标签或者其他符号）
     */
    private static final String IDENTIFIER_NAME_PREFIX_TO_DISTINGUISH_OTHER_TOKEN = "IDENTIFIER";
    /**
     * LT appears in two pairs, so getOppositeBraceTokenType returns the first match, GT, and never
     * SLASH_GT.
     */
    private static final BracePair[] PAIRS =
    new BracePair[]{
            new BracePair(HmlTypes.LT, HmlTypes.GT, true),
            new BracePair(HmlTypes.LT, HmlTypes.SLASH_GT, true),
            new BracePair(HmlTypes.OPENING_EXPR, HmlTypes.CLOSING_EXPR, false),
            new BracePair(HmlTypes.OPEN_PARENTHESIS, HmlTypes.CLOSE_PARENTHESIS, false)
    };
    /**
     * Keyed by closing token with the opening token as the value, so one opener can have several
     * closers.
     */
    private static final BidirectionalMap<IElementType, IElementType> PAIRING_TOKENS =
    new BidirectionalMap();

    static {
        PAIRING_TOKENS.put(HmlTypes.GT, HmlTypes.LT);
        PAIRING_TOKENS.put(HmlTypes.SLASH_GT, HmlTypes.LT);
        PAIRING_TOKENS.put(HmlTypes.CLOSING_EXPR, HmlTypes.OPENING_EXPR);
        PAIRING_TOKENS.put(HmlTypes.CLOSE_PARENTHESIS, HmlTypes.OPEN_PARENTHESIS);
        // IDENTIFIER pairs with itself so a start-tag name can match the end-tag name.
        PAIRING_TOKENS.put(HmlTypes.IDENTIFIER, HmlTypes.IDENTIFIER);
    }

    /**
     * Decides whether the GT under the iterator closes an end tag. Walking backward from depth 0,
     * each GT or SLASH_GT raises depth and each LT or LT_SLASH lowers it, so the walk stops at the
     * opener of this tag. For '</div>' it passes 'div' and stops at LT_SLASH, giving true; for
     * '<div>' it stops at LT, giving false.
     */
    private static boolean findEndTagStart(HighlighterIterator iterator) {
        IElementType endTagToken = iterator.getTokenType();
        int depth = 0;
        int backSteps = 0;

        while (depth >= 0) {
            iterator.retreat();
            backSteps++;
            if (iterator.atEnd()) {
                break;
            }

            endTagToken = iterator.getTokenType();
            if (endTagToken != HmlTypes.GT && endTagToken != HmlTypes.SLASH_GT) {
                if (endTagToken == HmlTypes.LT_SLASH || endTagToken == HmlTypes.LT) {
                    --depth;
                }
            } else {
                ++depth;
            }
        }

        while (backSteps-- > 0) {
            iterator.advance();
        }

        return endTagToken == HmlTypes.LT_SLASH;
    }

    public boolean isStrictTagMatching(FileType fileType, int braceGroup) {
        return false;
    }

    public boolean areTagsCaseSensitive(FileType fileType, int braceGroup) {
        // Only tag-group tokens in HML files compare names case sensitively.
        return braceGroup == HML_TAG_TOKEN_GROUP && fileType == HmlFileType.INSTANCE;
    }

    /**
     * Takes the tag name after an LT. At most one whitespace token is skipped, the next token must
     * be an IDENTIFIER, and every advance is retreated. Returns null when no identifier follows,
     * as in '< >'.
     */
    private String getTagNameByLt(CharSequence fileText, HighlighterIterator iterator) {
        String tagName = null;
        boolean isWhiteSpace = false;

        iterator.advance();
        IElementType next = iterator.atEnd() ? null : iterator.getTokenType();
        if (isWhitespace(next)) {
            isWhiteSpace = true;
            iterator.advance();
            next = iterator.atEnd() ? null : iterator.getTokenType();
        }
        if (next == HmlTypes.IDENTIFIER) {
            tagName = fileText.subSequence(iterator.getStart(), iterator.getEnd()).toString();
        }

        if (isWhiteSpace) {
            iterator.retreat();
        }
        iterator.retreat();
        return tagName;
    }

    /**
     * Returns the nearest token type before the current token when prev is true, or after it
     * otherwise, skipping at most one whitespace token. The iterator is moved back afterwards.
     */
    private IElementType getNeighborTypeNorWhitespace(HighlighterIterator iterator, boolean prev) {
        IElementType anotherType;
        if (prev) {
            iterator.retreat();
            anotherType = iterator.getTokenType();

            if (isWhitespace(anotherType)) {
                iterator.retreat();
                anotherType = iterator.atEnd() ? null : iterator.getTokenType();
                iterator.advance();
            }
            iterator.advance();
        } else {
            iterator.advance();
            anotherType = iterator.getTokenType();

            if (isWhitespace(anotherType)) {
                iterator.advance();
                anotherType = iterator.atEnd() ? null : iterator.getTokenType();
                iterator.retreat();
            }
            iterator.retreat();
        }
        return anotherType;
    }

    /**
     * Finds the tag name for a GT or SLASH_GT by walking backward. Depth rises on GT or SLASH_GT
     * and falls only on an IDENTIFIER preceded by LT or LT_SLASH, so attribute names do not count.
     * In '<div class="a">', 'class' follows whitespace and then 'div', not LT, so depth is
     * unchanged; 'div' follows LT, ends the loop, and becomes the result.
     */
    private String getTagNameByGt(CharSequence fileText, HighlighterIterator iterator) {
        int depth = 0;
        int backSteps = 0;
        String tagName = null;
        IElementType next = iterator.getTokenType();

        while (depth >= 0) {
            iterator.retreat();
            backSteps++;
            if (iterator.atEnd()) {
                break;
            }
            next = iterator.getTokenType();
            if (next != HmlTypes.GT && next != HmlTypes.SLASH_GT) {
                if (next == HmlTypes.IDENTIFIER) {
                    IElementType anotherType = getNeighborTypeNorWhitespace(iterator, true);

                    if (anotherType == HmlTypes.LT || anotherType == HmlTypes.LT_SLASH) {
                        --depth;
                    }
                }
            } else {
                ++depth;
            }
        }

        // The loop can also end at the start of the text, so the LT check is repeated before the
        // name is read.
        if (next == HmlTypes.IDENTIFIER) {
            IElementType paramBefore = getNeighborTypeNorWhitespace(iterator, true);
            if (paramBefore == HmlTypes.LT || paramBefore == HmlTypes.LT_SLASH) {
                tagName = fileText.subSequence(iterator.getStart(), iterator.getEnd()).toString();
            }
        }

        while (backSteps-- > 0) {
            iterator.advance();
        }
        return tagName;
    }

    @Nullable
    @Override
    public String getTagName(CharSequence fileText, HighlighterIterator highlighterIterator) {
        IElementType tokenType = highlighterIterator.getTokenType();
        String tagName;
        if (tokenType == HmlTypes.LT) {
            tagName = getTagNameByLt(fileText, highlighterIterator);
        } else if (tokenType == HmlTypes.GT || tokenType == HmlTypes.SLASH_GT) {
            tagName = getTagNameByGt(fileText, highlighterIterator);
        } else if (tokenType == HmlTypes.IDENTIFIER) {
            // The prefix keeps an identifier brace's name different from the plain name returned
            // for an LT, GT or SLASH_GT of the same tag.
            tagName = IDENTIFIER_NAME_PREFIX_TO_DISTINGUISH_OTHER_TOKEN + fileText
            .subSequence(highlighterIterator.getStart(), highlighterIterator.getEnd()).toString();
        } else {
            tagName = null;
        }

        return tagName;
    }

    private boolean isWhitespace(IElementType tokenType) {
        return tokenType == TokenType.WHITE_SPACE;
    }

    @Override
    public int getBraceTokenGroupId(IElementType tokenType) {
        if (tokenType instanceof HmlTokenType) {
            // Non-HML tokens get -1. Expression delimiters and parentheses get group 2, and every
            // other HML token, IDENTIFIER included, gets the tag group.
            return tokenType != HmlTypes.OPENING_EXPR && tokenType != HmlTypes.CLOSING_EXPR
            && tokenType != HmlTypes.OPEN_PARENTHESIS && tokenType != HmlTypes.CLOSE_PARENTHESIS
            ? HML_TAG_TOKEN_GROUP : HML_VALUE_DELIMITER_GROUP;
        } else {
            return -1;
        }
    }

    /**
     * A left brace is LT, OPENING_EXPR, OPEN_PARENTHESIS, or a tag name right after LT.
     */
    @Override
    public boolean isLBraceToken(
    HighlighterIterator iterator, CharSequence fileText, FileType fileType) {
        IElementType currentToken = iterator.getTokenType();

        return currentToken == HmlTypes.LT
        || currentToken == HmlTypes.OPENING_EXPR
        || currentToken == HmlTypes.OPEN_PARENTHESIS
        || isIdentifierTag(iterator, true);
    }

    @Override
    public boolean isRBraceToken(
    HighlighterIterator iterator, CharSequence fileText, FileType fileType) {
        IElementType currentToken = iterator.getTokenType();

        // CLOSING_EXPR, CLOSE_PARENTHESIS, SLASH_GT and an end-tag name are right braces. A GT
        // counts only when it closes an end tag, so the GT in '</div>' counts but the GT in
        // '<div>' does not.
        if (currentToken != HmlTypes.CLOSING_EXPR && currentToken != HmlTypes.CLOSE_PARENTHESIS
        && currentToken != HmlTypes.SLASH_GT && !isIdentifierTag(iterator, false)) {
            return currentToken == HmlTypes.GT && findEndTagStart(iterator);
        } else {
            return true;
        }
    }

    /**
     * An IDENTIFIER is a tag name when its previous non-whitespace token is LT for a left brace,
     * or LT_SLASH for a right brace, and the first GT, LT or LT_SLASH found scanning forward is
     * GT.
     */
    private boolean isIdentifierTag(HighlighterIterator iterator, boolean isLBrace) {
        if (iterator.getTokenType() != HmlTypes.IDENTIFIER) {
            return false;
        }

        int offset = 0;
        IElementType previousType = getNeighborTypeNorWhitespace(iterator, true);
        // The scan also stops on a token whose type prints as BAD_CHARACTER, or at the end of the
        // text. SLASH_GT is not a stop token, so in '<img/><p>' the scan reaches the LT of '<p>',
        // and 'img' is not a brace.
        while (!iterator.atEnd()
        && iterator.getTokenType() != HmlTypes.GT
        && iterator.getTokenType() != HmlTypes.LT
        && iterator.getTokenType() != HmlTypes.LT_SLASH
        && !"BAD_CHARACTER".equals(iterator.getTokenType().toString())) {
            iterator.advance();
            offset++;
        }
        IElementType nextType = iterator.atEnd() ? null : iterator.getTokenType();
        while (offset-- > 0) {
            iterator.retreat();
        }

        return (isLBrace && previousType == HmlTypes.LT && nextType == HmlTypes.GT)
        || (!isLBrace && previousType == HmlTypes.LT_SLASH && nextType == HmlTypes.GT);
    }

    @Override
    public boolean isPairBraces(IElementType type1, IElementType type2) {
        // Type1 is tried first as a closer and then as an opener. For example, (LT, SLASH_GT)
        // fails the first lookup but matches the key list [GT, SLASH_GT] stored under LT.
        if (type2.equals(PAIRING_TOKENS.get(type1))) {
            return true;
        } else {
            List<IElementType> key = PAIRING_TOKENS.getKeysByValue(type1);
            return key != null && key.contains(type2);
        }
    }

    @Override
    public boolean isStructuralBrace(
    HighlighterIterator highlighterIterator, CharSequence fileText, FileType fileType) {
        IElementType tokenType = highlighterIterator.getTokenType();
        return isHmlStructuralBrace(tokenType);
    }

    /**
     * Only tag brackets are structural; expression delimiters, parentheses and identifiers are
     * not.
     */
    private boolean isHmlStructuralBrace(IElementType tokenType) {
        return tokenType == HmlTypes.LT || tokenType == HmlTypes.GT || tokenType == HmlTypes.SLASH_GT;
    }

    @Override
    public IElementType getOppositeBraceTokenType(@NotNull IElementType type) {
        // Returns null for types that are in no pair, IDENTIFIER included.
        for (BracePair pair : PAIRS) {
            if (pair.getLeftBraceType() == type) {
                return pair.getRightBraceType();
            }
            if (pair.getRightBraceType() == type) {
                return pair.getLeftBraceType();
            }
        }
        return null;
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(
    @NotNull IElementType lbraceType, @Nullable IElementType contextType) {
        return true;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        // The construct starts at the opening brace itself.
        return openingBraceOffset;
    }
}
