/*
 * Intention action that offers to create a test for a JS or TS source file of an OHOS module.
 * isAvailable gates it on the project type, on the file lying under the module's src/main, on
 * src/test and the Jest default path existing, and on the file not already being a .test file.
 * invoke builds a CreateTestCaseDialog of type 0 for JS or type 2 for TS and shows it later on the
 * event thread. On OK it runs the chosen framework's generator inside a command. When the
 * directory is empty or the generator returns an empty result, it calls invoke again, so the
 * dialog reopens until generation yields a result or the user cancels.
 */
package com.huawei.deveco.ohos.testrunner.actions;

import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.ohos.testrunner.language.CreateGenerator;
import com.huawei.deveco.ohos.testrunner.language.LiveTestRunnerFramework;
import com.huawei.deveco.ohos.testrunner.runners.TestFramework;
import com.huawei.deveco.ohos.testrunner.utils.JestUtils;
import com.huawei.deveco.ohos.testrunner.utils.TestBundle;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Create test case action
 *
 */
public class CreateTestCaseAction extends PsiElementBaseIntentionAction {
    @Override
    @IntentionName
    public String getText() {
        // The same bundle text also serves as the family name.
        return TestBundle.message("create.js.junit.test.action.title");
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        PsiFile psiFile = element.getContainingFile();
        if (psiFile == null) {
            return;
        }
        VirtualFile location = psiFile.getVirtualFile();
        CreateTestCaseDialog dialog = null;
        // The TS check runs second, so when both checks accept the file, the type-2 dialog is the
        // one kept.
        if (JestUtils.verifyJsFile(location)) {
            dialog = invokeJs(project, element, 0).orElse(null);
        }
        if (JestUtils.verifyTsFile(location)) {
            dialog = invokeJs(project, element, 2).orElse(null);
        }
        // No dialog means neither check matched, or the module or enclosing JavaScriptFile could
        // not be found. The error box is posted back to the event thread through invokeLater.
        if (dialog == null) {
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                ApplicationManager.getApplication().invokeLater(() -> {
                    Messages.showOkCancelDialog(project, "CreateTestDialog is null", "ERROR", "OK", "Cancel", Messages.getQuestionIcon());
                });
            });
            return;
        }
        CreateTestCaseDialog finalDialog = dialog;
        ApplicationManager.getApplication().invokeLater(() -> {
            // showAndGet blocks until the dialog closes and is true only when the user pressed OK.
            if (finalDialog.showAndGet()) {
                // Generation runs as a named command, so the IDE groups its changes into one
                // undoable step.
                CommandProcessor.getInstance().executeCommand(project, () -> {
                    LiveTestRunnerFramework framework = finalDialog.getSelectedTestFrameworkDescriptor();
                    // Alternative resolve lets PSI resolution proceed while indexing is still in
                    // progress.
                    DumbService.getInstance(project).withAlternativeResolveEnabled(() -> {
                        // getDirectory shows its own error dialog before returning empty. Calling
                        // invoke again then builds a fresh dialog for the same element.
                        if (finalDialog.getDirectory().isEmpty()) {
                            invoke(project, editor, element);// reopen the dialog
                            return;
                        }
                        CreateGenerator generator = framework.getGenerator();
                        // A framework without a generator ends the action silently.
                        if (generator == null) {
                            return;
                        }
                        // An empty generator result is handled like a bad directory: the dialog
                        // opens again.
                        if (generator.generator(project, finalDialog).isEmpty()) {
                            invoke(project, editor, element);
                        }
                    });
                }, CodeInsightBundle.message("intention.create.test"), this);
            }
        });
    }

    @Override
    public boolean startInWriteAction() {
        // Returning false keeps invoke out of a write action while it shows its dialogs.
        return false;
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        if (!JestUtils.isOhosProject(project)) {
            return false;
        }
        VirtualFile file = element.getContainingFile().getVirtualFile();
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
        if (moduleModel == null || file == null) {
            return false;
        }
        // The source prefix uses forward slashes and is matched with contains. For example, module
        // /p/entry gives "/p/entry/src/main/", which the path /p/entry/src/main/js/a.js contains.
        String sourcePath = moduleModel.getModulePath() + "/src/main/";
        boolean isExistSrcPathTest = Paths.get(moduleModel.getModulePath(), "/src/test").toFile().exists();
        String srcPath = file.getCanonicalPath();
        if (!JestUtils.checkModuleSupport(moduleModel.getModulePath(), file)) {
            return false;
        }
        if (srcPath == null || !isExistSrcPathTest || !srcPath.contains(sourcePath)) {
            return false;
        }
        // The Jest default path, resolved against the module, must exist, so the action stays
        // hidden until Jest has been set up for the module.
        Path jestFilePath = Paths.get(moduleModel.getModulePath(), TestFramework.Jest.getDefaultPath());
        File jestFile = new File(jestFilePath.toString());
        if (!jestFile.exists()) {
            return false;
        }
        JavaScriptFile jsFile = PsiTreeUtil.getParentOfType(element, JavaScriptFile.class, false);
        if (jsFile == null) {
            return false;
        }
        String jsFileName = jsFile.getName();
        // Files that are already tests are excluded: "index.test.ts" gives false and "index.ts"
        // gives true.
        return !jsFileName.endsWith(".test.js") && !jsFileName.endsWith(".test.ts") && !jsFileName.endsWith(".test.ets");
    }

    @Override
    @IntentionFamilyName
    public String getFamilyName() {
        return getText();
    }

    /**
     * Resolves the module and the enclosing JavaScriptFile, and forwards type unchanged to the
     * dialog; either lookup failing yields empty.
     */
    private Optional<CreateTestCaseDialog> invokeJs(Project project, PsiElement element, Integer type) {
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
        if (moduleModel == null) {
            return Optional.empty();
        }
        JavaScriptFile jsElement = PsiTreeUtil.getParentOfType(element, JavaScriptFile.class, false);
        if (jsElement == null) {
            return Optional.empty();
        }
        return getTestDialog(project, moduleModel, jsElement, type);
    }

    private Optional<CreateTestCaseDialog> getTestDialog(@NotNull Project project, ModuleModel moduleModel, JavaScriptFile jsElement, Integer type) {
        if (moduleModel == null || jsElement == null) {
            return Optional.empty();
        }
        // Every dialog made here is titled "Create Test".
        return Optional.of(new CreateTestCaseDialog(project, "Create Test", jsElement, moduleModel, type));
    }
}
