/*
 * Creates a js test file and then its list file from the choices in the create-test dialog. It
 * follows the same path as the ets generator: formatting is postponed, a write action runs
 * createJs, and the list file is made only when a test file comes back. It passes type argument 1
 * instead. An IncorrectOperationException from the list-file step is reported to the user with the
 * dialog's class name, and the method then returns empty.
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
import com.intellij.util.IncorrectOperationException;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JS test file generator
 *
 */
public class CreateJsGenerator implements CreateGenerator {
    private static final Logger LOG = Logger.getInstance(CreateJsGenerator.class);

    /**
     * Prefix for the error text; the dialog's class name is appended, so a class named "FooTest"
     * gives "Cannot Create JS FooTest".
     */
    private static final String CANNOT_CREATE_JS = "Cannot Create JS ";

    @Nullable
    @Override
    public Optional<PsiElement> generator(@NotNull Project project, @NotNull OpenHarmonyCreateTestDialog dialog) {
        return PostprocessReformattingAspect.getInstance(project)
                .postponeFormattingInside(() -> getJsWriteActionElement(project, dialog));
    }

    private Optional<PsiElement> createJs(Project project, OpenHarmonyCreateTestDialog dialog) {
        if (project == null || dialog == null) {
            return Optional.empty();
        }
        // The test file is created outside the try block, so only the list-file step below is
        // covered by the catch.
        PsiElement jsFile = OhosTestUtils.createJsEtsTestFile(project, dialog, 1).orElse(null);

        try {
            if (jsFile != null) {
                CreateTestUtils.createListFile(jsFile, project, 1);
                return Optional.of(jsFile);
            } else {
                return Optional.empty();
            }
        } catch (IncorrectOperationException e) {
            // The error is handed to showErrorLater with the project, and the caller gets an empty
            // result, the same as when no file was created.
            OhosTestUtils.showErrorLater(project, CANNOT_CREATE_JS + dialog.getClassName());
            return Optional.empty();
        }
    }

    private Optional<PsiElement> getJsWriteActionElement(Project project, OpenHarmonyCreateTestDialog dialog) {
        return ApplicationManager.getApplication().runWriteAction(new Computable<Optional<PsiElement>>() {
            @Override
            public Optional<PsiElement> compute() {
                return createJs(project, dialog);
            }
        });
    }
}
