/*
 * Supplies the labels the IDE shows for elements in usage views: a kind label for the type
 * location, the element's name for the long and short name locations, and null for any other
 * location or for elements outside JS, TS or ETS files. The kind label comes from a table mapping
 * PSI element types to display strings. getType walks from the element, or from the name
 * identifier of its named declaration, up through parents until one has a mapped type. Default
 * import bindings are labelled before that lookup.
 */
package com.huawei.ace.usage;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.JavaScriptDocTokenTypes;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.refactor.rename.ArkNamedPsiElement;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.tree.IElementType;
import com.intellij.usageView.UsageViewLongNameLocation;
import com.intellij.usageView.UsageViewShortNameLocation;
import com.intellij.usageView.UsageViewTypeLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AceElementDescriptionProvider implements ElementDescriptionProvider {
    private static final String FUNCTION = "Function";
    private static final String METHOD = "Method";
    private static final String VARIABLE = "Variable";
    private static final String FIELD = "Field";
    private static final String COMPONENT = "Component";
    private static final String CLASS = "Class";
    private static final String MEMBER = "Member Expression";
    private static final String PRIMARY_EXPRESSION = "Primary Expression";
    private static final String IMPORT = "Import";
    private static final String IMPORT_DEFAULT_BINDING = "Import default binding";
    private static final String EXPORT = "Export";
    private static final String CALL_CHAIN = "Call Chain";
    private static final String KEY = "Key";
    private static final String STRUCT = "Struct";
    private static final String ENUM = "Enum";
    private static final String CONSTANT = "Constant";
    private static final String TYPE_ALIAS = "Type alias";
    private static final String INTERFACE = "Interface";
    private static final String PARAMETER = "Parameter";
    private static final String ETS_DECORATOR = "Ets Decorator";
    private static final String DECORATOR = "Decorator";
    private static final String CONSTRUCTOR = "Constructor";
    private static final String PROPERTY_SIGNATURE = "Property Signature";
    private static final String NAMESPACE = "Declare Namespace";
    private static final String UNCLASSIFIED = "Unclassified";
    private static final String CSS_SELECTOR = "Css Selector";
    private static final String DOC_TAG_VALUE = "Doc tag value";
    private static final String GENERIC_TYPE_PARAMETER = "Generic type parameter";
    private static final String LABELLED_STATEMENT = "Label";

    /**
     * Keys come from the JavaScript, CSS and doc-comment type sets, and several keys share one
     * label; for example, FUNCTION_DECLARATION and CALL_EXPRESSION both give "Function". A type
     * missing here makes getType keep climbing to the parent.
     */
    private static final Map<IElementType, String> DECLARATION_TYPE;

    static {
        DECLARATION_TYPE = new HashMap<>();
        DECLARATION_TYPE.put(JavaScriptTypes.FUNCTION_DECLARATION, FUNCTION);
        DECLARATION_TYPE.put(JavaScriptTypes.CALL_EXPRESSION, FUNCTION);
        DECLARATION_TYPE.put(JavaScriptTypes.METHOD_DEFINITION, METHOD);
        DECLARATION_TYPE.put(JavaScriptTypes.METHOD_SIGNATURE, METHOD);
        DECLARATION_TYPE.put(JavaScriptTypes.VARIABLE_DECLARATION, VARIABLE);
        DECLARATION_TYPE.put(JavaScriptTypes.FIELD_DEFINITION, FIELD);
        DECLARATION_TYPE.put(JavaScriptTypes.FIELD, FIELD);
        DECLARATION_TYPE.put(JavaScriptTypes.CLASS_ELEMENT_NAME, FIELD);
        DECLARATION_TYPE.put(JavaScriptTypes.COMPONENT_METHOD, COMPONENT);
        DECLARATION_TYPE.put(JavaScriptTypes.COMPONENT_FUNCTION, COMPONENT);
        DECLARATION_TYPE.put(JavaScriptTypes.NEW_EXPRESSION, CLASS);
        DECLARATION_TYPE.put(JavaScriptTypes.ETS_CLASS_DECLARATION, CLASS);
        DECLARATION_TYPE.put(JavaScriptTypes.CLASS_DECLARATION, CLASS);
        DECLARATION_TYPE.put(JavaScriptTypes.CLASS_EXPRESSION, CLASS);
        DECLARATION_TYPE.put(JavaScriptTypes.MEMBER_EXPRESSION, MEMBER);
        DECLARATION_TYPE.put(JavaScriptTypes.PRIMARY_EXPRESSION, PRIMARY_EXPRESSION);
        DECLARATION_TYPE.put(JavaScriptTypes.IMPORT_SPECIFIER, IMPORT);
        DECLARATION_TYPE.put(JavaScriptTypes.IMPORTED_BINDING, IMPORT);
        DECLARATION_TYPE.put(JavaScriptTypes.EXPORT_SPECIFIER, EXPORT);
        DECLARATION_TYPE.put(JavaScriptTypes.CALL_CHAIN, CALL_CHAIN);
        DECLARATION_TYPE.put(JavaScriptTypes.KEY, KEY);
        DECLARATION_TYPE.put(JavaScriptTypes.STRUCT_DECLARATION, STRUCT);
        DECLARATION_TYPE.put(JavaScriptTypes.ENUM_DECLARATION, ENUM);
        DECLARATION_TYPE.put(JavaScriptTypes.ENUM_MEMBER, ENUM);
        DECLARATION_TYPE.put(JavaScriptTypes.CONSTRAINT, CONSTANT);
        DECLARATION_TYPE.put(JavaScriptTypes.TYPE_ALIAS_DECLARATION, TYPE_ALIAS);
        DECLARATION_TYPE.put(JavaScriptTypes.INTERFACE_DECLARATION, INTERFACE);
        DECLARATION_TYPE.put(JavaScriptTypes.PARAMETER, PARAMETER);
        DECLARATION_TYPE.put(JavaScriptTypes.ETS_DECORATOR, ETS_DECORATOR);
        DECLARATION_TYPE.put(JavaScriptTypes.DECORATOR, DECORATOR);
        DECLARATION_TYPE.put(JavaScriptTypes.CONSTRUCTOR_KEYWORD, CONSTRUCTOR);
        DECLARATION_TYPE.put(JavaScriptTypes.PROPERTY_SIGNATURE, PROPERTY_SIGNATURE);
        DECLARATION_TYPE.put(JavaScriptTypes.NAMESPACE_DECLARATION, NAMESPACE);
        DECLARATION_TYPE.put(CssTypes.CLASS_SELECTOR, CSS_SELECTOR);
        DECLARATION_TYPE.put(JavaScriptDocTokenTypes.DOC_TAG_VALUE, DOC_TAG_VALUE);
        DECLARATION_TYPE.put(JavaScriptTypes.GENERIC_TYPE_PARAMETER, GENERIC_TYPE_PARAMETER);
        DECLARATION_TYPE.put(JavaScriptTypes.LABELLED_STATEMENT, LABELLED_STATEMENT);

    }

    /**
     * True only when the identifier's parent is an imported binding whose own parent is an import
     * declaration; a null parent at either step yields false.
     */
    private boolean isImportDefaultBinding(@NotNull PsiElement identifier) {
        return Optional.ofNullable(identifier.getParent())
                .filter(parent -> parent instanceof JavaScriptImportedBinding)
                .map(PsiElement::getParent)
                .filter(parent -> parent instanceof JavaScriptImportDeclaration)
                .isPresent();
    }

    @Override
    public @Nullable @NlsSafe String getElementDescription(@NotNull PsiElement element,
        @NotNull ElementDescriptionLocation location) {
        // Returning null means this provider gives no description for elements outside JS, TS or
        // ETS files.
        if (!AcePsiFileUtil.isInJsTsEtsFile(element)) {
            return null;
        }

        if (location == UsageViewTypeLocation.INSTANCE) {
            // Checked before any unwrapping, so a default import's identifier gets its own label
            // rather than the label of whatever ancestor is mapped.
            if (isImportDefaultBinding(element)) {
                return IMPORT_DEFAULT_BINDING;
            }
            PsiElement newElement = element;
            // An ArkNamedPsiElement is replaced by the element LSPRefactorUtil returns for it, and
            // that element's kind is described instead.
            if (element instanceof ArkNamedPsiElement) {
                newElement = LSPRefactorUtil.getArkNamedReferenceParentElement(
                    (ArkNamedPsiElement) element);
            }

            // For a named element the walk starts at its name identifier, so the nearest mapped
            // ancestor of the name decides the label; with no identifier the walk starts at the
            // element itself.
            if (newElement instanceof JavaScriptNamedElement) {
                PsiElement identifier = ((JavaScriptNamedElement) newElement).getNameIdentifier();
                if (identifier != null) {
                    return getType(identifier);
                }
            }
            return getType(newElement);
        } else if (location == UsageViewLongNameLocation.INSTANCE || location == UsageViewShortNameLocation.INSTANCE) {
            String neededName;
            // A file or directory name, or a named element's name, is preferred; any other
            // element, or a null name, falls back to the element's raw text.
            if (element instanceof PsiFileSystemItem) {
                neededName = ((PsiFileSystemItem) element).getName();
            } else if (element instanceof JavaScriptNamedElement) {
                neededName = ((JavaScriptNamedElement) element).getName();
            } else {
                neededName = element.getText();
            }
            return (neededName == null) ? element.getText() : neededName;
        }
        // Any location other than the type, long-name and short-name ones gets null.
        return null;
    }

    /**
     * Recursive climb that returns the first mapped label found on the element or an ancestor, and
     * null once getParent runs out. For example, an identifier whose own type has no entry, inside
     * a function declaration, gets "Function" from its FUNCTION_DECLARATION ancestor.
     */
    @Nullable
    private String getType(@Nullable PsiElement element) {
        if (element == null) {
            return null;
        }
        String typeName = getTypeDisplayName(element);
        if (typeName != null) {
            return typeName;
        }
        return getType(element.getParent());
    }

    /**
     * A null element type, or one absent from DECLARATION_TYPE, yields null, which tells getType
     * to try the parent.
     */
    @Nullable
    private String getTypeDisplayName(@NotNull PsiElement element) {
        return Optional.ofNullable(PsiElementTypeUtil.getElementType(element))
                .map(DECLARATION_TYPE::get)
                .orElse(null);
    }
}
