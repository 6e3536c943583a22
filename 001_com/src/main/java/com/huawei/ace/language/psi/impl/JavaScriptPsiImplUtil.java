/*
 * Static helpers behind the named PSI elements of a JavaScript-family language. They find, rename
 * and locate an element's identifier, build replacement nodes by parsing text into throwaway
 * in-memory files, and supply presentation, references and import bindings. They also pick a
 * language from the containing file's type. For export specifiers, getName, setName and
 * getNameIdentifier first try the identifier child under the caret of the selected text editor, so
 * their result depends on editor state. setName obtains its replacement node from
 * createNameIdentifier, which itself parses through createJSTreeFromTextImpl.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptNamedImports;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.huawei.ace.language.structure.PsiStructureUtil;
import com.huawei.ace.utils.FilePathUtil;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptPsiImplUtil {
    /**
     * IMPORT_BINDING_FORMAT
     */
    public static final String IMPORT_BINDING_FORMAT = "import { %s } from './index'";

    /**
     * EXPORT_SPECIFIER_FORMAT
     */
    public static final String EXPORT_SPECIFIER_FORMAT = "export { %s }";

    /**
     * getName
     *
     * @param javaScriptNamedElement javaScriptNamedElement
     * @return String
     */
    public static String getName(JavaScriptNamedElement javaScriptNamedElement) {
        // An export specifier is named by whichever IDENTIFIER child holds the caret; when the
        // caret is on none of them, or no text editor is selected, lookup falls through to the
        // child searches below.
        if (javaScriptNamedElement instanceof JavaScriptExportSpecifier) {
            PsiElement psiElement = getCaretIdentifier(javaScriptNamedElement);
            if (psiElement != null) {
                // The regex matches a literal backslash followed by a space, so escaped spaces are
                // unescaped, e.g. text a\ b yields the name a b.
                return psiElement.getText().replaceAll("\\\\ ", " ");
            }
        }
        ASTNode keyNode;
        keyNode = javaScriptNamedElement.getNode().findChildByType(JavaScriptTypes.IDENTIFIER_NAME);
        // IDENTIFIER_NAME is preferred only for elements that are neither imported bindings nor
        // export specifiers; those two kinds are always named by their IDENTIFIER child.
        if (keyNode != null && !(javaScriptNamedElement instanceof JavaScriptImportedBinding) &&
            !(javaScriptNamedElement instanceof JavaScriptExportSpecifier)) {
            return keyNode.getText().replaceAll("\\\\ ", " ");
        }
        keyNode = javaScriptNamedElement.getNode().findChildByType(JavaScriptTypes.IDENTIFIER);
        if (keyNode != null) {
            return keyNode.getText().replaceAll("\\\\ ", " ");
        }
        // Null when the element has no identifier child of either type.
        return null;
    }

    /**
     * setName
     *
     * @param javaScriptNamedElement javaScriptNamedElement
     * @param newName newName
     * @return PsiElement
     */
    public static PsiElement setName(JavaScriptNamedElement javaScriptNamedElement, String newName) {
        ASTNode keyNode = null;

        // Uses the same priority as getName (caret identifier, then IDENTIFIER_NAME, then
        // IDENTIFIER) so the node replaced is the one whose text getName returned.
        if (javaScriptNamedElement instanceof JavaScriptExportSpecifier) {
            PsiElement psiElement = getCaretIdentifier(javaScriptNamedElement);
            if (psiElement != null) {
                keyNode = psiElement.getNode();
            }
        }

        if (keyNode == null && !(javaScriptNamedElement instanceof JavaScriptImportedBinding) &&
            !(javaScriptNamedElement instanceof JavaScriptExportSpecifier)) {
            keyNode = javaScriptNamedElement.getNode().findChildByType(JavaScriptTypes.IDENTIFIER_NAME);
        }
        if (keyNode == null) {
            keyNode = javaScriptNamedElement.getNode().findChildByType(JavaScriptTypes.IDENTIFIER);
        }
        if (keyNode != null) {
            // The replacement is parsed from newName. When the old key is a bare IDENTIFIER token,
            // the IDENTIFIER child of the created node is used so an identifier is swapped for an
            // identifier; if either lookup yields null, the tree is left untouched.
            ASTNode newKeyNode = createNameIdentifier(javaScriptNamedElement.getProject(), newName);
            if ((keyNode.getElementType() == JavaScriptTypes.IDENTIFIER) && (newKeyNode != null)) {
                newKeyNode = newKeyNode.findChildByType(JavaScriptTypes.IDENTIFIER);
            }
            if (newKeyNode != null) {
                javaScriptNamedElement.getNode().replaceChild(keyNode, newKeyNode);
            }
        }

        // The same element is returned, changed in place rather than copied.
        return javaScriptNamedElement;
    }

    /**
     * create NameIdentifier
     *
     * @param project project
     * @param newName newName
     * @return ASTNode
     */
    @Nullable
    public static ASTNode createNameIdentifier(Project project, String newName) {
        // Appending ';' turns the name into a statement, e.g. foo becomes foo;, whose first child
        // is expected to be a primary expression. Its first child node is the new identifier; any
        // other parse shape yields null.
        String text = newName + ";";
        PsiElement newPsiElement = createJSTreeFromTextImpl(project, text);
        if (null == newPsiElement) {
            return null;
        }
        PsiElement child = newPsiElement.getFirstChild();
        if (child instanceof JavaScriptPrimaryExpression) {
            JavaScriptPrimaryExpression refExpression = (JavaScriptPrimaryExpression) child;
            return refExpression.getNode().getFirstChildNode();
        }
        return null;
    }

    /**
     * create JSTree From TextImpl
     *
     * @param project project
     * @param text    text
     * @return PsiElement
     */
    @Nullable
    public static PsiElement createJSTreeFromTextImpl(Project project, @NonNls String text) {
        // Parses the text as a JavaScript file named dummy.js and returns that file's first
        // top-level child, or null when it has none.
        PsiFile dummyFile =
            PsiFileFactory.getInstance(project).createFileFromText("dummy.js", JavaScriptLanguage.INSTANCE, text);
        return dummyFile.getFirstChild();
    }

    /**
     * get NameIdentifier
     *
     * @param javaScriptNamedElement javaScriptNamedElement
     * @return PsiElement
     */
    public static PsiElement getNameIdentifier(JavaScriptNamedElement javaScriptNamedElement) {
        ASTNode keyNode;
        // Unlike getName, this never considers IDENTIFIER_NAME. Past the caret case, only a plain
        // IDENTIFIER child is returned.
        if (javaScriptNamedElement instanceof JavaScriptExportSpecifier) {
            PsiElement identifier = getCaretIdentifier(javaScriptNamedElement);
            if (identifier != null) {
                return identifier;
            }
        }
        keyNode = javaScriptNamedElement.getNode().findChildByType(JavaScriptTypes.IDENTIFIER);
        if (keyNode != null) {
            return keyNode.getPsi();
        }
        return null;
    }

    /**
     * getCaretIdentifier
     *
     * @param psiElement psiElement
     * @return PsiElement
     */
    @Nullable
    private static PsiElement getCaretIdentifier(PsiElement psiElement) {
        // The caret comes only from the selected editor of the element's project, and only when
        // that editor is a TextEditor. Any other editor kind leaves this null.
        Editor selectedTextEditor = Optional.of(psiElement.getProject())
            .map(project -> FileEditorManager.getInstance(project).getSelectedEditor())
            .filter(fileEditor -> fileEditor instanceof TextEditor)
            .map(fileEditor -> (TextEditor)fileEditor)
            .map(TextEditor::getEditor)
            .orElse(null);

        // Without a text editor there is no caret, so no identifier is chosen. Otherwise the first
        // IDENTIFIER child whose range holds the caret is returned, or null when the element has
        // no AST node or none match.
        if (selectedTextEditor == null) {
            return null;
        }
        // 获取当前元素下的identifier
        return Arrays
            .stream(
                Optional.ofNullable(psiElement.getNode())
                .map(node -> node.getChildren(TokenSet.create(JavaScriptTypes.IDENTIFIER)))
                .orElse(new ASTNode[0])
            )
                .filter(node -> isIdentifier(node.getPsi()))
            .filter(node -> isCurrentIdentifier(node.getPsi(), selectedTextEditor))
                .findFirst()
                .map(ASTNode::getPsi)
                .orElse(null);
    }

    /**
     * 判断该元素是否位于当前编辑器光标所在位置
     *
     * @param node PsiElement
     * @param textEditor Editor
     * @return 光标是否位于node范围内
     */
    private static boolean isCurrentIdentifier(PsiElement node, Editor textEditor) {
        // The caret offset is compared with the element's file range. containsOffset includes both
        // ends, so for foo at 10..13 a caret at 13, just after the last letter, still matches.
        // shiftRight(0) leaves the range unchanged.
        int caretOffset = textEditor.getCaretModel().getOffset();
        return node.getTextRange().shiftRight(0).containsOffset(caretOffset);
    }

    private static boolean isIdentifier(PsiElement node) {
        // True only for a PSI element backed by an AST node whose type is IDENTIFIER; an element
        // without a node gives false.
        return Optional.ofNullable(node.getNode())
            .map(ASTNode::getElementType)
            .map(nodeType -> nodeType.equals(JavaScriptTypes.IDENTIFIER))
            .orElse(false);
    }

    /**
     * get Presentation
     *
     * @param javaScriptNamedElement javaScriptNamedElement
     * @return ItemPresentation
     */
    public static ItemPresentation getPresentation(final JavaScriptNamedElement javaScriptNamedElement) {
        // The location text is the location string with the element's line number appended
        // directly after it, without a separator. The attributes key is created from the name
        // __deprecated__.
        return new PresentationData(PsiStructureUtil.getPresentationTextForElement(javaScriptNamedElement),
            FilePathUtil.getLocationString(javaScriptNamedElement) + FilePathUtil.getLineNumber(
                javaScriptNamedElement), PsiStructureUtil.getIcon(javaScriptNamedElement),
            TextAttributesKey.createTextAttributesKey("__deprecated__"));
    }

    /**
     * get getTextOffset
     *
     * @param javaScriptNamedElement javaScriptNamedElement
     * @return int
     */
    public static int getTextOffset(JavaScriptNamedElement javaScriptNamedElement) {
        ASTNode keyNode;
        // The navigation offset prefers an IDENTIFIER_PATH child, then IDENTIFIER_NAME, then
        // IDENTIFIER, and otherwise falls back to the element's own start. Each is a start offset
        // within the file.
        keyNode = javaScriptNamedElement.getNode().findChildByType(JavaScriptTypes.IDENTIFIER_PATH);
        if (keyNode != null) {
            return keyNode.getStartOffset();
        }
        keyNode = javaScriptNamedElement.getNode().findChildByType(JavaScriptTypes.IDENTIFIER_NAME);
        if (keyNode != null) {
            return keyNode.getStartOffset();
        }
        keyNode = javaScriptNamedElement.getNode().findChildByType(JavaScriptTypes.IDENTIFIER);
        if (keyNode != null) {
            return keyNode.getStartOffset();
        }
        return javaScriptNamedElement.getNode().getStartOffset();
    }

    /**
     * get reference
     *
     * @param psiElement psiElement
     * @return PsiReference
     */
    public static PsiReference getReference(PsiElement psiElement) {
        // Takes the first reference offered by the providers, or null when they offer none.
        return Optional.of(getReferences(psiElement))
            .filter(references -> references.length > 0)
            .map(references -> references[0])
            .orElse(null);
    }

    /**
     * get references
     *
     * @param psiElement psiElement
     * @return PsiReference[]
     */
    @NotNull
    public static PsiReference[] getReferences(PsiElement psiElement) {
        // References come solely from the registered reference providers for this element.
        return ReferenceProvidersRegistry.getReferencesFromProviders(psiElement);
    }

    /**
     * getImportedBindingList
     *
     * @param importDeclaration importDeclaration
     * @return List<JavaScriptImportedBinding>
     */
    @NotNull
    public static List<JavaScriptImportedBinding> getImportedBindingList(
        @NotNull JavaScriptImportDeclaration importDeclaration) {
        // Bindings sitting directly under the declaration win. Only when there are none are the
        // bindings of a NamedImports child used, and an empty list is returned when that child is
        // absent too.
        List<JavaScriptImportedBinding> importedBindingList =
            PsiTreeUtil.getChildrenOfTypeAsList(importDeclaration, JavaScriptImportedBinding.class);
        if (importedBindingList.isEmpty()) {
            JavaScriptNamedImports namedImports =
                PsiTreeUtil.getChildOfType(importDeclaration, JavaScriptNamedImports.class);
            importedBindingList = Optional.ofNullable(namedImports)
                .map(JavaScriptNamedImports::getImportedBindingList)
                .orElse(Collections.emptyList());
        }
        return importedBindingList;
    }

    /**
     * createElementFromTextAndType
     *
     * @param project project
     * @param text text
     * @param aClass aClass
     * @return PsiElement
     */
    @Nullable
    public static PsiElement createElementFromTextAndType(@NotNull Project project, @NonNls String text,
        @NotNull Class<? extends PsiElement> aClass) {
        // Parses the text as an extended TypeScript file named dummy.ets. The search covers only
        // the subtree of its first top-level child, returning the first aClass instance found or
        // null.
        PsiFile dummyFile =
            PsiFileFactory.getInstance(project).createFileFromText("dummy.ets", ExtendTypeScriptLanguage.INSTANCE, text);
        return PsiTreeUtil.findChildOfType(dummyFile.getFirstChild(), aClass);
    }

    /**
     * getLanguage
     *
     * @param element element
     * @return Language
     */
    @NotNull
    public static Language getLanguage(@NotNull PsiElement element) {
        // The language follows the containing file's type. Extended TypeScript and TypeScript
        // files map to their languages, and every other file type falls back to JavaScript.
        PsiFile file = element.getContainingFile();
        FileType fileType = file.getFileType();
        Language language;
        if (fileType == ExtendTypeScriptFileType.INSTANCE) {
            language = ExtendTypeScriptLanguage.INSTANCE;
        } else if (fileType == TypeScriptFileType.INSTANCE) {
            language = TypeScriptLanguage.INSTANCE;
        } else {
            language = JavaScriptLanguage.INSTANCE;
        }
        return language;
    }
}
