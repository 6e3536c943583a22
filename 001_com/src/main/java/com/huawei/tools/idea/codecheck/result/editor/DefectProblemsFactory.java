package com.huawei.tools.idea.codecheck.result.editor;

import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The defects of the last code linter run that the result window and its handlers share: by file,
 * and by the defect's merge key.
 */
public final class DefectProblemsFactory {
    private static final Map<PsiFile, List<DefectProblemDescriptor>> DEFECT_PROBLEMS = new ConcurrentHashMap<>();
    private static final Map<String, DefectProblemDescriptor> DEFECT_DESCRIPTOR = new ConcurrentHashMap<>();

    private DefectProblemsFactory() {
    }

    public static Map<PsiFile, List<DefectProblemDescriptor>> getDefectProblems() {
        return DEFECT_PROBLEMS;
    }

    public static Map<String, DefectProblemDescriptor> getDefectDescriptor() {
        return DEFECT_DESCRIPTOR;
    }
}
