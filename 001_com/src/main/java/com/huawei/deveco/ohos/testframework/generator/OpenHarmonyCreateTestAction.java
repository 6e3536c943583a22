/*
 * Offers an intention to create a test for the js or ets source file at the caret. isAvailable
 * shows it only in an Ohos project model, for a module file under src/main but not under ohosTest
 * or test, and only when the test root for that file type exists. invoke builds the dialog through
 * invokeJS and getTestDialog and shows it in a later UI event. On OK it runs the chosen
 * framework's generator inside a command with alternative resolve enabled. startInWriteAction is
 * false, so the dialog is shown outside a write action and each generator opens its own.
 */
package com.huawei.deveco.ohos.testframework.generator;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.ohos.testframework.framework.OpenHarmonyTestFramework;
import com.huawei.deveco.ohos.testframework.utils.CreateTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyLogBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyPanelBundle;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * create test action, include create ohostest js file and create harmonyos ets file
 *
 */
public class OpenHarmonyCreateTestAction extends PsiElementBaseIntentionAction {
    private static final Logger LOG = Logger.getInstance(OpenHarmonyCreateTestAction.class);

    @Override
    public String getText() {
        return OpenHarmonyPanelBundle.message("ohosTest.create.action.title");
    }

    @Override
    public String getFamilyName() {
        // The family name is the same as the shown text, so grouping and display use one string.
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor,
                               @NotNull PsiElement element) {
        // Any project whose target model is not an OhosProjectModel never sees this action.
        ProjectModel projectModel = ProjectModelManager.getInstance()
                .getTargetProjectModel(project);

        if (!(projectModel instanceof OhosProjectModel)) {
            return false;
        }

        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
        if (moduleModel == null) {
            return false;
        }

        // The paths are plain strings ending in a slash, so contains matches whole directory
        // names: for module path /w/app, "/w/app/src/main/" matches "/w/app/src/main/ets/A.ets"
        // but not "/w/app/src/mainx/A.ets".
        String ohosTestPath = moduleModel.getModulePath() + "/src/ohosTest/";
        String testPath = moduleModel.getModulePath() + "/src/test/";
        String mainPath = moduleModel.getModulePath() + "/src/main/";

        // A containing file with no virtual file has no path to check, so the action is hidden.
        VirtualFile currentFile = element.getContainingFile().getVirtualFile();
        if (currentFile == null) {
            return false;
        }
        if (!CreateTestUtils.isJsFile(currentFile) && !OhosTestUtils.isEtsFile(currentFile)) {
            return false;
        }

        String path = currentFile.getCanonicalPath();
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        // This hides the action for files already under a test directory and for anything outside
        // src/main of the element's module.
        if (path.contains(ohosTestPath) || path.contains(testPath) || !path.contains(mainPath)) {
            return false;
        }

        // Both roots are resolved every time, and only the one matching the file's type is checked
        // below; a file that passed the js/ets check but has none of the three types listed
        // reaches true with no root check.
        String ohosTestPathRoot = OhosTestUtils.getJsTestRootDicrectory(moduleModel);
        String etsTestPathRoot = OhosTestUtils.getEtsTestRootDicrectory(moduleModel);

        VirtualFile ohosTestRoot = LocalFileSystem.getInstance().findFileByPath(ohosTestPathRoot);
        VirtualFile etsTestRoot = LocalFileSystem.getInstance().findFileByPath(etsTestPathRoot);
        // Plain JavaScript files need the js test root to exist on disk.
        if (currentFile.getFileType() == (JavaScriptFileType.INSTANCE)) {
            if (ohosTestRoot == null) {
                return false;
            }
        }
        // Both the extended and the plain TypeScript file types are tied to the ets test root.
        if (currentFile.getFileType() == ExtendTypeScriptFileType.INSTANCE ||
                currentFile.getFileType() == TypeScriptFileType.INSTANCE) {
            if (etsTestRoot == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * invoke class
     *
     * @param project target project
     * @param editor  editor
     * @param element element
     * @throws IncorrectOperationException IncorrectOperationException
     */
    @Override
    public void invoke(@NotNull Project project, Editor editor,
                       @NotNull PsiElement element) throws IncorrectOperationException {
        if (element.getContainingFile() == null) {
            return;
        }
        // invokeJS is empty when the element has no module or no enclosing JavaScriptFile; the
        // user then sees an error message whose button choice is not used.
        OpenHarmonyCreateTestDialog dialog = invokeJS(project, editor, element).orElse(null);
        if (dialog == null) {
            Messages.showOkCancelDialog(project, OpenHarmonyHintBundle.message("createtestdialog.null"),
                    OpenHarmonyHintBundle.message("error"), OpenHarmonyHintBundle.message("ok"),
                    OpenHarmonyHintBundle.message("cancel"), Messages.getQuestionIcon());
            return;
        }
        // The dialog is shown in a later event on the UI thread, not inside the intention call
        // itself.
        ApplicationManager.getApplication().invokeLater(() -> {
            if (dialog.showAndGet()) {
                // The generator's edits run as one command, named by the platform's create-test
                // message, so they can be undone together.
                CommandProcessor.getInstance().executeCommand(project, () -> {
                    // The framework picked in the dialog decides which generator runs, for example
                    // CreateEtsGenerator for the ets framework.
                    final OpenHarmonyTestFramework testFramework = dialog.getSelectedTestFrameworkDescriptor();
                    // Alternative resolve lets references resolve while indexing is still running.
                    DumbService.getInstance(project)
                            .withAlternativeResolveEnabled(() -> {
                                CreateGenerator generator = testFramework.getGenerator();
                                if (generator == null) {
                                    LOG.info(OpenHarmonyLogBundle.message("generator.null"));
                                    return;
                                }
                                // A created element ends the flow; an empty result calls invoke
                                // again with the same project, editor and element, which builds
                                // and shows a new dialog.
                                generator.generator(project, dialog).ifPresentOrElse(wrappedElement -> {
                                    return;
                                }, () -> invoke(project, editor, element));
                            });
                }, CodeInsightBundle.message("intention.create.test"), this);
            }
        });
    }

    @Override
    public boolean startInWriteAction() {
        // False keeps invoke out of a write action, so the modal dialog can open; each generator
        // wraps its file creation in its own runWriteAction.
        return false;
    }

    private Optional<OpenHarmonyCreateTestDialog> invokeJS(Project project, Editor editor,
            PsiElement element) {
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
        if (moduleModel == null) {
            return Optional.empty();
        }

        // With strict set to false, the element itself counts when it is already a JavaScriptFile.
        JavaScriptFile containingFile = PsiTreeUtil.getParentOfType(
                element, JavaScriptFile.class, false);
        if (containingFile != null) {
            TestModel testModel = new TestModel(project, moduleModel, element);
            testModel.setJavaScriptFile(containingFile);
            // The test type follows the file: files that CreateTestUtils.isJsFile accepts get
            // JS_TEST, and every other JavaScriptFile gets ETS_TEST.
            if (CreateTestUtils.isJsFile(element.getContainingFile().getVirtualFile())) {
                return getTestDialog(testModel, CreateTestUtils.TestType.JS_TEST);
            } else {
                return getTestDialog(testModel, CreateTestUtils.TestType.ETS_TEST);
            }
        } else {
            return Optional.empty();
        }
    }

    private Optional<OpenHarmonyCreateTestDialog> getTestDialog(TestModel testModel, CreateTestUtils.TestType testType) {
        // invokeJS is the only caller shown and passes a non-null project, module and element, so
        // these checks guard other uses.
        if (testModel == null || testModel.getPsiElement() == null || testModel.getProject() == null
                || testModel.getSrcModuleModel() == null) {
            return Optional.empty();
        }

        Project project = testModel.getProject();
        PsiElement element =  testModel.getPsiElement();
        // The dialog takes the action text as its title and gets the file, the element and the
        // test type it chose from.
        OpenHarmonyCreateTestDialog dialog = new OpenHarmonyCreateTestDialog(
                project, getText(), testModel.getJavaScriptFile(), element, testType);

        return Optional.of(dialog);
    }

    /**
     * TestModel carries the inputs for building the dialog; javaScriptFile is not set by the
     * constructor and stays null until setJavaScriptFile is called.
     */
    private static class TestModel {
        private Project project;
        private ModuleModel srcModule;
        private JavaScriptFile javaScriptFile;
        private PsiElement psiElement;

        public TestModel(Project project, ModuleModel module, PsiElement psi) {
            this.project = project;
            this.srcModule = module;

            this.psiElement = psi;
        }

        public Project getProject() {
            return project;
        }

        public void setProject(Project project) {
            this.project = project;
        }

        public PsiElement getPsiElement() {
            return psiElement;
        }

        public void setPsiElement(PsiElement psiElement) {
            this.psiElement = psiElement;
        }

        public ModuleModel getSrcModuleModel() {
            return srcModule;
        }

        public void setSrcModuleModel(ModuleModel srcModuleModel) {
            this.srcModule = srcModuleModel;
        }

        public JavaScriptFile getJavaScriptFile() {
            return javaScriptFile;
        }

        public void setJavaScriptFile(JavaScriptFile javaScriptFile) {
            this.javaScriptFile = javaScriptFile;
        }
    }
}
