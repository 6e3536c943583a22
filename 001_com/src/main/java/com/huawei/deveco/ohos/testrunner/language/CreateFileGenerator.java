/*
 * Creates a test file from the test case dialog: it fills a template, creates a file in the chosen
 * directory, writes it, reformats it and opens it in an editor. generator runs the work inside a
 * write action, with formatting postponed until the action ends. create chains getTemplateText,
 * buildFileName and createPsiFile. getTemplateText stores the JS name in dialogClassName, which
 * subclasses read in buildFileName, so the name has to be built after the template. A missing
 * template, empty text, missing directory or failed creation gives an empty Optional.
 */
package com.huawei.deveco.ohos.testrunner.language;

import com.huawei.deveco.ohos.testrunner.actions.CreateTestCaseDialog;
import com.huawei.deveco.ohos.testrunner.utils.JestUtils;
import com.huawei.deveco.ohos.testrunner.utils.TestBundle;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public abstract class CreateFileGenerator implements CreateGenerator{
    private static final Logger LOG = Logger.getInstance(CreateFileGenerator.class);
    /**
     * Set from the dialog in getTemplateText and read by the subclasses' buildFileName. It holds
     * an old value, or null, until a template has been filled.
     */
    protected String dialogClassName;

    /**
     * invokeLater queues the dialog, so it is shown after the current write action returns rather
     * than during it.
     */
    private static void showErrorLater(Project project, String target) {
        String title = TestBundle.message("intention.error.cannot.create.class.title");
        ApplicationManager.getApplication().invokeLater(() -> {
            Messages.showErrorDialog(project, target, title);
        });
    }

    public abstract String buildFileName(CreateTestCaseDialog dialog);

    @Override
    public Optional<PsiElement> generator(@NotNull Project project, @NotNull CreateTestCaseDialog dialog) {
        // Any formatting triggered while the file is written is held back until the write action
        // finishes.
        return PostprocessReformattingAspect.getInstance(project).postponeFormattingInside(() -> getWriteActionElement(project, dialog));
    }

    private Optional<PsiElement> create(Project project,CreateTestCaseDialog dialog) {
        // 获取测试类的模板信息
        Optional<String> templateText = this.getTemplateText(project, dialog);
        // An absent or empty template stops creation before any file name is built or any file is
        // made.
        if (StringUtils.isEmpty(templateText.orElse(""))) {
            return Optional.empty();
        }
        // 获取创建的路径
        Optional<PsiDirectory> directory = dialog.getDirectory();
        if(directory.isEmpty()){
            return Optional.empty();
        }
        PsiDirectory targetDirectory = directory.get();

        // This call must come after getTemplateText, which sets the dialogClassName that the name
        // uses.
        String fileName = buildFileName(dialog);

        return createPsiFile(project, templateText, targetDirectory, fileName);
    }

    private Optional<String> getTemplateText(Project project, CreateTestCaseDialog dialog) {
        FileTemplateDescriptor fileTemplateDescriptor =
                dialog.getSelectedTestFrameworkDescriptor().getTestClassFileTemplateDescriptor().orElse(null);
        if (fileTemplateDescriptor == null) {
            return Optional.empty();
        }
        // A template that can't be read becomes empty text, which create then rejects.
        String templateText = JestUtils.getTextFromTemplate(project, fileTemplateDescriptor.getFileName()).orElse("");

        // 替换模板中的占位符
        Map<String, String> bodies = new HashMap<>();

        dialogClassName = dialog.getJsName();
        // For example, a JS name of "Login" fills JS-NAME with "LoginTest".
        bodies.put("JS-NAME", dialogClassName + "Test");
        // JS-BODY receives the method text that JestUtils builds from the dialog, or nothing if it
        // builds none.
        bodies.put("JS-BODY", JestUtils.addMethod(project, dialog).orElse(""));
        // If the substitution fails, the result is likewise empty text.
        templateText = JestUtils.replaceText(templateText, bodies).orElse("");

        return Optional.of(templateText);
    }

    private Optional<PsiElement> createPsiFile(Project project, Optional<String> templateText, PsiDirectory targetDirectory, String fileName) {
        try {
            // When the file can't be created, for instance because the directory already holds
            // that name, this throws IncorrectOperationException, which is reported to the user as
            // an existing file.
            PsiFile file = targetDirectory.createFile(fileName);

            VirtualFile virtualFile = file.getVirtualFile();
            // The text is present here because create has already returned for empty text; it is
            // written as UTF-8 bytes.
            virtualFile.setBinaryContent(templateText.get().getBytes(StandardCharsets.UTF_8));

            JestUtils.codeStyle(file);
            JestUtils.openFileByEditor(project, file.getVirtualFile());

            return Optional.of(file);
        } catch (IOException e) {
            // I/O failures are only logged, and the caller receives an empty Optional.
            LOG.error("createPsiFile find IOException " + e.getMessage());
        } catch (IncorrectOperationException e){
            showErrorLater(project, "File '" + fileName + "' already exists");
        }
        return Optional.empty();
    }

    protected Optional<PsiElement> getWriteActionElement(Project project, CreateTestCaseDialog dialog){
        // PSI and file changes have to run under a write action, and Computable carries the result
        // of create back out.
        return ApplicationManager.getApplication().runWriteAction(new Computable<Optional<PsiElement>>() {
            @Override
            public Optional<PsiElement> compute() {
                return create(project, dialog);
            }
        });
    }
}
