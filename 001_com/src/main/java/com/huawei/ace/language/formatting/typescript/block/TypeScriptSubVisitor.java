/*
 * Supplies formatter wrap, alignment and indent decisions for TypeScript type syntax (union and
 * intersection types, conditional types, modules, namespaces, enums, object, mapped and tuple
 * types) and hands every other parent and child pair to SubBlockVisitor. Each override inspects
 * the element types of a parent node and one child, with getWrap also looking at the grandparent,
 * and returns from the first branch that matches. getIndent tests the no-indent rules before the
 * normal-indent rules, so a pair matched by both gets no indent. Settings come from the common
 * code style settings and from the TypeScript-specific custom settings held by the superclass.
 */
package com.huawei.ace.language.formatting.typescript.block;

import static com.huawei.ace.language.psi.JavaScriptTypes.*;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.formatting.block.SubBlockVisitor;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptSubVisitor extends SubBlockVisitor {
    /**
     * Type node kinds that, inside a conditional type with multiline ternary alignment off, each
     * receive their own alignment object.
     */
    private static final TokenSet TYPESCRIPT_TYPES = TokenSet.create(CONSTRUCTOR_TYPE,
        FUNCTION_TYPE, MAPPED_TYPE, PARENTHESIZED_TYPE, CONDITIONAL_TYPE,
        IN_TYPE, UNION_TYPE, INTERSECTION_TYPE, KEY_OF_TYPE, QUERY_TYPE,
        INFER_TYPE, PREDEFINED_TYPE, OBJECT_TYPE, READONLY_TYPE, ARRAY_TYPE,
        TUPLE_TYPE, REFERENCE_TYPE, THIS_TYPE);
    /**
     * Children of a module declaration that stay at the declaration's column: the module or global
     * keyword, the name path and the braces; all other children are indented.
     */
    private static final TokenSet NONE_INDENT_TYPES_IN_MODULE = TokenSet.create(MODULE_KEYWORD,
        GLOBAL_KEYWORD, IDENTIFIER_PATH, OPENING_BRACE, CLOSING_BRACE);

    public TypeScriptSubVisitor(final @NotNull CommonCodeStyleSettings settings,
        JavaScriptCodeStyleSettings jsSettings,
        CodeStyleSettings commonSettings,
        IFileElementType language) {
        super(settings, jsSettings, commonSettings, language);
    }

    @Override
    @Nullable
    protected Wrap getWrap(ASTNode parent, ASTNode child)
    {
        // nodeType is the parent's type and parentType the grandparent's; each is null when that
        // node is missing, and null matches none of the checks below.
        IElementType nodeType = parent != null ? parent.getElementType() : null;
        IElementType parentType = parent != null && parent.getTreeParent() != null ?
            parent.getTreeParent().getElementType() : null;
        // A '|' or '&' token wraps under WRAPPING_UNION_TYPES only when its union or intersection
        // sits directly in a type alias or in another union or intersection, e.g. the pipes of
        // type T = A | B.
        if ((parentType == TYPE_ALIAS_DECLARATION || isUnionOrIntersectionType(parentType)) &&
            isUnionOrIntersectionType(nodeType) &&
            (child.getElementType() == PIPE || child.getElementType() == AMP)) {
            return Wrap.createWrap(customSettings.WRAPPING_UNION_TYPES, true);
        } else if (nodeType == CONDITIONAL_TYPE) {
            IElementType childType = child.getElementType();
            // In a conditional type only '?' and ':' can wrap, and only when ternary signs go on
            // the next line; every other child gets no wrap, and super is never consulted for this
            // parent.
            return mySettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE &&
                (childType == QMARK || childType == COLON) ?
                Wrap.createWrap(mySettings.TERNARY_OPERATION_WRAP, true) : null;
        } else {
            return super.getWrap(parent, child);
        }
    }

    private boolean isUnionOrIntersectionType(IElementType type) {
        return type == UNION_TYPE || type == INTERSECTION_TYPE;
    }

    @Nullable
    @Override
    protected Alignment alignmentProjection(Alignment contextAlignment,
        ASTNode parent,
        ASTNode child) {
        IElementType parentType = parent.getElementType();
        if (parentType == CONDITIONAL_TYPE) {
            // With multiline ternary alignment on, every child shares the context alignment, so
            // they line up with one another.
            if (mySettings.ALIGN_MULTILINE_TERNARY_OPERATION) {
                return contextAlignment;
            } else {
                IElementType childType = child.getElementType();
                // Otherwise each type operand and each '?' or ':' gets a fresh alignment object
                // that no sibling shares, so nothing lines up across lines; all other children get
                // no alignment.
                return TYPESCRIPT_TYPES.contains(childType) ||
                    childType == COLON || childType == QMARK ?
                    Alignment.createAlignment(): null;
            }
        } else if (parentType == TYPE_MEMBER_LIST || parentType == ENUM_MEMBER_LIST) {
            // Each child of a type member list or enum member list gets its own newly created
            // alignment object.
            return Alignment.createAlignment();
        } else if (isUnionOrIntersectionType(parentType)) {
            // Union and intersection types follow the same pattern: shared context alignment when
            // ALIGN_UNION_TYPES is set, otherwise fresh alignments for '|' and '&' only.
            if (customSettings.ALIGN_UNION_TYPES) {
                return contextAlignment;
            } else {
                IElementType childType = child.getElementType();
                return childType == PIPE || childType == AMP ?
                    Alignment.createAlignment(): null;
            }
        } else {
            return super.alignmentProjection(contextAlignment, parent, child);
        }
    }

    @Nullable
    @Override
    protected Indent getIndent(ASTNode parent, ASTNode child) {
        IElementType parentType = parent.getElementType();
        IElementType childType = child.getElementType();
        // No-indent rules are checked first, so they win over any normal-indent rule that matches
        // the same pair.
        if (shouldHaveNoneIndent(parentType, childType)) {
            return Indent.getNoneIndent();
        } else if (shouldHaveNormalIndent(parent, child) || otherShouldHaveNormalIndent(parent, child)) {
            return Indent.getNormalIndent();
        } else {
            return super.getIndent(parent, child);
        }
    }

    private boolean otherShouldHaveNormalIndent(ASTNode parent, ASTNode child) {
        IElementType parentType = parent.getElementType();
        // A child of a type annotation is indented one level only when its PSI element is a
        // JavaScriptType.
        return parentType == TYPE_ANNOTATION && child.getPsi() instanceof JavaScriptType;
    }

    private boolean shouldHaveNoneIndent(IElementType parent, IElementType child) {
        // Any union or intersection type node is unindented whatever its parent; because its '|'
        // and '&' children are indented in shouldHaveNormalIndent, continuation lines of A | B
        // start one level deeper than the union itself.
        return (parent == MODULE_DECLARATION && isModuleNoneIndent(child)) ||
            (parent == NAMESPACE_DECLARATION && child != NAMESPACE_BODY) ||
            (parent == INTERFACE_DECLARATION && child == OBJECT_TYPE) ||
            (parent == TYPE_ALIAS_DECLARATION && child == TYPE_KEYWORD) ||
            (parent == OBJECT_TYPE && !isObjectTypeNormalIndent(child)) ||
            isUnionOrIntersectionType(child) ||
            (parent == MAPPED_TYPE && (child == OPENING_BRACE || child == CLOSING_BRACE)) ||
            (parent == TUPLE_TYPE && child == TUPLE_MEMBER_LIST) ||
            (parent == TUPLE_MEMBER && (child == QMARK || child == DOT_DOT_DOT)) ||
            (parent == INDEX_SIGNATURE && child == OPENING_BRACKET) ||
            (parent == CONSTRUCTOR_TYPE && child == NEW);
    }

    private boolean shouldHaveNormalIndent(ASTNode parent, ASTNode child) {
        IElementType parentType = parent.getElementType();
        IElementType childType = child.getElementType();
        // A conditional type indents every child except its first, so in A extends B ? C : D the
        // checked type A keeps the column and the later parts indent.
        return (parentType == MODULE_DECLARATION && !isModuleNoneIndent(childType)) ||
                (parentType == NAMESPACE_DECLARATION && childType == NAMESPACE_BODY) ||
                (parentType == ENUM_DECLARATION &&
                    (childType == ENUM_BODY || JsParserDefinition.COMMENTS.contains(childType))) ||
                (parentType == OBJECT_TYPE && isObjectTypeNormalIndent(childType)) ||
                parentType == TUPLE_MEMBER_LIST ||
                (isUnionOrIntersectionType(parentType) && (childType == PIPE || childType == AMP)) ||
                (parentType == MAPPED_TYPE && childType != OPENING_BRACE && childType != CLOSING_BRACE) ||
                (parentType == CONDITIONAL_TYPE && child != parent.getFirstChildNode()) ||
                isTupleMemberChildNormalIndent(parent, child);
    }

    private boolean isTupleMemberChildNormalIndent(ASTNode parent, ASTNode child) {
        if (parent.getElementType() != TUPLE_MEMBER) {
            return false;
        }
        IElementType childType = child.getElementType();
        // In a tuple member like ...rest: T the name after a leading spread and any ':' are
        // indented, while a '...' or '?' token is not.
        if ((firstChildIsThreeDot(parent) && childType == IDENTIFIER_NAME) ||
            childType == COLON) {
            return true;
        } else if (childType == DOT_DOT_DOT || childType == QMARK) {
            return false;
        } else {
            // Any other child is indented only if it is a type and not the member's first child,
            // so a type that opens the member stays put while the T in name: T is indented.
            return child.getPsi() instanceof JavaScriptType && child != parent.getFirstChildNode();
        }
    }

    private boolean firstChildIsThreeDot(@NotNull ASTNode parent) {
        // Optional.of relies on the non-null parent; a missing first child maps to empty and
        // yields false.
        return Optional.of(parent).map(ASTNode::getFirstChildNode).map(ASTNode::getElementType)
            .filter(DOT_DOT_DOT::equals).isPresent();
    }

    private boolean isModuleNoneIndent(IElementType type) {
        return NONE_INDENT_TYPES_IN_MODULE.contains(type);
    }

    private boolean isObjectTypeNormalIndent(IElementType type) {
        // Members, separators and comments of an object type are indented; every other object type
        // child, such as a brace, falls under the no-indent rule instead.
        return type == TYPE_MEMBER_LIST || type == SEMI_COLON || type == COMMA ||
                JsParserDefinition.COMMENTS.contains(type);
    }
}
