/*
 * Builds a JavaScript test file from the template of the test framework chosen in the dialog, then
 * registers it in the module's List.test.js as a require line. generator defers reformatting and
 * runs a write action that calls createJsElement. That method creates the file through createJs,
 * then updates the list through createListFile, which uses dealWithJsRelativePath and
 * getTestListInfo to build the entry. Failures are logged or shown to the user later, and the
 * caller gets an empty Optional.
 */
package com.huawei.deveco.hos.testframework.generator;

import com.huawei.deveco.hos.testframework.utils.CreateTestUtils;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyLogBundle;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.gradle.internal.impldep.org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Create Js file Generator Class
 *
 */
public class CreateJsGenerator implements CreateGenerator {
    private static final Logger LOG = Logger.getInstance(CreateJsGenerator.class);
    private static final String REQUIRE = "require('";
    private static final String RIGHT_BRACKET = "')";
    private static final String CANNOT_CREATE_JS = "Cannot Create JS ";

    public CreateJsGenerator() {
    }

    /**
     * generate JS file
     *
     * @param project project
     * @param dialog dialog
     * @return Optional<PsiElement>
     */
    @Nullable
    public Optional<PsiElement> generator(@NotNull Project project, @NotNull HosCreateTestDialog dialog) {
        // Reformatting is held back until the write action finishes; the raw cast adapts the value
        // returned by postponeFormattingInside.
        return (Optional)PostprocessReformattingAspect.getInstance(project).postponeFormattingInside(
                () -> this.getWriteActionElementJs(project, dialog));
    }

    /**
     * Returns empty when either argument is null or no file was made. An
     * IncorrectOperationException from the list update shows an error naming the dialog's class
     * and returns empty, even though the js file already exists.
     */
    private Optional<PsiElement> createJsElement(Project project, HosCreateTestDialog dialog) {
        if (!(project == null || dialog == null)) {
            PsiElement element = createJs(project, dialog).orElse(null);
            try {
                if (element != null) {
                    createListFile(element, project);
                    return Optional.of(element);
                } else {
                    return Optional.empty();
                }
            } catch (IncorrectOperationException ex) {
                CreateTestUtils.showErrorLater(project, CANNOT_CREATE_JS + dialog.getClassName(),
                    HarmonyHintBundle.message("intention.error.cannot.create.class.title"));
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    private Optional<PsiElement> getWriteActionElementJs(Project project, HosCreateTestDialog dialog) {
        // createJsElement changes PSI and VFS content, so it runs as a write action whose computed
        // Optional is passed back to the caller.
        return ApplicationManager.getApplication().runWriteAction(new Computable<Optional<PsiElement>>() {
            public Optional<PsiElement> compute() {
                return CreateJsGenerator.this.createJsElement(project, dialog);
            }
        });
    }

    private void createListFile(PsiElement element, Project project) {
        // Only a null check uses this directory; the list file location comes from the file's
        // canonical path below.
        PsiDirectory targetDirectory = getJsTestListDirectory(element);
        if (targetDirectory == null) {
            return;
        }

        PsiFile containingFile = element.getContainingFile();
        VirtualFile jsFile = containingFile.getVirtualFile();
        String canonicalPath = jsFile.getCanonicalPath();
        if (StringUtils.isEmpty(canonicalPath)) {
            return;
        }
        // Splits at the test source root, so "/m/src/ohosTest/js/test/a.test.js" gives "/m" and
        // "test/a.test.js". A path without that segment, or with it more than once, gives a length
        // other than 2 and leaves the list untouched.
        String[] splitStr = canonicalPath.split("/src/ohosTest/js/");
        if (splitStr.length != 2) {
            return;
        }

        String listJsPath = splitStr[0] + "/src/ohosTest/js/test/List.test.js";

        String relativePath = dealWithJsRelativePath(splitStr, canonicalPath);
        Path path = Paths.get(listJsPath);
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(path);
        try {
            // Keeps the existing list content so the new entry is appended rather than replacing
            // it.
            String readyInfo = "";
            if (virtualFile == null) {
                String testListName = "List.test.js";
                // A missing list file is created in the module's test folder.
                virtualFile = VfsUtil.createDirectories(splitStr[0] + "/src/ohosTest/js/test")
                    .createChildData(null, testListName);
            } else {
                readyInfo = HosTestUtils.read(virtualFile.getCanonicalPath()).orElse("");
            }

            String modulePath = splitStr[0];
            Set<String> listTestJsFileContent =
                HosTestUtils.getFilePathSetOfModulePath(modulePath, 1, project);
            String info = getTestListInfo(relativePath);
            String jsFilePath = jsFile.getPath();
            // The require line is written only when the new file's path is absent from the set
            // collected for the module, so a path already in that set adds nothing.
            if (!listTestJsFileContent.contains(jsFilePath)) {
                // An empty or newly created list gets just the new line; otherwise the line
                // follows the old text after the platform line separator, written as UTF-8.
                virtualFile.setBinaryContent(
                    (StringUtil.isEmpty(readyInfo) ? info : readyInfo + System.lineSeparator() + info).getBytes("utf-8"));
            }
            CreateTestUtils.refresh(virtualFile);
        } catch (IOException e) {
            LOG.warn("Create js list file find IOException:" + e.getMessage());
        }
    }

    /**
     * Makes the path after "js/" relative to the test folder that holds List.test.js. For example,
     * "test/sub/a.test.js" becomes "./sub/a.test.js" and "other/b.js" becomes "../other/b.js".
     */
    private String dealWithJsRelativePath(String[] splitStr, String canonicalPath) {
        String packagePath = splitStr[1];
        String relativePath;
        if (packagePath.startsWith("test/")) {
            String[] jsPartPath = canonicalPath.split("/src/ohosTest/js/test/");
            // replace removes every "test/" in the path; the split result below overrides it when
            // the path contains "/src/ohosTest/js/test/" exactly once.
            String jsFileName = packagePath.replace("test/", "");
            if (jsPartPath.length == 2) {
                jsFileName = jsPartPath[1];
            }

            relativePath = "./" + jsFileName;
        } else {
            relativePath = "../" + packagePath;
        }
        return relativePath;
    }

    private PsiDirectory getJsTestListDirectory(PsiElement element) {
        return element.getContainingFile().getContainingDirectory();
    }

    /**
     * For example, "./a.test.js" produces require('./a.test.js').
     */
    private String getTestListInfo(String jsName) {
        return REQUIRE + jsName + RIGHT_BRACKET;
    }

    private Optional<PsiElement> createJs(Project project, HosCreateTestDialog dialog) {
        if (dialog == null) {
            return Optional.empty();
        }
        FileTemplateDescriptor fileTemplateDescriptor =
            dialog.getSelectedTestFrameworkDescriptor().getTestClassFileTemplateDescriptor().orElse(null);
        if (fileTemplateDescriptor == null) {
            return Optional.empty();
        }

        HashMap<String, String> bodies = new HashMap<>();
        String dialogClassName = dialog.getClassName();
        // Only the part before the first dot is used: "Foo.bar" gives "FooTest", and a name
        // without a dot is used unchanged.
        int index = dialogClassName.indexOf(".");
        if (index != -1) {
            String jsDescribeName = dialogClassName.substring(0, index) + "Test";
            bodies.put("JS-NAME", jsDescribeName);

        } else {
            bodies.put("JS-NAME", dialogClassName);
        }

        // Missing method or import text becomes an empty string, so the placeholder is still
        // replaced.
        bodies.put("JS-BODY", CreateTestUtils.addMethod(project, dialog).orElse(""));
        bodies.put("IMPORT-METHOD", CreateTestUtils.addImportMethod(project, dialog).orElse(""));
        String templateText =
            CreateTestUtils.getTextFromTemplate(project, fileTemplateDescriptor.getFileName()).orElse("");
        templateText = CreateTestUtils.replaceText(templateText, bodies).orElse("");
        // An unreadable template or a failed replacement ends creation with an empty result.
        if (StringUtils.isEmpty(templateText)) {
            return Optional.empty();
        }
        PsiDirectory targetDirectory = dialog.getTargetDirectory();
        // The file name is the full class name plus ".js", so "Foo.bar" becomes "Foo.bar.js" even
        // though the describe name was "FooTest".
        String jsName = dialogClassName + ".js";
        try {
            return CreateTestUtils.createjsEtsFile(project, templateText, targetDirectory, jsName);
        } catch (IOException e) {
            LOG.warn(String.format(Locale.ENGLISH, HarmonyLogBundle.message("js.find.ioexception"), e.getMessage()));
        } catch (IncorrectOperationException e) {
            // This exception is reported to the user as the file already existing in the target
            // directory.
            CreateTestUtils.showErrorLater(project, HarmonyHintBundle.message("file") + jsName
                    + HarmonyHintBundle.message("exist"),
                HarmonyHintBundle.message("intention.error.cannot.create.class.title"));
        }
        return Optional.empty();

    }
}
