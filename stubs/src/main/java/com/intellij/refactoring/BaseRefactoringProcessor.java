/*
 * Stand-in for the host's base of refactorings: run() finds the usages, lets the refactoring check them, prints what
 * the preview would list (there is no usage view here), then performs the refactoring in a write command under its
 * name.
 */
package com.intellij.refactoring;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseRefactoringProcessor implements Runnable {
    protected final @NotNull Project myProject;
    private final @Nullable Runnable myPrepareSuccessfulCallback;

    protected BaseRefactoringProcessor(@NotNull Project project) {
        this(project, null);
    }

    protected BaseRefactoringProcessor(@NotNull Project project, @Nullable Runnable prepareSuccessfulCallback) {
        myProject = project;
        myPrepareSuccessfulCallback = prepareSuccessfulCallback;
    }

    protected abstract @NotNull UsageViewDescriptor createUsageViewDescriptor(UsageInfo @NotNull [] usages);

    protected abstract UsageInfo @NotNull [] findUsages();

    /** Checks the usages found (a refactoring may change them); false stops the refactoring. */
    protected boolean preprocessUsages(@NotNull Ref<UsageInfo[]> refUsages) {
        return true;
    }

    protected abstract void performRefactoring(UsageInfo @NotNull [] usages);

    protected abstract @NotNull String getCommandName();

    @Override
    public void run() {
        Ref<UsageInfo[]> refUsages = Ref.create(findUsages());
        if (!preprocessUsages(refUsages)) {
            System.out.println("refactoring " + getCommandName() + ": stopped");
            return;
        }
        UsageInfo[] usages = refUsages.get();
        UsageViewDescriptor descriptor = createUsageViewDescriptor(usages);
        System.out.println("refactoring " + getCommandName() + ": " + descriptor.getElements().length
            + " element(s), " + usages.length + " usage(s)");
        if (myPrepareSuccessfulCallback != null) {
            myPrepareSuccessfulCallback.run();
        }
        CommandProcessor.getInstance().executeCommand(myProject,
            () -> ApplicationManager.getApplication().runWriteAction(() -> performRefactoring(usages)),
            getCommandName(), null);
    }
}
