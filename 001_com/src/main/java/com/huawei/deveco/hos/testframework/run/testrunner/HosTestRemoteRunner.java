/*
 * Builds the ordered set of device shell commands that launch a unit-test run on a connected
 * device, and the receivers that consume each command's output. getAmInstrumentCommands picks a
 * Java or a JS command set from testType. The JS path first checks the describe/it names of the
 * selected test sources against a name pattern. It then builds either an "aa start" command for
 * the ordinary scene or an "ohsh aa test" command for the container scene, which reads the package
 * or module name out of the built test package. Validation failures end the launch through
 * launchStatus and print to printer, which must be set before commands are requested.
 */
package com.huawei.deveco.hos.testframework.run.testrunner;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.ddmlib.IShellOutputReceiver;
import com.android.ddmlib.testrunner.IRemoteAndroidTestRunner;
import com.android.ddmlib.testrunner.ITestRunListener;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.hos.testframework.entity.HosTestRemoteRunnerParams;
import com.huawei.deveco.hos.testframework.enumeration.AbilityEnum;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyLogBundle;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.huawei.deveco.hos.testframework.utils.PsiUtils;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class HosTestRemoteRunner extends IHarmonyTestRemoteRunner {
    private static final Logger LOG = Logger.getInstance(HosTestRemoteRunner.class);
    /**
     * Upper bound on zip entries scanned in getStringByHap; one more entry aborts the scan with an
     * IOException.
     */
    private static final long MAX_FILE_COUNT = 1000000;
    /**
     * Minimum timeout in milliseconds (600000, ten minutes) applied to container-scene debug runs.
     */
    private static final int DEFAULT_DEBUG_TIME_OUT = 600 * 1000;
    /**
     * Upper bound on uncompressed bytes read across all scanned zip entries: 100 * 1024^3 =
     * 107374182400 bytes (100 GiB), computed in long arithmetic through the trailing L.
     */
    private static final long MAX_TOTAL_FILE_SIZE = 100 * 1024 * 1024 * 1024L;
    /**
     * Compile SDK version at or above which an add-on project is run in the container scene.
     */
    private static final int CONTAINER_API_VERSION = 9;
    /**
     * 0 selects the Java command set in getAmInstrumentCommands; any other value selects the JS
     * command set.
     */
    private final int testType;
    private Pattern suiteAndMethodNamePattern = Pattern.compile("^[\\.\\_ 0-9a-zA-Z]+$");
    /**
     * Chooses between the two constructor branches and the two parser factories in init.
     */
    private boolean isOhConvertHos = false;
    /**
     * Empty until setJsMehtodName is called; an empty name changes which test-name form
     * appendTestName emits.
     */
    private String jsMethodName;
    private String jsSuiteName;
    private boolean canDebug;
    private Module module;
    private OhosModuleModel ohosModuleModel;
    private ProcessHandlerConsolePrinter printer;
    private String timeOut;
    private Integer testingType;
    private LaunchAppInfo launchAppInfo;
    private OpenHarmonyLaunchAppInfo ohosAppInfo;
    private ProcessHandlerLaunchStatus launchStatus;
    /**
     * Allows dots, hyphens, underscores, spaces, letters and digits, and is anchored at both ends,
     * so the whole built test package name must consist of these characters.
     */
    private final Pattern processCommandPattern = Pattern.compile("^[\\.\\-\\_ 0-9a-zA-Z]+$");
    /**
     * Anchored at both ends and requiring at least one character, so a name matches only if it is
     * non-empty and consists of dots, underscores, letters and digits; "my suite" fails on the
     * space.
     */
    private final Pattern suiteAndmethodNamePattern = Pattern.compile("^[\\.\\_0-9a-zA-Z]+$");
    /**
     * Starts true and is only ever set to false, so one bad file marks every later class check on
     * this runner as failed.
     */
    private boolean isValidSuiteAndItNameOfClass;
    /**
     * Result flag written inside the read action in checkSuiteValid, because a lambda cannot
     * return a value to the caller.
     */
    private boolean isValidSuiteAndTestNameOfSuite;

    /**
     * HosTestRemoteRunner
     *
     * @param params the runner parameters
     */
    public HosTestRemoteRunner(HosTestRemoteRunnerParams params) {
        super(params.getPackageName(), params.getRunnerName(), params.getDevice());
        isOhConvertHos = params.getIsOhConvertHos();
        // On this branch the console printer is not taken from params, so it holds whatever
        // setPrinter supplied, and the testing type stays unset.
        if (isOhConvertHos) {
            testType = params.getTestType();
            jsSuiteName = "";
            jsMethodName = "";
            launchAppInfo = params.getLaunchAppInfo();
            launchStatus = params.getLaunchStatus();
        } else {
            testType = params.getConfiguration().getTestType();
            printer = params.getConsolePrinter();
            jsSuiteName = "";
            jsMethodName = "";
            setTestingType(params.getConfiguration().getTestingType());
            launchAppInfo = params.getLaunchAppInfo();
            launchStatus = params.getLaunchStatus();
        }
        isValidSuiteAndItNameOfClass = true;
        isValidSuiteAndTestNameOfSuite = true;
    }

    public void setTestingType(Integer testingType) {
        this.testingType = testingType;
    }

    public void setPrinter(ProcessHandlerConsolePrinter printer) {
        this.printer = printer;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public void run(Collection<ITestRunListener> listeners) {
        // The parser must exist before the base run executes, because the command map built during
        // the run registers getParser() as the receiver of the test command.
        init(listeners);
        super.run(listeners);
    }

    public void init(Collection<ITestRunListener> listeners) {
        if (isOhConvertHos) {
            // The run name falls back to the package name when none was set.
            setParser(createHOSParser(getRunName() == null ? getPackageName() : getRunName(),
                    listeners, launchAppInfo, printer, launchStatus));
        } else {
            setParser(createParser(getRunName() == null ? getPackageName() : getRunName(), listeners));
        }
    }

    public OhosModuleModel getOhosModuleModel() {
        return ohosModuleModel;
    }

    public void setOhosModuleModel(OhosModuleModel ohosModuleModel) {
        this.ohosModuleModel = ohosModuleModel;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    /**
     * Get the executed commands when the addOnProject test is run
     *
     * @return the executed command
     */
    @Override
    public LinkedHashMap<String, IShellOutputReceiver> getAmInstrumentCommands() {
        // getJavaTestOrder returns wake-up and keyguard commands followed by the test command.
        // getJsTestOrder returns an empty map when name validation or command building fails.
        return testType == 0 ? getJavaTestOrder() : getJsTestOrder();
    }

    private LinkedHashMap<String, IShellOutputReceiver> getJsTestOrder() {
        // Build AM INSTRUMENT Command String
        LinkedHashMap<String, IShellOutputReceiver> cmdMap = new LinkedHashMap<>();
        ByteArrayOutputReceiver receiver = new ByteArrayOutputReceiver();

        // Both setup commands share one byte-array receiver; the insertion order of the
        // LinkedHashMap makes them run before the test command.
        cmdMap.put("input keyevent KEYCODE_WAKEUP", receiver);
        cmdMap.put("wm dismiss-keyguard", receiver);
        // A failed name check returns a fresh empty map, so the wake-up commands are dropped too
        // and nothing is sent to the device.
        if (!isValiadSuiteAndMethodName()) {
            return new LinkedHashMap<>();
        }

        if (isContainerScene(launchAppInfo)) {
            return getContainerSceneCmdMap(cmdMap);
        }
        return getNonContainerSceneCmdMap(cmdMap);
    }

    /**
     * According to TestRunConfiguration information, checks whether the describe / it names
     * of the tests to run are valid
     *
     * @return true if all checked describe / it names are valid
     */
    private boolean isValiadSuiteAndMethodName() {
        // Testing type 0 checks every file under the package directory, and type 2 checks the
        // single chosen file; any other testing type falls through to the checks below and finally
        // to true.
        if (launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            OpenHarmonyTestRunConfiguration configuration =
                    (OpenHarmonyTestRunConfiguration) launchAppInfo.getConfiguration();
            if (configuration.getTestingType() == 0) {
                return isAllClassValidInDir(configuration.getWholePackageName(), configuration.getProject());
            } else if (configuration.getTestingType() == 2) {
                return isValidSuiteAndItName(
                        configuration.getClassPath(),
                        configuration.getProject(),
                        configuration.getTestMethodType());
            }
        }
        if (launchAppInfo.getConfiguration() instanceof HarmonyTestRunConfiguration) {
            HarmonyTestRunConfiguration configuration = (HarmonyTestRunConfiguration) launchAppInfo.getConfiguration();
            // No current run path or Java test type (0) means there are no JS sources to inspect,
            // so the run is allowed.
            if (StringUtils.isEmpty(configuration.getCurRunPath())) {
                return true;
            } else if (configuration.getTestType() == 0) {
                return true;
            } else if (configuration.getTestingType() == 0) {
                return isAllClassValidInDir(configuration.getCurRunPath(), configuration.getProject());
            } else if (configuration.getTestingType() == 2) {
                return isValidSuiteAndItName(
                        configuration.getCurRunPath(),
                        configuration.getProject(),
                        configuration.getTestMethodType());
            }
        }
        return true;
    }

    private boolean isValidSuiteAndItName(String classPath, Project project, String testMethodType) {
        // "class" checks every describe and it in the file. "suite" checks one suite's tests, but
        // only when both a suite name and a path are set. "it" checks the stored method and suite
        // names directly, so an empty suite name fails there. Any other type passes.
        if ("class".equals(testMethodType)) {
            checkSuiteAndItNameValidOfClass(classPath, project);
            return isValidSuiteAndItNameOfClass;
        } else if ("suite".equals(testMethodType)) {
            if (StringUtils.isNotEmpty(jsSuiteName) && StringUtils.isNotEmpty(classPath)) {
                checkSuiteValid(classPath, jsSuiteName, project);
                return isValidSuiteAndTestNameOfSuite;
            }
        } else if ("it".equals(testMethodType)) {
            return isValidMethodName(jsMethodName) && isValidSuiteName(jsSuiteName);
        }
        return true;
    }

    /**
     * Every file is checked even after one fails. The result relies on the sticky class flag, so a
     * failure from an earlier call on this runner also yields false.
     */
    private boolean isAllClassValidInDir(String dirPath, Project project) {
        Set<String> dirFilePathList = PsiUtils.getAllFileInDir(dirPath);
        for (String filePath : dirFilePathList) {
            checkSuiteAndItNameValidOfClass(filePath, project);
        }
        if (!isValidSuiteAndItNameOfClass) {
            return false;
        }
        return true;
    }

    private void checkSuiteAndItNameValidOfClass(String filePath, Project project) {
        // PSI and virtual-file lookups need read access, hence the read action. The outcome is
        // reported through the field, and the launch is terminated at the first problem found.
        ReadAction.run(() -> {
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(filePath);
            if (virtualFile == null) {
                isValidSuiteAndItNameOfClass = false;
                launchStatus.terminateLaunch(HarmonyHintBundle.message("file.not.exist",filePath), true);
                return;
            }
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
            if (psiFile == null) {
                isValidSuiteAndItNameOfClass = false;
                launchStatus.terminateLaunch(HarmonyHintBundle.message("file.not.exist",filePath), true);
                return;
            }
            // Collects every JS call expression in the file; PsiUtils then keeps the arguments of
            // "describe" and "it" calls as suite and test names.
            Collection<JavaScriptCallExpressionImpl> jsCallExpImpls = PsiTreeUtil.findChildrenOfAnyType(psiFile,
                    JavaScriptCallExpressionImpl.class);
            Set<String> suiteNames = PsiUtils.getSuiteOrItNames(jsCallExpImpls, "describe");
            Set<String> itNames = PsiUtils.getSuiteOrItNames(jsCallExpImpls, "it");
            for (String suiteName : suiteNames) {
                if (!isValidSuiteName(suiteName)) {
                    isValidSuiteAndItNameOfClass = false;
                    // No message is passed here because isValidSuiteName has already printed the
                    // offending name to the console.
                    launchStatus.terminateLaunch(null, true);
                    return;
                }
            }
            for (String itName : itNames) {
                if (!isValidMethodName(itName)) {
                    isValidSuiteAndItNameOfClass = false;
                    launchStatus.terminateLaunch(null, true);
                    return;
                }
            }
        });
    }

    private void checkSuiteValid(String testFilePath, String testSuiteName, Project project) {
        // Runs under a read action for PSI access. The file must resolve, the suite name must be
        // valid, and then every test inside that suite is checked, stopping at the first invalid
        // one.
        ReadAction.run(() -> {
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(testFilePath);
            if (virtualFile == null) {
                isValidSuiteAndTestNameOfSuite = false;
                launchStatus.terminateLaunch(OpenHarmonyHintBundle.message("file.not.exist",testFilePath),
                        true);
                return;
            }
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
            if (psiFile == null) {
                isValidSuiteAndTestNameOfSuite = false;
                launchStatus.terminateLaunch(OpenHarmonyHintBundle.message("file.not.exist",testFilePath),
                        true);
                return;
            }
            if (!isValidSuiteName(testSuiteName)) {
                isValidSuiteAndTestNameOfSuite = false;
                launchStatus.terminateLaunch(null, true);
                return;
            }
            List<String> testNodeNames = PsiUtils.getTestNamesOfSuite(project, testFilePath, testSuiteName);
            for (String testName : testNodeNames) {
                if (!isValidMethodName(testName)) {
                    isValidSuiteAndTestNameOfSuite = false;
                    launchStatus.terminateLaunch(null, true);
                    return;
                }
            }
        });
    }

    private boolean isValidSuiteName(String jsSuiteName) {
        // Prints a localized hint naming the rejected value, using the console printer, which must
        // not be null at this point.
        if (!suiteAndmethodNamePattern.matcher(jsSuiteName).find()) {
            printer.stderr(String.format(Locale.ENGLISH,
                    HarmonyHintBundle.message("hos.test.describe.check", jsSuiteName)));
            return false;
        }
        return true;
    }

    private boolean isValidMethodName(String jsMethodName) {
        if (!suiteAndmethodNamePattern.matcher(jsMethodName).find()) {
            printer.stderr(String.format(Locale.ENGLISH,
                    HarmonyHintBundle.message("hos.test.it.check", jsMethodName)));
            return false;
        }
        return true;
    }

    /**
     * Builds, for example, "aa start -p <package> -n <ability> -s unittest
     * ohos.testkit.runner.Runner -s rawLog true -s class Suite#test", adding "-w 1800 -D" when
     * debugging is enabled through setDebug.
     */
    @NotNull private LinkedHashMap<String, IShellOutputReceiver> getNonContainerSceneCmdMap(
            LinkedHashMap<String, IShellOutputReceiver> cmdMap) {
        List<String> hdcArgs = Lists.newArrayList();
        hdcArgs.add("aa start -p");
        hdcArgs.add(getPackageName());
        hdcArgs.add("-n");
        String abilitiesName = getAbilitiesName();
        hdcArgs.add(abilitiesName);
        // The legacy JS entry ability uses the quoted suite/it argument form and the legacy JS
        // runner; any other ability uses the newer runner with "-s class" naming.
        if (AbilityEnum.DECC_JS_ENTRY_ABILITY.value.equals(abilitiesName)) {
            getOldJsParam(hdcArgs);
        } else {
            getNewJsParam(hdcArgs);
        }

        if (canDebug) {
            hdcArgs.add("-w 1800");
            hdcArgs.add("-D");
        }

        // The test command is keyed by its full text and parsed by the test-output parser created
        // in init, so init must run before this method.
        cmdMap.put(Joiner.on(' ').join(hdcArgs), getParser());
        return cmdMap;
    }

    /**
     * Builds "ohsh aa test -b <bundle>" followed by the package (-p) or module (-m), the runner
     * path, the test name and the timeout, reading names from the test package built under
     * <module>/build/default/outputs/ohosTest. Needs ohosModuleModel to have been set.
     */
    @NotNull private LinkedHashMap<String, IShellOutputReceiver> getContainerSceneCmdMap(
            LinkedHashMap<String, IShellOutputReceiver> cmdMap) {
        List<String> hdcArgs = Lists.newArrayList();
        hdcArgs.add("ohsh aa test -b");
        hdcArgs.add(getBundleName());
        String buildPath = Paths.get(ohosModuleModel.getModulePath(), "build", "default",
                        "outputs", "ohosTest")
                .toString();
        String testHapName = OhosTestUtils.getHapName(buildPath);
        // A package name that is empty or holds characters outside the allowed set would be joined
        // into the shell command, so the build is abandoned instead.
        if (!processCommandPattern.matcher(testHapName).find()) {
            printer.stderr(String.format(Locale.ENGLISH, OpenHarmonyHintBundle.message("invalid.hap.file.name")));
            return new LinkedHashMap<>();
        }
        String testHapPath = PathUtil.getHapPath(buildPath, testHapName);
        if (launchAppInfo instanceof OpenHarmonyLaunchAppInfo) {
            // Stored in a field because findRunnerPath and getCmdMap read it after this
            // assignment.
            ohosAppInfo = (OpenHarmonyLaunchAppInfo) launchAppInfo;
            // FA-mode packages describe themselves in config.json under module.package; other API
            // types use module.json under module.name. Either lookup yields "" when the file
            // cannot be read.
            boolean isConfig = "faMode".equals(ohosAppInfo.getModule().getApiType());
            if (isConfig) {
                hdcArgs.add("-p");
                String packageName = getPackageName(testHapPath, "config.json");
                hdcArgs.add(packageName);
            } else {
                hdcArgs.add("-m");
                String moduleName = getModuleName(testHapPath, "module.json");
                hdcArgs.add(moduleName);
            }
            hdcArgs.add("-s unittest");
            hdcArgs.add(findRunnerPath());
            appendTestName(hdcArgs);
            return getCmdMap(cmdMap, hdcArgs);
        }
        printer.stderr(String.format(Locale.ENGLISH, HarmonyHintBundle.message("illegal.launch.app.info")));
        return new LinkedHashMap<>();
    }

    /**
     * Find the runner path under the ohosTest directory
     * @return the runner path found, or the default runner name if none is found
     */
    private String findRunnerPath() {
        List<String> runnerPaths = new ArrayList<>();
        // Only stage-mode modules search for a runner source; the first OpenHarmonyTestRunner.ts
        // whose path lies under an ohosTest/ folder wins.
        if ("stageMode".equals(ohosAppInfo.getModule().getApiType())) {
            ReadAction.run(() -> {
                Collection<VirtualFile> virtualFiles = FilenameIndex.getVirtualFilesByName(
                        "OpenHarmonyTestRunner.ts",
                        GlobalSearchScope.projectScope(ohosAppInfo.getProject()));
                for (VirtualFile virtualFile : virtualFiles) {
                    String virtualFilePath = virtualFile.getPath();
                    if (virtualFilePath.contains("ohosTest/")) {
                        // The start index backs up one character so the result keeps the leading
                        // slash: ".../ohosTest/ets/testrunner/OpenHarmonyTestRunner.ts" becomes
                        // "/ets/testrunner/OpenHarmonyTestRunner". Every ".ts" occurrence in that
                        // string is removed.
                        runnerPaths.add(
                                virtualFilePath.substring(
                                                virtualFilePath.indexOf("ohosTest/")
                                                        + "ohosTest/".length()
                                                        - 1)
                                        .replace(".ts", ""));
                        break;
                    }
                }
            });
        }
        // The list collects the result from inside the read-action lambda, which cannot assign a
        // local variable.
        return runnerPaths.isEmpty() ? "OpenHarmonyTestRunner" : runnerPaths.get(0);
    }

    @NotNull private LinkedHashMap<String, IShellOutputReceiver> getCmdMap(
            LinkedHashMap<String, IShellOutputReceiver> cmdMap, List<String> hdcArgs) {
        // Timeout and coverage flags are added only for OpenHarmony configurations; other
        // configurations get the command without them.
        if (ohosAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            String timeout = ((OpenHarmonyTestRunConfiguration) ohosAppInfo.getConfiguration()).getTimeout();
            int time;
            try {
                // The configured timeout is in seconds: "30" gives 30000 ms. A non-numeric or null
                // value returns an empty map, so nothing runs.
                time = Integer.parseInt(timeout) * 1000;
            } catch (NumberFormatException e) {
                LOG.warn(String.format(Locale.ENGLISH, "Parse timeout to int catch NumberFormatException: %s",
                        e.getMessage()));
                return new LinkedHashMap<>();
            }
            if (ohosAppInfo.isDebug()) {
                // When debugging, the timeout is raised to at least ten minutes, so "30" becomes
                // "-s timeout 600000", followed by "-D".
                if (time < DEFAULT_DEBUG_TIME_OUT) {
                    time = DEFAULT_DEBUG_TIME_OUT;
                }
                hdcArgs.add("-s timeout " + time);
                hdcArgs.add("-D");
            } else {
                hdcArgs.add("-s timeout " + time);
            }
            if (((OpenHarmonyTestRunConfiguration) ohosAppInfo.getConfiguration()).getIsRunWithCoverage()) {
                hdcArgs.add("-s coverage true");
            }
        }
        cmdMap.put(Joiner.on(' ').join(hdcArgs), getParser());
        return cmdMap;
    }

    private String getPackageName(String hapPath, String fileName) {
        Optional<JSONObject> configInfoJson = getConfigInfoByHap(hapPath, fileName);
        if (!configInfoJson.isPresent()) {
            return "";
        }
        // Reads module.package from the parsed descriptor; getConfigInfoByHap has already reported
        // any read or parse failure as an empty result.
        JSONObject moduleObj = configInfoJson.get().getJSONObject("module");
        return moduleObj.getString("package");
    }

    private String getModuleName(String hapPath, String fileName) {
        Optional<JSONObject> configInfoJson = getConfigInfoByHap(hapPath, fileName);
        if (!configInfoJson.isPresent()) {
            return "";
        }
        JSONObject moduleObj = configInfoJson.get().getJSONObject("module");
        return moduleObj.getString("name");
    }

    /**
     * Returns empty, after printing a message, when the path is null or empty, the file does not
     * exist, the entry is not in the archive, the JSON fails to parse, or the parse returns null.
     */
    private Optional<JSONObject> getConfigInfoByHap(String path, String fileName) {
        if (path == null || path.length() == 0) {
            printer.stderr("The local package does not exist.");
            return Optional.empty();
        }
        File file = new File(path);
        if (!file.exists()) {
            printer.stderr("The local package does not exist.");
            return Optional.empty();
        }
        Optional<String> configStr = getStringByHap(path, fileName);
        if (!configStr.isPresent()) {
            printer.stderr(String.format(Locale.ENGLISH, OpenHarmonyHintBundle.message("file.in.hap.file.not.exist"),
                    fileName));
            return Optional.empty();
        }

        JSONObject configJson = null;
        try {
            configJson = JSONObject.parseObject(configStr.get());
        } catch (JSONException e) {
            LOG.warn("Parse config.json find JSONException:" + e);
            printer.stderr(String.format(Locale.ENGLISH, "Failed to parse %s in the local package.", fileName));
            return Optional.empty();
        }
        if (configJson == null) {
            printer.stderr(
                    String.format(Locale.ENGLISH, OpenHarmonyHintBundle.message("file.is.empty"), fileName));
            return Optional.empty();
        }
        return Optional.of(configJson);
    }

    private Optional<String> getStringByHap(String path, String fileName) {
        long fileCount = 0L;
        long totalFileSize = 0L;
        ZipInputStream zipInputStream = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = null;
        ZipFile zipFile = null;
        try {
            // Two views of the same archive are opened: the stream walks the entries and counts
            // them and their sizes against the limits, and the random-access file reads the wanted
            // entry's text.
            zipFile = new ZipFile(path);
            zipInputStream = new ZipInputStream(new FileInputStream(path));
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                fileCount++;
                judgeFileCount(fileCount);
                int length;
                // Each entry's data is drained and its byte count added to the running total
                // before the name is compared, so every entry up to and including the match counts
                // toward the size limit.
                while ((length = zipInputStream.read(new byte[10 * 1024])) != -1) {
                    totalFileSize += length;
                    // Exceeding either limit throws an IOException, which the catch below turns
                    // into an empty result.
                    judgeTotalFileSize(totalFileSize);
                }
                // The comparison uses the full entry name, so only a top-level entry exactly named
                // fileName matches; the scan stops at the first match.
                if (fileName.equals(zipEntry.toString())) {
                    bufferedReader = new BufferedReader(
                            new InputStreamReader(zipFile.getInputStream(zipEntry), StandardCharsets.UTF_8));
                    stringBuilder = new StringBuilder();
                    getLineContent(bufferedReader, stringBuilder);
                    break;
                }
            }
        } catch (IOException e) {
            LOG.warn(e);
            return Optional.empty();
        } finally {
            // All three resources are closed on every path; entries whose fields are still null
            // were never opened.
            OhosTestUtils.closeStream(zipFile);
            OhosTestUtils.closeStream(bufferedReader);
            OhosTestUtils.closeStream(zipInputStream);
        }

        // A null builder means no entry matched.
        return stringBuilder == null ? Optional.empty() : Optional.of(stringBuilder.toString());
    }

    private void judgeFileCount(long fileCount) throws IOException {
        if (fileCount > MAX_FILE_COUNT) {
            throw new IOException(OpenHarmonyHintBundle.message("zip.package.contains.many.files"));
        }
    }

    private void judgeTotalFileSize(long totalFileSize) throws IOException {
        if (totalFileSize > MAX_TOTAL_FILE_SIZE) {
            throw new IOException(OpenHarmonyHintBundle.message("file.size.too.large"));
        }
    }

    private String getBundleName() {
        Optional<String> bundleName = HosTestUtils.getBundleNameOptional(launchAppInfo);
        // An unknown bundle name becomes "", which leaves an empty value after -b in the command.
        return bundleName.isPresent() ? bundleName.get() : "";
    }

    private void getLineContent(BufferedReader bufferedReader, StringBuilder stringBuilder)
            throws IOException {
        String line;
        // Lines are appended without separators, which is enough for JSON parsing but drops line
        // breaks.
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
    }

    private boolean isContainerScene(LaunchAppInfo launchAppInfo) {
        OpenHarmonyTestRunConfiguration ohosRunConfiguration = null;
        // Only OpenHarmony configurations can use the container scene.
        if (!(launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration)) {
            return false;
        }
        ohosRunConfiguration = (OpenHarmonyTestRunConfiguration) launchAppInfo.getConfiguration();
        // A missing module or project model is treated as the container scene, and this is logged.
        if (ohosRunConfiguration.getModule() == null
                || ohosRunConfiguration.getModule().getProjectModel() == null) {
            LOG.info(HarmonyLogBundle.message("module.or.projectModel.null"));
            return true;
        }
        OhosProjectModel projectModel = null;
        if (ohosRunConfiguration.getModule().getProjectModel() instanceof OhosProjectModel) {
            projectModel = (OhosProjectModel) ohosRunConfiguration.getModule().getProjectModel();
        }
        boolean isHosScene = ProjectUtil.isAddOnProject(projectModel);
        // The container scene needs both an add-on project and a compile SDK of 9 or higher.
        return isHosScene && projectModel.getCompileSdkVersion() >= CONTAINER_API_VERSION;
    }

    private LinkedHashMap<String, IShellOutputReceiver> getJavaTestOrder() {
        // Build AM INSTRUMENT Command String
        List<String> hdcArgs = Lists.newArrayList();
        hdcArgs.add("aa start -p");
        hdcArgs.add(getPackageName());
        hdcArgs.add("-n");
        String abilitiesName = getAbilitiesName();
        hdcArgs.add(abilitiesName);
        String runner;
        // The legacy Java entry ability uses the legacy JUnit runner; any other ability uses the
        // standard testkit runner.
        if (AbilityEnum.DECC_JAVA_ENTRY_ABILITY.value.equals(abilitiesName)) {
            runner = "decc.testkit.runner.HarmonyJUnitRunner";
        } else {
            runner = "ohos.testkit.runner.Runner";
        }
        hdcArgs.add("-s");
        hdcArgs.add("unittest");
        hdcArgs.add(runner);
        hdcArgs.add("-s rawLog true");
        hdcArgs.add(getArgsCommand());
        // Debug mode waits up to 1800 and adds -J for the Java runner, where the JS command uses
        // -D.
        if (canDebug) {
            hdcArgs.add("-w 1800");
            hdcArgs.add("-J");
        }
        ByteArrayOutputReceiver receiver = new ByteArrayOutputReceiver();
        LinkedHashMap<String, IShellOutputReceiver> cmdMap = new LinkedHashMap<>();
        cmdMap.put("input keyevent KEYCODE_WAKEUP", receiver);
        cmdMap.put("wm dismiss-keyguard", receiver);

        // Unlike the JS path, the Java command is built before the setup commands are added; map
        // insertion order still runs wake-up and keyguard first.
        cmdMap.put(Joiner.on(' ').join(hdcArgs), getParser());
        return cmdMap;
    }

    public void setJsMehtodName(String jsMethodName) {
        this.jsMethodName = jsMethodName;
    }

    public void setJsSuiteName(String jsSuiteName) {
        this.jsSuiteName = jsSuiteName;
    }

    /**
     * Affects only the non-container command builders; the container scene reads the debug flag
     * from the launch info instead.
     */
    @Override public void setDebug(boolean isDebug) {
        canDebug = isDebug;
    }

    @Override public void setTestSize(IRemoteAndroidTestRunner.TestSize size) { }

    public void setAdditionalTestOutputLocation(String location) { }

    private void getOldJsParam(List<String> hdcArgs) {
        String methodParam;
        if (isSuiteEqualsMethod()) {
            // The names are wrapped in single quotes inside the shell command; when the suite
            // equals the method, the whole suite runs.
            methodParam = "-s suite '" + jsSuiteName + "' -a action";
        } else {
            methodParam = "-s it '" + jsMethodName + "' -a action";
        }
        hdcArgs.add(methodParam);
        hdcArgs.add("-s");
        hdcArgs.add("unittest");
        hdcArgs.add("decc.testkit.runner.HarmonyJsUnitRunner");
        hdcArgs.add("-s rawLog true");
    }

    private boolean isSuiteEqualsMethod() {
        // True only when both names are non-empty and equal, which selects running the whole
        // suite.
        return StringUtils.isNotEmpty(jsSuiteName) && StringUtils.isNotEmpty(jsMethodName)
                && jsSuiteName.equals(jsMethodName);
    }

    private void getNewJsParam(List<String> hdcArgs) {
        try {
            hdcArgs.add("-s");
            hdcArgs.add("unittest");
            hdcArgs.add("ohos.testkit.runner.Runner");
            hdcArgs.add("-s rawLog true");
            // appendHdcArgs handles its own parse failure, and the runner arguments are already
            // added before it runs.
            appendHdcArgs(hdcArgs);
        } catch (NumberFormatException e) {
            LOG.warn(HarmonyLogBundle.message("parse.timeout.error"), e);
        }
    }

    private void appendHdcArgs(List<String> hdcArgs) {
        int time;
        appendTestName(hdcArgs);
        // A seconds value such as "30" adds "-s timeout 30000" and "-w 30". An unset timeout adds
        // neither, and an unparsable one is logged and skipped.
        if (StringUtils.isNotEmpty(timeOut)) {
            try {
                time = Integer.parseInt(timeOut) * 1000;
            } catch (NumberFormatException e) {
                LOG.warn(String.format(Locale.ENGLISH, "Parse timeout to int catch NumberFormatException: %s",
                        e.getMessage()));
                return;
            }
            hdcArgs.add("-s timeout " + time);
            hdcArgs.add("-w " + timeOut);
        }
    }

    private void appendTestName(List<String> hdcArgs) {
        String methodParam;
        // With suite "S" and method "t": equal names give "-s class S", a method with no suite
        // gives "-s class t", and otherwise "-s class S#t". With both empty the result is "-s
        // class #".
        if (isSuiteEqualsMethod()) {
            methodParam = "-s class " + jsSuiteName;
            hdcArgs.add(methodParam);
        } else if (StringUtils.isNotEmpty(jsMethodName) && StringUtils.isEmpty(jsSuiteName)) {
            methodParam = "-s class " + jsMethodName;
            hdcArgs.add(methodParam);
        } else {
            methodParam = "-s class " + jsSuiteName + "#" + jsMethodName;
            hdcArgs.add(methodParam);
        }
    }

    private String getAbilitiesName() {
        String abilitiesName = null;
        // Prefers the IDE module; otherwise it reads the ability from the built test package. The
        // result is null when neither is set.
        if (module != null) {
            abilitiesName = HosTestUtils.getAbilitiesName(module);
        } else if (ohosModuleModel != null) {
            abilitiesName = getMainAbility(ohosModuleModel);
        }
        return abilitiesName;
    }

    private String getMainAbility(OhosModuleModel ohosModel) {
        String hapPath = Paths.get(ohosModel.getModulePath(), "build", "default",
                "outputs", "ohosTest").toString();
        // Looks for config.json in the test package under <module>/build/default/outputs/ohosTest.
        String testHapName = OhosTestUtils.getHapName(hapPath);
        Optional<String> configRes = HosTestUtils.getFileContentInHap(
                hapPath + File.separatorChar + testHapName, "config.json");
        if (configRes.isPresent()) {
            JSONObject configJson = JSONObject.parseObject(configRes.get());
            JSONObject moduleObj = configJson.getJSONObject("module");
            String packName = moduleObj.getString("package");
            String mainAbility = moduleObj.getString("mainAbility");
            // A relative ability name is qualified with the package: package "pkg.demo" and
            // ".MainAbility" give "pkg.demo.MainAbility"; an absolute name is returned unchanged.
            if (mainAbility.startsWith(".")) {
                return packName + mainAbility;
            } else {
                return mainAbility;
            }
        } else {
            LOG.warn(HarmonyLogBundle.message("get.mainability.error"));
            // An empty ability name is returned when config.json cannot be read, and that empty
            // value is placed after -n in the command.
            return "";
        }
    }
}
