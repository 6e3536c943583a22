package com.huawei.deveco.ohos.testrunner.utils;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.deveco.ohos.testrunner.actions.CreateTestCaseDialog;
import com.huawei.deveco.ohos.testrunner.language.LiveTestRunnerFramework;
import com.huawei.deveco.ohos.testrunner.runners.TestFramework;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModelManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.io.URLUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Utils class
 *
 */
public class JestUtils {
    private static final Logger LOG = Logger.getInstance(JestUtils.class);
    private static final String PATH_REGULAR = "\\w*[*?\"<>|]+";

    /**
     * A regular expression matches the beginning of a test suite
     *
     * @param testSuiteName test suite name
     * @return Execute the command-line jestPattern after connecting into a regular expression string
     */
    public static String createTestSuitePattern(@NotNull String testSuiteName) {
        String newTestSuiteName = testSuiteName;
        // Backslash must stay first in this list so that the backslashes added for later
        // characters are not escaped again. For example, "a.b(c)" becomes "a\.b\(c\)".
        String strReplace = regularMatching(newTestSuiteName, "\\.?*+^$[](){}|");
        // Anchored at the start and ended with a space, because the full name of a test is the
        // suite name, a space, then the test name. "Calc" gives "^Calc ", which matches every test
        // in that suite.
        return "^" + strReplace + " ";
    }

    /**
     * A regular expression matching test items
     *
     * @param testSuiteName test suite name
     * @param testTestName  test item name
     * @return Execute the command-line jestPattern after connecting into a regular expression string
     */
    public static String createTestTestPattern(String testSuiteName, @NotNull String testTestName) {
        String newTestTestName;
        if (StringUtils.isEmpty(testSuiteName)) {
            newTestTestName = testTestName;
        } else {
            // Same "suite test" joining as in createTestSuitePattern. An empty suite name matches
            // the test name on its own.
            newTestTestName = testSuiteName + " " + testTestName;
        }
        String strReplace = regularMatching(newTestTestName, "\\.?*+^$[](){}|");
        // Anchored at both ends so only this exact test matches, not other tests whose names start
        // with it.
        return "^" + strReplace + "$";
    }

    /**
     * Add an escape to a special character
     *
     * @param str             Strings that need to be escaped
     * @param regularFeatures Regular expression features words
     * @return Escaped characters
     */
    public static String regularMatching(String str, String regularFeatures) {
        // Each character of regularFeatures is escaped in turn, and each replace works on the
        // result of the one before. This order is why a backslash listed first is escaped only
        // once.
        int charCount = regularFeatures.length();
        String newStr = str;
        for (int i = 0; i < charCount; i++) {
            char word = regularFeatures.charAt(i);
            // String.replace is literal and replaces every occurrence. A null str throws a
            // NullPointerException.
            newStr = newStr.replace(String.valueOf(word), Constant.SLASH_LEFT + word);
        }
        return newStr;
    }

    /**
     * Verity js file
     *
     * @param virtualFile js file
     * @return verity js file
     */
    public static boolean verifyJsFile(VirtualFile virtualFile) {
        if (virtualFile == null) {
            return false;
        }

        // Identity comparison against the singleton file type. A null file is never treated as
        // JavaScript.
        return virtualFile.getFileType() == JavaScriptFileType.INSTANCE;
    }

    /**
     * Verity ts file
     *
     * @param virtualFile ts file
     * @return verity ts file
     */
    public static boolean verifyTsFile(VirtualFile virtualFile) {
        if (virtualFile == null) {
            return false;
        }

        return virtualFile.getFileType() == TypeScriptFileType.INSTANCE;
    }

    /**
     * Add a custom method to the test module
     *
     * @param project project
     * @param dialog  creating test case dialog
     * @return text of the test method
     */
    public static Optional<String> addMethod(Project project, CreateTestCaseDialog dialog) {
        if (project == null || dialog == null) {
            return Optional.empty();
        }

        // An empty Optional only means a null argument. A missing framework or template gives an
        // Optional holding "".
        String bInfo = Constant.EMPTY;
        LiveTestRunnerFramework framework = dialog.getSelectedTestFrameworkDescriptor();
        if (framework == null) {
            return Optional.of(bInfo);
        }

        FileTemplateDescriptor fileTemplateDescriptor =
                framework.getTestMethodFileTemplateDescriptor().orElse(null);

        if (fileTemplateDescriptor == null) {
            return Optional.of(bInfo);
        }

        String templateText = getTextFromTemplate(project, fileTemplateDescriptor.getFileName()).orElse(Constant.EMPTY);
        // The template placeholder ${METHOD-NAME} becomes "assertEqual". A template that reads as
        // empty also gives "".
        bInfo += replace(templateText, Constant.TemplateBody.METHOD_NAME, "assertEqual").orElse(Constant.EMPTY);

        return Optional.of(bInfo);
    }

    /**
     * get text from Template
     *
     * @param project project
     * @param ftName template name
     * @return Return template text or empty
     */
    public static Optional<String> getTextFromTemplate(Project project, String ftName) {
        if (project == null || StringUtil.isEmpty(ftName)) {
            return Optional.empty();
        }

        FileTemplate fileTemplate = FileTemplateManager.getInstance(project).getCodeTemplate(ftName);
        String templateText;
        try {
            templateText = fileTemplate.getText(FileTemplateManager.getInstance(project).getDefaultProperties());

            // Line separators are changed to "\n" whatever the platform.
            return Optional.of(StringUtil.convertLineSeparators(templateText));
        } catch (IOException exception) {
            LOG.info(TestBundle.message("read.test.config.file.template.descriptor.failed"), exception);
            return Optional.empty();
        }
    }

    /**
     * Replace a key in the template text with the given value
     *
     * @param templateText  method text
     * @param key           key of the method
     * @param keyValue      key value of the method
     * @return Template text with the key replaced
     */
    public static Optional<String> replace(String templateText, String key, String keyValue) {
        if (StringUtils.isEmpty(templateText)) {
            return Optional.empty();
        }

        // Placeholders in templates use the form ${KEY}. For example, METHOD-NAME becomes
        // ${METHOD-NAME}.
        String newKey = getConfigKey(key).orElse(Constant.EMPTY);
        String info = templateText;
        if (templateText.contains(newKey)) {
            info = templateText.replace(newKey, keyValue);
        }
        return Optional.of(info);
    }

    private static Optional<String> getConfigKey(String key) {
        if (StringUtil.isEmpty(key)) {
            return Optional.empty();
        }
        return Optional.of("${" + key + "}");
    }

    /**
     * Instance unit test method
     *
     * @param templateText Templates that require instances
     * @param bodyInfo     configuration file
     * @return template instance
     */
    public static Optional<String> replaceText(String templateText, Map<String, String> bodyInfo) {
        if (StringUtil.isEmpty(templateText) || bodyInfo == null) {
            return Optional.empty();
        }

        // Each replacement works on the output of the one before, and HashMap order is not
        // defined. If a value holds another key's placeholder, the result depends on iteration
        // order.
        Iterator<Map.Entry<String, String>> iterator = bodyInfo.entrySet().iterator();
        String info = templateText;
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = getConfigKey(next.getKey()).orElse(Constant.EMPTY);
            if (info.contains(key)) {
                info = info.replace(key, next.getValue());
            }
        }
        return Optional.of(info);
    }

    /**
     * PsiElement code style formatting
     *
     * @param psiElement PSI element
     * @return Format PSI element
     */
    public static Optional<PsiElement> codeStyle(PsiElement psiElement) {
        if (psiElement == null) {
            return Optional.empty();
        }

        // reformat may return a different element than the one passed in, so the returned element
        // is wrapped instead of psiElement.
        return Optional.of(CodeStyleManager.getInstance(psiElement.getProject()).reformat(psiElement));
    }

    /**
     * Open the file with editor
     *
     * @param project     project
     * @param virtualFile The file to open
     */
    public static void openFileByEditor(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        FileEditorManager.getInstance(project).openEditor(new OpenFileDescriptor(project, virtualFile), true);
    }

    /**
     * Verify the root directory
     *
     * @param project project
     * @param rootDir test folder path
     * @return whether the path is correct
     */
    public static boolean verifyRootDir(@NotNull Project project, String rootDir) {
        String basePath = project.getBasePath();
        if (StringUtils.isEmpty(rootDir) || StringUtils.isEmpty(basePath)) {
            return false;
        }
        // Backslashes are made uniform on both sides so that Windows-style and forward-slash paths
        // compare alike. The path must be the base path itself or lie beneath it.
        return FileUtil.isAncestor(PsiParseUtils.replaceBackSlashOfSlash(basePath),
                PsiParseUtils.replaceBackSlashOfSlash(rootDir), false);
    }

    /**
     * js file suffix name verification
     *
     * @param fileName the name of the file to be checked
     * @return if fileName meets the requirements return true, otherwise return false
     */
    public static boolean verifyFileName(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return false;
        }

        // Only .test.js and .test.ts pass. A .test.ets name returns false.
        return fileName.endsWith(Constant.JS_TEST_SUFFIX) || fileName.endsWith(Constant.TS_TEST_SUFFIX);
    }

    /**
     * Verity jest directory
     *
     * @param project  project
     * @param jestPath jest directory
     * @return Determine whether the entered path is correct
     */
    public static boolean verifyJestPath(@NotNull Project project, String jestPath) {
        // A valid path must lie under the project base path, exist on disk, and name jest.js.
        if (!verifyRootDir(project, jestPath)) {
            return false;
        }

        return new File(jestPath).exists() && jestPath.endsWith(Constant.JEST_JS);
    }

    /**
     * Get the path of node js
     *
     * @return Path of node js
     */
    public static String getNodeJSPath() {
        return getNodeOrNpmPath(getNodeExecName());
    }

    /**
     * Get the path of npm
     *
     * @return Path of npm
     */
    public static String getNpmPath() {
        return getNodeOrNpmPath(getNpmExecName());
    }

    private static String getNodeOrNpmPath(String name) {
        String nodePath = getNodePath();
        // An unset location, or a path holding any of * ? " < > |, gives "" and logs an error
        // instead of searching.
        if (Constant.EMPTY.equals(nodePath) || checkFilePath(nodePath)) {
            LOG.error("getNodeOrNpmPath not exist");
            return Constant.EMPTY;
        } else {
            return FileUtil.findFileInProvidedPath(nodePath, name);
        }
    }

    private static String getNodePath() {
        // The node location comes from application-level IDE settings. Null means it was never
        // configured.
        String cachePath = PropertiesComponent.getInstance().getValue(Constant.NodeJS.NODE_LOCATION_KEY);
        if (cachePath == null) {
            LOG.warn(Constant.NodeJS.NODE_LOCATION_KEY + " is null");
            return "";
        }
        return findRealNodeDir(new File(cachePath));
    }

    private static String findRealNodeDir(File originDir) {
        // Both node and npm must be present as regular files in the same directory for it to be
        // accepted.
        String nodeFileName = SystemInfoRt.isWindows ? Constant.NodeJS.NODE_EXE : Constant.NodeJS.NODE;
        String npmFileName = SystemInfoRt.isWindows ? Constant.NodeJS.NPM_CMD : Constant.NodeJS.NPM;
        File realNodeDir = null;
        Path originPath = originDir.toPath();
        File nodeFile = originPath.resolve(nodeFileName).toFile();
        File npmFile = originPath.resolve(npmFileName).toFile();
        if (nodeFile.exists() && nodeFile.isFile() && npmFile.exists() && npmFile.isFile()) {
            realNodeDir = originDir;
        } else if (!SystemInfoRt.isWindows) {
            nodeFile = originPath.resolve("bin").resolve(nodeFileName).toFile();
            npmFile = originPath.resolve("bin").resolve(npmFileName).toFile();
            if (nodeFile.exists() && nodeFile.isFile() && npmFile.exists() && npmFile.isFile()) {
                realNodeDir = originDir.toPath().resolve("bin").toFile();
            }
        }
        if (realNodeDir == null) {
            LOG.warn("realNodeDir is null");
            return "";
        }
        try {
            // The canonical path resolves "." and ".." segments and symbolic links.
            return realNodeDir.getCanonicalPath();
        } catch (IOException e) {
            LOG.warn("realNodeDir getCanonicalPath exception");
            return "";
        }
    }

    /**
     * Get deveco configuration data
     *
     * @param key key of PersistenceComponent
     * @return string of PersistenceComponent
     */
    public static String getPersistenceValue(String key) {
        return PropertiesComponent.getInstance().getValue(key);
    }

    /**
     * parse int
     *
     * @param integer string to parse
     * @return parsed value, or -1 if the string is not a number
     */
    public static Integer parseInt(String integer) {
        try {
            // A null or non-numeric input also gives -1, so a real "-1" cannot be told apart from
            // a parse failure.
            return Integer.parseInt(integer);
        } catch (NumberFormatException numberFormatException) {
            LOG.error("Number conversion exception.");
            return Constant.TEST_TYPE_UNKNOWN;
        }
    }

    /**
     * Disable the npm update notifier in the environment
     *
     * @param env map of env
     */
    public static void addCommonNpmCmdEnv(Map<String, String> env) {
        // The map must be mutable. Any existing NO_UPDATE_NOTIFIER value is overwritten.
        env.put("NO_UPDATE_NOTIFIER", "true");
    }

    /**
     * Create npm command
     *
     * @param npmBinPath the path of npm execute file
     * @return npm command
     */
    public static String[] createNpmConfigGetCmd(String npmBinPath) {
        List<String> commandList = new ArrayList<>();
        commandList.add(npmBinPath);
        commandList.add("config");
        commandList.add("get");
        // Builds "<npm> config get @ohos:registry", which reads the registry configured for the
        // @ohos scope.
        commandList.add("@ohos:registry");
        return commandList.toArray(new String[0]);
    }

    /**
     * Validate commands
     *
     * @param commands commands
     * @throws IOException IOException
     */
    public static void validateCommands(String[] commands) throws IOException {
        // Null or empty command arrays pass without a check. Only the first element, the
        // executable, is checked.
        if (commands == null || commands.length <= 0) {
            return;
        }

        String bin = commands[0];
        try {
            // normalize removes "." and ".." segments before the last name is taken. getFileName
            // returns null for a root path such as "/".
            Path binNamePath = Paths.get(bin).normalize().getFileName();
            if (binNamePath == null) {
                // throwIllegalCommandException always throws, so control never reaches the
                // toString below with a null path.
                throwIllegalCommandException(bin);
            }
            String binName = binNamePath.toString();
            // The file name must be exactly "npm.cmd" on Windows or "npm" elsewhere. Any other
            // executable is rejected with an IOException.
            if (!getNpmExecName().equals(binName)) {
                throwIllegalCommandException(bin);
            }
        } catch (InvalidPathException e) {
            // A string the platform cannot parse as a path is reported as an illegal command
            // rather than as InvalidPathException.
            throwIllegalCommandException(bin);
        }
    }

    /**
     * Throw illegal command exception
     *
     * @param binName bin name
     * @throws IOException IOException
     */
    public static void throwIllegalCommandException(String binName) throws IOException {
        throw new IOException("Illegal npm command " + binName);
    }

    /**
     * get npm exec name
     *
     * @return name of npm exec name
     */
    public static String getNpmExecName() {
        return SystemInfo.isWindows ? "npm.cmd" : "npm";
    }

    /**
     * get node exec name
     *
     * @return name of node exec name
     */
    public static String getNodeExecName() {
        return SystemInfo.isWindows ? "node.exe" : "node";
    }

    /**
     * Get the entry module path
     *
     * @param project project
     * @return entry module path
     */
    public static String getEntryModulePath(Project project) {
        String basePath = project.getBasePath();
        if (StringUtils.isEmpty(basePath)) {
            LOG.error("The path of the project is empty.");
            return Constant.EMPTY;
        }

        // OpenHarmony projects resolve the entry module through the project model. Other projects
        // look up a module named "entry".
        if (isOhosProject(project)) {
            ModuleModel moduleModel = ModuleUtils.findEntryModuleByProject(project);
            if (moduleModel == null) {
                return Constant.EMPTY;
            }
            return FileUtil.toSystemDependentName(moduleModel.getModulePath());
        }

        Module entryModule = ModuleManager.getInstance(project).findModuleByName(Constant.ENTRY_MODULE_NAME);
        if (entryModule == null) {
            LOG.error("entry module does not found.");
            // If there is no "entry" module, or it has no content root, the project base path is
            // returned instead of "".
            return FileUtil.toSystemDependentName(basePath);
        }
        ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(entryModule);
        String[] contentRootUrls = moduleRootManager.getContentRootUrls();
        if (contentRootUrls.length <= 0) {
            LOG.error("The path of the entry module is empty.");
            return FileUtil.toSystemDependentName(basePath);
        }
        // Only the first content root is used.
        String entryModulePath = URLUtil.extractPath(contentRootUrls[0]);
        return FileUtil.toSystemDependentName(entryModulePath);
    }

    /**
     * Get the module path of a psi element in a HarmonyOS project
     *
     * @param project    project
     * @param psiElement psi element
     * @return module path
     */
    public static String getHarmonyModulePath(Project project, PsiElement psiElement) {
        Module module = ModuleUtil.findModuleForPsiElement(psiElement);
        if (module == null) {
            return Constant.EMPTY;
        }
        Module[] modules = ModuleManager.getInstance(project).getModules();
        for (Module currentModule : modules) {
            // Modules are matched by name against the project's module list.
            if (module.getName().equals(currentModule.getName())) {
                ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(currentModule);
                String[] contentRootUrls = moduleRootManager.getContentRootUrls();
                // Expects the matched module to have at least one content root, and uses only the
                // first.
                return URLUtil.extractPath(contentRootUrls[0]);
            }
        }
        return Constant.EMPTY;
    }

    /**
     * Get the module path of a psi element in an OpenHarmony project
     *
     * @param psiElement psi element
     * @return module path
     */
    public static String getOpenHarmonyModulePath(PsiElement psiElement) {
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(psiElement);
        if (moduleModel == null) {
            return Constant.EMPTY;
        }
        return moduleModel.getModulePath();
    }


    /**
     * Get the module path
     *
     * @param project    project
     * @param psiElement psi element
     * @return module path
     */
    public static String getModulePath(Project project, PsiElement psiElement) {
        String modulePath;
        // The lookup strategy depends on whether the project model is an OhosProjectModel.
        if (isOhosProject(project)) {
            modulePath = getOpenHarmonyModulePath(psiElement);
        } else {
            modulePath = getHarmonyModulePath(project, psiElement);
        }
        return modulePath;
    }

    /**
     * Is ohos project
     *
     * @param project project
     * @return is ohos project
     */
    public static boolean isOhosProject(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        return projectModel instanceof OhosProjectModel;
    }

    /**
     * Get jest path
     *
     * @param rootDir root dir
     * @return jest path
     */
    public static String getJestPath(String rootDir) {
        // Joins rootDir with the default path of the Jest framework. Returns "" when nothing
        // exists there.
        Path path = Paths.get(rootDir, TestFramework.Jest.getDefaultPath());
        if (path.toFile().exists()) {
            return FileUtil.toSystemDependentName(path.toString());
        }
        return Constant.EMPTY;
    }

    /**
     * Remove the trailing parentheses part of a name
     *
     * @param name name string
     * @return name
     */
    public static String removeParentheses(@NotNull String name) {
        String param = name;
        if (name.contains("(")) {
            int lastIndex = name.lastIndexOf("(");
            // Cuts at the last "(" and also drops the one character before it, which is expected
            // to be a separator. For example, "sum (a, b)" gives "sum".
            param = name.substring(0, lastIndex - 1);
        }
        return param;
    }

    /**
     * Create general command line
     *
     * @param workDir working directory
     * @param env      environment
     * @param commands commands
     * @return general command line
     * @throws IOException IOException
     */
    public static GeneralCommandLine createGeneralCommandLine(String workDir, Map<String, String> env, String...
            commands) throws IOException {
        // Checked before anything is built, so only an npm executable can be launched. stderr is
        // merged into stdout.
        validateCommands(commands);
        return new GeneralCommandLine(commands).withWorkDirectory(workDir)
                .withRedirectErrorStream(true)
                .withEnvironment(env);
    }

    /**
     * Is ui syntax module
     *
     * @param modulePath module path
     * @param uiSyntax   ui syntax
     * @return Whether the module is used under UISyntax.
     */
    public static boolean isUISyntaxModule(String modulePath, UISyntax uiSyntax) {
        if (StringUtils.isEmpty(modulePath)) {
            return false;
        }

        // The model lookup is keyed by the path with forward slashes.
        String unifyModulePath = FileUtil.toSystemIndependentName(modulePath);
        ModuleModel targetModuleModel = ModuleModelManager.getInstance().getTargetModuleModel(unifyModulePath);
        if (targetModuleModel == null) {
            return false;
        }
        return uiSyntax.toString().equals(targetModuleModel.getLanguage());
    }

    /**
     * check whether Module support target language.
     *
     * @param modulePath  the path of module.
     * @param virtualFile virtual file.
     * @return check result.
     */
    public static boolean checkModuleSupport(String modulePath, VirtualFile virtualFile) {
        // JS-syntax modules accept only JavaScript files. ETS-syntax modules accept JavaScript or
        // TypeScript files. Modules of neither or unknown syntax accept any file.
        boolean isJsUiSyntaxModule = isUISyntaxModule(modulePath, UISyntax.JS);
        if (isJsUiSyntaxModule && (!verifyJsFile(virtualFile))) {
            return false;
        }
        boolean isEtsUiSyntaxModule = isUISyntaxModule(modulePath, UISyntax.ETS);
        if (isEtsUiSyntaxModule && (!verifyJsFile(virtualFile) && !verifyTsFile(virtualFile))) {
            return false;
        }
        return true;
    }

    /**
     * check file path correctness.
     *
     * @param filePath file path
     * @return true if path is incorrect.
     */
    public static boolean checkFilePath(String filePath) {
        Pattern pattern = Pattern.compile(PATH_REGULAR);
        Matcher matcher = pattern.matcher(filePath);
        // find() matches anywhere in the path, so a single * ? " < > | character is enough to
        // return true. A null filePath throws.
        return matcher.find();
    }
}
