/*
 * Writes a definition for a declared function into an implementation file. invoke looks up the
 * implementation files paired with the declaring file. When there are none, it falls back to the
 * declaring file itself. It passes the first file found to HeaderImplUtils.addInFile, together
 * with the name, the return type text and the function text.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddDefinition implements IntentionAction {
    /**
     * The declaring file; the implementation file lookup starts here, not from the file passed to
     * invoke.
     */
    private final PsiFile containingFile;

    /**
     * Shown in the intention text and passed on to build the definition.
     */
    private final CPPRootName rootName;

    /**
     * Prebuilt return type text, passed unchanged to addInFile.
     */
    private final String returnTypeString;

    /**
     * Prebuilt function text, passed unchanged to addInFile.
     */
    private final String fnText;

    public AddDefinition(PsiFile containingFile, CPPRootName rootName,
                         String returnTypeString, String fnText) {
        this.containingFile = containingFile;
        this.rootName = rootName;
        this.returnTypeString = returnTypeString;
        this.fnText = fnText;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
        return "Implement " + rootName.getSimpleName();
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Implement function";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        List<PsiFile> implFiles = HeaderImplUtils
                .getImplementationFiles(containingFile.getVirtualFile(), containingFile.getProject());
        if (implFiles.isEmpty()) {
            // no implementation files for a header - so we will implement in the header
            implFiles = Collections.singletonList(containingFile);
        }
        // Only the first file is used; when several implementation files exist, the rest are
        // ignored.
        HeaderImplUtils.addInFile(false, implFiles.get(0), rootName, returnTypeString, fnText);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
