package com.huawei.deveco.ohos.testframework.utils;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.deveco.ohos.testframework.framework.OpenHarmonyTestFramework;
import com.huawei.deveco.ohos.testframework.generator.OpenHarmonyCreateTestDialog;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Util class for create test.
 *
 */
public class CreateTestUtils {
    /**
     * Config charset.
     */
    public static final String CHARSET = "utf-8";
    private static final Logger LOG = Logger.getInstance(CreateTestUtils.class);
    private static final String DOLLAR_SIGN = "${";
    private static final String ASSERT_EQUAL = "assertEqual";

    /**
     * test type, JS test: 1, ETS test: 2.
     *
     */
    public enum TestType {
        JS_TEST,
        ETS_TEST
    }

    /**
     * template body.
     *
     */
    public static class TemplateBody {
        /**
         * template body key method name.
         */
        public static final String METHOD_NAME = "METHOD-NAME";

        /**
         * template body key js name.
         */
        public static final String JS_NAME = "JS-NAME";

        /**
         * template body key js body.
         */
        public static final String JS_BODY = "JS-BODY";
    }

    /**
     * function to replace the code body.
     *
     * @param templateText template text
     * @param bodyInfo hashMap of key -> body
     * @return replaced code body
     */
    public static Optional<String> replaceText(String templateText, HashMap<String, String> bodyInfo) {
        // Returns empty when there is no template text or no map; otherwise every key is wrapped
        // as ${key} and replaced wherever it occurs.
        if (StringUtil.isEmpty(templateText) || bodyInfo == null) {
            return Optional.empty();
        }

        String info = templateText;
        Iterator<Map.Entry<String, String>> iterator = bodyInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            // Keys go through getConfigKey, so map key "JS-NAME" matches the placeholder
            // "${JS-NAME}" in the template.
            String key = getConfigKey(next.getKey()).orElse("");
            if (info.contains(key)) {
                info = info.replace(key, next.getValue());
            }
        }
        return Optional.of(info);
    }

    /**
     * function to replace the code body.
     *
     * @param templateText template text
     * @param key placeholder key
     * @param value replacement value
     * @return replaced code body
     */
    public static Optional<String> replace(String templateText, String key, String value) {
        // Like replaceText, but for a single key, e.g. key "METHOD-NAME" turns "${METHOD-NAME}"
        // into the given value.
        if (StringUtil.isEmpty(templateText)) {
            return Optional.empty();
        }

        String newKey = getConfigKey(key).orElse("");
        String info = templateText;
        if (templateText.contains(newKey)) {
            info = templateText.replace(newKey, value);
        }
        return Optional.of(info);
    }

    /**
     * Wraps a bare key in the template placeholder syntax ("X" becomes "${X}"); an empty or null
     * key gives empty.
     */
    private static Optional<String> getConfigKey(String key) {
        if (StringUtil.isEmpty(key)) {
            return Optional.empty();
        }
        return Optional.of(DOLLAR_SIGN + key + "}");
    }

    /**
     * Save virtualFile.
     *
     * @param virtualFile Configs the specified virtualFile.
     */
    public static void refresh(VirtualFile virtualFile) {
        // Writes any unsaved editor changes for the file to disk; files with no document are left
        // as they are.
        if (virtualFile == null) {
            return;
        }
        Document doc = FileDocumentManager.getInstance().getDocument(virtualFile);
        if (doc != null) {
            FileDocumentManager.getInstance().saveDocument(doc);
        }
    }

    /**
     * Get code template.
     *
     * @param project Current project.
     * @param ftName Name of the code template.
     * @return Template code
     */
    public static Optional<String> getTextFromTemplate(Project project, String ftName) {
        if (project == null || StringUtil.isEmpty(ftName)) {
            return Optional.empty();
        }
        FileTemplate fileTemplate = FileTemplateManager.getInstance(project).getCodeTemplate(ftName);
        try {
            // The project's default properties fill the standard template variables; line
            // separators are then normalized to "\n".
            String templateText = fileTemplate.getText(FileTemplateManager.getInstance(project).getDefaultProperties());
            return Optional.of(StringUtil.convertLineSeparators(templateText));
        } catch (IOException exception) {
            // A template that cannot be read is logged at info level and treated as absent.
            LOG.info(OpenHarmonyLogBundle.message("ohosTest.read.config.filetemplatedescriptor.faild"), exception);
            return Optional.empty();
        }
    }

    /**
     * Open the virtualFile in an editor.
     *
     * @param project Configs the specified project.
     * @param virtualFile Configs the specified virtualFile.
     */
    public static void openFileByEditor(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        FileEditorManager.getInstance(project)
                .openEditor(new OpenFileDescriptor(project, virtualFile), true);
    }

    /**
     * Format the code.
     *
     * @param psiElement PsiElement to be formatted.
     * @return A codeStyle formatted object.
     */
    public static Optional<PsiElement> codeStyle(PsiElement psiElement) {
        if (psiElement == null) {
            return Optional.empty();
        }
        return Optional.of(CodeStyleManager.getInstance(psiElement.getProject()).reformat(psiElement));
    }

    /**
     * Determine whether a file is a JS file type.
     *
     * @param virtualFile Configs the specified virtualFile.
     * @return true if the file is a JS file or a directory under the JS test source root
     */
    public static boolean isJsFile(VirtualFile virtualFile) {
        if (virtualFile == null) {
            return false;
        }

        // Directories count as JS only by their path; plain files are judged by the registered
        // JavaScript file type.
        if (virtualFile instanceof VirtualDirectoryImpl) {
            return virtualFile.getPath().contains("/src/ohosTest/js/");
        }

        return virtualFile.getFileType() == JavaScriptFileType.INSTANCE;
    }

    /**
     * Obtain the actual js name.
     *
     * @param name file name.
     * @return Actual js name.
     */
    public static Optional<String> getJsName(String name) {
        if (StringUtil.isEmpty(name)) {
            return Optional.empty();
        }
        // Only a trailing ".js" is stripped ("Foo.js" becomes "Foo"); any other name gives empty.
        String endName = ".js";
        if (name.endsWith(endName)) {
            return Optional.of(name.substring(0, name.length() - endName.length()));
        }
        return Optional.empty();
    }

    /**
     * Obtain the actual ets name.
     *
     * @param name file name.
     * @return Actual ets name.
     */
    public static Optional<String> getEtsName(String name) {
        if (StringUtil.isEmpty(name)) {
            return Optional.empty();
        }
        String etsDotSuffix = ".ets";
        String tsDotSuffix = ".ts";
        if (name.endsWith(etsDotSuffix)) {
            return Optional.of(name.substring(0, name.length() - etsDotSuffix.length()));
        }
        if (name.endsWith(tsDotSuffix)) {
            return Optional.of(name.substring(0, name.length() - tsDotSuffix.length()));
        }
        return Optional.empty();
    }

    /**
     * Add method body.
     *
     * @param project Current project.
     * @param dialog dialog
     * @return methodContent
     */
    public static Optional<String> addMethod(Project project, OpenHarmonyCreateTestDialog dialog) {
        // A missing framework or method template gives an empty string, not an empty Optional.
        if (project == null || dialog == null) {
            return Optional.empty();
        }
        String bInfo = "";

        OpenHarmonyTestFramework fw = dialog.getSelectedTestFrameworkDescriptor();
        if (fw == null) {
            return Optional.of(bInfo);
        }

        FileTemplateDescriptor fileTemplateDescriptor = fw.getTestMethodFileTemplateDescriptor().orElse(null);
        if (fileTemplateDescriptor == null) {
            return Optional.of(bInfo);
        }

        String tmplateText = getTextFromTemplate(project, fileTemplateDescriptor.getFileName()).orElse("");
        // Fills the method template's ${METHOD-NAME} with "assertEqual".
        bInfo += replace(tmplateText, TemplateBody.METHOD_NAME, ASSERT_EQUAL).orElse("");

        return Optional.of(bInfo);
    }

    /**
     * Set virtualFile content.
     *
     * @param readyInfo String
     * @param virtualFile virtualFile
     * @param importInfo importInfo
     * @param funcInfo function body
     * @throws IOException io exception
     */
    public static void setVirtualFileContent(String readyInfo, VirtualFile virtualFile,
            String importInfo, String funcInfo) throws IOException {
        // With no existing content, writes a new List file that wraps the single call in "export
        // default function testsuite(){ ... }".
        if (StringUtil.isEmpty(readyInfo)) {
            virtualFile.setBinaryContent(
                    (importInfo + System.lineSeparator() + System.lineSeparator() + "export default function testsuite(){"
                            + System.lineSeparator() + "\t" + funcInfo + System.lineSeparator() + "}").getBytes(CHARSET));
        } else {
            // With existing content, the import goes first and the new call is inserted before the
            // last "}". Everything from that brace on is kept after the new call. If
            // there is no "}", the file is left unchanged.
            int index = readyInfo.lastIndexOf("}");
            if (index != -1) {
                virtualFile.setBinaryContent(
                        (importInfo + System.lineSeparator() + readyInfo.substring(0, index) + "  " + funcInfo
                                + System.lineSeparator() + readyInfo.substring(index)).getBytes(CHARSET));
            }
        }
    }

    /**
     * Add the test file to the module's List test file (List.test.js or List.test.ets).
     *
     * @param element PsiElement
     * @param project Current project.
     * @param testType test type, js or ets
     */
    public static void createListFile(PsiElement element, Project project, int testType) {
        //get ModuleModel
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
        // Outside a module, or without a directory or path, nothing is registered.
        if (null == moduleModel) {
            return;
        }
        String modulePath = moduleModel.getModulePath();

        PsiDirectory targetDirectory = element.getContainingFile().getContainingDirectory();
        if (null == targetDirectory) {
            return;
        }
        VirtualFile file = element.getContainingFile().getVirtualFile();
        String canonicalPath = file.getCanonicalPath();
        if (StringUtil.isEmpty(canonicalPath)) {
            return;
        }
        String relativePath = dealWithRelativePath(modulePath, canonicalPath, testType);
        // testType 1 selects the JS List file; any other value selects the ETS one.
        String listFilePath = testType == 1 ? modulePath + "/src/ohosTest/js/test/List.test.js"
                : modulePath + "/src/ohosTest/ets/test/List.test.ets";
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(Paths.get(listFilePath));
        if (null == virtualFile) {
            return;
        }
        try {
            // get listTestFile content
            Set<String> listTestFileContent = getListTestFileContent(modulePath, testType, project);

            // set listTestFile content
            String filePath = file.getPath();
            // The test is added only if its path is not in the set returned for the module. The
            // file is saved in either case.
            if (!listTestFileContent.contains(filePath)) {
                String content = OhosTestUtils.read(virtualFile.getCanonicalPath()).orElse("");
                String funcInfo = getTestFuncInfo(relativePath, testType);
                String importInfo = getTestImportInfo(relativePath, testType);
                // Nothing is written unless both a call and an import could be built from the
                // relative path.
                if (funcInfo.equals("") || importInfo.equals("")) {
                    return;
                }
                setVirtualFileContent(content, virtualFile, importInfo, funcInfo);
            }
            refresh(virtualFile);
        } catch (IOException e) {
            LOG.warn("Set virtual file content find IOException: " + e.getMessage());
        }
    }

    /**
     * get listTestFile content.
     *
     * @param modulePath Current moduleModel.
     * @param testType test type, js or ets
     * @param project Current project.
     * @return listTestFile content under currentModel
     */
    private static Set<String> getListTestFileContent(String modulePath, int testType, Project project) {
        // Any testType other than 1 is looked up as type 2 (ETS).
        return testType == 1 ? PsiUtils.getFilePathSetOfModulePath(modulePath, 1, project)
                : PsiUtils.getFilePathSetOfModulePath(modulePath, 2, project);
    }

    /**
     * Builds an import path relative to the List file in "test/". With modulePath "/m" and type 1,
     * "/m/src/ohosTest/js/test/a/B.js" gives "./a/B.js". A file outside "test/", such as
     * "/m/src/ohosTest/js/x/C.js", gives "../x/C.js".
     */
    private static String dealWithRelativePath(String modulePath, String canonicalPath, int testType) {
        String path = testType == 1 ? modulePath + "/src/ohosTest/js/" : modulePath + "/src/ohosTest/ets/";
        String filePathBlowsTest = StringUtils.substringAfter(canonicalPath, path);
        String relativePath;
        if (filePathBlowsTest.startsWith("test/")) {
            String testPath = path + "test/";
            URI testPathUri = new File(testPath).toURI();
            URI canonicalPathUri = new File(canonicalPath).toURI();
            URI relativeUri = testPathUri.relativize(canonicalPathUri);
            String fileName = relativeUri.getPath();
            relativePath = "./" + fileName;
        } else {
            relativePath = "../" + filePathBlowsTest;
        }
        return relativePath;
    }

    private static String getTestFuncInfo(String relativePath, int testType) {
        String value = getFunctionName(relativePath, testType);
        return value.equals("") ? "" : value + "()";
    }

    private static String getTestImportInfo(String relativePath, int testType) {
        String value = getFunctionName(relativePath, testType);
        if (value.equals("")) {
            return "";
        }

        String path;
        // Drops only the last extension, e.g. "./a/B.test.js" gives "./a/B.test".
        int index = relativePath.lastIndexOf('.');
        if (index > -1) {
            path = relativePath.substring(0, index);
        } else {
            path = relativePath;
        }
        return String.format(Locale.ENGLISH, "import %s from '%s'", value, path);
    }

    private static String getFunctionName(String fileRelativePath, int testType) {
        // Paths with no "/" give an empty name, which callers treat as nothing to add.
        int lastIndex = fileRelativePath.lastIndexOf("/");
        if (lastIndex != -1) {
            // Uses the file name after the last "/", with ".js" (type 1) or ".ets" (others)
            // removed before it is passed to dealWithFileName.
            String fileName =
                    testType == 1 ? fileRelativePath.substring(lastIndex + 1).replace(".js", "") :
                            fileRelativePath.substring(lastIndex + 1).replace(".ets", "");
            return OhosTestUtils.dealWithFileName(fileName);
        }
        return "";
    }
}
