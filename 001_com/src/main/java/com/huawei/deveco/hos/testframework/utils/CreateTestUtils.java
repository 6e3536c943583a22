/*
 * Helps create test files in the IDE by locating directories in the PSI tree, filling code
 * templates, and then writing, formatting and opening the result. Templates carry placeholders of
 * the form "${KEY}". getConfigKey builds that form, and replace and replaceText substitute into
 * it. addMethod and addBeforeOrAfterData read templates through getTextFromTemplate and join the
 * filled text. The public methods that take nullable input guard it and return an empty Optional
 * or false instead of throwing, and getTestClassFilter narrows a JUnit class filter so it leaves
 * out Harmony test source roots.
 */
package com.huawei.deveco.hos.testframework.utils;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.deveco.hos.testframework.framework.HosTestFramework;
import com.huawei.deveco.hos.testframework.generator.HosCreateTestDialog;
import com.huawei.deveco.hos.testframework.run.junit.HarmonyJUnitConfiguration;
import com.huawei.deveco.hos.testframework.scopes.HarmonyTestArtifactSearchScopes;
import com.huawei.deveco.hos.testframework.scopes.HosFileRootSearchScope;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.junit.TestClassFilter;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.gradle.internal.impldep.org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class CreateTestUtils {
    private static final Logger LOG = Logger.getInstance(CreateTestUtils.class);

    /**
     * Name put into the METHOD-NAME placeholder of the single test method that addMethod
     * generates.
     */
    private static final String METHOD_NAME = "assertEqual";
    /**
     * Comma plus space, unlike Constant.COMMA; addImportMethod writes it after every name, the
     * last one included.
     */
    private static final String COMMA = ", ";
    /**
     * Opening of a "${KEY}" placeholder; Constant.RIGHT_BRACKET closes it.
     */
    private static final String DOLLAR_SIGN_PLUS_LEFT_BRACKET = "${";

    /**
     * Encoding used when createjsEtsFile turns the file body into bytes.
     */
    public static final String CHARSET = "utf-8";

    /**
     * Split String
     *
     * @param target String to be split
     * @return String[]
     */
    public static Optional<String[]> sqlit(String target, String regx) {
        // An empty target or empty regex gives an empty Optional. regx is a regular expression,
        // and String.split drops trailing empty pieces, so "a,b,," split on "," gives ["a", "b"].
        if (StringUtil.isEmpty(target) || StringUtil.isEmpty(regx)) {
            return Optional.empty();
        }
        return Optional.of(target.split(regx));
    }

    /**
     * Looks only at immediate children, with an exact case-sensitive name match, and returns the
     * first one found.
     */
    private static Optional<PsiDirectory> getTargetDirectory(PsiDirectory sourceDirectory,
                                                             String directoryName) {
        if (sourceDirectory == null || StringUtil.isEmpty(directoryName)) {
            return Optional.empty();
        }
        for (PsiDirectory directory : sourceDirectory.getSubdirectories()) {
            if (directory.getName().equals(directoryName)) {
                return Optional.of(directory);
            }
        }
        return Optional.empty();
    }

    /**
     * Get psifile in virtualfile
     *
     * @param project Project
     * @param vf      file
     * @return PsiFile
     */
    public static Optional<PsiFile> getPsiFileByVirtualFile(Project project, VirtualFile vf) {
        if (project == null || vf == null) {
            return Optional.empty();
        }
        // findFile can return null, for example for a directory, so the result is wrapped with
        // ofNullable.
        return Optional.ofNullable(PsiManager.getInstance(project).findFile(vf));
    }

    /**
     * Get specified directory
     *
     * @param dir 'src' Directory
     * @param str Find a string
     * @return psidirectory
     */
    public static Optional<PsiDirectory> getDirectory(PsiDirectory dir, String str) {
        if (dir == null || StringUtil.isEmpty(str)) {
            return Optional.empty();
        }
        // Depth-first search: dir itself wins if its name matches; otherwise each subdirectory is
        // searched fully before the next, and the first hit ends the loop.
        PsiDirectory psiDir = null;
        if (!(str.equals(dir.getName()))) {
            for (PsiDirectory psiSubDir : dir.getSubdirectories()) {
                psiDir = getDirectory(psiSubDir, str).orElse(null);
                if (psiDir != null) {
                    break;
                }
            }
        } else {
            psiDir = dir;
        }
        return Optional.ofNullable(psiDir);
    }

    public static Optional<PsiDirectory> getModuleSrcDirectory(Module module) {
        if (module == null) {
            return Optional.empty();
        }
        // The lambda cannot assign a local variable, so the list carries the PsiFile out;
        // ReadAction is used because IntelliJ requires a read action for PSI reads.
        List<PsiFile> psiFileList = new ArrayList<>();
        ReadAction.run(() -> {
            PsiFile psiFile = getPsiFileByVirtualFile(module.getProject(), module.getModuleFile()).orElse(null);
            if (psiFile != null) {
                psiFileList.add(psiFile);
            }
        });
        if (psiFileList.isEmpty() || psiFileList.get(0) == null) {
            return Optional.empty();
        }
        // Starts at the directory holding the module file and finds the first directory named
        // "src" there or below it.
        return CreateTestUtils.getDirectory(psiFileList.get(0).getContainingDirectory(), Constant.SRC);
    }

    /**
     * Walks the names one level at a time, each from the directory reached so far; any missing
     * step gives empty. For example, {"ohosTest", "js"} from src reaches src/ohosTest/js.
     */
    public static Optional<PsiDirectory> getTargetDirectory(PsiDirectory sourceDirectory, String[] directorys) {
        PsiDirectory targetDirectory = sourceDirectory;
        if (directorys == null) {
            return Optional.empty();
        }
        PsiDirectory directory = null;
        for (String str : directorys) {
            directory = getTargetDirectory(targetDirectory, str).orElse(null);
            if (directory == null) {
                return Optional.empty();
            }
            targetDirectory = directory;
        }
        return Optional.of(targetDirectory);
    }

    /**
     * Use the new searchscope
     *
     * @param psifilter testclass
     * @param configuration Configuration
     * @return put the new one in testclassfilter
     */
    public static TestClassFilter getTestClassFilter(TestClassFilter psifilter, JUnitConfiguration configuration) {
        // Harmony configurations supply their modules to compile; other JUnit configurations
        // supply their own modules.
        Module[] configurationModules = configuration instanceof HarmonyJUnitConfiguration ?
                ((HarmonyJUnitConfiguration) configuration).getModulesToCompile() : configuration.getModules();
        // Only the first module that has Harmony search scopes decides the result, because the
        // method returns inside the loop.
        for (Module module : configurationModules) {
            HarmonyTestArtifactSearchScopes searchScope =
                    HarmonyTestArtifactSearchScopes.get(module).orElse(null);
            if (searchScope != null) {
                HosFileRootSearchScope searchScopes = searchScope.getHarmonyTestSourceScope();
                GlobalSearchScope classScope = psifilter.getScope();
                // Keeps the filter's scope minus the Harmony test source roots, so classes under
                // those roots drop out of the filter.
                GlobalSearchScope scope1 =
                        classScope.intersectWith(GlobalSearchScope.notScope(searchScopes));
                return psifilter.intersectionWith(scope1);
            }
        }
        // No module had Harmony scopes, so the filter is returned unchanged.
        return psifilter;
    }

    /**
     * Open file
     */
    public static void openFileByEditor(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        // The true flag asks the opened editor to take focus.
        FileEditorManager.getInstance(project).openEditor(new OpenFileDescriptor(project, virtualFile), true);
    }

    /**
     * Plain code
     *
     * @param psiElement Code file
     * @return psiElement
     */
    public static Optional<PsiElement> codeStyle(PsiElement psiElement) {
        if (psiElement == null) {
            return Optional.empty();
        }
        // reformat returns the formatted element, and that element is what the Optional holds.
        return Optional.of(CodeStyleManager.getInstance(psiElement.getProject()).reformat(psiElement));
    }

    /**
     * Save the document of the file
     *
     * @param psiElement element
     */
    public static void refresh(VirtualFile psiElement) {
        if (psiElement == null) {
            return;
        }
        // Writes unsaved editor changes to disk; a file with no loaded document is left as it is.
        Document doc = FileDocumentManager.getInstance().getDocument(psiElement);
        if (doc != null) {
            FileDocumentManager.getInstance().saveDocument(doc);
        }
    }

    /**
     * Content set up
     *
     * @param project    the project
     * @param descriptor tomplate file name
     * @return description String
     */
    public static Optional<String> getTextFromTemplate(Project project, String descriptor) {
        if (project == null || StringUtil.isEmpty(descriptor)) {
            return Optional.empty();
        }
        // The named code template is rendered with the project's default properties, and its line
        // breaks are then converted to "\n".
        FileTemplate body = FileTemplateManager.getInstance(project).getCodeTemplate(descriptor);
        try {
            String text =
                    body.getText(FileTemplateManager.getInstance(project).getDefaultProperties());
            return Optional.of(StringUtil.convertLineSeparators(text));
        } catch (IOException e) {
            // A failed read is logged at info level and becomes an empty result.
            LOG.info(HarmonyLogBundle.message("read.test.config.filetemplatedescriptor.faild"), e);
        }
        return Optional.empty();
    }

    /**
     * Add test method
     *
     * @param project     the project
     * @param createDialog the createDialog
     * @return description String
     */
    public static Optional<String> addMethod(Project project, HosCreateTestDialog createDialog) {
        if (project == null || createDialog == null) {
            return Optional.empty();
        }
        // The result is the before/after hook text followed by one test method; with no framework
        // or no method template, only the hook text is returned.
        String beforeOrAfterData = addBeforeOrAfterData(project, createDialog).orElse("");
        HosTestFramework selectedFramework = createDialog.getSelectedTestFrameworkDescriptor();
        if (selectedFramework == null) {
            return Optional.of(beforeOrAfterData);
        }
        final FileTemplateDescriptor methodDescriptor =
                selectedFramework.getTestMethodFileTemplateDescriptor().orElse(null);
        if (methodDescriptor == null) {
            return Optional.of(beforeOrAfterData);
        }
        String contentText = getTextFromTemplate(project, methodDescriptor.getFileName()).orElse("");
        // A missing or empty method template leaves methodText empty, because replace returns
        // empty for empty text.
        String methodText = replace(contentText, TemplateBody.METHOD_NAME, CreateTestUtils.METHOD_NAME).orElse("");
        String data = beforeOrAfterData + methodText;
        return Optional.of(data);
    }

    /**
     * Addimportmethod
     *
     * @param project    the project
     * @param dialog the dialog
     * @return addimportmethod
     */
    public static Optional<String> addImportMethod(Project project, HosCreateTestDialog dialog) {
        if (project == null || dialog == null) {
            return Optional.empty();
        }
        // Names come out in the order beforeAll, afterAll, beforeEach, afterEach; with two chosen
        // the result is "first, second, " with the trailing separator, and with none chosen it is
        // empty.
        StringBuffer buffer = new StringBuffer(Constant.EMPTY_STRING);
        if (dialog.shouldGenerateBeforeAll()) {
            buffer.append(HarmonyPanelBundle.message("hos.test.create.dialog.beforeall")).append(COMMA);
        }
        if (dialog.shouldGenerateAfterAll()) {
            buffer.append(HarmonyPanelBundle.message("hos.test.create.dialog.afterall")).append(COMMA);
        }
        if (dialog.shouldGenerateBeforeEach()) {
            buffer.append(HarmonyPanelBundle.message("hos.test.create.dialog.beforeeach")).append(COMMA);
        }
        if (dialog.shouldGenerateAfterEach()) {
            buffer.append(HarmonyPanelBundle.message("hos.test.create.dialog.aftereach")).append(COMMA);
        }
        return Optional.of(buffer.toString());
    }

    /**
     * Beforout
     *
     * @param project    the project
     * @param dialog the dialog
     * @return beforout
     */
    private static Optional<String> addBeforeOrAfterData(Project project, HosCreateTestDialog dialog) {
        if (project == null || dialog == null) {
            return Optional.empty();
        }
        // Builds one block per chosen hook from the same template, in the order beforeAll,
        // afterAll, beforeEach, afterEach.
        String data = Constant.EMPTY_STRING;
        String contentText = getTextFromTemplate(project, HarmonyPanelBundle.message("hos.test.before.after.ftname"))
                .orElse("");

        if (dialog.shouldGenerateBeforeAll()) {
            String methodText = replace(contentText, TemplateBody.METHOD_NAME,
                    HarmonyPanelBundle.message("hos.test.create.dialog.beforeall")).orElse("");
            // After each block is appended, every METHOD-COMMENT placeholder in the accumulated
            // text gets this hook's comment; earlier blocks no longer hold the placeholder, so
            // each block keeps its own comment.
            data += methodText + System.lineSeparator();
            //Revise js comments
            methodText = data.replace(getConfigKey(TemplateBody.METHOD_COMMENT).orElse(""),
                    HarmonyPanelBundle.message("hos.test.create.dialog.beforeall.comment"));
            data = Optional.of(methodText).orElse("");
        }

        if (dialog.shouldGenerateAfterAll()) {
            String methodText = replace(contentText, TemplateBody.METHOD_NAME,
                    HarmonyPanelBundle.message("hos.test.create.dialog.afterall")).orElse("");
            data += methodText + System.lineSeparator();
            //Revise js comments
            methodText = data.replace(getConfigKey(TemplateBody.METHOD_COMMENT).orElse(""),
                    HarmonyPanelBundle.message("hos.test.create.dialog.afterall.comment"));
            data = Optional.of(methodText).orElse("");
        }

        if (dialog.shouldGenerateBeforeEach()) {
            String methodText = replace(contentText, TemplateBody.METHOD_NAME,
                    HarmonyPanelBundle.message("hos.test.create.dialog.beforeeach")).orElse("");
            data += methodText + System.lineSeparator();
            //Revise js comments
            methodText = data.replace(getConfigKey(TemplateBody.METHOD_COMMENT).orElse(""),
                    HarmonyPanelBundle.message("hos.test.create.dialog.beforeeach.comment"));
            data = Optional.of(methodText).orElse("");
        }

        if (dialog.shouldGenerateAfterEach()) {
            String methodText = replace(contentText, TemplateBody.METHOD_NAME,
                    HarmonyPanelBundle.message("hos.test.create.dialog.aftereach")).orElse("");
            data += methodText + System.lineSeparator();
            //Revise js comments
            methodText = data.replace(getConfigKey(TemplateBody.METHOD_COMMENT).orElse(""),
                    HarmonyPanelBundle.message("hos.test.create.dialog.aftereach.comment"));
            data = Optional.of(methodText).orElse("");
        }
        return Optional.of(data);
    }

    /**
     * Replace
     *
     * @param contentText contenttext
     * @param oldString   oldstring
     * @return String
     */
    public static Optional<String> replace(String contentText, String oldString, String newString) {
        // Empty content gives empty. Every "${oldString}" occurrence is replaced, so
        // replace("${METHOD-NAME}()", "METHOD-NAME", "assertEqual") gives "assertEqual()", and
        // text without the placeholder comes back unchanged.
        if (StringUtils.isEmpty(contentText)) {
            return Optional.empty();
        }
        String key = getConfigKey(oldString).orElse(Constant.EMPTY_STRING);
        String data = contentText;
        if (contentText.contains(key)) {
            data = contentText.replace(key, newString);
        }
        return Optional.of(data);
    }

    private static Optional<String> getConfigKey(String value) {
        if (StringUtil.isEmpty(value)) {
            return Optional.empty();
        }
        // "METHOD-NAME" becomes "${METHOD-NAME}"; an empty value gives empty.
        return Optional.of(DOLLAR_SIGN_PLUS_LEFT_BRACKET + value + Constant.RIGHT_BRACKET);
    }

    /**
     * Generate corresponding files
     *
     * @param contentText contenttext
     * @param map         hashmap
     * @return String
     */
    public static Optional<String> replaceText(String contentText, HashMap<String, String> map) {
        if (StringUtil.isEmpty(contentText) || map == null) {
            return Optional.empty();
        }
        // Entries are applied one after another in HashMap order, which is not fixed, so a value
        // that contains another entry's placeholder is replaced only if that entry comes later.
        String data = contentText;
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = getConfigKey(entry.getKey()).orElse(Constant.EMPTY_STRING);
            if (data.contains(key)) {
                data = data.replace(key, entry.getValue());
            }
        }
        return Optional.of(data);
    }

    public static boolean isJsFile(VirtualFile virtualFile) {
        if (virtualFile == null) {
            return false;
        }
        // A directory counts as JS only when its path contains "/src/ohosTest/js/" with the
        // trailing slash, so the js directory itself does not match but its subdirectories do;
        // files are judged by file type.
        if (virtualFile instanceof VirtualDirectoryImpl) {
            return virtualFile.getPath().contains(Constant.JS_DIRECTORY_PART);
        } else {
            return ((virtualFile.getFileType()) == JavaScriptFileType.INSTANCE);
        }
    }

    /**
     * Creates testName in directory, writes body as UTF-8, reformats it and opens it; an
     * IOException from writing goes to the caller.
     */
    public static Optional<PsiElement> createjsEtsFile(Project project, String body, PsiDirectory directory,
                                                       String testName) throws IOException {
        PsiFile file = directory.createFile(testName);
        VirtualFile virtualFile = file.getVirtualFile();
        virtualFile.setBinaryContent(body.getBytes(CHARSET));
        codeStyle(file);
        CreateTestUtils.openFileByEditor(project, file.getVirtualFile());
        return Optional.of(file);
    }

    public static void showErrorLater(Project project, String message, String title) {
        // invokeLater runs the dialog on the UI thread, so this can be called from a background
        // thread.
        ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog(project, message, title));
    }

    /**
     * Placeholder names; templates hold them wrapped as "${NAME}", the form getConfigKey builds.
     */
    public static class TemplateBody {
        public static final String METHOD_NAME = "METHOD-NAME";

        public static final String METHOD_COMMENT = "METHOD-COMMENT";

        public static final String IMPORT_METHOD = "IMPORT-METHOD";

        public static final String JS_NAME = "JS-NAME";

        public static final String JS_BODY = "JS-BODY";
    }

    public enum TestType {
        J_TEST, JS_TEST, ETS_TEST
    }
}
