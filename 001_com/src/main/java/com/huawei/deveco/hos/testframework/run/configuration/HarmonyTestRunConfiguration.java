/*
 * Extends the HarmonyOS app run configuration with the choices of a test run and keeps them in the
 * stored project settings. doGetState marks the run as a test and hands off either to the
 * cross-device state or to the parent's app state; on the device, getApplicationLaunchTask builds
 * the task that runs the selected tests, and createAndAttach hooks the process to the test
 * console. readExternal and writeExternal must use the same element names, and the getters and
 * setters let the editor page and the launch task share the same fields.
 */
package com.huawei.deveco.hos.testframework.run.configuration;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.android.tools.idea.stats.RunStats;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.google.common.base.Predicates;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfiguration;
import com.huawei.deveco.debugger.hos.run.configuration.editor.HarmonyRunConfigurationEditor;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.hos.testframework.config.HarmonyTestCrossStateConfig;
import com.huawei.deveco.hos.testframework.config.HosTestDebuggerContext;
import com.huawei.deveco.hos.testframework.run.editor.TestRunParameters;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;

import java.util.HashMap;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The HarmonyOS test run configuration: a legacy app run that installs the module's test hap and runs its tests on
 * the device (a package, a class or a method, Java or JS), or across devices; the results go to the test console.
 */
public class HarmonyTestRunConfiguration extends HarmonyRunConfiguration {
    /**
     * Stored as an integer under TEST_TYPE and passed unchanged to the debugger context; 0 until
     * set or read.
     */
    private int testType;

    private int testingType;

    /**
     * The string fields start empty, and readExternal restores empty text when an option is
     * missing.
     */
    private String className = "";

    private String methodName = "";

    private String testPackageName = "";

    private String testMethodType = "";

    private String curRunPath = "";

    private String jsSuiteName = "";

    private boolean keepDataSelected;

    /**
     * When true, doGetState takes the cross-device path instead of the parent's single-device run.
     */
    private boolean runCrossDeviceSelected;

    private SuperDeviceFuturesWithModule myDeviceFutures;

    public HarmonyTestRunConfiguration(Project project, ConfigurationFactory factory) {
        super(project, factory);
    }

    @Nullable
    @Override
    public RunProfileState doGetState(@NotNull Executor executor, @NotNull ExecutionEnvironment env,
        @NotNull RunStats stats) {
        // Set before either branch, so the cross-device state and the parent's state both see the
        // run as a test.
        setTest(true);
        if (runCrossDeviceSelected) {
            // The cross-device state gets a console callback that ignores its first argument and
            // attaches the test console through createAndAttach; an empty Optional result is
            // returned as null.
            return new HarmonyTestCrossStateConfig(getName(), getConfigurationModule().getModule())
                .runCrossProfileState(env, (parent, handler, exec) -> createAndAttach(handler, getProject(), exec), this)
                .orElse(null);
        }
        return super.doGetState(executor, env, stats);
    }

    @Override
    protected ConsoleView createAndAttach(@NotNull ProcessHandler handler, Project project,
        @NotNull Executor executor) {
        // Delegates console creation to HosTestUtils, passing this configuration along with the
        // handler and executor.
        return HosTestUtils.createAndAttach(handler, executor, this);
    }

    /**
     * The task that runs the selected tests on the device once the test hap is installed, with the remote runner's
     * default instrumentation runner.
     */
    public LaunchTask getApplicationLaunchTask(IDevice device, LaunchAppInfo launchAppInfo,
        ProcessHandlerLaunchStatus launchStatus, ProcessHandlerConsolePrinter consolePrinter) {
        HarmonyTestLaunchTaskParameter params = new HarmonyTestLaunchTaskParameter();
        params.setDevice(device);
        // Starts with an empty, mutable argument map that the task receives unfilled.
        params.setArguments(new HashMap<>());
        params.setConfiguration(this);
        params.setConsolePrinter(consolePrinter);
        params.setLaunchStatus(launchStatus);
        params.setLaunchAppInfo(launchAppInfo);
        return new com.huawei.deveco.hos.testframework.tasks.HarmonyTestLaunchTask(params);
    }

    /**
     * The app run's page (module, debugger) with the test's own below it: what is tested (package, class or method,
     * in Java, JS or ArkTS), which follows the module chosen above.
     */
    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        // Builds the parent's editor with Predicates.alwaysFalse as its predicate and this
        // configuration, then puts the test parameters panel in its configuration-specific slot.
        HarmonyRunConfigurationEditor<HarmonyTestRunConfiguration> editor =
            new HarmonyRunConfigurationEditor<>(getProject(), Predicates.alwaysFalse(), this);
        editor.setConfigurationSpecificEditor(new TestRunParameters(getProject(), editor.getModuleSelector()));
        return editor;
    }

    /**
     * The debugger of a test run on the module: the app debugger for Java tests, the JS debugger for JS tests.
     */
    public HosTestDebuggerContext getHarmonyDebuggerContext(Module module) {
        // The debugger kind is fixed to "Auto" and paired with the stored testType.
        return new HosTestDebuggerContext("Auto", module, testType);
    }

    public Module getModule() {
        // The module chosen in the configuration; null when none is chosen.
        return getConfigurationModule().getModule();
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public int getTestingType() {
        return testingType;
    }

    public void setTestingType(int testingType) {
        this.testingType = testingType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getTestPackageName() {
        return testPackageName;
    }

    public void setTestPackageName(String testPackageName) {
        this.testPackageName = testPackageName;
    }

    public String getTestMethodType() {
        return testMethodType;
    }

    public void setTestMethodType(String testMethodType) {
        this.testMethodType = testMethodType;
    }

    public String getCurRunPath() {
        return curRunPath;
    }

    public void setCurRunPath(String curRunPath) {
        this.curRunPath = curRunPath;
    }

    public String getJsSuiteName() {
        return jsSuiteName;
    }

    public void setJsSuiteName(String jsSuiteName) {
        this.jsSuiteName = jsSuiteName;
    }

    public boolean getKeepDataSelected() {
        return keepDataSelected;
    }

    public boolean getRunCrossDeviceSelected() {
        return runCrossDeviceSelected;
    }

    public SuperDeviceFuturesWithModule getMyDeviceFutures() {
        return myDeviceFutures;
    }

    public void setMyDeviceFutures(SuperDeviceFuturesWithModule myDeviceFutures) {
        this.myDeviceFutures = myDeviceFutures;
    }

    @Override
    public void readExternal(@NotNull Element element) throws InvalidDataException {
        super.readExternal(element);
        // Each option is read from a child element of the same name, and a missing one takes the
        // default. Example: <TEST_TYPE>2</TEST_TYPE> gives testType 2, no TEST_TYPE element gives
        // 0, and non-numeric text makes parseInt throw NumberFormatException.
        testType = Integer.parseInt(option(element, "TEST_TYPE", "0"));
        testingType = Integer.parseInt(option(element, "TESTING_TYPE", "0"));
        className = option(element, "CLASS_NAME", "");
        methodName = option(element, "METHOD_NAME", "");
        testPackageName = option(element, "PACKAGE_NAME", "");
        testMethodType = option(element, "TEST_METHOD_TYPE", "");
        curRunPath = option(element, "CUR_RUN_PATH", "");
        jsSuiteName = option(element, "JS_SUITE_NAME", "");
        // parseBoolean gives true only for the text true in any letter case; anything else,
        // including a missing element, gives false.
        keepDataSelected = Boolean.parseBoolean(option(element, "KEEP_DATA", "false"));
        runCrossDeviceSelected = Boolean.parseBoolean(option(element, "RUN_CROSS_DEVICE", "false"));
    }

    @Override
    public void writeExternal(@NotNull Element element) throws WriteExternalException {
        // Parent settings are written first, then one child element per field, under the names
        // readExternal looks up.
        super.writeExternal(element);
        element.addContent(new Element("TEST_TYPE").setText(String.valueOf(testType)));
        element.addContent(new Element("TESTING_TYPE").setText(String.valueOf(testingType)));
        element.addContent(new Element("CLASS_NAME").setText(className));
        element.addContent(new Element("METHOD_NAME").setText(methodName));
        element.addContent(new Element("PACKAGE_NAME").setText(testPackageName));
        element.addContent(new Element("TEST_METHOD_TYPE").setText(testMethodType));
        element.addContent(new Element("CUR_RUN_PATH").setText(curRunPath));
        element.addContent(new Element("JS_SUITE_NAME").setText(jsSuiteName));
        element.addContent(new Element("KEEP_DATA").setText(String.valueOf(keepDataSelected)));
        element.addContent(new Element("RUN_CROSS_DEVICE").setText(String.valueOf(runCrossDeviceSelected)));
    }

    /**
     * Takes the first child with this name; an element that exists but is empty yields empty text,
     * not the default.
     */
    private static String option(Element element, String name, String defaultValue) {
        Element child = element.getChild(name);
        return child == null ? defaultValue : child.getText();
    }
}
