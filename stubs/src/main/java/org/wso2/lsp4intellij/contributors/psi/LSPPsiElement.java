/*
 * Replacement for the LSP client library's PSI element (no registry serves the library): a named range
 * [start, end) of a file that a language server reported (a reference, a definition), as a PSI element of that
 * file whose reference resolves to itself. Its range follows the edits made to the file's document since (another
 * refactoring's edit of the same place), as a PSI element's does.
 */
package org.wso2.lsp4intellij.contributors.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.FakePsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LSPPsiElement extends FakePsiElement {
    public final int start;

    public final int end;

    private final String name;

    private final Project project;

    @Nullable
    private final PsiFile file;

    @Nullable
    private final RangeMarker marker;

    public LSPPsiElement(String name, @NotNull Project project, int start, int end, @Nullable PsiFile file) {
        this.name = name;
        this.project = project;
        this.start = start;
        this.end = end;
        this.file = file;
        Document document = file == null ? null : PsiDocumentManager.getInstance(project).getDocument(file);
        marker = document == null || start < 0 || start > end || end > document.getTextLength() ? null
            : document.createRangeMarker(start, end);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public @NotNull Project getProject() {
        return project;
    }

    @Override
    public PsiManager getManager() {
        return PsiManager.getInstance(project);
    }

    @Override
    public PsiElement getParent() {
        return file;
    }

    @Override
    public PsiFile getContainingFile() {
        return file;
    }

    @Override
    public TextRange getTextRange() {
        return marker != null && marker.isValid() ? marker.getTextRange() : new TextRange(start, end);
    }

    @Override
    public int getTextOffset() {
        return getTextRange().getStartOffset();
    }

    @Override
    public String getText() {
        return name;
    }

    @Override
    public boolean isValid() {
        return file == null || file.isValid();
    }

    @Override
    public PsiReference getReference() {
        return new LSPPsiReference(this);
    }
}
