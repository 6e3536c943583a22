/*
 * Stand-in for the host's GlobalInspectionUtil (absent from intellij-core): turns a highlight found in a file into a
 * problem of the global run, over the given range of the element, with the highlight's message and severity.
 */
package com.intellij.codeInspection;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public final class GlobalInspectionUtil {
    private GlobalInspectionUtil() {
    }

    public static void createProblem(PsiElement element, HighlightInfo info, TextRange range, ProblemGroup problemGroup,
            InspectionManager manager, ProblemDescriptionsProcessor problemDescriptionsProcessor,
            GlobalInspectionContext globalContext) {
        HighlightSeverity severity = info.getSeverity();
        ProblemHighlightType type = severity.compareTo(HighlightSeverity.ERROR) >= 0 ? ProblemHighlightType.ERROR
            : severity.compareTo(HighlightSeverity.WARNING) >= 0 ? ProblemHighlightType.WARNING
            : ProblemHighlightType.INFORMATION;
        problemDescriptionsProcessor.addProblemElement(
            manager.createProblemDescriptor(element, range, info.getDescription(), type, false));
    }
}
