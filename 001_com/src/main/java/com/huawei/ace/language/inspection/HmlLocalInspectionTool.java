/*
 * Limits an inherited file inspection to HML: checkFile passes the file to the superclass check
 * only when its language is an HmlLanguage, and other files return without any problem being
 * reported.
 */
package com.huawei.ace.language.inspection;

import com.huawei.ace.language.HmlLanguage;
import com.huawei.ace.utils.GlobalLocalInspectionTool;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptionsProcessor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HmlLocalInspectionTool extends GlobalLocalInspectionTool {
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    public String getGroupDisplayName() {
        return "HML";
    }

    @Override
    public void checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager, @NotNull ProblemsHolder problemsHolder,
                          @NotNull GlobalInspectionContext globalContext, @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
        // Returning here means the superclass never sees non-HML files, so no problems are added
        // to the holder for them.
        if (!fileIsHmlLanguage(file))
            return;
        super.checkFile(file, manager, problemsHolder, globalContext, problemDescriptionsProcessor);
    }

    /**
     * A null file counts as not HML, so the caller skips it.
     */
    private boolean fileIsHmlLanguage(@Nullable PsiFile file) {
        return file != null && (file.getLanguage() instanceof HmlLanguage);
    }

}
