/*
 * Handles the "JumpLine" browser query by opening the editor at the line of a reported defect. The
 * payload's first defect supplies a merge key, which looks up a problem descriptor in
 * DefectProblemsFactory. The descriptor's PSI element and the document of its file turn the
 * element's text offset into a line number. Both PSI reads run inside read actions, and the editor
 * is opened later on the event thread with that line as both start and end.
 */
package com.huawei.tools.idea.codecheck.handler.impl;

import com.huawei.tools.idea.codecheck.handler.AbstractCefQueryHandler;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.huawei.tools.idea.codecheck.result.editor.DefectProblemDescriptor;
import com.huawei.tools.idea.codecheck.result.editor.DefectProblemsFactory;
import com.huawei.tools.idea.codecheck.utils.EditorUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Map;
import java.util.Optional;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * jump to the line where the defect occurred
 */
public final class JumpLineHandler extends AbstractCefQueryHandler {

    private static final Logger LOGGER = Logger.getInstance(AbstractCefQueryHandler.class);

    /**
     * init
     */
    public static void init() {
        JumpLineHandler handler = new JumpLineHandler();
        handler.register("JumpLine");
    }

    @Override
    public void onQuery(@NotNull Project project, @NotNull String data, @NotNull CefQueryCallback callback) {
        CodeMarsResult.DefectFile defectFile = checkAndParseDefectInfo(data);
        if (defectFile == null) {
            LOGGER.warn("jumpLine fail, get null defectFile from data");
            return;
        }
        CodeMarsResult.DefectInfo fstDefect =
            Optional.ofNullable(defectFile.getDefects()).map(defectInfos -> defectInfos.get(0)).orElse(null);
        if (fstDefect == null) {
            LOGGER.warn("jumpLine fail, get null DefectInfos from defectFile");
            return;
        }
        Map<String, DefectProblemDescriptor> descriptors = DefectProblemsFactory.getDefectDescriptor();
        // Descriptors are keyed by merge key, and a defect with no matching descriptor cannot be
        // located, so the query ends.
        DefectProblemDescriptor descriptor = descriptors.get(fstDefect.getMergeKey());
        if (descriptor == null) {
            LOGGER.warn("jumpLine fail, descriptor is null");
            return;
        }
        PsiElement psiElement = descriptor.getPsiElement();
        if (psiElement == null) {
            LOGGER.warn("jumpLine fail, psiElement is null");
            return;
        }
        // Reading the containing file and its document touches the PSI model, so it runs inside a
        // read action. A missing file or document becomes null.
        Document document = ApplicationManager.getApplication().runReadAction(
                (Computable<Document>) () -> Optional.ofNullable(psiElement.getContainingFile())
                .map(PsiFile::getViewProvider)
                .map(FileViewProvider::getDocument)
                .orElse(null));
        if (document == null) {
            LOGGER.warn("jumpLine fail, get null document from PsiElement");
            return;
        }
        int lineNum = ApplicationManager.getApplication().runReadAction(
                (Computable<Integer>) () -> document.getLineNumber(psiElement.getTextOffset()) + 1);
        ApplicationManager.getApplication().invokeLater(() -> {
            // The same number is given as start and end line, and the file path comes from the
            // payload rather than from the PSI element.
            EditorUtil.openFile(defectFile.getFilePath(), lineNum, lineNum, project);
        }, ModalityState.defaultModalityState());
    }
}
