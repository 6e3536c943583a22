/*
 * Adjusts formatter indentation and wrapping for declarative UI constructs (structs, classes,
 * component statements, component functions and methods, and their function blocks) and defers
 * every other node pair to the TypeScript rules in the superclass. Both overrides receive a parent
 * node and one of its children. The first matching branch decides, so the order of checks in
 * getIndent matters, and any pair no branch matches is answered by super. Indent choices read the
 * method brace style, and wrap choices read the call-parameter wrap settings from the common code
 * style settings.
 */
package com.huawei.ace.language.formatting.extendtypescript.block;

import static com.huawei.ace.language.psi.JavaScriptTypes.*;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.formatting.typescript.block.TypeScriptSubVisitor;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExtendTypeScriptSubVisitor extends TypeScriptSubVisitor {

    public ExtendTypeScriptSubVisitor(@NotNull CommonCodeStyleSettings settings,
                                      JavaScriptCodeStyleSettings jsSettings, CodeStyleSettings commonSettings, IFileElementType language) {
        super(settings, jsSettings, commonSettings, language);
    }

    /**
     * Returns the indent which is to be applied between parent and child blocks.
     *
     * @param node             the parent AST node
     * @param nodeAfterNewLine the child AST node
     * @return the corresponding indent, or null if none is applicable.
     */
    @Nullable
    @Override
    protected Indent getIndent(ASTNode node, ASTNode nodeAfterNewLine) {
        IElementType nodeType = node.getElementType();
        IElementType nodeAfterNewLineType = nodeAfterNewLine.getElementType();

        // Inside a struct or class body only members and comments are indented one level; every
        // other child, such as the keyword, name or braces, stays at the declaration's column.
        if (isEtsStructOrClass(nodeType)) {
            if (isClassElementOrComment(nodeAfterNewLineType)) {
                return Indent.getNormalIndent();
            } else {
                return Indent.getNoneIndent();
            }
        } else if (isComponentStatementInBlockStatement(nodeType, nodeAfterNewLineType)) {
            // A component statement placed directly in a block statement is indented one level
            // relative to the block.
            return Indent.getNormalIndent();
        } else if (nodeType == COMPONENT_STATEMENT) {
            // For the component statement itself, only children accepted by
            // isParenthesisNormalIndent get a normal indent; all other children stay flush with
            // the statement.
            return isParenthesisNormalIndent(nodeAfterNewLine) ? Indent.getNormalIndent() : Indent.getNoneIndent();
        } else if (isComponentFunctionType(nodeType) && isParenthesisNormalIndent(nodeAfterNewLine)) {
            return Indent.getNormalIndent();
        } else if (isComponentFunctionType(nodeType) && nodeAfterNewLineType == COMPONENT_FUNCTION_BLOCK) {
            // The function block of a component function or method is indented one level only when
            // isStyleShifted accepts the method brace style; otherwise its braces line up with the
            // function.
            return isStyleShifted(mySettings.METHOD_BRACE_STYLE) ? Indent.getNormalIndent() : Indent.getNoneIndent();
        } else if (nodeType == COMPONENT_FUNCTION_BLOCK &&
                (nodeAfterNewLineType == CALL_CHAIN || JsParserDefinition.COMMENTS.contains(nodeAfterNewLineType))) {
            // Call chains and comments inside the block keep the block's column under
            // NEXT_LINE_SHIFTED and are indented one level under every other method brace style.
            return mySettings.METHOD_BRACE_STYLE == CommonCodeStyleSettings.NEXT_LINE_SHIFTED
                    ? Indent.getNoneIndent() : Indent.getNormalIndent();
        } else {
            return super.getIndent(node, nodeAfterNewLine);
        }
    }

    private boolean isClassElementOrComment(IElementType type) {
        return type == CLASS_ELEMENT || JsParserDefinition.COMMENTS.contains(type);
    }

    private boolean isEtsStructOrClass(IElementType type) {
        return type == STRUCT_DECLARATION || type == ETS_CLASS_DECLARATION;
    }

    private boolean isComponentStatementInBlockStatement(IElementType nodeType,
                                                         IElementType nodeAfterNewLineType) {
        return nodeType == BLOCK_STATEMENT && nodeAfterNewLineType == COMPONENT_STATEMENT;
    }

    private boolean isComponentFunctionType(IElementType type) {
        return type == COMPONENT_FUNCTION || type == COMPONENT_METHOD;
    }

    @Nullable
    @Override
    protected Wrap getWrap(ASTNode parent, ASTNode child) {
        IElementType parentType = parent.getElementType();
        IElementType childType = child.getElementType();
        // Only the argument list and closing parenthesis of a component statement get a wrap here,
        // using the call-parameter wrap type with the first-element flag set; when the matching
        // setting is off, the choice falls through to super rather than returning no wrap.
        if (parentType == COMPONENT_STATEMENT && shouldComponentArgumentListWrap(childType, child)) {
            return Wrap.createWrap(mySettings.CALL_PARAMETERS_WRAP, true);
        } else {
            return super.getWrap(parent, child);
        }
    }

    private boolean shouldComponentArgumentListWrap(IElementType childType, ASTNode child) {
        // An argument list wraps when the left parenthesis of call parameters is configured to go
        // on the next line.
        if (childType == ARGUMENT_LIST) {
            return mySettings.CALL_PARAMETERS_LPAREN_ON_NEXT_LINE;
        } else if (childType == CLOSE_PARENTHESIS) {
            // A closing parenthesis qualifies only when the node returned by getPrevNode is the
            // argument list; if there is no previous node, or it is something else, the result is
            // false.
            ASTNode prevNode = getPrevNode(child);
            if (prevNode != null && prevNode.getElementType() == ARGUMENT_LIST) {
                return mySettings.CALL_PARAMETERS_RPAREN_ON_NEXT_LINE;
            }
        }
        return false;
    }
}
