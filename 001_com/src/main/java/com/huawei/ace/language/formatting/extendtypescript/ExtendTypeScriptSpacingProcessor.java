package com.huawei.ace.language.formatting.extendtypescript;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.formatting.typescript.TypeScriptSpacingProcessor;
import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.ace.language.psi.JavaScriptComponentFunctionBlock;
import com.huawei.ace.language.psi.JavaScriptComponentMethod;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptExportDeclaration;
import com.huawei.ace.language.psi.JavaScriptField;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/**
 * Spacing rules for struct, decorator, component and call-chain constructs, layered on the
 * TypeScript rules. Each visit method decides the gap between leftNode and rightNode inside
 * myParent. Pairs that no branch matches get no spacing from this class.
 */
public class ExtendTypeScriptSpacingProcessor extends TypeScriptSpacingProcessor {
    public ExtendTypeScriptSpacingProcessor(ASTNode myParent, ASTNode leftNode, ASTNode rightNode,
                                            CommonCodeStyleSettings commonSettings,
                                            JavaScriptCodeStyleSettings customSettings) {
        super(myParent, leftNode, rightNode, commonSettings, customSettings);
    }

    @Override
    public void visit(ASTNode node) {
        super.visit(node);
    }

    @Override
    public void visitStructDeclaration(@NotNull JavaScriptStructDeclaration structDeclaration) {
        visitEtsStructOrClassDeclaration();
    }

    @Override
    public void visitExportDeclaration(@NotNull JavaScriptExportDeclaration exportDeclaration) {
        if (leftType == JavaScriptTypes.ETS_DECORATOR) {
            // After the Decorator, the class must be in the next line
            myResult = Spacing.createSpacing(1, 1, 1,
                commonSettings.KEEP_LINE_BREAKS, 0);
        } else {
            super.visitExportDeclaration(exportDeclaration);
        }
    }

    @Override
    public void visitEtsClassDeclaration(@NotNull JavaScriptEtsClassDeclaration etsClassDeclaration) {
        // Order matters: a gap after extends or implements, or before generic parameters, is fixed
        // to one space before the comma and line-break rules are tried.
        if (leftType == JavaScriptTypes.ABSTRACT_KEYWORD ||
            leftType == JavaScriptTypes.EXTENDS ||
            leftType == JavaScriptTypes.IMPLEMENTS_KEYWORD ||
            rightType == JavaScriptTypes.GENERIC_TYPE_PARAMETERS) {
            forceSingleSpace(true);
        } else if (rightType == JavaScriptTypes.EXTENDS || rightType == JavaScriptTypes.IMPLEMENTS_KEYWORD) {
            // Set the line breaks in the ordinary class
            myResult = Spacing.createSpacing(1, 1, 0,
                commonSettings.KEEP_LINE_BREAKS, 0);
        } else if (rightType == JavaScriptTypes.TYPE_ARGUMENTS) {
            // Prohibit the first type argument from appearing in the next line after <
            setSingleSpace(false);
        } else if (leftType == JavaScriptTypes.COMMA) {
            // Reference to <OPTIONS_JS_SPACE_AFTER_COMMA> in project setting under code style/JavaScript/Spaces's Other
            setSingleSpace(commonSettings.SPACE_AFTER_COMMA);
        } else if (rightType == JavaScriptTypes.COMMA) {
            // Reference to <OPTIONS_JS_SPACE_BEFORE_COMMA> in project setting under code style/JavaScript/Spaces's Other
            setSingleSpace(commonSettings.SPACE_BEFORE_COMMA);
        } else {
            // Anything not specific to a class declaration falls back to the rules shared with
            // struct.
            visitEtsStructOrClassDeclaration();
        }
    }

    /**
     * Processes the readability format of Struct or ordinary Class declaration.
     * <pre>
     * Examples:
     * 1.declare struct structLiteral
     * {
     * }
     * 2.abstract class baseClass
     * {
     * }
     * class derivedClass extends baseClass
     * {
     * }
     * </pre>
     */
    private void visitEtsStructOrClassDeclaration() {
        if (leftType == JavaScriptTypes.STRUCT ||
            leftType == JavaScriptTypes.CLASS ||
            leftType == JavaScriptTypes.EXPORT ||
            leftType == JavaScriptTypes.DEFAULT) {
            forceSingleSpace(true);
        } else if (leftType == JavaScriptTypes.ETS_DECORATOR) {
            // After the Decorator, the class must be in the next line
            myResult = Spacing.createSpacing(1, 1, 1,
                commonSettings.KEEP_LINE_BREAKS, 0);
        } else if (leftType == JavaScriptTypes.OPENING_BRACE || rightType == JavaScriptTypes.CLOSING_BRACE) {
            // Handle the situation where the struct or class declaration is empty.
            myResult = Spacing.createSpacing(0, 1, 1,
                commonSettings.KEEP_LINE_BREAKS, 0);
        } else if (rightType == JavaScriptTypes.OPENING_BRACE) {
            // The range runs from the start of the declaration to the end of the token before the
            // brace, so the brace style is judged against the whole header text.
            TextRange dependencyRange = new TextRange(myParent.getStartOffset(),
                leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_CLASS_LBRACE, customSettings.CLASS_BRACE_STYLE, dependencyRange);
        } else if (isStructField(leftNode)) {
            int blankLineNum = calculateAfterFieldInStruct();
            // Spacing between struct members: at least blankLineNum + 1 line feeds, and at most
            // that many kept blank lines. For example, with blankLineNum 1 and
            // KEEP_BLANK_LINES_IN_CODE 2, there is always one blank line and never more. With
            // KEEP_BLANK_LINES_IN_CODE 0, no existing blank lines are kept, but the minimum line
            // feeds still force blank lines.
            myResult = Spacing.createSpacing(0, 0, blankLineNum + 1,
                commonSettings.KEEP_LINE_BREAKS, Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, blankLineNum));
        } else if (isStructMethod(leftNode)) {
            int blankLineNum = calculateAfterComponentStatementInStruct();
            myResult = Spacing.createSpacing(0, 0, blankLineNum + 1,
                commonSettings.KEEP_LINE_BREAKS, Math.min(commonSettings.KEEP_BLANK_LINES_IN_CODE, blankLineNum));
        }
    }


    /**
     * Returns the blank-line count to use after a field.
     */
    private int calculateAfterFieldInStruct() {
        int blankLineNum = customSettings.BLANK_LINES_AROUND_FIELD_IN_STRUCT;
        if (isStructMethod(rightNode)) {
            // The declaration of the field item can be followed by the declaration of the custom component or method item.
            // choose the blankLineNum by the bigger one in blank-lines-around-field-in-struct and blank-lines-around-component-statement-in-struct.
            blankLineNum = Math.max(customSettings.BLANK_LINES_AROUND_FIELD_IN_STRUCT,
                customSettings.BLANK_LINES_AROUND_COMPONENT_STATEMENT_IN_STRUCT);
        }
        return blankLineNum;
    }

    /**
     * Returns the blank-line count to use after a method, constructor, index member or component
     * statement.
     */
    private int calculateAfterComponentStatementInStruct() {
        int blankLineNum = customSettings.BLANK_LINES_AROUND_COMPONENT_STATEMENT_IN_STRUCT;
        if (isStructField(rightNode)) {
            // The declaration of custom component or method item can be followed by a field declaration item.
            // choose the blankLineNum by the bigger one in blank-lines-around-field-in-struct and blank-lines-around-component-statement-in-struct.
            blankLineNum = Math.max(customSettings.BLANK_LINES_AROUND_FIELD_IN_STRUCT,
                customSettings.BLANK_LINES_AROUND_COMPONENT_STATEMENT_IN_STRUCT);
        }
        return blankLineNum;
    }

    /**
     * A field may appear as either FIELD or FIELD_DEFINITION.
     */
    private boolean isStructField(final ASTNode node) {
        return isTheElementType(node, JavaScriptTypes.FIELD)
            || isTheElementType(node, JavaScriptTypes.FIELD_DEFINITION);
    }

    private boolean isStructMethod(final ASTNode node) {
        return isTheElementType(node, JavaScriptTypes.COMPONENT_STATEMENT)
            || isTheElementType(node, JavaScriptTypes.METHOD_DEFINITION)
            || isTheElementType(node, JavaScriptTypes.CONSTRUCTOR_DECLARATION)
            || isTheElementType(node, JavaScriptTypes.INDEX_MEMBER_DECLARATION);
    }


    @Override
    public void visitClassElement(@NotNull JavaScriptClassElement classElement) {
        // Stacked decorators, and a decorator before a field, stay on one line separated by one
        // space.
        if (leftType == JavaScriptTypes.ETS_DECORATOR &&
            (rightType == JavaScriptTypes.ETS_DECORATOR || rightType == JavaScriptTypes.FIELD)) {
            setSingleSpace(true);
        } else {
            super.visitClassElement(classElement);
        }
    }

    @Override
    public void visitField(@NotNull JavaScriptField javaScriptField) {
        // Each modifier before a field is followed by exactly one space. Other gaps inside a field
        // are not set here.
        if (leftType == JavaScriptTypes.ACCESSIBILITY_MODIFIER ||
            leftType == JavaScriptTypes.DECLARE_KEYWORD ||
            leftType == JavaScriptTypes.ABSTRACT_KEYWORD ||
            leftType == JavaScriptTypes.READONLY_KEYWORD ||
            leftType == JavaScriptTypes.STATIC) {
            setSingleSpace(true);
        }
    }

    @Override
    public void visitComponentStatement(@NotNull JavaScriptComponentStatement componentStatement) {
        // Try to format all content in curly braces on one line, for its content is similar to a simple JS code statement.
        if (leftType == JavaScriptTypes.NEW) {
            // Exactly one space after new.
            forceSingleSpace(true);
        } else if (rightType == JavaScriptTypes.BLOCK_STATEMENT) {
            // Keep the custom behaviour the same as the ordinary Class.
            TextRange dependencyRange = new TextRange(myParent.getStartOffset(),
                leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_METHOD_LBRACE, commonSettings.METHOD_BRACE_STYLE,
                dependencyRange);
        } else if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_PARENTHESES);
        } else if (leftType == JavaScriptTypes.BLOCK_STATEMENT && rightType == JavaScriptTypes.CALL_CHAIN) {
            // Use to handle the case like console.info("").xxx("").less too many line breaks.
            // If call chain number is more than four, add substeps to a new line
            if (componentStatement.getCallChainList().size() > 4) {
                if (customSettings.WRAPPING_CALL_CHAIN_DOT
                    && WrapType.NONE.getLegacyRepresentation() == commonSettings.METHOD_CALL_CHAIN_WRAP) {
                    setSingleSpace(false);
                } else {
                    forceSingleSpace(false);
                }
            } else {
                // With four or fewer calls, the dot placement follows only the wrapping-at-dot
                // setting.
                setCallChainDotSpace(customSettings.WRAPPING_CALL_CHAIN_DOT);
            }
        } else if (rightType == JavaScriptTypes.CALL_CHAIN) {
            setCallChainDotSpace(customSettings.WRAPPING_CALL_CHAIN_DOT);
        } else {
            forceSpaceInParenthesis(commonSettings.SPACE_WITHIN_METHOD_CALL_PARENTHESES);
        }
    }

    @Override
    public void visitCallChain(@NotNull JavaScriptCallChain callChain) {
        if (leftType == JavaScriptTypes.DOT) {
            // The setting is negated because this is the gap after the dot, while the other
            // setCallChainDotSpace calls handle the gap before a call chain.
            setCallChainDotSpace(!customSettings.WRAPPING_CALL_CHAIN_DOT);
        } else if (leftType == JavaScriptTypes.OPENING_BRACKET || rightType == JavaScriptTypes.CLOSING_BRACKET) {
            setSingleSpace(commonSettings.SPACE_WITHIN_BRACKETS);
        } else if (rightType == JavaScriptTypes.OPENING_BRACKET || rightType == JavaScriptTypes.TEMPLATE_LITERAL) {
            setSingleSpace(false);
        } else if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES);
        } else {
            forceSpaceInParenthesis(commonSettings.SPACE_WITHIN_METHOD_CALL_PARENTHESES);
        }
    }

    @Override
    public void visitEtsDecorator(@NotNull JavaScriptEtsDecorator decorator) {
        // The whole Decorator is on the same line
        if (leftType == JavaScriptTypes.AT_KEYWORD) {
            // The @ sign is joined to the decorator name, and the name to its parenthesis.
            forceSingleSpace(false);
        } else if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
            forceSingleSpace(false);
        } else {
            forceSpaceInParenthesis(commonSettings.SPACE_WITHIN_PARENTHESES);
        }
    }

    @Override
    public void visitComponentFunction(@NotNull JavaScriptComponentFunction componentFunction) {
        if (leftType == JavaScriptTypes.ETS_DECORATOR || leftType == JavaScriptTypes.FUNCTION) {
            // Exactly one space after a decorator or the function keyword.
            forceSingleSpace(true);
        } else if (rightType == JavaScriptTypes.COMPONENT_FUNCTION_BLOCK) {
            // Keep the custom behaviour the same as the ordinary Class, except for the extra member method block style.
            TextRange dependencyRange = new TextRange(myParent.getStartOffset(),
                leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_METHOD_LBRACE, commonSettings.METHOD_BRACE_STYLE,
                dependencyRange);
        } else if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_PARENTHESES);
        } else {
            forceSpaceInParenthesis(commonSettings.SPACE_WITHIN_PARENTHESES);
        }
    }

    @Override
    public void visitComponentMethod(@NotNull JavaScriptComponentMethod componentMethod) {
        if (leftType == JavaScriptTypes.ETS_DECORATOR) {
            forceSingleSpace(true);
        } else if (rightType == JavaScriptTypes.OPEN_PARENTHESIS) {
            setSingleSpace(commonSettings.SPACE_BEFORE_METHOD_PARENTHESES);
        } else if (leftType == JavaScriptTypes.DOT || rightType == JavaScriptTypes.DOT) {
            // Member access dots inside a component method take no spaces on either side.
            forceSingleSpace(false);
        } else if (rightType == JavaScriptTypes.COMPONENT_FUNCTION_BLOCK) {
            // Keep the custom behaviour the same as the ordinary Class, except for the extra member method block style.
            TextRange dependencyRange = new TextRange(myParent.getStartOffset(),
                leftNode.getTextRange().getEndOffset());
            setBraceSpace(commonSettings.SPACE_BEFORE_METHOD_LBRACE, commonSettings.METHOD_BRACE_STYLE,
                dependencyRange);
        } else {
            forceSpaceInParenthesis(commonSettings.SPACE_WITHIN_PARENTHESES);
        }
    }

    @Override
    public void visitComponentFunctionBlock(@NotNull JavaScriptComponentFunctionBlock functionBlock) {
        /* Handle the situation with function(){
              item
           }
        */
        if (rightType == JavaScriptTypes.CLOSING_BRACE) {
            // The closing brace always goes on its own line, keeping existing blank lines up to
            // the configured limit.
            myResult = Spacing.createSpacing(0, 0, 1,
                commonSettings.KEEP_LINE_BREAKS, commonSettings.KEEP_BLANK_LINES_IN_CODE);
        } else if (leftType == JavaScriptTypes.CALL_CHAIN) {
            // item   .method
            setCallChainDotSpace(customSettings.WRAPPING_CALL_CHAIN_DOT);
        }
    }

    /**
     * Only acts next to a parenthesis. An empty () never gets a space, whatever the setting, and
     * gaps that do not touch a parenthesis are left unset.
     */
    private void forceSpaceInParenthesis(final boolean currentSettingSpaceWithin) {
        // If in (), keep one behind it. In () without keeping one behind it
        if (leftType == JavaScriptTypes.OPEN_PARENTHESIS || rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
            // to handle ()
            if (leftType == JavaScriptTypes.OPEN_PARENTHESIS && rightType == JavaScriptTypes.CLOSE_PARENTHESIS) {
                forceSingleSpace(false);
            } else {
                setSingleSpace(currentSettingSpaceWithin);
            }
        }
    }
}
