/*
 * Static helpers for the OpenHarmony test tooling, with no shared state beyond the logger and
 * string constants. Test-file creation takes a dialog's class name and test type (1 for JS, 2 for
 * ETS) and builds a file name. It rejects names already present anywhere under the module's test
 * folder, then fills a template's JS-NAME and JS-BODY placeholders. The file is created in the
 * chosen directory, formatted and opened in the editor. Other helpers read files, pick a built HAP
 * name, query test folders and build configuration, and find the Node executable through a stored
 * IDE property, a directory probe and a path-character check.
 */
package com.huawei.deveco.ohos.testframework.utils;

import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.hdclib.ohos.hdc.HdcConstants;
import com.huawei.deveco.ohos.testframework.generator.OpenHarmonyCreateTestDialog;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * HarmonyOS test util
 */
public class OhosTestUtils {
    private static final Logger LOG = Logger.getInstance(OhosTestUtils.class);
    private static final String SIGNED_HAP = "-signed.hap";
    private static final String UNSIGNED_HAP = "-unsigned.hap";
    /**
     * Escaped dot, because String.split takes a regular expression and a bare "." would match
     * every character.
     */
    private static final String REGEX = "\\.";
    private static final String CLOSE_IO_FAILED = "close IO failed ";
    /**
     * Matches any of the characters * ? " < > | optionally preceded by word characters;
     * checkFilePath uses find(), so one such character anywhere in a path is enough.
     */
    private static final String PATH_REGULAR = "\\w*[*?\"<>|]+";

    /**
     * Null-safe close that logs and swallows the IOException, so cleanup in a finally block never
     * replaces the method's result.
     */
    private static void close(Closeable is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            LOG.warn(CLOSE_IO_FAILED + e.getMessage());
        }
    }

    /**
     * read file
     *
     * @param filePath file path
     * @return String
     */
    public static Optional<String> read(String filePath) {
        // A null or empty path yields an empty Optional without touching the file system.
        if (StringUtil.isEmpty(filePath)) {
            return Optional.empty();
        }
        FileInputStream fis = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Bytes are gathered in 1024-byte chunks and decoded as UTF-8 only once the whole file
            // is read, so a multi-byte character split across two chunks still decodes correctly.
            fis = new FileInputStream(filePath);
            int length = 0;
            byte[] buffer = new byte[1024];
            while ((length = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
                bos.flush();
            }
            return Optional.of(bos.toString("utf-8"));
        } catch (IOException e) {
            // On a read failure the warning is logged and control falls through to the empty
            // Optional returned at the end.
            LOG.warn(String.format(Locale.ENGLISH,
                    OpenHarmonyLogBundle.message("ohosTest.file.read.failed"), e.getMessage()));
        } finally {
            close(fis);
            close(bos);
        }
        return Optional.empty();
    }

    /**
     * close Stream
     *
     * @param is Closeable
     */
    public static void closeStream(Closeable is) {
        // Same null-safe close-and-log behaviour as close, exposed for other classes.
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            LOG.warn("Close stream find IOException:" + e.getMessage());
        }
    }

    /**
     * get virtualFile is test ets file or not
     *
     * @param virtualFile VirtualFile
     * @return true or false
     */
    public static boolean isEtsFile(VirtualFile virtualFile) {
        if (virtualFile == null) {
            return false;
        }

        // A directory counts only when its path contains "/src/ohosTest/ets/", so
        // ".../src/ohosTest/ets/test" matches while the ets folder itself, whose path has no
        // trailing slash, does not.
        if (virtualFile instanceof VirtualDirectoryImpl) {
            return virtualFile.getPath().contains("/src/ohosTest/ets/");
        }

        // Any file of either TypeScript file type counts, wherever it is located.
        return virtualFile.getFileType() == ExtendTypeScriptFileType.INSTANCE
                || virtualFile.getFileType() == TypeScriptFileType.INSTANCE;
    }

    /**
     * js test file root directory
     *
     * @param moduleModel module
     * @return root directory
     */
    public static String getJsTestRootDicrectory(ModuleModel moduleModel) {
        // Plain concatenation with a trailing slash; the module path is expected not to end with a
        // separator.
        return moduleModel.getModulePath() + "/src/ohosTest/js/";
    }

    /**
     * ets test file root directory
     *
     * @param moduleModel module
     * @return root directory
     */
    public static String getEtsTestRootDicrectory(ModuleModel moduleModel) {
        return moduleModel.getModulePath() + "/src/ohosTest/ets/";
    }

    /**
     * create js ets element
     *
     * @param project      current project
     * @param dialog       create file window
     * @param testType     test type
     * @return PsiElement
     */
    public static Optional<PsiElement> createJsEtsTestFile(Project project, OpenHarmonyCreateTestDialog dialog,
                                                           int testType) {
        // The order matters: the name is built first because the existence check and the error
        // texts need it, and the template is built only after the name is known to be free.
        String dialogClassName = dialog.getClassName();
        String fileName = getNewFileName(dialogClassName, testType);

        // check file exist or not
        if (isFileExist(dialog.getModuleModel(), fileName, testType)) {
            showErrorLater(project, OpenHarmonyHintBundle.message("file")
                    + fileName + OpenHarmonyHintBundle.message("exist"));
            return Optional.empty();
        }

        // An empty template means no framework template or no template text, and creation stops
        // silently with no dialog.
        String templateText = getTemplateText(project, dialog, dialogClassName, testType);
        if (StringUtil.isEmpty(templateText)) {
            return Optional.empty();
        }

        PsiDirectory targetDirectory = dialog.getTargetDirectory();
        try {
            // createFile throws IncorrectOperationException when the target directory refuses the
            // name, for example because a file with that name is already there; the second catch
            // reports that as an existing file.
            PsiFile file = targetDirectory.createFile(fileName);
            VirtualFile virtualFile = file.getVirtualFile();
            // The template is written as UTF-8 bytes first, so formatting and opening in the
            // editor act on the final content.
            virtualFile.setBinaryContent(templateText.getBytes("utf-8"));
            CreateTestUtils.codeStyle(file);
            CreateTestUtils.openFileByEditor(project, file.getVirtualFile());
            return Optional.of(file);
        } catch (IOException e) {
            LOG.warn(String.format(Locale.ENGLISH,
                    OpenHarmonyLogBundle.message("create.test.file.find.ioexception"), e.getMessage()));
        } catch (IncorrectOperationException e) {
            showErrorLater(project, OpenHarmonyHintBundle.message("file") + fileName
                    + OpenHarmonyHintBundle.message("exist"));
        }

        return Optional.empty();
    }

    /**
     * build file body text
     *
     * @param project         current project
     * @param dialog          create file window
     * @param dialogClassName create file name
     * @param testType        test type
     * @return test file content
     */
    private static String getTemplateText(Project project, OpenHarmonyCreateTestDialog dialog,
                                          String dialogClassName, int testType) {
        // A test framework without a class template descriptor yields an empty string, which makes
        // the caller abort.
        FileTemplateDescriptor fileTemplateDescriptor = dialog.getSelectedTestFrameworkDescriptor()
                .getTestClassFileTemplateDescriptor().orElse(null);
        if (fileTemplateDescriptor == null) {
            return "";
        }
        HashMap<String, String> bodies = getTemplatesCode(project, dialog, dialogClassName, testType);
        // A missing template text or a failed placeholder replacement also collapses to an empty
        // string.
        String templateText = CreateTestUtils.getTextFromTemplate(project, fileTemplateDescriptor.getFileName())
                .orElse("");
        return CreateTestUtils.replaceText(templateText, bodies).orElse("");
    }

    /**
     * build new create file name
     *
     * @param dialogClassName create file name
     * @param testType        test type
     * @return file name
     */
    private static String getNewFileName(String dialogClassName, int testType) {
        String fileName = "";
        // Type 1 gives ".js" and type 2 gives ".ets"; for example "Foo" with type 2 becomes
        // "Foo.ets", and any other type gives an empty name.
        if (testType == 1) {
            fileName = dialogClassName + ".js";
        } else if (testType == 2) {
            fileName = dialogClassName + ".ets";
        }
        return fileName;
    }

    private static boolean isFileExist(ModuleModel moduleModel, String fileName, int testType) {
        // The whole test subtree is searched recursively, so a file with the same name in any
        // nested folder blocks creation; unknown test types never count as existing.
        if (testType == 1) {
            String testPath = moduleModel.getModulePath() + "//src/ohosTest/js/test";

            return isJsOrEtsFileExist(testPath, fileName);
        } else if (testType == 2) {
            String testPath = moduleModel.getModulePath() + "//src/ohosTest/ets/test";

            return isJsOrEtsFileExist(testPath, fileName);
        } else {
            return false;
        }
    }

    private static boolean isJsOrEtsFileExist(String testPath, String fileName) {
        Path path = Paths.get(testPath);
        // A folder that the virtual file system cannot resolve is treated as containing no files.
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(path);
        return virtualFile != null && dirContainsFile(virtualFile, fileName);
    }

    private static boolean dirContainsFile(VirtualFile virtualFile, String fileName) {
        // This is an exact match on the file name, so "BarFoo.ets" does not count as "Foo.ets". The
        // search stops at the first hit.
        if (!virtualFile.isDirectory() && virtualFile.getName().equals(fileName)) {
            return true;
        }
        VirtualFile[] virtualFiles = virtualFile.getChildren();
        for (VirtualFile virtualFileChild : virtualFiles) {
            if (dirContainsFile(virtualFileChild, fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * build js ets body code
     *
     * @param project         current project
     * @param dialog          create file window
     * @param dialogClassName create file name
     * @param testType        test type
     * @return HashMap<String, String> keyword value
     */
    private static HashMap<String, String> getTemplatesCode(Project project, OpenHarmonyCreateTestDialog dialog,
                                                            String dialogClassName, int testType) {
        HashMap<String, String> bodies = new HashMap<>();
        // JS-NAME depends on the first dot: with type 1, "page.index" becomes "pageTest"; with
        // type 2, it becomes "pageIndex" through dealWithFileName; a name without a dot is used
        // unchanged.
        int index = dialogClassName.indexOf(".");
        if (index != -1) {
            if (testType == 1) {
                String jsDescribeName = dialogClassName.substring(0, index) + "Test";
                bodies.put("JS-NAME", jsDescribeName);
            }
            if (testType == 2) {
                bodies.put("JS-NAME", dealWithFileName(dialogClassName));
            }
        } else {
            bodies.put("JS-NAME", dialogClassName);
        }
        // JS-BODY holds the generated test methods, or an empty string when
        // CreateTestUtils.addMethod returns none.
        bodies.put("JS-BODY", CreateTestUtils.addMethod(project, dialog).orElse(""));
        return bodies;
    }

    /**
     * get build ohosTest hap name
     *
     * @param buildPath build ohosTest hap path
     * @return hap file name
     */
    public static String getHapName(String buildPath) {
        // A missing or unlistable build folder yields an empty string.
        File file = new File(buildPath);
        if (!file.exists()) {
            return StringUtils.EMPTY;
        }
        String[] hapNameArray = file.list();
        if (hapNameArray == null) {
            return StringUtils.EMPTY;
        }
        String hapName = null;
        String unsignedHapName = StringUtils.EMPTY;
        // The first signed HAP found ends the search; otherwise the last unsigned HAP in listing
        // order is kept. For example, ["a-unsigned.hap", "a-signed.hap"] gives "a-signed.hap", and
        // a folder with neither gives an empty string.
        for (String hap : hapNameArray) {
            if (hap.endsWith(SIGNED_HAP)) {
                hapName = hap;
                break;
            }

            if (hap.endsWith(UNSIGNED_HAP)) {
                unsignedHapName = hap;
            }
        }
        if (StringUtils.isEmpty(hapName)) {
            hapName = unsignedHapName;
        }
        return hapName;
    }

    /**
     * add method import file name deal with
     *
     * @param name import file name
     * @return deal after
     */
    public static String dealWithFileName(String name) {
        StringBuilder functionName = new StringBuilder(StringUtils.EMPTY);
        if (name.contains(".")) {
            // Splits on literal dots and capitalizes every part after the first, so
            // "entry.test.util" becomes "entryTestUtil"; trailing empty parts are dropped by
            // split, so "a." becomes "a".
            String[] split = name.split(REGEX);
            for (int i = 0; i < split.length; i++) {
                String str = split[i];
                if (i > 0) {
                    str = StringUtil.capitalize(split[i]);
                }
                functionName.append(str);
            }
            return functionName.toString();
        }
        return name;
    }

    /**
     * Shows an error dialog with the given message and a fixed title later on the UI thread.
     *
     * @param project current project
     * @param message error message
     */
    public static void showErrorLater(Project project, String message) {
        String title = "Failed to Create Class";
        // The dialog is queued on the event dispatch thread with invokeLater, so the caller
        // returns at once and may run on any thread.
        ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog(project, message, title));
    }

    /**
     * Shows an error dialog with the given message and title.
     *
     * @param project current project
     * @param message error message
     * @param title   title
     */
    public static void showErrorLater(Project project, String message, String title) {
        // This overload shows the dialog immediately on the calling thread, so it must already run
        // on the event dispatch thread.
        Messages.showErrorDialog(project, message, title);
    }

    /**
     * check whether the given test directory under the module exists and has children
     *
     * @param modulePath module path
     * @param directory  test directory relative to the module, e.g. "/src/ohosTest/ets"
     * @return true or false
     */
    public static boolean ohosTestChildrenIsNotEmpty(String modulePath, String directory) {
        if (StringUtil.isNotEmpty(modulePath)) {
            // The directory is appended as-is, so it must begin with a separator. Only direct
            // children are counted, so a folder holding just an empty subfolder still reports
            // true.
            String javaOhosTestDirectory = modulePath + directory;
            Path path = Paths.get(javaOhosTestDirectory);
            VirtualFile fileByNioPath = VirtualFileManager.getInstance().findFileByNioPath(path);
            if (fileByNioPath != null && fileByNioPath.exists() && fileByNioPath.isDirectory()) {
                return fileByNioPath.getChildren().length > 0;
            }
        }
        return false;
    }

    /**
     * check whether the file path is in the module's test file list
     *
     * @param project    current project
     * @param filePath   file path
     * @param modulePath module path
     * @return true or false
     */
    public static boolean checkFileInList(Project project, String filePath, String modulePath) {
        // Matching uses exact string equality, so filePath must be written in the same form as the
        // paths PsiUtils returns.
        Set<String> filePathList = PsiUtils.getAllFilePathInList(modulePath, project);
        for (String path : filePathList) {
            if (path.equals(filePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * check whether any file under the directory is in the module's test file list
     *
     * @param project       current project
     * @param psiDirectory  directory folder
     * @param modulePath    module path
     * @return true or false
     */
    public static boolean checkDirFileInList(Project project, PsiDirectory psiDirectory, String modulePath) {
        // Returns true at the first file of the directory found in the module's list; both sets
        // must use the same path format for contains to match.
        Set<String> dirFileList = PsiUtils.getAllFileInDir(psiDirectory.getVirtualFile());
        Set<String> listFileList = PsiUtils.getAllFilePathInList(modulePath, project);
        for (String fileName : dirFileList) {
            if (listFileList.contains(fileName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * read file to buffer
     *
     * @param filePath file path
     * @return StringBuffer
     */
    public static StringBuffer readToBuffer(String filePath) {
        StringBuffer buffer = new StringBuffer();
        InputStream is = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            File file = new File(filePath);
            // A missing file returns an empty buffer without logging.
            if (!file.exists()) {
                return buffer;
            }

            is = new FileInputStream(filePath);
            inputStreamReader = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line = reader.readLine();

            while (line != null) {
                // Every space character is removed and lines are joined with no separator, so "a
                // b" followed by "c" becomes "abc"; tabs are kept.
                line = line.replace(" ", "");
                buffer.append(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            // On a read error, whatever was appended before the failure is still returned.
            LOG.warn("Read to buffer find IOException:" + e.getMessage());
        } finally {
            closeStream(inputStreamReader);
            closeStream(reader);
            closeStream(is);
        }

        return buffer;
    }

    /**
     * js module check, src/ohosTest/js exist
     *
     * @param moduleModel module
     * @return boolean
     */
    public static boolean isJsModule(ModuleModel moduleModel) {
        String jsTestPath = moduleModel.getModulePath() + "/src/ohosTest/js/";
        // Only checks that the folder resolves; an empty folder still counts as a JS module.
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(jsTestPath);
        return virtualFile != null;
    }

    /**
     * ets module check, src/ohosTest/ets exist
     *
     * @param moduleModel module
     * @return boolean
     */
    public static boolean isEtsModule(ModuleModel moduleModel) {
        String etsTestPath = moduleModel.getModulePath() + "/src/ohosTest/ets/";
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(etsTestPath);
        return virtualFile != null;
    }

    public static void findVirtualFileUnderPackage(VirtualFile packageFile,
                                                   Collection<VirtualFile> virtualFileCollection) {
        // Directories return true so the visitor descends into them; each file is appended to the
        // caller's collection, which is not cleared first.
        VfsUtilCore.visitChildrenRecursively(packageFile, new VirtualFileVisitor<Void>() {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                if (file.isDirectory()) {
                    return true;
                } else {
                    virtualFileCollection.add(file);
                    return false;
                }
            }
        });
    }

    public static void trace(String action, String details) {
        // Builds a trace record from fixed identifier and version strings plus the caller's action
        // and details, and publishes it on HarmonyCustomTopic.
        TraceDataBean traceDataBean = new TraceDataBean("10014", "1.0.0", action, details);
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
    }

    /**
     * check whether the test run project compiles against API 9
     *
     * @param launchAppInfo launchAppInfo info
     * @return true or false
     */
    public static boolean isCompileOfApi9(LaunchAppInfo launchAppInfo) {
        OpenHarmonyTestRunConfiguration ohosRunConfiguration = null;
        // Run configurations other than test configurations never count.
        if (!(launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration)) {
            return false;
        }

        ohosRunConfiguration = ((OpenHarmonyTestRunConfiguration) launchAppInfo.getConfiguration());

        // A missing module or project model is logged and treated as not API 9.
        if (ohosRunConfiguration.getModule() == null || ohosRunConfiguration.getModule().getProjectModel() == null) {
            LOG.info(OpenHarmonyLogBundle.message("module.or.projectModel.null"));
            return false;
        }
        OhosProjectModel projectModel = null;

        if (ohosRunConfiguration.getModule().getProjectModel() instanceof OhosProjectModel) {
            projectModel = (OhosProjectModel) ohosRunConfiguration.getModule().getProjectModel();
        }

        // Only an OhosProjectModel whose compile SDK version is exactly 9 qualifies; any other
        // model type yields false.
        if (projectModel != null && projectModel.getCompileSdkVersion() == 9) {
            return true;
        }
        return false;
    }

    /**
     * check whether the hdc file exists in the SDK toolchains
     *
     * @return is exist hdc
     */
    public static boolean isExistHdcFile() {
        Optional<String> path = PathUtil.getSdkToolChainsPath();
        if (path.isEmpty()) {
            return false;
        }
        // The hdc executable name is resolved inside the SDK toolchains folder; an unknown
        // toolchains path returns false before any file check.
        File hdcFile = new File(path.get(), File.separator + HdcConstants.FN_HDC);
        return hdcFile.exists();
    }

    public static String getNodeJSPath() {
        // The lookup runs in this order: getNodePath reads the stored folder, findRealNodeDir
        // confirms it, checkFilePath screens it, and FileUtil searches it for the executable.
        return getNodeOrNpmPath(getNodeExecName());
    }

    public static String getNodeExecName() {
        return SystemInfo.isWindows ? "node.exe" : "node";
    }

    static String getNodeOrNpmPath(String name) {
        String nodePath = getNodePath();
        // An empty Node folder, or one containing a character matched by PATH_REGULAR, is logged
        // as an error and yields an empty string.
        if ("".equals(nodePath) || checkFilePath(nodePath)) {
            LOG.error("getNodeOrNpmPath not exist");
            return "";
        }
        return FileUtil.findFileInProvidedPath(nodePath, name);
    }

    private static String getNodePath() {
        // The Node folder comes from an application-level stored property; null means it was never
        // set.
        String cachePath = PropertiesComponent.getInstance().getValue("ace.nodejs.path");
        if (cachePath == null) {
            LOG.warn("ace.nodejs.path is null");
            return "";
        }
        return findRealNodeDir(new File(cachePath));
    }

    private static String findRealNodeDir(File originDir) {
        String nodeFileName = SystemInfoRt.isWindows ? "node.exe" : "node";
        String npmFileName = SystemInfoRt.isWindows ? "npm.cmd" : "npm";
        File realNodeDir = null;
        Path originPath = originDir.toPath();
        File nodeFile = originPath.resolve(nodeFileName).toFile();
        File npmFile = originPath.resolve(npmFileName).toFile();
        // Both node and npm must exist as regular files in the folder. On non-Windows systems a
        // "bin" subfolder is also accepted, so "/opt/node" holding "bin/node" and "bin/npm"
        // resolves to "/opt/node/bin".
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
            // The canonical path resolves symbolic links and relative parts before the folder is
            // searched.
            return realNodeDir.getCanonicalPath();
        } catch (IOException e) {
            LOG.warn("realNodeDir getCanonicalPath exception");
            return "";
        }
    }

    public static boolean checkFilePath(String filePath) {
        // The pattern is compiled on every call, and a true result means the path contains one of
        // the matched characters; for example "/usr/lo?cal" returns true.
        Pattern pattern = Pattern.compile(PATH_REGULAR);
        Matcher matcher = pattern.matcher(filePath);
        return matcher.find();
    }
}
