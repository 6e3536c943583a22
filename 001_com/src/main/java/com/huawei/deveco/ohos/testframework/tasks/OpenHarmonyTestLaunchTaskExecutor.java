/*
 * Builds the ordered launch task list for OpenHarmony test runs: a hap deploy task first, then,
 * when the configuration is a test run configuration, a test launch task that carries the device,
 * configuration, console printer, shared launch status and app info. Before the launch task is
 * built, a package-scoped run walks the files under the chosen package and reads each file's
 * describe name from its PSI. It validates each name, joins the valid ones with commas and writes
 * the result into the configuration as its JS suite name. Executors are cached per project in a
 * shared concurrent map. Both canRun and getTasks store the OpenHarmony launch info in an instance
 * field, and the suite-name step later reads the module from that field.
 */
package com.huawei.deveco.ohos.testframework.tasks;

import com.google.common.collect.Lists;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.debugger.ohos.run.tasks.OpenHarmonyLaunchTaskExecutor;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.utils.Constant;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyLogBundle;
import com.huawei.deveco.ohos.testframework.utils.PsiUtils;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the launch tasks for OpenHarmony test runs
 */
public class OpenHarmonyTestLaunchTaskExecutor extends OpenHarmonyLaunchTaskExecutor {
    /**
     * Launch task executors per project
     */
    public static final Map<Project, OpenHarmonyTestLaunchTaskExecutor> EXECUTOR_MAP = new ConcurrentHashMap<>();

    private static final Logger LOG = Logger.getInstance(OpenHarmonyTestLaunchTaskExecutor.class);
    /**
     * Accepts only names made entirely of dots, underscores, digits and ASCII letters; because the
     * pattern is anchored at both ends, find() acts as a whole-string match, so "Suite_1.a" passes
     * and "my suite" fails.
     */
    private final Pattern describePattern = Pattern.compile("^[\\.\\_0-9a-zA-Z]+$");
    /**
     * Set in getTasks only when the configuration is a test run configuration; the suite-name
     * helpers read and write through it.
     */
    private OpenHarmonyTestRunConfiguration mRunConfiguration;
    /**
     * Refreshed from the inherited launch info only when that info has the OpenHarmony type,
     * otherwise it keeps whatever value was stored earlier, which may be null.
     */
    private OpenHarmonyLaunchAppInfo ohosLaunchAppInfo;

    public List<LaunchTask> getTasks() {
        LOG.info(OpenHarmonyLogBundle.message("openharmony.test.tasks.start"));
        List<LaunchTask> launchTasks = Lists.newArrayList();
        // If the launch info is some other type, the deploy task below receives the previously
        // stored value.
        if (launchAppInfo instanceof OpenHarmonyLaunchAppInfo) {
            ohosLaunchAppInfo = (OpenHarmonyLaunchAppInfo) launchAppInfo;
        }
        // launchAppInfo is dereferenced here unconditionally, so it must be non-null whenever
        // getTasks is called.
        final RunConfiguration configuration = launchAppInfo.getConfiguration();
        // Deploy the hap file to the device
        launchTasks.add(new OpenHarmonyTestDeployHapTask(project, configuration, device, ohosLaunchAppInfo,
            consolePrinter));
        if (configuration instanceof OpenHarmonyTestRunConfiguration) {
            mRunConfiguration = (OpenHarmonyTestRunConfiguration) configuration;
            // The suite name is written into mRunConfiguration, which the launch parameters then
            // carry by reference; if validation fails, the launch status is terminated but the
            // launch task is still added.
            setSuiteName();
            OpenHarmonyTestLaunchParameters openHarmonyTestLaunchParameters =
                    buildOpenHarmonyTestLaunchParameters(device, mRunConfiguration, consolePrinter, ohosLaunchAppInfo);
            launchTasks.add(new OpenHarmonyTestLaunchTask(openHarmonyTestLaunchParameters));
        }
        return launchTasks;
    }

    @Override
    public OpenHarmonyTestLaunchTaskExecutor getInstance(Project project) {
        // Creates the executor for a project on first request and afterwards returns the instance
        // stored in the map.
        if (null == EXECUTOR_MAP.get(project)) {
            EXECUTOR_MAP.put(project, new OpenHarmonyTestLaunchTaskExecutor());
        }
        return EXECUTOR_MAP.get(project);
    }

    private void setSuiteName() {
        // Only testing type 0 with a non-empty package path rebuilds the suite name; every other
        // case leaves the configuration's JS suite name untouched.
        if (mRunConfiguration.getTestingType() == 0 &&
            StringUtils.isNotEmpty(mRunConfiguration.getWholePackageName())) {
            setSuiteNameWhenTestPackage();
        }
    }

    private OpenHarmonyTestLaunchParameters buildOpenHarmonyTestLaunchParameters(Devices device,
        OpenHarmonyTestRunConfiguration mRunConfiguration, OpenHarmonyConsolePrinter consolePrinter,
        OpenHarmonyLaunchAppInfo ohosLaunchAppInfo) {
        OpenHarmonyTestLaunchParameters openHarmonyTestLaunchParameters = new OpenHarmonyTestLaunchParameters();
        // The runner is left empty and no extra arguments are passed; launchStatus is the same
        // object the suite-name check terminates, so the launch task sees that outcome.
        openHarmonyTestLaunchParameters.setRunner(Constant.EMPTY_STRING);
        openHarmonyTestLaunchParameters.setDevice(device);
        openHarmonyTestLaunchParameters.setArguments(Collections.emptyMap());
        openHarmonyTestLaunchParameters.setConfiguration(mRunConfiguration);
        openHarmonyTestLaunchParameters.setConsolePrinter(consolePrinter);
        openHarmonyTestLaunchParameters.setLaunchStatus(launchStatus);
        openHarmonyTestLaunchParameters.setLaunchAppInfo(ohosLaunchAppInfo);

        return openHarmonyTestLaunchParameters;
    }

    private void setSuiteNameWhenTestPackage() {
        // The package path is resolved on the local file system; if no such file exists, the
        // method returns early and no suite name is set.
        VirtualFile packageVirtualFile =
                LocalFileSystem.getInstance().findFileByPath(mRunConfiguration.getWholePackageName());
        if (packageVirtualFile == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        OhosModuleModel moduleModel = ohosLaunchAppInfo.getModule();
        String modulePath = moduleModel.getModulePath();
        Collection<VirtualFile> virtualFileCollection = new ArrayList<>();
        // Fills the collection with the files found under the package, which are then filtered to
        // those that checkFileInList accepts for this module's path.
        OhosTestUtils.findVirtualFileUnderPackage(packageVirtualFile, virtualFileCollection);
        for (VirtualFile virtualFile : virtualFileCollection) {
            if (!OhosTestUtils.checkFileInList(project, virtualFile.getCanonicalPath(), modulePath)) {
                continue;
            }
            // PSI lookups require read access, so each file's describe name is read inside a read
            // action; for files describing "A" and "B.c" the builder ends as "A,B.c,".
            ReadAction.run(() -> {
                String describeName = getDescribeNameOfFile(virtualFile);
                if (StringUtils.isNotEmpty(describeName)) {
                    checkAndBuildSuiteName(stringBuilder, describeName);
                }
            });
        }
        setSuiteNameOfConfiguration(stringBuilder);
    }

    /**
     * Returns the parsed describe name when the file contains a describe expression, otherwise the
     * empty string, which the caller skips.
     */
    private String getDescribeNameOfFile(VirtualFile virtualFile) {
        PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
        JavaScriptExpression describePsi = PsiUtils.getDescribePsi(psiFile).orElse(null);
        if (describePsi != null) {
            String text = describePsi.getNode().getText();
            return PsiUtils.getDescribeName(text);
        }
        return Constant.EMPTY_STRING;
    }

    private void setSuiteNameOfConfiguration(StringBuilder stringBuilder) {
        String nameString = stringBuilder.toString();
        // Strips the single trailing comma, so "A,B," (length 4) becomes substring(0, 3) = "A,B";
        // an empty builder sets nothing and the previous suite name stays.
        if (nameString.endsWith(Constant.COMMA)) {
            int length = nameString.length() - Constant.COMMA.length();
            length = length > 0 ? length : nameString.length();
            mRunConfiguration.setJsSuiteName(nameString.substring(0, length));
        }
    }

    private void checkAndBuildSuiteName(StringBuilder stringBuilder, String name) {
        // A name that fails the pattern terminates the whole launch with a hint naming it, but the
        // loop still visits the remaining files.
        if (describePattern.matcher(name).find()) {
            stringBuilder.append(name).append(Constant.COMMA);
        } else {
            launchStatus.terminateLaunch(OpenHarmonyHintBundle.message("ohos.test.describe.check", name),
                    true);
        }
    }

    public boolean canRun(Project project, LaunchAppInfo launchAppInfo) {
        // Besides answering, this also caches the OpenHarmony launch info for the later getTasks
        // call.
        DeviceItem deviceItem = launchAppInfo.getDeviceItem();
        if (launchAppInfo instanceof OpenHarmonyLaunchAppInfo) {
            ohosLaunchAppInfo = (OpenHarmonyLaunchAppInfo) launchAppInfo;
        }
        return deviceItem.isOhosDevice() && isTest(project);
    }

    /**
     * Determine whether the launch of the project is a test run
     *
     * @param project project
     * @return true if the launch is a test run
     */
    public boolean isTest(Project project) {
        // Decides from the launch info registered for the project rather than from the launch info
        // passed to canRun.
        return LaunchAppInfo.getLaunchAppInfo(project).isTest();
    }
}
