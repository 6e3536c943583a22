/*
 * Builds quick documentation, hover and quick-navigate text for C/C++ PSI elements. It asks the
 * editor's language-server event manager for the doc string at the element's position, prefixes
 * the containing file name, and turns newlines into HTML breaks. A flag set when the platform
 * requests a lookup item's documentation sends the next generateDoc call down the completion path,
 * which clears the flag again. Hover and quick navigate always take the common path. Because the
 * flag is instance state shared between calls, the lookup-item request must come before
 * generateDoc for the completion path to run.
 */
package com.huawei.ideacpp.quickdocument;

import com.huawei.histudio.cpp.trace.TraceUtils;
import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.intellij.lang.documentation.DocumentationProviderEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Objects;
import java.util.Set;

import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

public class CPPDocumentationProvider extends DocumentationProviderEx {

    private static final Logger LOG = Logger.getInstance(CPPDocumentationProvider.class);
    /**
     * Original-element texts that get no documentation at all, so pointing at a bracket or a
     * pointer star returns null without querying the server.
     */
    private static final Set<String> SYMBOLS = Set.of("[", "]", "*");
    private static final String LINE_SEPARATOR = "\n";
    /**
     * Set by getDocumentationElementForLookupItem and cleared only by generateDocWhenCompletion;
     * it is also the only field compared in equals and hashed in hashCode.
     */
    private boolean isFromCompletion = false;

    @Nullable
    @Override
    public PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object,
            PsiElement psiElement) {
        // Marks the next generateDoc call as coming from the completion popup, while the element
        // lookup itself is left to the base class.
        isFromCompletion = true;
        return super.getDocumentationElementForLookupItem(psiManager, object, psiElement);
    }

    @Override
    public String generateHoverDoc(@NotNull PsiElement element, @Nullable PsiElement originalElement) {
        return generateDocWhenCommon(element, originalElement);
    }

    /**
     * Newlines that directly follow a '>' are dropped so tags gain no extra break, then the rest
     * become <br>; for example "<b>x</b>\nint a\nb" becomes "<b>x</b>int a<br>b".
     */
    private String replaceLineSeparator(String inputString) {
        String result = inputString.replace(">\n", ">");
        return result.replace("\n", "<br>");
    }

    @Override
    public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        if (isFromCompletion) {
            return generateDocWhenCompletion(element, originalElement);
        }
        return generateDocWhenCommon(element, originalElement);
    }

    @Nullable
    private String generateDocWhenCompletion(PsiElement element, @Nullable PsiElement originElement) {
        TraceUtils.trace("quickDocumentation-completion");
        // The flag is cleared before any early return, so the next generateDoc falls back to the
        // common path unless another lookup-item request sets it again.
        reset();
        if (element != null && originElement != null) {
            Editor originalEditor = FileUtils.editorFromPsiFile(originElement.getContainingFile());
            EditorEventManager manager = EditorEventManagerBase.forEditor(originalEditor);
            if (manager == null) {
                return "have not found document.";
            }
            Document document = PsiDocumentManager.getInstance(element.getProject())
                .getDocument(element.getContainingFile());
            String uri = FileUtils.documentToUri(document);
            TextDocumentIdentifier identifier = new TextDocumentIdentifier(uri);
            // Converts the PSI text offset into the line and character position the language
            // server expects.
            Position position = DocumentUtils.offsetToLSPPos(document, element.getTextOffset());
            String result = manager.getQuickDocString(identifier, position);
            String declInfo = generateDeclaredInfo(element);
            result = declInfo + result;
            // Empty only when both the declared-in prefix and the server text are empty; null then
            // tells the platform there is nothing to show.
            if (result.isEmpty()) {
                return null;
            }
            result = replaceLineSeparator(result);
            return result;
        } else {
            return "have not found document.";
        }
    }

    @Nullable
    private String generateDocWhenCommon(PsiElement element, PsiElement originalElement) {
        TraceUtils.trace("quickDocumentation-common");
        String originText = originalElement == null ? null : originalElement.getText();
        if (originText != null && SYMBOLS.contains(originText)) {
            return null;
        }
        // destructors are resolved from the declaration element itself
        boolean isDestructor = element instanceof CPPDestructorId
            || element instanceof CPPStructDeclarator && element.getText().startsWith("~");
        // Every other element is queried at originalElement, the token the user pointed at, so a
        // null originalElement with a non-destructor element ends at the not-found text below.
        PsiElement targetElement = isDestructor ? element : originalElement;
        if (targetElement == null) {
            return "have not found document.";
        }
        Editor editor = FileUtils.editorFromPsiFile(targetElement.getContainingFile());
        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        if (manager == null || editor == null) {
            return "have not found document.";
        }
        // The manager found for this editor must hold that same editor; a mismatch is logged and
        // reported as not found.
        if (editor != manager.editor) {
            LOG.warn("Not same editor!");
            return "have not found document.";
        }
        Document document = PsiDocumentManager.getInstance(targetElement.getProject())
            .getDocument(targetElement.getContainingFile());
        Position position = DocumentUtils.offsetToLSPPos(document, targetElement.getTextOffset());
        String result = manager.getQuickDocString(position);
        // The declared-in prefix always names element's file, even when the position was taken
        // from originalElement.
        String declInfo = generateDeclaredInfo(element);
        result = declInfo + result;
        if (result.isEmpty()) {
            return null;
        }
        result = replaceLineSeparator(result);
        return result;
    }

    private void reset() {
        isFromCompletion = false;
    }

    @Override
    public String toString() {
        return "CPPDocumentationProvider{}";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The class check runs before instanceof, so a subclass instance never equals an instance
        // of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if (obj instanceof CPPDocumentationProvider) {
            CPPDocumentationProvider that = (CPPDocumentationProvider) obj;
            return isFromCompletion == that.isFromCompletion;
        } else {
            return false;
        }
    }

    @Override
    @Nullable
    public String getQuickNavigateInfo(PsiElement element, PsiElement originalElement) {
        // Quick navigate shows the same HTML as hover and ignores the completion flag.
        return generateDocWhenCommon(element, originalElement);
    }

    /**
     * For a file named "a.cpp" this yields "<html>Declared in: a.cpp<html><br><br>"; an empty name
     * yields "", leaving only the server text.
     */
    private String generateDeclaredInfo(PsiElement element) {
        String di = "";
        String fileName = element.getContainingFile().getName();
        if (fileName.isEmpty()) {
            return di;
        } else {
            return "<html>Declared in: " + fileName + "<html><br><br>";
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(isFromCompletion);
    }

    @Override
    @Nullable
    public PsiElement getCustomDocumentationElement(
        @NotNull Editor editor, @NotNull PsiFile file,
        @Nullable PsiElement contextElement, int targetOffset) {
        // When the base class finds no custom element, the context element at the caret is used,
        // so generateDoc still receives that element.
        PsiElement element = super.getCustomDocumentationElement(editor, file, contextElement, targetOffset);
        return element == null ? contextElement : element;
    }
}
