/*
 * Replacement for the LSP client library's go-to-declaration handler (no registry serves the library): asks the
 * language server of an editor open on the element's file for the definition at the element's offset, and gives the
 * PSI element at the first location it answers (in the same project).
 */
package org.wso2.lsp4intellij.contributors.navigation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.eclipse.lsp4j.DefinitionParams;
import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.LocationLink;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.FileUtils;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class GotoDeclaration {
    private static final long TIMEOUT_MS = 2000;

    public PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor) {
        return getDeclarationTarget(sourceElement);
    }

    public PsiElement getGotoDefinitionTarget(PsiElement sourceElement, Editor editor) {
        return getDeclarationTarget(sourceElement);
    }

    public PsiElement getDeclarationTarget(PsiElement sourceElement) {
        if (sourceElement == null || sourceElement.getContainingFile() == null) {
            return null;
        }
        PsiFile file = sourceElement.getContainingFile();
        VirtualFile virtualFile = file.getVirtualFile();
        Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
        if (virtualFile == null || document == null) {
            return null;
        }
        String uri = FileUtils.VFSToURI(virtualFile);
        List<EditorEventManager> managers = EditorEventManagerBase.managersForUri(uri);
        if (managers.isEmpty() || managers.get(0).getRequestManager() == null) {
            return null;
        }
        int offset = sourceElement.getTextOffset();
        int line = document.getLineNumber(offset);
        Position position = new Position(line, offset - document.getLineStartOffset(line));
        try {
            CompletableFuture<Either<List<? extends Location>, List<? extends LocationLink>>> future =
                managers.get(0).getRequestManager().definition(
                    new DefinitionParams(new TextDocumentIdentifier(uri), position));
            if (future == null) {
                return null;
            }
            Either<List<? extends Location>, List<? extends LocationLink>> answer =
                future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (answer == null) {
                return null;
            }
            String targetUri;
            Range range;
            if (answer.isLeft()) {
                if (answer.getLeft().isEmpty()) {
                    return null;
                }
                targetUri = answer.getLeft().get(0).getUri();
                range = answer.getLeft().get(0).getRange();
            } else {
                if (answer.getRight().isEmpty()) {
                    return null;
                }
                targetUri = answer.getRight().get(0).getTargetUri();
                range = answer.getRight().get(0).getTargetSelectionRange();
            }
            return elementAt(sourceElement, targetUri, range.getStart());
        } catch (Exception e) {
            return null;
        }
    }

    private static PsiElement elementAt(PsiElement sourceElement, String uri, Position position) {
        VirtualFile target = FileUtils.virtualFileFromURI(uri);
        if (target == null) {
            return null;
        }
        PsiFile targetFile = PsiManager.getInstance(sourceElement.getProject()).findFile(target);
        Document document = targetFile == null ? null
            : PsiDocumentManager.getInstance(sourceElement.getProject()).getDocument(targetFile);
        if (document == null || position.getLine() >= document.getLineCount()) {
            return null;
        }
        return targetFile.findElementAt(document.getLineStartOffset(position.getLine()) + position.getCharacter());
    }
}
