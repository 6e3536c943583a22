/*
 * Creates an ets test file and then its list file from the choices in the create-test dialog.
 * generator postpones reformatting around a write action, and the write action calls createEts.
 * createEts asks OhosTestUtils for the test file and only when one comes back passes it to
 * CreateTestUtils.createListFile. An empty Optional tells the caller that nothing was created.
 */
package com.huawei.deveco.ohos.testframework.generator;

import com.huawei.deveco.ohos.testframework.utils.CreateTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ets test file generator
 */
public class CreateEtsGenerator implements CreateGenerator {
    private static final Logger LOG = Logger.getInstance(CreateEtsGenerator.class);

    @Nullable
    @Override
    public Optional<PsiElement> generator(@NotNull Project project, @NotNull OpenHarmonyCreateTestDialog dialog) {
        // Reformatting is held back until the whole block, file creation plus list file, has run,
        // so the edits are formatted once afterwards.
        return PostprocessReformattingAspect.getInstance(project)
                .postponeFormattingInside(() -> getEtsWriteActionElement(project, dialog));
    }

    private Optional<PsiElement> createEts(Project project, OpenHarmonyCreateTestDialog dialog) {
        // The public entry is annotated non-null, so these checks matter only if a caller ignores
        // the annotations.
        if (project == null || dialog == null) {
            return Optional.empty();
        }
        // The same type argument, 2, goes to both utility calls, so the test file and its list
        // file are made for the same kind of test.
        PsiElement etsFile = OhosTestUtils.createJsEtsTestFile(project, dialog, 2).orElse(null);
        if (etsFile != null) {
            CreateTestUtils.createListFile(etsFile, project, 2);
            return Optional.of(etsFile);
        } else {
            return Optional.empty();
        }
    }

    private Optional<PsiElement> getEtsWriteActionElement(Project project, OpenHarmonyCreateTestDialog dialog) {
        // Creating PSI and files needs a write action; runWriteAction hands back the Optional that
        // compute returns.
        return ApplicationManager.getApplication().runWriteAction(new Computable<Optional<PsiElement>>() {
            @Override
            public Optional<PsiElement> compute() {
                return createEts(project, dialog);
            }
        });
    }
}
