/*
 * Provides the three chooser factories that the base class's showDialog calls: a file chooser over
 * JavaScript files, a file chooser over the extended TypeScript (.ets) file type, and a class
 * chooser for Java. Each one combines the filter passed in by the base class with a check of its
 * own. The base class then reads the user's pick from the returned chooser.
 */
package com.huawei.deveco.hos.testframework.run.editor.dialog;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.intellij.execution.junit.JUnitUtil;
import com.intellij.execution.ui.ConfigurationModuleSelector;
import com.intellij.ide.util.ClassFilter;
import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeClassChooserFactory;
import com.intellij.ide.util.TreeFileChooser;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class that extends the {@link HarmonyClassBrowserBase} class to browse test classes.
 */
public class HarmonyTestClassBrowser extends HarmonyClassBrowserBase {

    /**
     * Constructor for {@link HarmonyTestClassBrowser}.
     *
     * @param project        the {@link Project} instance.
     * @param moduleSelector the {@link ConfigurationModuleSelector} instance.
     * @param dialogTitle    the title of the dialog.
     * @param isIncludeLibraryClasses flag to include library classes.
     */
    public HarmonyTestClassBrowser(@NotNull Project project, @NotNull ConfigurationModuleSelector moduleSelector,
            @NotNull String dialogTitle, boolean isIncludeLibraryClasses) {
        super(project, moduleSelector, dialogTitle, isIncludeLibraryClasses);
    }

    @Override
    @Nullable
    protected TreeFileChooser createTreeFileChooser(@NotNull Project project, @NotNull GlobalSearchScope scope,
            @Nullable PsiFile initialSelection, @NotNull TreeFileChooser.PsiFileFilter fileFilter) {
        // The JavaScript file type limits the tree to .js files; the filter passed in from the
        // base class then keeps only files that HosTestUtils.checkJSFileInList accepts for this
        // module's path.
        return TreeClassChooserFactory.getInstance(project)
                        .createFileChooser(myDialogTitle, initialSelection,
                                JavaScriptFileType.INSTANCE, file -> {
                    // Files with no virtual file are rejected before fileFilter runs, because the
                    // base-class filter calls file.getVirtualFile().getCanonicalPath() without a
                    // null check.
                    final VirtualFile virtualFile = file.getVirtualFile();
                    return virtualFile != null && fileFilter.accept(file);
                }, true, false);
    }

    @Override
    @Nullable
    protected TreeFileChooser createTreeFileEtsChooser(@NotNull Project project, @NotNull GlobalSearchScope scope,
            @Nullable PsiFile initialSelection, @NotNull TreeFileChooser.PsiFileFilter fileFilter) {
        // Same as the JavaScript chooser, but over ExtendTypeScriptFileType, so the .ets branch of
        // the base class lists only those files.
        return TreeClassChooserFactory.getInstance(project)
                .createFileChooser(myDialogTitle, initialSelection,
                        ExtendTypeScriptFileType.INSTANCE, file -> {
                    // Checking for null first keeps the base-class filter away from a null virtual
                    // file.
                    final VirtualFile virtualFile = file.getVirtualFile();
                    return virtualFile != null && fileFilter.accept(file);
                }, true, false);
    }

    @Override
    @Nullable
    protected TreeClassChooser createTreeClassChooser(@NotNull Project project, @NotNull GlobalSearchScope scope,
            @Nullable PsiClass initialSelection, @NotNull ClassFilter classFilter) {
        // Inner classes are left out. A class is listed only if it passes the base filter (not an
        // interface, not abstract, path under this module's ohosTest/) and JUnitUtil.isTestClass
        // also accepts it.
        return TreeClassChooserFactory.getInstance(project)
                .createNoInnerClassesScopeChooser(myDialogTitle, scope, aClass ->
                        classFilter.isAccepted(aClass) && JUnitUtil.isTestClass(aClass),
                        initialSelection);
    }
}
