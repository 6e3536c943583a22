/*
 * Consumes a run of tokens whose parentheses, braces and brackets nest, and wraps it in one
 * ATTRIBUTE_ARGUMENT_TEXT node. It stops at end of input or at a right parenthesis when no left
 * parenthesis is still open. isDone both reads and consumes each token and leaves it in nextToken.
 * parse then checks that already-consumed token against a stack of open tokens. Bad closers are
 * reported through builder errors, and the scan goes on after them.
 */
package com.huawei.ideacpp.parser;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;

class BalancedTokenSeqParser {

    /**
     * Keyed by the closer with its opener as the value, so isOpening searches the values and
     * matchCloserToOpener looks up by key.
     */
    private static final HashMap<IElementType, IElementType> MATCHES =
            new HashMap<IElementType, IElementType>() {
                {
                    put(CPPElementTypes.RPAREN, CPPElementTypes.LPAREN);
                    put(CPPElementTypes.RBRACE, CPPElementTypes.LBRACE);
                    put(CPPElementTypes.RBRACKET, CPPElementTypes.LBRACKET);
                }
            };

    private final PsiBuilder builder;
    private Stack<IElementType> matches;
    /**
     * The token read by the last isDone call; by the time parse examines it, the lexer has already
     * moved past it.
     */
    private IElementType nextToken;

    BalancedTokenSeqParser(@NotNull PsiBuilder builder) {
        matches = new Stack<>();
        this.builder = builder;
    }

    boolean parse() {
        PsiBuilder.Marker marker = builder.mark();
        while (!isDone()) {
            if (isOpening(nextToken)) {
                matches.push(nextToken);
            } else {
                IElementType curMatch;
                IElementType closingFor = matchCloserToOpener(nextToken);
                if (closingFor != null) {
                    if (matches.empty()) {
                        builder.error("Found closer without opener: " + nextToken);
                    } else {
                        curMatch = matches.peek();
                        if (closingFor == curMatch) {
                            matches.pop();
                        } else {
                            builder.error("Found non-matching closer: " + nextToken + ", expecting: " + curMatch);
                        }
                    }
                }
            }
        }
        marker.done(CPPElementTypes.ATTRIBUTE_ARGUMENT_TEXT);
        return true;
    }

    private boolean isDone() {
        nextToken = builder.getTokenType();
        if (nextToken == null) {
            return true;
        }
        // For "(a)b)" the first ) is consumed because an LPAREN is pending, while the second ends
        // the scan without being consumed and is left for the caller. For "[x)" the ) also ends
        // the scan, and the still-open [ triggers "Unmatched openers".
        if (nextToken == CPPElementTypes.RPAREN && matches.indexOf(CPPElementTypes.LPAREN) == -1) {
            if (!matches.empty()) {
                builder.error("Unmatched openers");
            }
            return true;
        } else {
            builder.advanceLexer();
            return false;
        }
    }

    private static boolean isOpening(IElementType token) {
        return MATCHES.containsValue(token);
    }

    private static IElementType  matchCloserToOpener(IElementType token) {
        return MATCHES.get(token);
    }
}
