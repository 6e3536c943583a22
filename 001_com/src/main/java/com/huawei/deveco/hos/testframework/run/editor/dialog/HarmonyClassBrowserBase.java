package com.huawei.deveco.hos.testframework.run.editor.dialog;

import com.huawei.common.ModuleUtil;
import com.huawei.deveco.hos.testframework.run.editor.TestRunParameters;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.intellij.CommonBundle;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.configuration.BrowseModuleValueActionListener;
import com.intellij.execution.ui.ConfigurationModuleSelector;
import com.intellij.ide.util.ClassFilter;
import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeFileChooser;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HarmonyClassBrowserBase
 */
public abstract class HarmonyClassBrowserBase extends BrowseModuleValueActionListener {

    /**
     * The ConfigurationModuleSelector used by the HarmonyClassBrowserBase.
     */
    protected final ConfigurationModuleSelector myModuleSelector;

    /**
     * The title of the dialog.
     */
    protected final String myDialogTitle;

    /**
     * A flag indicating whether to include library classes.
     */
    protected final boolean isMyIncludeLibraryClasses;

    /**
     * Constructs a HarmonyClassBrowserBase with the given parameters.
     *
     * @param project                the Project object representing the current project.
     * @param moduleSelector         the ConfigurationModuleSelector object used for selecting the module.
     * @param dialogTitle            the title of the dialog.
     * @param isIncludeLibraryClasses a flag indicating whether to include library classes.
     */
    public HarmonyClassBrowserBase(@NotNull Project project,
            @NotNull ConfigurationModuleSelector moduleSelector,
            @NotNull String dialogTitle,
            boolean isIncludeLibraryClasses) {
        super(project);
        isMyIncludeLibraryClasses = isIncludeLibraryClasses;
        myDialogTitle = dialogTitle;
        myModuleSelector = moduleSelector;
    }

    /**
     * Shows a dialog for selecting a test class or test file.
     *
     * @return The qualified name of the selected class or the selected file name without extension,
     *         or an empty string if no module is specified.
     */
    protected String showDialog() {
        final Project project = getProject();
        final JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
        final Module module = myModuleSelector.getModule();
        // Every search scope below is built from the module, so without one the user sees an error
        // and the result is an empty string.
        if (module == null) {
            Messages.showErrorDialog(project, ExecutionBundle.message("module.not.specified.error.text"),
                    CommonBundle.getErrorTitle());
            return "";
        }

        // The JavaScript check runs first, so it wins if both language flags are set; anything
        // that is neither JavaScript nor Java falls through to the ETS chooser at the end.
        if (TestRunParameters.isJavascriptSelected()) {
            return showJsDialog(project, module).orElse(null);
        }

        if (TestRunParameters.isJavaSelected()) {
            // Library classes are searched only when the flag is set; the true argument also takes
            // in the module's test sources.
            final GlobalSearchScope scope = isMyIncludeLibraryClasses
                    ? module.getModuleWithDependenciesAndLibrariesScope(true)
                    : module.getModuleWithDependenciesScope();
            // The current field text is resolved as a fully qualified class name; if it does not
            // resolve, the chooser opens with no preselection.
            final PsiClass initialSelection = facade.findClass(getText(), scope);
            final TreeClassChooser chooser =
                    createTreeClassChooser(project, scope, initialSelection, aClass -> {
                        // don't show interfaces
                        if (aClass.isInterface()) {
                            return false;
                        }

                        // only show test classes in 'ohosTest/' directory
                        final String path = aClass.getContainingFile().getVirtualFile().getCanonicalPath();
                        // A class whose file has no canonical path passes this check. Otherwise
                        // the path must contain both the module name and "ohosTest/" as plain
                        // substrings, so module "entry" also matches
                        // ".../entry2/src/ohosTest/...".
                        if (path != null && (!path.contains(module.getName()) || !path.contains("ohosTest/"))) {
                            return false;
                        }

                        // don't show abstract classes
                        final PsiModifierList modifierList = aClass.getModifierList();
                        // A class with no modifier list is treated as not abstract and is shown.
                        return modifierList == null || !modifierList.hasModifierProperty(PsiModifier.ABSTRACT);
                    });
            // Subclasses may return null; this is treated like a cancelled dialog.
            if (chooser == null) {
                return "";
            }
            chooser.showDialog();
            final PsiClass selClass = chooser.getSelected();

            // Cancelling the dialog leaves no selection and yields an empty string.
            return selClass != null ? selClass.getQualifiedName() : "";
        }

        return showEtsDialog(project, module).orElse("");
    }

    private Optional<String> showJsDialog(Project project, Module module) {
        final GlobalSearchScope scope = isMyIncludeLibraryClasses
                ? module.getModuleWithDependenciesAndLibrariesScope(true)
                : module.getModuleWithDependenciesScope();
        // The preselection is looked up across the whole project, not the module scope, by the
        // field text plus ".js". For example, "ExampleTest" finds "ExampleTest.js". When several
        // files share that name, the first one returned is used.
        final PsiFile[] fileList = FilenameIndex.getFilesByName(project, getText() + ".js",
                GlobalSearchScope.projectScope(project));
        PsiFile initialSelection = null;
        if (fileList.length > 0) {
            initialSelection = fileList[0];
        }

        return createTreeFileChooserOfJs(project, scope, initialSelection, module);
    }

    private Optional<String> showEtsDialog(Project project, Module module) {
        final GlobalSearchScope scope = isMyIncludeLibraryClasses
                ? module.getModuleWithDependenciesAndLibrariesScope(true)
                : module.getModuleWithDependenciesScope();
        // This is the same lookup as the JavaScript case, with ".ets" appended to the field text.
        final PsiFile[] etsFileList = FilenameIndex.getFilesByName(project, getText() + ".ets",
                GlobalSearchScope.projectScope(project));
        PsiFile initialSelection = null;
        if (etsFileList.length > 0) {
            initialSelection = etsFileList[0];
        }

        return createTreeFileChooserOfEts(project, scope, initialSelection, module);
    }

    private Optional<String> createTreeFileChooserOfJs(Project project, GlobalSearchScope scope,
            PsiFile initialSelection, Module module) {
        // Backslashes are turned into forward slashes so the module path uses the same separator
        // as canonical paths.
        final String modulePath = HosTestUtils.replaceBackSlashOfSlash(ModuleUtil.getModulePath(module));
        final TreeFileChooser chooser = createTreeFileChooser(project, scope, initialSelection, file -> {
            // A file must first pass the HosTestUtils list check for this module. Its canonical
            // path must then be non-empty and contain the module name.
            final String path = file.getVirtualFile().getCanonicalPath();
            if (!HosTestUtils.checkJSFileInList(file.getName(), modulePath)) {
                return false;
            }

            // only show files in the current module
            return StringUtils.isNotEmpty(path) && path.contains(module.getName());
        });
        return checkChooser(chooser);
    }

    private Optional<String> createTreeFileChooserOfEts(Project project, GlobalSearchScope scope,
            PsiFile initialSelection, Module module) {
        final String modulePath = HosTestUtils.replaceBackSlashOfSlash(ModuleUtil.getModulePath(module));
        final TreeFileChooser chooser = createTreeFileEtsChooser(project, scope, initialSelection, file -> {
            // A file must first pass the ETS list check for this module. Its canonical path must
            // then be non-empty and contain the module name.
            final String path = file.getVirtualFile().getCanonicalPath();
            if (!HosTestUtils.checkEtsFileInList(file.getName(), modulePath)) {
                return false;
            }

            // only show files in the current module
            return StringUtils.isNotEmpty(path) && path.contains(module.getName());
        });
        return checkChooser(chooser);
    }

    /**
     * A null chooser, a cancelled dialog or a file name without a dot all give an empty result.
     */
    private Optional<String> checkChooser(TreeFileChooser chooser) {
        if (chooser == null) {
            return Optional.empty();
        }
        chooser.showDialog();
        final PsiFile psiFile = chooser.getSelectedFile();
        if (psiFile == null) {
            return Optional.empty();
        }
        final String fileName = psiFile.getName();
        // Only the last extension is removed, so "Foo.test.ets" becomes "Foo.test".
        final int lastIndexOf = fileName.lastIndexOf(".");
        if (lastIndexOf != -1) {
            return Optional.of(fileName.substring(0, lastIndexOf));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Creates a tree file chooser.
     *
     * @param project         the Project object representing the current project.
     * @param scope           the GlobalSearchScope object used for searching the files.
     * @param initialSelection the initial PsiFile object to be selected.
     * @param fileFilter      the PsiFileFilter object used for filtering the files.
     * @return A {@code TreeFileChooser} object representing the created tree file chooser, or {@code null}.
     */
    @Nullable
    protected abstract TreeFileChooser createTreeFileChooser(@NotNull Project project,
            @NotNull GlobalSearchScope scope,
            @Nullable PsiFile initialSelection,
            @NotNull TreeFileChooser.PsiFileFilter fileFilter);

    /**
     * Creates a tree file chooser for ETS.
     *
     * @param project         the Project object representing the current project.
     * @param scope           the GlobalSearchScope object used for searching the files.
     * @param initialSelection the initial PsiFile object to be selected.
     * @param fileFilter      the PsiFileFilter object used for filtering the files.
     * @return A {@code TreeFileChooser} object representing the created tree file chooser for ETS files,
     *         or {@code null}.
     */
    @Nullable
    protected abstract TreeFileChooser createTreeFileEtsChooser(@NotNull Project project,
            @NotNull GlobalSearchScope scope,
            @Nullable PsiFile initialSelection,
            @NotNull TreeFileChooser.PsiFileFilter fileFilter);

    /**
     * Creates a tree class chooser.
     *
     * @param project         the Project object representing the current project.
     * @param scope           the GlobalSearchScope object used for searching the classes.
     * @param initialSelection the initial PsiClass object to be selected.
     * @param classFilter     the ClassFilter object used for filtering the classes.
     * @return A {@code TreeClassChooser} object representing the created tree class chooser, or {@code null}.
     */
    @Nullable
    protected abstract TreeClassChooser createTreeClassChooser(@NotNull Project project,
            @NotNull GlobalSearchScope scope,
            @Nullable PsiClass initialSelection,
            @NotNull ClassFilter classFilter);
}
