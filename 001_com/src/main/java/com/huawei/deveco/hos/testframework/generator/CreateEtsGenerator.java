/*
 * Creates an .ets test file from the create-test dialog and then registers it in the module's
 * List.test.ets. The entry point postpones PSI reformatting and runs everything in one write
 * action. Next, createEts fills the selected framework's file template and writes the file. When
 * that succeeds, createListFile works out an import path relative to the list file from the new
 * file's canonical path. It then adds an import line and a call, creating the list file if needed.
 * The imported function name is the file name with its dot-separated parts joined in camel case.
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
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.gradle.internal.impldep.org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateEtsGenerator implements CreateGenerator {
    private static final Logger LOG = Logger.getInstance(CreateEtsGenerator.class);
    private static final String IMPORT = "import ";
    private static final String FROM = " from \"";
    private static final String EXPORT_DEFAULT_FUNCTION = "export default function testsuite(){";
    /**
     * Indent placed before each inserted call. The value is two tab characters.
     */
    private static final String TWO_SPACES = "\t\t";
    /**
     * Escaped dot for String.split, which takes a regular expression; a bare "." would match every
     * character.
     */
    private static final String SLASH_POINT = "\\.";

    @Override
    public @Nullable Optional<PsiElement> generator(@NotNull Project project, @NotNull HosCreateTestDialog dialog) {
        // Reformatting is deferred until the lambda returns, so the file and list edits made
        // inside the write action are not reformatted one by one.
        return PostprocessReformattingAspect.getInstance(project).postponeFormattingInside(
                () -> getWriteActionElementEts(project, dialog));
    }

    private Optional<PsiElement> createEtsElement(Project project, HosCreateTestDialog dialog) {
        if (project == null || dialog == null) {
            return Optional.empty();
        }
        // The list file is touched only after the test file itself was created; any failure in
        // createEts ends with an empty result and no list change.
        PsiElement element = createEts(project, dialog).orElse(null);
        if (element != null) {
            createListFile(element, project);
            return Optional.of(element);
        }
        return Optional.empty();
    }

    private Optional<PsiElement> getWriteActionElementEts(Project project, HosCreateTestDialog dialog) {
        // Creating PSI files and changing virtual file content needs a write action, so both steps
        // run inside this one.
        return ApplicationManager.getApplication().runWriteAction(new Computable<Optional<PsiElement>>() {
            @Override
            public Optional<PsiElement> compute() {
                return createEtsElement(project, dialog);
            }
        });
    }

    /**
     * Create or modify the List.test.ets file which imports and runs the test files.
     * If it does not exist, create the List.test.ets file; if it exists, modify the original List.test.ets file.
     *
     * @param element the newly created test file element to register in List.test.ets
     * @param project current project
     */
    private void createListFile(PsiElement element, Project project) {
        PsiDirectory targetDirectory = getEtsTestListDirectory(element);
        if (targetDirectory == null) {
            return;
        }
        PsiFile containingFile = element.getContainingFile();
        VirtualFile etsFile = containingFile.getVirtualFile();
        String canonicalPath = etsFile.getCanonicalPath();
        if (StringUtils.isEmpty(canonicalPath)) {
            return;
        }

        final String OHOS_TEST_PATH = "/src/ohosTest/ets/";
        // The path must contain the marker exactly once. For example,
        // "/p/entry/src/ohosTest/ets/test/Foo.test.ets" gives ["/p/entry", "test/Foo.test.ets"].
        // With no marker, or with more than one, the method returns without a list update.
        String[] splitStr = canonicalPath.split(OHOS_TEST_PATH);
        if (splitStr.length != 2) {
            return;
        }

        final String LIST_ETS_FILE_NAME = splitStr[0] + OHOS_TEST_PATH + "test/List.test.ets";
        String relativePath = dealWithEtsRelativePath(splitStr, canonicalPath);
        Path path = Paths.get(LIST_ETS_FILE_NAME);
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(path);
        try {
            final String testListName = "List.test.ets";
            String readyInfo = "";
            if (virtualFile == null) {
                // A missing list file is created in the module's test folder.
                virtualFile = VfsUtil.createDirectories(splitStr[0] + OHOS_TEST_PATH + "test")
                        .createChildData(null, testListName);
            } else {
                // If reading fails, readyInfo stays empty and setVirtualFileContent then
                // overwrites the file with a fresh list holding only this test.
                readyInfo = HosTestUtils.read(virtualFile.getCanonicalPath()).orElse("");
            }

            String modulePath = splitStr[0];
            // The set is computed from the module path. If it already holds this file's path,
            // nothing is written, but the list file is still refreshed.
            Set<String> listTestEtsFileContent = HosTestUtils.getEtsFilePathSetOfModulePath(modulePath, project);
            String funcInfo = getTestFuncInfo(relativePath);
            String importInfo = getTestImportInfo(relativePath);
            // Both parts come from getFunctionName, which yields an empty name only when the
            // relative path has no "/".
            if (funcInfo.equals("") || importInfo.equals("")) {
                return;
            }
            String etsFilePath = etsFile.getPath();
            if (!listTestEtsFileContent.contains(etsFilePath)) {
                setVirtualFileContent(readyInfo, virtualFile, importInfo, funcInfo);
            }
            CreateTestUtils.refresh(virtualFile);
        } catch (IOException e) {
            LOG.warn("Create ets list file find IOException:" + e.getMessage());
        }
    }

    private void setVirtualFileContent(String readyInfo, VirtualFile virtualFile, String importInfo, String funcInfo)
            throws IOException {
        if (StringUtils.isEmpty(readyInfo)) {
            // A fresh list has the import, a blank line, the testsuite header, the indented call
            // and a closing brace.
            virtualFile.setBinaryContent((importInfo + System.lineSeparator() + System.lineSeparator()
                    + EXPORT_DEFAULT_FUNCTION + System.lineSeparator()
                    + TWO_SPACES + funcInfo + System.lineSeparator()
                    + "}").getBytes(StandardCharsets.UTF_8));
        } else {
            // The last "}" closes the testsuite function. The new call goes before it and
            // everything from it on is kept. The new import goes on top. If there is no "}", the
            // file is unchanged.
            int index = readyInfo.lastIndexOf("}");
            if (index != -1) {
                virtualFile.setBinaryContent(
                        (importInfo + System.lineSeparator() + readyInfo.substring(0, index)
                                + TWO_SPACES + funcInfo + System.lineSeparator() + readyInfo.substring(index))
                                .getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private PsiDirectory getEtsTestListDirectory(PsiElement element) {
        return element.getContainingFile().getContainingDirectory();
    }

    /**
     * For "./Foo.test.ets" the name is "FooTest", so this returns "FooTest()".
     */
    private String getTestFuncInfo(String etsName) {
        String value = getFunctionName(etsName);
        return value.equals("") ? "" : value + "()";
    }

    private String getTestImportInfo(String etsName) {
        String value = getFunctionName(etsName);
        if (value.equals("")) {
            return "";
        }
        // For "./Foo.test.ets" this gives: import FooTest from "./Foo.test". The ".ets" extension
        // is dropped because the import names the module without it.
        return IMPORT + value + FROM + etsName.replace(".ets", "") + "\"";
    }

    private Optional<PsiElement> createEts(Project project, HosCreateTestDialog etsDialog) {
        if (etsDialog == null) {
            return Optional.empty();
        }
        final String dialogClassName = etsDialog.getClassName();
        String fileName = HosTestUtils.getNewFileName(dialogClassName, 2);
        String modulePath = project.getBasePath() + "/" + etsDialog.getTargetModule().getName();
        // An existing file with the derived name stops creation, and an error dialog is shown
        // later instead of overwriting it.
        if (HosTestUtils.isFileExist(modulePath, fileName, 2)) {
            CreateTestUtils.showErrorLater(project,
                    HarmonyHintBundle.message("file") + fileName + HarmonyHintBundle.message("exist"),
                    HarmonyHintBundle.message("intention.error.cannot.create.class.title"));
            return Optional.empty();
        }

        // Without a class template from the selected test framework there is nothing to fill, so
        // no file is made.
        FileTemplateDescriptor fileTemplateDescriptor =
                etsDialog.getSelectedTestFrameworkDescriptor().
                        getTestClassFileTemplateDescriptor().orElse(null);
        if (fileTemplateDescriptor == null) {
            return Optional.empty();
        }

        HashMap<String, String> bodies = new HashMap<>();
        // A dotted class name is camel-cased for the template's JS-NAME, so "Ability.test" becomes
        // "AbilityTest". The file name in etsName keeps the dots.
        int index = dialogClassName.indexOf(".");
        if (index != -1) {
            bodies.put("JS-NAME", dealWithEtsName(dialogClassName));
        } else {
            bodies.put("JS-NAME", dialogClassName);
        }
        bodies.put("JS-BODY", CreateTestUtils.addMethod(project, etsDialog).orElse(""));
        bodies.put("IMPORT-METHOD", CreateTestUtils.addImportMethod(project, etsDialog).orElse(""));

        String templateText = CreateTestUtils.getTextFromTemplate(project, fileTemplateDescriptor.getFileName())
                .orElse("");
        // An empty template, or a failed placeholder replacement, leaves empty text, and no file
        // is created.
        templateText = CreateTestUtils.replaceText(templateText, bodies).orElse("");
        if (StringUtils.isEmpty(templateText)) {
            return Optional.empty();
        }
        final String etsName = dialogClassName + ".ets";
        final PsiDirectory targetDirectory = etsDialog.getTargetDirectory();
        try {
            return CreateTestUtils.createjsEtsFile(project, templateText, targetDirectory, etsName);
        } catch (IOException ioe) {
            LOG.error(
                    String.format(Locale.ENGLISH, HarmonyLogBundle.message("ets.find.ioexception"), ioe.getMessage()));
        } catch (IncorrectOperationException e) {
            CreateTestUtils.showErrorLater(project,
                    HarmonyHintBundle.message("file") + etsName + HarmonyHintBundle.message("exist"),
                    HarmonyHintBundle.message("intention.error.cannot.create.class.title"));
        }
        return Optional.empty();
    }

    /**
     * Builds the import path as seen from List.test.ets in ets/test/. A file under test/ gets "./"
     * plus its path below test/, so "test/sub/A.ets" becomes "./sub/A.ets". A file elsewhere under
     * ets/ gets "../", so "other/B.ets" becomes "../other/B.ets".
     */
    private String dealWithEtsRelativePath(String[] splitStr, String canonicalPath) {
        String packagePath = splitStr[1];
        final String splitTest = "test/";
        String relativePath;
        if (packagePath.startsWith(splitTest)) {
            String[] etsPartPath = canonicalPath.split("/src/ohosTest/ets/test/");
            if (etsPartPath.length == 2) {
                relativePath = "./" + etsPartPath[1];
            } else {
                // Fall back to the package path with the "test/" prefix removed.
                relativePath = "./" + packagePath.replace(splitTest, "");
            }
        } else {
            relativePath = "../" + packagePath;
        }
        return relativePath;
    }

    private String getFunctionName(String etsRelativePath) {
        // Only the segment after the last "/" names the function, so folders in the path do not
        // affect it.
        int lastIndex = etsRelativePath.lastIndexOf("/");
        if (lastIndex != -1) {
            String etsName = etsRelativePath.substring(lastIndex + 1).replace(".ets", "");
            return dealWithEtsName(etsName);
        }
        return "";
    }

    /**
     * The first dotted part is kept as is and each later part is capitalized. So "a.b.c" becomes
     * "aBC", and a name without a dot is returned unchanged. Because split drops trailing empty
     * strings, "a." becomes "a".
     */
    private String dealWithEtsName(String etsName) {
        StringBuilder functionName = new StringBuilder("");
        if (etsName.contains(".")) {
            String[] split = etsName.split(SLASH_POINT);
            for (int i = 0; i < split.length; i++) {
                String str = split[i];
                if (i > 0) {
                    str = StringUtils.capitalize(split[i]);
                }
                functionName.append(str);
            }
            return functionName.toString();
        }
        return etsName;
    }
}
