/*
 * Static helpers for goto-implementation. Predicates tell whether a PSI leaf is the name of a
 * class, interface, method, property or field, or a declaration keyword; each one tests the types
 * of the leaf or of one or two of its ancestors. Other helpers find a constructor or super target
 * at an offset and build Class.method text for a class method. The last pair builds LSP4J
 * ImplementationParams holding the file URI and, optionally, the source position. The only stored
 * state is the fixed keyword-to-declaration map.
 */
package com.huawei.ace.language.implementation;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.psi.JavaScriptClassElementName;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptMethodSignature;
import com.huawei.ace.language.psi.JavaScriptModuleDeclaration;
import com.huawei.ace.language.psi.JavaScriptNamespaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptPropertySignature;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.query.JavaScriptClass;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.language.structure.PsiStructureUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.ProgressWindow;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.eclipse.lsp4j.ImplementationParams;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

public class JavaScriptImplementationUtil
{
    private static final String DOT = ".";

    /**
     * Maps each declaration keyword token type to the PSI type its parent must have for the
     * keyword to count as part of that declaration; read only by isKeywordInDeclaration. It is
     * filled once in the static block and never modified afterwards.
     */
    private static final Map<IElementType, Class<?>> KEYWORD_CLASS;
    static {
        KEYWORD_CLASS = new HashMap<>();
        KEYWORD_CLASS.put(JavaScriptTypes.CLASS, JavaScriptClass.class);
        KEYWORD_CLASS.put(JavaScriptTypes.INTERFACE_KEYWORD, JavaScriptInterfaceDeclaration.class);
        KEYWORD_CLASS.put(JavaScriptTypes.ENUM_KEYWORD, JavaScriptEnumDeclaration.class);
        KEYWORD_CLASS.put(JavaScriptTypes.FUNCTION, JavaScriptFunction.class);
        KEYWORD_CLASS.put(JavaScriptTypes.MODULE_KEYWORD, JavaScriptModuleDeclaration.class);
        KEYWORD_CLASS.put(JavaScriptTypes.NAMESPACE_KEYWORD, JavaScriptNamespaceDeclaration.class);
    }

    /**
     * Covers two name layouts. In the first, the leaf sits in a JavaScriptIdentifierName whose
     * parent is a JavaScriptClass. In the second, the leaf is an IDENTIFIER token directly under a
     * JavaScriptEtsClassDeclaration.
     */
    public static boolean isNameOfClass(@NotNull PsiElement sourceElement) {
        return isIdentifierNameOf(sourceElement, JavaScriptClass.class)
            || isIdentifierOf(sourceElement, JavaScriptEtsClassDeclaration.class);
    }

    public static boolean isNameOfInterface(@NotNull PsiElement sourceElement) {
        return isIdentifierNameOf(sourceElement, JavaScriptInterfaceDeclaration.class);
    }

    public static boolean isNameOfMethodDefinition(@NotNull PsiElement sourceElement) {
        return isIdentifierNameOf(sourceElement, JavaScriptMethodDefinition.class);
    }

    public static boolean isNameOfMethodSignature(@NotNull PsiElement sourceElement) {
        return isIdentifierNameOf(sourceElement, JavaScriptMethodSignature.class);
    }

    public static boolean isNameOfPropertySignature(@NotNull PsiElement sourceElement) {
        return isIdentifierNameOf(sourceElement, JavaScriptPropertySignature.class);
    }

    /**
     * Example: a leaf of type INTERFACE_KEYWORD whose parent is a JavaScriptInterfaceDeclaration
     * returns true. The same keyword under any other parent, or a leaf whose type is not a key,
     * returns false.
     */
    public static boolean isKeywordInDeclaration(@NotNull PsiElement sourceElement) {
        for (Map.Entry<IElementType, Class<?>> entry : KEYWORD_CLASS.entrySet()) {
            IElementType keyword = entry.getKey();
            Class<?> clazz = entry.getValue();
            // If the leaf is not this entry's keyword the Optional becomes empty, so the parent is
            // never fetched and the loop moves to the next entry.
            if (Optional.of(sourceElement).filter(element -> JavaScriptPsiUtil.isElementType(element, keyword)).map(PsiElement::getParent)
                .filter(clazz::isInstance)
                .isPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the current progress indicator only when it is a ProgressWindow. It returns null
     * when there is no indicator or when the indicator is of another kind.
     */
    @Nullable
    public static ProgressWindow getProgressWindow() {
        return Optional.of(ProgressManager.getInstance()).map(ProgressManager::getProgressIndicator)
            .map(progressIndicator -> ObjectUtils.tryCast(progressIndicator, ProgressWindow.class))
            .orElse(null);
    }

    /**
     * Two-level check: the leaf's parent must be a JavaScriptIdentifierName, and that node's
     * parent must be an instance of clazz. For example, the name token of a method definition
     * passes when clazz is JavaScriptMethodDefinition.
     */
    private static boolean isIdentifierNameOf(@NotNull PsiElement sourceElement, @NotNull Class<?> clazz) {
        return Optional.of(sourceElement).map(PsiElement::getParent)
            .filter(element -> element instanceof JavaScriptIdentifierName).map(PsiElement::getParent)
            .filter(clazz::isInstance)
            .isPresent();
    }

    /**
     * One-level check: the leaf itself must be an IDENTIFIER token and its direct parent an
     * instance of clazz.
     */
    private static boolean isIdentifierOf(@NotNull PsiElement sourceElement, @NotNull Class<?> clazz) {
        return Optional.of(sourceElement).filter(element -> JavaScriptPsiUtil.isElementType(element, JavaScriptTypes.IDENTIFIER))
            .map(PsiElement::getParent)
            .filter(clazz::isInstance)
            .isPresent();
    }

    /**
     * Requires the leaf to be inside a JavaScriptIdentifierName whose parent is a
     * JavaScriptClassElementName. The final map only requires that this name node has some parent,
     * of any type.
     */
    public static boolean isNameOfFieldDefinition(@NotNull PsiElement sourceElement) {
        return Optional.of(sourceElement).map(PsiElement::getParent).filter(element -> element instanceof JavaScriptIdentifierName)
            .map(PsiElement::getParent)
            .filter(element -> element instanceof JavaScriptClassElementName)
            .map(PsiElement::getParent)
            .isPresent();
    }

    /**
     * Returns the super token when the offset is on super inside a constructor, and the whole
     * constructor declaration when it is on the constructor keyword. It returns null otherwise,
     * including offsets outside any constructor. A super result is later rendered by the
     * presentation provider with constructor rendering info.
     */
    public static PsiElement getConstructorTarget(@NotNull final PsiFile file, final int offset) {
        PsiElement target = null;
        final JavaScriptConstructorDeclaration constructorDeclaration =
            PsiTreeUtil.findElementOfClassAtOffset(file, offset, JavaScriptConstructorDeclaration.class, false);
        if (constructorDeclaration != null) {
            // Asking for PsiElement returns the leaf at the offset itself, since a leaf already
            // matches. With strictStart false, the leaf need not begin exactly at the offset.
            final PsiElement element = PsiTreeUtil.findElementOfClassAtOffset(file, offset, PsiElement.class, false);
            if (element != null) {
                if (JavaScriptPsiUtil.isElementType(element, JavaScriptTypes.SUPER)) {
                    target = element;
                } else if (JavaScriptPsiUtil.isElementType(element, JavaScriptTypes.CONSTRUCTOR_KEYWORD)) {
                    target = constructorDeclaration;
                }
            }
        }
        return target;
    }

    /**
     * Prefixes the method's presentation text with the enclosing class name and a dot, but only
     * when a class with a non-empty name exists. Example: text T in class A gives A.T; with no
     * class, or a class with an empty name, the result is just T.
     */
    public static String getClassMethodInfo(@NotNull final JavaScriptFunction method) {
        final JavaScriptClass clazz = PsiTreeUtil.getParentOfType(method, JavaScriptClass.class);
        String classInfo = "";
        if (clazz != null) {
            classInfo = clazz.getName();
            if (StringUtil.isNotEmpty(classInfo)) {
                classInfo = classInfo + DOT;
            }
        }
        return classInfo + PsiStructureUtil.getPresentationTextForElement(method);
    }

    /**
     * Builds the params to be used by goto queries
     *
     * @param psiFile       The file where the action occurred
     * @param source        The initial element of goto-implementation search
     * @param document      The document object of the file
     * @return a not null instance of the ImplementationParams
     */
    public static ImplementationParams buildImplementationParams(@NotNull final PsiFile psiFile,
        @NotNull final PsiElement source,
        @NotNull final Document document) {
        // Delegates with setPositionParams true, so this overload always fills in the position.
        return buildImplementationParams(psiFile, source, document, true);
    }

    /**
     * Builds the params to be used by goto queries
     *
     * @param psiFile           the file where the action occurred
     * @param source            The initial element of goto-implementation search
     * @param document          the document object of the file
     * @param setPositionParams determine if the position field is set or not
     * @return a not null instance of the ImplementationParams
     */
    @NotNull
    public static ImplementationParams buildImplementationParams(@NotNull final PsiFile psiFile,
        @NotNull final PsiElement source,
        @NotNull final Document document,
        final boolean setPositionParams) {
        final ImplementationParams implementationParams = new ImplementationParams();
        // The document is identified by the URI of the PSI file's virtual file, converted by the
        // lsp4intellij FileUtils helper.
        final TextDocumentIdentifier identifier = new TextDocumentIdentifier(FileUtils.VFSToURI(psiFile.getVirtualFile()));
        implementationParams.setTextDocument(identifier);
        // When setPositionParams is false, the position field stays unset and only the text
        // document identifier is carried.
        if (setPositionParams) {
            // The position comes from source.getTextOffset(), which for a named element is usually
            // the start of its name rather than of the whole element. DocumentUtils converts it to
            // a zero-based LSP line and character.
            implementationParams.setPosition(DocumentUtils.offsetToLSPPos(document, source.getTextOffset()));
        }
        return implementationParams;
    }
}
