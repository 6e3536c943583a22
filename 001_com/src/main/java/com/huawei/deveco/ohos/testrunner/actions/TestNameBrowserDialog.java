/*
 * Supplies the value for a browse button on a text field. It reads a test file path from a
 * separate labeled field and resolves it to a virtual file and then a PSI file. It then collects
 * suite names parsed from that file for the current test category and lets the user pick one in a
 * selection dialog. The test file component must be set before showDialog runs, since it is read
 * without a null check. Every failure path returns an empty string rather than null.
 */
package com.huawei.deveco.ohos.testrunner.actions;

import com.huawei.deveco.ohos.testrunner.utils.PsiParseUtils;
import com.intellij.execution.configuration.BrowseModuleValueActionListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Test name browser dialog.
 *
 */
public class TestNameBrowserDialog extends BrowseModuleValueActionListener<JTextField> {
    private final Project project;

    private LabeledComponent<TextFieldWithBrowseButton> testFileComponent;

    /**
     * Passed unchanged, together with the parsed file, to the suite-name parser; it stays null
     * until setTestCategory is called.
     */
    private String testCategory;

    /**
     * Instantiates a new Test name browser dialog.
     *
     * @param project the project
     */
    public TestNameBrowserDialog(Project project) {
        super(project);
        this.project = project;
    }

    /**
     * Sets the value of the test file component.
     *
     * @param testFileComponent the test file component
     */
    public void setTestFileComponent(LabeledComponent<TextFieldWithBrowseButton> testFileComponent) {
        this.testFileComponent = testFileComponent;
    }

    /**
     * Get the test category.
     *
     * @return the test category
     */
    public String getTestCategory() {
        return testCategory;
    }

    /**
     * Set the test category.
     *
     * @param testCategory the test category
     */
    public void setTestCategory(String testCategory) {
        this.testCategory = testCategory;
    }

    @Nullable
    @Override
    protected String showDialog() {
        JComponent myField = getField();
        String testFile = testFileComponent.getComponent().getText();
        // A blank or whitespace-only path is rejected here, before Paths.get, so the user sees a
        // message instead of a lookup on an empty path.
        if (testFile.trim().isEmpty()) {
            Messages.showMessageDialog(myField, "Test file cannot be empty!", "Browser Test File",
                Messages.getInformationIcon());
            return "";
        }

        Path path = Paths.get(testFile);
        // A path with no matching virtual file gives null, which leads to the not-found message
        // below.
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(path);
        if (virtualFile == null) {
            Messages.showMessageDialog(myField, "Test file not found!", "Browser Test File",
                Messages.getInformationIcon());
            return "";
        }
        // A missing PSI file and a cancelled suite dialog both come back as an empty Optional and
        // end as an empty string.
        return showJsDialog(virtualFile, myField).orElse("");
    }

    private Optional<String> showJsDialog(@NotNull VirtualFile virtualFile, @NotNull JComponent myField) {
        PsiFile testFilePsi = PsiManager.getInstance(project).findFile(virtualFile);
        if (testFilePsi == null) {
            return Optional.empty();
        }

        Set<String> suiteNames = PsiParseUtils.getSuiteName(testFilePsi, testCategory);
        JsSuiteNameDialog dialog = new JsSuiteNameDialog(suiteNames.toArray(new String[] {}), myField);
        // showAndGet returns true only when the user confirms; getSelected may still be null,
        // which ofNullable turns into an empty result.
        if (dialog.showAndGet()) {
            String suiteName = dialog.getSelected();
            return Optional.ofNullable(suiteName);
        }
        return Optional.empty();
    }
}
