package com.huawei.ace.language.template;

import com.huawei.ace.language.psi.JavaScriptExportDefaultAssignment;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Live template context for function templates in JavaScript, TypeScript and ArkTS files.
 */
public class JsFunctionStatement extends JsContextType {

    // if we encounter these elements we can say for sure that it is invalid parent element
    private static final Set<IElementType> INVALID_PARENT_ELEMENTS = new HashSet<>(Arrays.asList(
            JavaScriptTypes.INTERFACE_DECLARATION,
            JavaScriptTypes.ENUM_DECLARATION,
            JavaScriptTypes.TYPE_ALIAS_DECLARATION,
            JavaScriptTypes.IMPORT_DECLARATION,
            JavaScriptTypes.EXPORT_CLAUSE
    ));

    // object-like parents: invalid unless a block statement lies between them and the element
    private static final Set<IElementType> OBJECT_ELEMENTS = new HashSet<>(Arrays.asList(
            JavaScriptTypes.EXPORT_DEFAULT_ASSIGNMENT,
            JavaScriptTypes.CLASS_ELEMENT
    ));

    public JsFunctionStatement() {
        super("Function");
    }

    /**
     * Determines if element should be used as template context.
     */
    @Override
    protected boolean isInContext(@NotNull PsiElement element) {
        // This check runs first, so an ArkTS UI position is rejected even inside a variable
        // declaration or an array.
        if (TemplateContextUtils.canBeArkTSUiDemo(element)) {
            return false;
        }
        // Valid parents win over invalid ones. A position in a variable initializer inside a class
        // element still matches.
        if (isInValidParentElement(element)) {
            return true;
        }

        if (isInInvalidParentElement(element)) {
            return false;
        }
        // check if we are in method or function name
        if (TemplateContextUtils.isFunctionName(element)) {
            return false;
        }

        // The generic statement rule applies only when no explicit rule above has decided.
        return super.isInContext(element);
    }

    /**
     * check if element is in a variable declaration, an element list or just after "default"
     * in an export default assignment
     *
     * @param element element on which we are checking
     * @return should we use this template?
     */
    private boolean isInValidParentElement(@NotNull PsiElement element) {
        return isInVariableDeclaration(element)
                || isInElementList(element)
                || isJustAfterDefaultInExportDefaultAssignment(element);
    }

    /**
     * This is valid context type, while true return
     * <pre>{@code
     * let a = |
     * }</pre>
     */
    private boolean isInVariableDeclaration(@NotNull PsiElement element) {
        // This needs exactly four parent steps to reach VARIABLE_DECLARATION. Any other nesting
        // depth gives false, and a null parent on the way also gives false.
        return Optional.of(element)
                // JavaScriptPropertyImpl
                .map(PsiElement::getParent)
                // StatementImpl
                .map(PsiElement::getParent)
                // StatementListImpl
                .map(PsiElement::getParent)
                // JavaScriptInitializerImpl
                .map(PsiElement::getParent)
                // JavaScriptVariableDeclarationImpl
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(elementType -> elementType == JavaScriptTypes.VARIABLE_DECLARATION)
                .isPresent();
    }

    /**
     * This is valid context type, while true return
     * <pre>{@code
     * const a = [|1,2,3]
     * }</pre>
     */
    private boolean isInElementList(@NotNull PsiElement element) {
        // This needs exactly three parent steps to reach ELEMENT_LIST. A null parent on the way
        // gives false.
        return Optional.of(element)
                // ElementImpl
                .map(PsiElement::getParent)
                // StatementImpl OR ArrayLiteralImpl
                .map(PsiElement::getParent)
                // StatementListImpl
                .map(PsiElement::getParent)
                // ElementListImpl
                .map(PsiElement::getNode)
                .map(ASTNode::getElementType)
                .filter(elementType -> elementType == JavaScriptTypes.ELEMENT_LIST)
                .isPresent();
    }

    /**
     * check if the parent of the top parent with the same range is a {@link JavaScriptExportDefaultAssignment}
     *
     * @param sourceElement element on which we are checking
     * @return true if element in {@link JavaScriptExportDefaultAssignment} context and near
     */
    private boolean isJustAfterDefaultInExportDefaultAssignment(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement)
                .map(TemplateContextUtils::getParentOfTopParentWithSameRange)
                .filter(parent -> parent instanceof JavaScriptExportDefaultAssignment)
                .isPresent();
    }

    /**
     * check if in certain elements, walking up the parents as we might have more than one certain element
     * we might encounter BLOCK_STATEMENT while finding parent, in that case will assume that {@code element}
     * is in child statement
     * <pre>{@code
     * interface MyInterface {
     *     method1(): string;
     *     method2() {
     *         |
     *     }
     * }
     * Object.defineProperty(a, 'b', {
     * get() {
     *     |
     * }
     * });*
     * }</pre>
     *
     * @param element element on which we are checking
     * @return true if the first certain parent found makes the element an invalid context
     */
    private boolean isInInvalidParentElement(@NotNull PsiElement element) {
        // The nearest parent found in either set decides. Parents without an AST node are recorded
        // as null and walked past.
        PsiElement parentElement = element.getParent();
        List<IElementType> parentElementTypeList = new ArrayList<>();
        while (parentElement != null) {
            ASTNode node = parentElement.getNode();
            IElementType parentElementType = node == null ? null : node.getElementType();
            if (OBJECT_ELEMENTS.contains(parentElementType)) {
                // An object-like parent is invalid only if no BLOCK_STATEMENT was passed on the
                // way up. A method body inside a class element therefore still matches.
                return !parentElementTypeList.contains(JavaScriptTypes.BLOCK_STATEMENT);
            }
            if (INVALID_PARENT_ELEMENTS.contains(parentElementType)) {
                // These parents are invalid even below a block statement, as in the interface
                // method example.
                return true;
            }
            parentElementTypeList.add(parentElementType);
            parentElement = parentElement.getParent();
        }
        // Reaching the file root without a match leaves the decision to the later checks.
        return false;
    }
}
