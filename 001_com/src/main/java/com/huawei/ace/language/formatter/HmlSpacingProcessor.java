/*
 * Computes the IntelliJ Spacing between two adjacent AST nodes of an HML file by visiting the PSI
 * of their parent. The constructor records both nodes and their element types, then runs visit: a
 * comment on either side settles the result at once; otherwise the parent's PSI type picks a visit
 * method, which chooses spacing from the two element types and HmlPolicy settings. Each visit
 * method writes myResult, and getResult returns it, so it stays null when the parent is null or
 * when no branch of the chosen method assigns it. The private helpers all build Spacing with equal
 * minimum and maximum spaces and differ mainly in which keep-line-breaks setting they pass.
 */
package com.huawei.ace.language.formatter;

import com.huawei.ace.language.psi.HmlArgumentList;
import com.huawei.ace.language.psi.HmlArrayLiteral;
import com.huawei.ace.language.psi.HmlAssignment;
import com.huawei.ace.language.psi.HmlAttribute;
import com.huawei.ace.language.psi.HmlCallExpression;
import com.huawei.ace.language.psi.HmlCssProperty;
import com.huawei.ace.language.psi.HmlDoubleString;
import com.huawei.ace.language.psi.HmlElement;
import com.huawei.ace.language.psi.HmlElementList;
import com.huawei.ace.language.psi.HmlElision;
import com.huawei.ace.language.psi.HmlEndTag;
import com.huawei.ace.language.psi.HmlEvent;
import com.huawei.ace.language.psi.HmlExpression;
import com.huawei.ace.language.psi.HmlFunction;
import com.huawei.ace.language.psi.HmlHeader;
import com.huawei.ace.language.psi.HmlMemberExpression;
import com.huawei.ace.language.psi.HmlNewExpression;
import com.huawei.ace.language.psi.HmlObjectKeyValue;
import com.huawei.ace.language.psi.HmlObjectLiteral;
import com.huawei.ace.language.psi.HmlParenthesizedExpression;
import com.huawei.ace.language.psi.HmlPostDecrementExpression;
import com.huawei.ace.language.psi.HmlPostIncrementExpression;
import com.huawei.ace.language.psi.HmlPreDecrementExpression;
import com.huawei.ace.language.psi.HmlPreIncrementExpression;
import com.huawei.ace.language.psi.HmlPropertyValueList;
import com.huawei.ace.language.psi.HmlSingleString;
import com.huawei.ace.language.psi.HmlSpreadExpression;
import com.huawei.ace.language.psi.HmlStartTag;
import com.huawei.ace.language.psi.HmlTag;
import com.huawei.ace.language.psi.HmlTermList;
import com.huawei.ace.language.psi.HmlText;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.language.psi.HmlVisitor;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Formatting processing class to calculate spacing between two elements.
 */

public class HmlSpacingProcessor extends HmlVisitor {
    /**
     * Used only to warn when an attribute node fails to cast in the start-tag attribute helpers.
     */
    private static final Logger LOG =
        Logger.getInstance(LogThreshold.getTag(HmlSpacingProcessor.class));

    /**
     * Left and right nodes keep their PSI, which the policy inspects for tag and attribute
     * decisions.
     */
    private final ASTNode leftNode;

    private final ASTNode rightNode;

    /**
     * Source of every user setting read here: keep-line-break flags, blank lines, space options
     * and tag line-break rules.
     */
    private final HmlPolicy myHmlPolicy;

    /**
     * Types are cached once in the constructor and compared by nearly every visit method.
     */
    private final IElementType leftType;

    private final IElementType rightType;

    /**
     * Null until a visit method assigns it; getResult exposes it as is.
     */
    private Spacing myResult;

    /**
     * Both lNode and rNode must be non-null because their element types are read at once; the
     * visit runs inside the constructor, so getResult is ready right after construction.
     */
    public HmlSpacingProcessor(ASTNode parent, ASTNode lNode, ASTNode rNode, HmlPolicy hmlPolicy) {
        leftNode = lNode;
        rightNode = rNode;
        myHmlPolicy = hmlPolicy;
        leftType = lNode.getElementType();
        rightType = rNode.getElementType();
        if (parent != null) {
            visit(parent);
        }
    }

    /**
     * A left comment wins over a right comment, so a comment followed by a comment gets zero
     * spaces rather than a line break.
     */
    public void visit(ASTNode node) {
        if (leftType == HmlTypes.COMMENT) {
            myResult = setSingleSpace(false);
        } else if (rightType == HmlTypes.COMMENT) {
            myResult = setLineBreakSpace();
        } else {
            node.getPsi().accept(this);
        }
    }

    /**
     * Arguments are min spaces, max spaces, min line feeds, keep line breaks and keep blank lines;
     * true gives exactly one space, false exactly none, and no line feed is forced.
     */
    private Spacing setSingleSpace(boolean isNeedSpace) {
        int spaces = isNeedSpace ? 1 : 0;
        return Spacing.createSpacing(
            spaces,
            spaces,
            0,
            myHmlPolicy.getShouldKeepLineBreaks(),
            myHmlPolicy.getKeepBlankLines());
    }

    /**
     * Requires at least two line feeds, so the right node starts on a new line; the one-space
     * bounds matter only if they stay on one line.
     */
    private Spacing setLineBreakSpace() {
        return Spacing.createSpacing(
            1,
            1,
            2,
            myHmlPolicy.getShouldKeepLineBreaks(),
            myHmlPolicy.getKeepBlankLines());
    }

    /**
     * Same as setSingleSpace but obeys the expression-specific keep-line-breaks setting, so line
     * breaks inside script expressions are controlled separately.
     */
    private Spacing setSingleSpaceInExpression(boolean isNeedSpace) {
        int spaces = isNeedSpace ? 1 : 0;
        return Spacing.createSpacing(
            spaces,
            spaces,
            0,
            myHmlPolicy.getShouldKeepLineBreaksInExpression(),
            myHmlPolicy.getKeepBlankLines());
    }

    /**
     * Same spacing rule, but line breaks between text pieces follow the text-specific
     * keep-line-breaks setting.
     */
    private Spacing setSingleSpaceInText(boolean isNeedSpace) {
        int spaces = isNeedSpace ? 1 : 0;
        return Spacing.createSpacing(
            spaces,
            spaces,
            0,
            myHmlPolicy.getShouldKeepLineBreaksInText(),
            myHmlPolicy.getKeepBlankLines());
    }

    @Override
    public void visitArgumentList(@NotNull HmlArgumentList hmlArgumentList) {
        // Zero spaces before a comma and one space around every other pair in the argument list.
        setCommaSpaceInExpression();
    }

    @Override
    public void visitArrayLiteral(@NotNull HmlArrayLiteral hmlArrayLiteral) {
        myResult = setSingleSpaceInExpression(false);
    }

    @Override
    public void visitAssignment(@NotNull HmlAssignment hmlAssignment) {
        // Only pairs touching "=" are spaced, using the attribute equality option; any other pair
        // leaves the result unassigned.
        if (rightType == HmlTypes.EQ || leftType == HmlTypes.EQ) {
            myResult =
                setSingleSpace(myHmlPolicy.getShouldAddSpaceAroundEqualityInAttribute());
        }
    }

    @Override
    public void visitCallExpression(@NotNull HmlCallExpression hmlCallExpression) {
        // No space on either side of "(" or before ")", one space elsewhere; for example "foo ( a
        // )" becomes "foo(a)".
        if (leftType == HmlTypes.OPEN_PARENTHESIS || rightType == HmlTypes.OPEN_PARENTHESIS) {
            myResult = setSingleSpaceInExpression(false);
        } else if (rightType == HmlTypes.CLOSE_PARENTHESIS) {
            myResult = setSingleSpaceInExpression(false);
        } else {
            myResult = setSingleSpaceInExpression(true);
        }
    }

    @Override
    public void visitCssProperty(@NotNull HmlCssProperty hmlCssProperty) {
        // One space only after the colon and none elsewhere, so "color :red" becomes "color: red".
        myResult = setSingleSpace(leftType == HmlTypes.COLON);
    }

    /**
     * Both sides being CSS properties gives one space; a property next to anything else, or two
     * non-properties, gives none.
     */
    private void setStringSpace() {
        if (leftType == HmlTypes.CSS_PROPERTY || rightType == HmlTypes.CSS_PROPERTY) {
            myResult = setSingleSpace(
                leftType == HmlTypes.CSS_PROPERTY && rightType == HmlTypes.CSS_PROPERTY);
        } else {
            myResult = setSingleSpace(false);
        }
    }

    @Override
    public void visitDoubleString(@NotNull HmlDoubleString hmlDoubleString) {
        setStringSpace();
    }

    @Override
    public void visitSingleString(@NotNull HmlSingleString hmlSingleString) {
        setStringSpace();
    }

    @Override
    public void visitElement(@NotNull HmlElement hmlElement) {
        // Three cases: both nodes are tags, exactly one is, or neither is.
        if (myHmlPolicy.isAllTag(leftNode.getPsi()) || myHmlPolicy.isAllTag(rightNode.getPsi())) {
            if (myHmlPolicy.isAllTag(leftNode.getPsi()) && myHmlPolicy.isAllTag(
                rightNode.getPsi())) {
                // Between two tags the policy's insert rule is checked before its remove rule, and
                // each also requires isTag(right, false) to hold.
                if (myHmlPolicy.insertLineBreakBeforeTag(rightNode.getPsi())
                    && myHmlPolicy.isTag(rightNode.getPsi(), false)) {
                    myResult = setLineBreakSpace();
                } else if (myHmlPolicy.removeLineBreakBeforeTag(rightNode.getPsi())
                    && myHmlPolicy.isTag(rightNode.getPsi(), false)) {
                    // Forces one line feed with keep-line-breaks off and zero blank lines kept.
                    myResult = Spacing.createSpacing(0, 0, 1, false, 0);
                } else {
                    myResult = setSingleSpace(false);
                }
            } else {
                // A tag next to non-tag content may have zero or one space, and existing line
                // breaks are kept.
                myResult = Spacing.createSpacing(
                    0,
                    1,
                    0,
                    true,
                    myHmlPolicy.getKeepBlankLines());
            }
        } else {
            // With keep-whitespace on, nothing is assigned; otherwise one space is kept only when
            // whitespace already sits right before the right node's PSI.
            if (!myHmlPolicy.getShouldKeepWhiteSpaces()) {
                myResult = setSingleSpaceInText(
                    rightNode.getPsi().getPrevSibling() instanceof PsiWhiteSpace);
            }
        }
    }

    @Override
    public void visitElementList(@NotNull HmlElementList hmlElementList) {
        // No space before an elision, so empty slots in an array such as "[a,,b]" stay packed.
        if (rightType == HmlTypes.ELISION) {
            myResult = setSingleSpaceInExpression(false);
        } else {
            myResult = setSingleSpaceInExpression(true);
        }
    }

    @Override
    public void visitElision(@NotNull HmlElision hmlElision) {
        myResult = setSingleSpaceInExpression(false);
    }

    @Override
    public void visitEndTag(@NotNull HmlEndTag hmlEndTag) {
        // Only the space before ">" is optional, as in "</div >"; everything else in an end tag is
        // packed, as in "</div".
        if (rightType == HmlTypes.GT) {
            myResult = setSingleSpace(myHmlPolicy.getShouldAddSpaceAroundTagName());
        } else {
            myResult = setSingleSpace(false);
        }
    }

    @Override
    public void visitEvent(@NotNull HmlEvent hmlEvent) {
        // Same rule as assignments: only pairs touching "=" are spaced, others leave the result
        // unassigned.
        if (rightType == HmlTypes.EQ || leftType == HmlTypes.EQ) {
            myResult =
                setSingleSpace(myHmlPolicy.getShouldAddSpaceAroundEqualityInAttribute());
        }
    }

    @Override
    public void visitExpression(@NotNull HmlExpression hmlExpression) {
        myResult = setSingleSpaceInExpression(true);
    }

    @Override
    public void visitFunction(@NotNull HmlFunction hmlFunction) {
        // Mirrors visitCallExpression but uses the general keep-line-breaks setting instead of the
        // expression one.
        if (leftType == HmlTypes.OPEN_PARENTHESIS || rightType == HmlTypes.OPEN_PARENTHESIS) {
            myResult = setSingleSpace(false);
        } else if (rightType == HmlTypes.CLOSE_PARENTHESIS) {
            myResult = setSingleSpace(false);
        } else {
            myResult = setSingleSpace(true);
        }
    }

    @Override
    public void visitHeader(@NotNull HmlHeader hmlHeader) {
        myResult = setSingleSpace(true);
    }

    @Override
    public void visitMemberExpression(@NotNull HmlMemberExpression memberExpression) {
        // Members are packed, so "a . b" becomes "a.b".
        myResult = setSingleSpaceInExpression(false);
    }

    @Override
    public void visitNewExpression(@NotNull HmlNewExpression newExpression) {
        // Both branches give one space, so "new" and every other pair inside a new expression are
        // spaced alike.
        if (leftType == HmlTypes.NEW) {
            myResult = setSingleSpaceInExpression(true);
        } else {
            myResult = setSingleSpaceInExpression(true);
        }
    }

    @Override
    public void visitObjectKeyValue(@NotNull HmlObjectKeyValue objectKeyValue) {
        myResult = setSingleSpaceInExpression(true);
    }

    @Override
    public void visitObjectLiteral(@NotNull HmlObjectLiteral objectLiteral) {
        setCommaSpaceInExpression();
    }

    /**
     * Shared by argument, object, property-value and term lists: no space before a comma, one
     * space otherwise.
     */
    private void setCommaSpaceInExpression() {
        if (rightType == HmlTypes.COMMA) {
            myResult = setSingleSpaceInExpression(false);
        } else {
            myResult = setSingleSpaceInExpression(true);
        }
    }

    @Override
    public void visitParenthesizedExpression(
        @NotNull HmlParenthesizedExpression parenthesizedExpression) {
        // Packs the contents against both parentheses, "( a )" becoming "(a)", and applies comma
        // spacing between the inner items.
        if (leftType == HmlTypes.OPEN_PARENTHESIS) {
            myResult = setSingleSpaceInExpression(false);
        } else if (rightType == HmlTypes.CLOSE_PARENTHESIS) {
            myResult = setSingleSpaceInExpression(false);
        } else {
            setCommaSpaceInExpression();
        }
    }

    @Override
    public void visitPostDecrementExpression(
        @NotNull HmlPostDecrementExpression decrementExpression) {
        // Operator and operand are packed, giving "i--" and, in the following methods, "i++",
        // "--i" and "++i".
        myResult = setSingleSpaceInExpression(false);
    }

    @Override
    public void visitPostIncrementExpression(
        @NotNull HmlPostIncrementExpression incrementExpression) {
        myResult = setSingleSpaceInExpression(false);
    }

    @Override
    public void visitPreDecrementExpression(@NotNull HmlPreDecrementExpression decrementExpression) {
        myResult = setSingleSpaceInExpression(false);
    }

    @Override
    public void visitPreIncrementExpression(@NotNull HmlPreIncrementExpression incrementExpression) {
        myResult = setSingleSpaceInExpression(false);
    }

    @Override
    public void visitPropertyValueList(@NotNull HmlPropertyValueList valueList) {
        setCommaSpaceInExpression();
    }

    @Override
    public void visitSpreadExpression(@NotNull HmlSpreadExpression spreadExpression) {
        // The spread operator is joined to its operand, as in "...args".
        myResult = setSingleSpaceInExpression(false);
    }

    @Override
    public void visitStartTag(@NotNull HmlStartTag startTag) {
        // The checks match exact pairs in order: "<" then name, name then first attribute, last
        // attribute then ">", name then ">", with one space for anything else, such as between two
        // attributes.
        if (leftType == HmlTypes.LT && rightType == HmlTypes.IDENTIFIER) {
            myResult = setSingleSpace(false);
        } else if (leftType == HmlTypes.IDENTIFIER && rightType == HmlTypes.ATTRIBUTE) {
            rightNodeIsAttr();
        } else if (leftType == HmlTypes.ATTRIBUTE && rightType == HmlTypes.GT) {
            leftNodeIsAttr();
        } else if (leftType == HmlTypes.IDENTIFIER && rightType == HmlTypes.GT) {
            myResult = setSingleSpace(myHmlPolicy.getShouldAddSpaceAroundTagName());
        } else {
            myResult = setSingleSpace(true);
        }
    }

    /**
     * Asks the policy for spacing after the last attribute; if the cast fails or the policy
     * returns null, the tag-name space option decides instead.
     */
    private void leftNodeIsAttr() {
        Spacing spacing = null;
        HmlAttribute attribute = ObjectUtils.tryCast(leftNode.getPsi(), HmlAttribute.class);
        if (attribute == null) {
            LOG.warn("Failed to convert the leftNode to HmlAttribute.");
        } else {
            spacing = myHmlPolicy.getSpacingAfterLastAttribute(attribute);
        }
        myResult = spacing ==
            null ? setSingleSpace(myHmlPolicy.getShouldAddSpaceAroundTagName()) : spacing;
    }

    /**
     * Asks the policy for spacing before the first attribute, falling back to one space when the
     * cast fails or the policy returns null.
     */
    private void rightNodeIsAttr() {
        Spacing spacing = null;
        HmlAttribute attribute = ObjectUtils.tryCast(rightNode.getPsi(), HmlAttribute.class);
        if (attribute == null) {
            LOG.warn("Failed to convert the rightNode to HmlAttribute.");
        } else {
            spacing = myHmlPolicy.getSpacingBeforeFirstAttribute(attribute);
        }
        myResult = spacing == null ? setSingleSpace(true) : spacing;
    }

    @Override
    public void visitTag(@NotNull HmlTag hmlTag) {
        // Same pair checks as visitStartTag, but also handles a self-closing "/>" after the last
        // attribute.
        if (leftType == HmlTypes.LT && rightType == HmlTypes.IDENTIFIER) {
            myResult = setSingleSpace(false);
        } else if (leftType == HmlTypes.IDENTIFIER && rightType == HmlTypes.ATTRIBUTE) {
            HmlAttribute hmlAttribute =
                ObjectUtils.tryCast(rightNode.getPsi(), HmlAttribute.class);
            // Unlike rightNodeIsAttr, a failed cast returns silently and leaves the result
            // unassigned.
            if (hmlAttribute == null) {
                return;
            }
            Spacing spacing = myHmlPolicy.getSpacingBeforeFirstAttribute(hmlAttribute);
            myResult = spacing == null ? setSingleSpace(true) : spacing;
        } else if (leftType == HmlTypes.ATTRIBUTE && rightType == HmlTypes.SLASH_GT) {
            HmlAttribute hmlAttribute =
                ObjectUtils.tryCast(leftNode.getPsi(), HmlAttribute.class);
            if (hmlAttribute == null) {
                return;
            }
            Spacing spacing = myHmlPolicy.getSpacingAfterLastAttribute(hmlAttribute);
            // Fallback before "/>" is one space if either the empty-tag option or the tag-name
            // space option is set, as in "<img src=x />".
            myResult = spacing ==
                null ? setSingleSpace(
                myHmlPolicy.addSpaceIntoEmptyTag() || myHmlPolicy.getShouldAddSpaceAroundTagName())
                : spacing;
        } else if (leftType == HmlTypes.IDENTIFIER && rightType == HmlTypes.GT) {
            myResult = setSingleSpace(myHmlPolicy.getShouldAddSpaceAroundTagName());
        } else {
            myResult = setSingleSpace(true);
        }
    }

    @Override
    public void visitTermList(@NotNull HmlTermList termList) {
        setCommaSpaceInExpression();
    }

    @Override
    public void visitText(@NotNull HmlText hmlText) {
        // With keep-whitespace off, text pieces get exactly one space; with it on, nothing is
        // assigned.
        if (!myHmlPolicy.getShouldKeepWhiteSpaces()) {
            myResult = setSingleSpaceInText(true);
        }
    }

    /**
     * May return null when no visit branch assigned a spacing.
     */
    public Spacing getResult() {
        return myResult;
    }
}
