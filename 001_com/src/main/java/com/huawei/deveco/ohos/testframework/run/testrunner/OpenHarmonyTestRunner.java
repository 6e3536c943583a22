/*
 * Builds the device shell command that runs a module's test package with "aa test", after checking
 * in the project's sources that the suite and test names it will pass contain only letters,
 * digits, dots and underscores. getInstrumentCommands, called from the base class's run, reads the
 * module or package name out of the built test HAP archive, locates the runner script, and adds
 * suite, method, timeout, debug and coverage options. The suite and method names come from the
 * setters and must be set before run. A failed check prints a hint or ends the launch, and makes
 * the method return null so that no command is sent.
 */
package com.huawei.deveco.ohos.testframework.run.testrunner;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.PsiUtils;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang.StringUtils;

public class OpenHarmonyTestRunner extends RemoteTestRunner {
    private static final Logger LOG = Logger.getInstance(OpenHarmonyTestRunner.class);

    /**
     * Caps for scanning the HAP archive: the number of entries, and the total uncompressed bytes
     * read across all entries. The second is 100 * 1024^3 = 107,374,182,400 bytes; the long casts
     * keep the multiplication out of int overflow.
     */
    private static final long MAX_FILE_COUNT = 1000000L;
    private static final long MAX_TOTAL_FILE_SIZE = (long)100 * (long)1024 * (long)1024 * (long)1024;
    /**
     * Lowest timeout in milliseconds used in debug runs (600,000 ms, ten minutes); shorter
     * configured timeouts are raised to it.
     */
    private static final int DEFAULT_DEBUG_TIME_OUT = 600000;
    private static final String POUND_SIGN = "#";
    private static final String MODULE = "module";
    private static final String NAME = "name";

    private final OpenHarmonyLaunchAppInfo appInfo;
    private final OpenHarmonyConsolePrinter printer;
    /**
     * The whole HAP file name must match, because the pattern is anchored at both ends: dots,
     * hyphens, underscores, spaces, digits and ASCII letters, at least one character.
     */
    private final Pattern processCommandPattern = Pattern.compile("^[\\.\\-\\_ 0-9a-zA-Z]+$");
    /**
     * Suite and test names are stricter than HAP names, with no hyphens or spaces. For example,
     * "login_test.v2" passes, while "login-test" and the empty string fail.
     */
    private final Pattern suiteAndmethodNamePattern = Pattern.compile("^[\\.\\_0-9a-zA-Z]+$");
    private String jsMethodName;
    private String jsSuiteName;
    private OpenHarmonyTestRunConfiguration mRunConfiguration;
    private final OpenHarmonyLaunchStatus launchStatus;
    /**
     * Both flags start true and are cleared by the check methods on the first invalid name or
     * missing file. Nothing in this class sets them back to true.
     */
    private boolean isValidSuiteAndItNameOfClass;
    private boolean isValidSuiteAndTestNameOfSuite;

    public OpenHarmonyTestRunner(final OpenHarmonyLaunchAppInfo appInfo, String runnerName, Devices device, OpenHarmonyConsolePrinter printer,
        OpenHarmonyTestRunConfiguration mRunConfiguration, OpenHarmonyLaunchStatus launchStatus) {
        super(appInfo, runnerName, device, launchStatus, printer);
        this.appInfo = appInfo;
        this.printer = printer;
        this.mRunConfiguration = mRunConfiguration;
        this.launchStatus = launchStatus;
        this.isValidSuiteAndItNameOfClass = true;
        this.isValidSuiteAndTestNameOfSuite = true;
    }

    @Override
    public List<String> getInstrumentCommands() {
        // The arguments are joined with single spaces at the end, so one element may hold several
        // words, such as "aa test -b"; the instrumentation arguments set on the runner follow.
        final List<String> hdcArgs = Lists.newArrayList();
        // The bundle name follows "-b", so this element and the next become "aa test -b <bundle>"
        // once joined.
        hdcArgs.add("aa test -b");

        String bundleName = appInfo.getBundleName();
        hdcArgs.add(bundleName);
        // Test packages are looked for under <module path>/build/default/outputs/ohosTest.
        String buildPath = Paths.get(appInfo.getModule().getModulePath(), "build", "default", "outputs", "ohosTest").toString();
        String testHapName = OhosTestUtils.getHapName(buildPath);
        // A name that fails the pattern makes the method return null, which the base class's run
        // treats as nothing to send.
        if (!processCommandPattern.matcher(testHapName).find()) {
            printer.stderr(String.format(Locale.ENGLISH, OpenHarmonyHintBundle.message("invalid.hap.file.name")));
            return null;
        }
        String testHapPath = PathUtil.getHapPath(buildPath, testHapName);
        // FA-model modules are named with "-p" and the package from config.json; any other API
        // type uses "-m" and the module name from module.json.
        boolean isConfig = "faMode".equals(appInfo.getModule().getApiType());
        configName(isConfig, testHapPath, hdcArgs);
        hdcArgs.add("-s unittest");
        hdcArgs.add(findRunnerPath());
        // The suite name is the class argument by default; buildTestParams validates the names and
        // may turn it into "Suite#method", or give null to stop.
        String testName = jsSuiteName;
        testName = buildTestParams(testName);
        if (testName == null) {
            return null;
        }
        hdcArgs.add("-s class "+testName);
        if (appInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            final OpenHarmonyTestRunConfiguration configuration = (OpenHarmonyTestRunConfiguration) appInfo.getConfiguration();

            String timeout = configuration.getTimeout();
            // The configured timeout is in seconds and becomes milliseconds; for example, "30"
            // gives 30,000. In a debug run that value is below 600,000, so 600,000 is sent,
            // followed by "-D".
            int time = Integer.parseInt(timeout) * 1000;
            if (appInfo.isDebug()) {
                if (time < DEFAULT_DEBUG_TIME_OUT) {
                    time = DEFAULT_DEBUG_TIME_OUT;
                }
                hdcArgs.add("-s timeout "+time);
                hdcArgs.add("-D");
            } else {
                hdcArgs.add("-s timeout "+time);
            }
            if (configuration.getIsRunWithCoverage()) {
                hdcArgs.add("-s coverage true");
            }
        }
        List<String> cmdList = Lists.newArrayList();
        // The instrumentation arguments already start with a space, so they are appended directly.
        // A result looks like "aa test -b <bundle> -m <module> -s unittest <runner> -s class
        // <suite> -s timeout 30000". The list always holds exactly one command.
        cmdList.add(Joiner.on(' ').join(hdcArgs) + getArgsCommand());
        return cmdList;
    }

    /**
     * In stage mode, searches the project index under a read action for files named
     * OpenHarmonyTestRunner.ts and takes the first one under /src/ohosTest/. For
     * ".../src/ohosTest/ets/testrunner/OpenHarmonyTestRunner.ts", the substring starts at the
     * slash that ends "/src/ohosTest/", and dropping ".ts" gives
     * "/ets/testrunner/OpenHarmonyTestRunner". If there is no match, or in another mode, the bare
     * name "OpenHarmonyTestRunner" is used.
     */
    private String findRunnerPath() {
        final List<String> runnerPaths = new ArrayList<>();
        if ("stageMode".equals(appInfo.getModule().getApiType())) {
            ReadAction.run(() -> {
                final Collection<VirtualFile> virtualFiles = FilenameIndex.getVirtualFilesByName(
                    "OpenHarmonyTestRunner.ts",
                    GlobalSearchScope.projectScope(mRunConfiguration.getProject()));
                for (VirtualFile virtualFile : virtualFiles) {
                    String virtualFilePath = virtualFile.getPath();
                    if (virtualFilePath.contains("/src/ohosTest/")) {
                        runnerPaths.add(
                            virtualFilePath.substring(
                                virtualFilePath.indexOf("/src/ohosTest/")
                                    + "/src/ohosTest/".length() - 1)
                                .replace(".ts", ""));
                        break;
                    }
                }
            });
        }
        return runnerPaths.isEmpty()
            ? "OpenHarmonyTestRunner"
            : runnerPaths.get(0);
    }

    /**
     * Returns null when validation fails. Otherwise "#method" is appended only when a method name
     * is set, non-empty and different from the suite. Suite "A" with method "b" gives "A#b"; with
     * method "A" or none, it gives "A".
     */
    private String buildTestParams(String testName) {
        if (!isValiadSuiteAndMethodName()) {
            return null;
        }
        String result = testName;
        if (jsMethodName != null && !jsMethodName.equals("") && !jsMethodName.equals(jsSuiteName)) {
            result = jsSuiteName + POUND_SIGN + jsMethodName;
        }
        return result;
    }

    /**
     * For a whole package, every file found under the directory is scanned, and all of them are
     * checked even after one fails. For a single file, the check depends on the method type. Other
     * testing types, unknown method types, and a suite run with an empty suite name or file path
     * skip validation and pass.
     */
    private boolean isValiadSuiteAndMethodName() {
        // testing type: 0 = whole package, 2 = single test file
        if (mRunConfiguration.getTestingType()==0) {
            final Set<String> dirFilePathList = getAllFileInDir(mRunConfiguration.getWholePackageName());
            for (String filePath : dirFilePathList) {
                checkClassExist(filePath);
            }
            if (!isValidSuiteAndItNameOfClass) {
                return false;
            }
        }
        if (mRunConfiguration.getTestingType()==2) {
            final String testMethodType = mRunConfiguration.getTestMethodType();
            if ("class".equals(testMethodType)) {
                checkClassExist(mRunConfiguration.getClassPath());
                return isValidSuiteAndItNameOfClass;
            } else if ("suite".equals(testMethodType)) {
                final String testFilePath = mRunConfiguration.getClassPath();
                if (StringUtils.isNotEmpty(jsSuiteName) && StringUtils.isNotEmpty(testFilePath)) {
                    checkSuiteValid(testFilePath, jsSuiteName);
                    return isValidSuiteAndTestNameOfSuite;
                }
            } else if ("it".equals(testMethodType)) {
                return isValidMethodName(jsMethodName) && isValidSuiteName(jsSuiteName);
            }
        }
        return true;
    }

    /**
     * A directory that cannot be found yields an empty set, so a whole-package run then has no
     * files to reject.
     */
    private Set<String> getAllFileInDir(String dirPath) {
        final VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(dirPath);
        if (virtualFile == null) {
            return new HashSet<>();
        }
        return PsiUtils.getAllFileInDir(virtualFile);
    }

    /**
     * Resolves the file to its PSI tree under a read action, then collects the names passed to
     * every "describe" and "it" call in it. The first bad suite name and the first bad test name
     * each print a hint, end the launch and clear the flag, so one file can end the launch twice.
     * A file that cannot be found or parsed ends the launch with a "file not exist" message.
     */
    private void checkClassExist(String filePath) {
        ReadAction.run(() -> {
            final VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(filePath);
            if (virtualFile == null) {
                isValidSuiteAndItNameOfClass = false;
                launchStatus.terminateLaunch(OpenHarmonyHintBundle.message("file.not.exist", filePath),true);
                return;
            }
            final PsiFile psiFile = PsiManager.getInstance(mRunConfiguration.getProject())
                    .findFile(virtualFile);
            if (psiFile == null) {
                isValidSuiteAndItNameOfClass = false;
                launchStatus.terminateLaunch(OpenHarmonyHintBundle.message("file.not.exist", filePath),true);
                return;
            }
            Collection<JavaScriptCallExpressionImpl> jsCallExpImpls =
                    PsiTreeUtil.findChildrenOfAnyType(psiFile, JavaScriptCallExpressionImpl.class);
            Set<String> suiteNames = PsiUtils.getSuiteOrItNames(jsCallExpImpls, "describe");
            Set<String> itNames = PsiUtils.getSuiteOrItNames(jsCallExpImpls, "it");
            for (String suiteName : suiteNames) {
                if (!isValidSuiteName(suiteName)) {
                    isValidSuiteAndItNameOfClass = false;
                    launchStatus.terminateLaunch(null,true);
                    break;
                }
            }
            for (String itName : itNames) {
                if (!isValidMethodName(itName)) {
                    isValidSuiteAndItNameOfClass = false;
                    launchStatus.terminateLaunch(null,true);
                    break;
                }
            }
        });
    }

    /**
     * Checks one suite in one file: the file must resolve to a PSI tree, the suite name must pass
     * the pattern, and then each test name that PsiUtils finds inside that suite must pass too.
     * The first failure clears the flag and ends the launch.
     */
    private void checkSuiteValid(String testFilePath, String testSuiteName) {
        ReadAction.run(() -> {
            final VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(testFilePath);
            if (virtualFile == null) {
                isValidSuiteAndTestNameOfSuite = false;
                launchStatus.terminateLaunch(OpenHarmonyHintBundle.message("file.not.exist", testFilePath),true);
                return;
            }
            final PsiFile psiFile = PsiManager.getInstance(mRunConfiguration.getProject())
                    .findFile(virtualFile);
            if (psiFile == null) {
                isValidSuiteAndTestNameOfSuite = false;
                launchStatus.terminateLaunch(OpenHarmonyHintBundle.message("file.not.exist", testFilePath),true);
                return;
            }
            if (!isValidSuiteName(testSuiteName)) {
                isValidSuiteAndTestNameOfSuite = false;
                launchStatus.terminateLaunch(null,true);
                return;
            }
            List<String> testNodeNames = PsiUtils.getTestNamesOfSuite(mRunConfiguration.getProject(),
                    testFilePath, testSuiteName);
            for (String testName : testNodeNames) {
                if (!isValidMethodName(testName)) {
                    isValidSuiteAndTestNameOfSuite = false;
                    launchStatus.terminateLaunch(null,true);
                    return;
                }
            }
        });
    }

    /**
     * Uses find with an anchored pattern, so it accepts only a name that matches from start to
     * end. A rejected name is printed with the describe hint.
     */
    private boolean isValidSuiteName(String jsSuiteName) {
        if (!suiteAndmethodNamePattern.matcher(jsSuiteName).find()) {
            printer.stderr(
                    String.format(Locale.ENGLISH, OpenHarmonyHintBundle.message("ohos.test.describe.check",
                            jsSuiteName)));
            return false;
        }
        return true;
    }

    /**
     * Same rule as for suite names, but a rejected name is printed with the "it" hint.
     */
    private boolean isValidMethodName(String jsMethodName) {
        if (!suiteAndmethodNamePattern.matcher(jsMethodName).find()) {
            printer.stderr(
                    String.format(Locale.ENGLISH, OpenHarmonyHintBundle.message("ohos.test.it.check", jsMethodName)));
            return false;
        }
        return true;
    }

    private void configName(boolean isConfig, String testHapPath, List<String> hdcArgs) {
        if (isConfig) {
            hdcArgs.add("-p");
            String packageName = getPackageName(testHapPath, "config.json");
            hdcArgs.add(packageName);
        } else {
            hdcArgs.add("-m");
            String moduleName = getModuleName(testHapPath, "module.json");
            hdcArgs.add(moduleName);
        }
    }

    /**
     * Reads module.name from the parsed file; for example, {"module":{"name":"entry_test"}} gives
     * "entry_test". An unreadable archive or entry gives "", so the command then carries an empty
     * "-m" value.
     */
    private String getModuleName(String hapPath, final String fileName) {
        final Optional<JSONObject> configInfoJson = getConfigInfoByHap(hapPath, fileName);
        if (!configInfoJson.isPresent()) {
            return "";
        }
        final JSONObject moduleObj = configInfoJson.get().getJSONObject(MODULE);
        return moduleObj.getString(NAME);
    }

    /**
     * Works like getModuleName, but takes module.package, the layout of an FA-model config.json.
     */
    private String getPackageName(String hapPath, final String fileName) {
        final Optional<JSONObject> configInfoJson = getConfigInfoByHap(hapPath, fileName);
        if (!configInfoJson.isPresent()) {
            return "";
        }
        final JSONObject moduleObj = configInfoJson.get().getJSONObject(MODULE);
        return moduleObj.getString("package");
    }

    /**
     * Opens the archive twice. A ZipInputStream walks the entries in order, so that every entry
     * counts toward the file-count and byte limits. A ZipFile then reads the matching entry's text
     * by random access. Exceeding a limit throws an IOException, which is caught here and gives
     * empty, as does an archive without the entry.
     */
    private Optional<String> getStringByHap(String path, final String fileName) {
        long fileCount = 0L;
        long totalFileSize = 0L;
        ZipInputStream zipInputStream = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            zipInputStream = new ZipInputStream(new FileInputStream(path));
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                fileCount++;
                judgeFileCount(fileCount);
                byte[] buffer = new byte[10240];
                int length;
                // Each entry, including the wanted one, is drained through the stream before its
                // name is compared, so its bytes count toward the size cap.
                while ((length = zipInputStream.read(buffer)) != -1) {
                    totalFileSize = totalFileSize + length;
                    judgeTotalFileSize(totalFileSize);
                }
                // The comparison uses the full entry name, so only a root-level entry named
                // exactly fileName matches.
                if (!fileName.equals(zipEntry.toString())) {
                    continue;
                }
                // The stream's copy of this entry has already been consumed, so the content is
                // read again through the ZipFile.
                bufferedReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry), "utf-8"));
                stringBuilder = new StringBuilder();
                getLineContent(bufferedReader, stringBuilder);
                // Only the first matching entry is read, and no later entries are counted.
                break;
            }
        } catch (IOException e) {
            LOG.warn(e);
            return Optional.empty();
        } finally {
            OhosTestUtils.closeStream(zipFile);
            OhosTestUtils.closeStream(bufferedReader);
            OhosTestUtils.closeStream(zipInputStream);
        }
        return stringBuilder == null ? Optional.empty() : Optional.of(stringBuilder.toString());
    }


    /**
     * Lines are joined without separators; the JSON still parses, because the dropped newlines are
     * only whitespace between tokens.
     */
    private void getLineContent(BufferedReader bufferedReader, StringBuilder stringBuilder) throws IOException {
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
    }

    /**
     * Fails once the count exceeds 1,000,000, that is, on the 1,000,001st entry.
     */
    private void judgeFileCount(long fileCount) throws IOException {
        if (fileCount > MAX_FILE_COUNT) {
            throw new IOException(OpenHarmonyHintBundle.message("zip.package.contains.many.files"));
        }
    }

    /**
     * Called after every buffer read with the running total across all entries, so the limit can
     * trip partway through a single entry.
     */
    private void judgeTotalFileSize(long totalFileSize) throws IOException {
        if (totalFileSize > MAX_TOTAL_FILE_SIZE) {
            throw new IOException(OpenHarmonyHintBundle.message("file.size.too.large"));
        }
    }

    /**
     * Each failure prints a console message and returns empty: a null or empty path, a path that
     * does not exist, an entry that is missing or unreadable, and text that does not parse. A
     * parse error is also logged as a warning; a null result from the parser is reported as an
     * empty file.
     */
    private Optional<JSONObject> getConfigInfoByHap(String path, final String fileName) {
        if (path == null || path.length() == 0) {
            printer.stderr("The local package does not exist.");
            return Optional.empty();
        }
        File file = new File(path);
        if (!file.exists()) {
            printer.stderr("The local package does not exist.");
            return Optional.empty();
        }
        final Optional<String> configStr = getStringByHap(path, fileName);
        if (!configStr.isPresent()) {
            printer.stderr(
                    String.format(Locale.ENGLISH, OpenHarmonyHintBundle.message("file.in.hap.file.not.exist"),
                            fileName));
            return Optional.empty();
        }
        JSONObject configJson = null;
        try {
            configJson = JSONObject.parseObject(configStr.get());
        } catch (JSONException e) {
            LOG.warn(e);
        }
        if (configJson == null) {
            printer.stderr(String.format(Locale.ENGLISH, OpenHarmonyHintBundle.message("file.is.empty"), fileName));
            return Optional.empty();
        }
        return Optional.of(configJson);
    }

    /**
     * Must be set before run, because getInstrumentCommands reads this field when it builds the
     * command.
     */
    public void setJsMethodName(String jsMethodName) {
        this.jsMethodName = jsMethodName;
    }

    public void setJsSuiteName(String jsSuiteName) {
        this.jsSuiteName = jsSuiteName;
    }
}
