/*
 * Defines an IntelliJ run configuration for OpenHarmony tests that targets a whole test directory,
 * a single test file or one test method, chosen by testingType (0, 1 or 2), while testType picks
 * the JS (1) or ETS (2) test tree. checkConfiguration runs validate and keeps the resulting error
 * list in configurationErrorList. getState later reads that list and refuses to start, showing the
 * first error, so the check must run before the state is built to have any effect. getState also
 * takes a one-shot coverage flag from RunWithCoverageAction and clears it. Settings persist
 * through the JDOM readExternal/writeExternal pair; the ObjectInput/ObjectOutput Externalizable
 * methods do nothing.
 */
package com.huawei.deveco.ohos.testframework.run.configuration;

import com.huawei.deveco.debugger.ohos.ace.OpenHarmonyJsDebugger;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.hos.testframework.console.HarmonyTestConsoleProperties;
import com.huawei.deveco.ohos.testframework.generator.RunWithCoverageAction;
import com.huawei.deveco.ohos.testframework.run.editor.OpenHarmonyTestRunConfigurationEditor;
import com.huawei.deveco.ohos.testframework.run.editor.TestRunParameters;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyLogBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyPanelBundle;
import com.huawei.deveco.ohos.testframework.utils.PsiUtils;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OpenHarmonyTestRunConfiguration extends OpenHarmonyRunConfiguration implements Externalizable {
    /**
     * 按包名测试
     */
    public static final int TEST_ALL_IN_PACKAGE = 0;

    /**
     * 按类名测试
     */
    public static final int TEST_CLASS = 1;

    /**
     * 按方法名测试
     */
    public static final int TEST_METHOD = 2;

    private static final Logger LOG = Logger.getInstance(OpenHarmonyTestRunConfiguration.class);

    private static final long serialVersionUID = 2991929520121409508L;

    /**
     * Matches a space, a parenthesised single digit, e.g. " (2)", so splitting "MyTest (2)" on it
     * leaves "MyTest"; a two-digit suffix such as " (12)" does not match.
     */
    private static final String REGEX = " \\(\\d\\)";

    private static final String UNNAMED = "Unnamed";

    private static final String ALL_TESTS_IN = "All Tests in '";

    private static final String RIGHT_BRACKET = ")'";

    private static final String LEFT_BRACKET = " (";

    private static final String OHOS_TEST = "OhosTest";

    private static final String ONE = "1";

    private static final String ZERO = "0";

    private static final String PACKAGE_NAME = "PACKAGE_NAME";

    private static final String WHOLE_PACKAGE_NAME = "WHOLE_PACKAGE_NAME";

    private static final String CLASS_NAME = "CLASS_NAME";

    private static final String METHOD_NAME = "METHOD_NAME";

    private static final String JS_SUITE_NAME = "JS_SUITE_NAME";

    private String jsSuiteName = "";

    /**
     * Holds one of the TEST_* constants. readExternal restores 0, 1 or 2.
     */
    private int testingType = 0;

    private String methodName = "";

    private String classPath = "";

    private String packageName = "";

    private String wholePackageName = "";

    /**
     * 1 selects the JS test tree (/src/ohosTest/js/test) and 2 the ETS tree
     * (/src/ohosTest/ets/test) in validation; with any other value neither tree check applies.
     */
    private int testType;

    private String testMethodType;

    /**
     * Set only by the two-argument constructor; the no-argument constructor leaves it null, yet it
     * is handed to the editor and to OhosTestUtils.checkFileInList.
     */
    private Project project;

    private Boolean isKeepDataSelected = false;

    /**
     * Kept as text and checked only in validate, which accepts whole seconds from 1 to 86400 with
     * no leading zero.
     */
    private String timeout = "15";

    /**
     * Replaced on every checkConfiguration call and read by getState; only its first entry is ever
     * reported.
     */
    private List<ConfigurationError> configurationErrorList = new ArrayList<>();
    private boolean isRunWithCoverage = false;

    /**
     * Constructor
     */
    public OpenHarmonyTestRunConfiguration() {
        // Uses the default project and the first factory of the registered type, so the project
        // field stays null on this path.
        super(ProjectManager.getInstance().getDefaultProject(),
                OpenHarmonyTestRunConfigurationType.getInstance().getFactory());
    }

    public OpenHarmonyTestRunConfiguration(Project project, ConfigurationFactory factory) {
        super(project, factory);
        this.project = project;
    }

    /**
     * 设置测试类型
     *
     * @param testType int
     */
    public void setTestType(int testType) {
        this.testType = testType;
    }

    /**
     * 获取js测试套件名称
     *
     * @return js测试套件名称
     */
    public String getJsSuiteName() {
        return jsSuiteName;
    }

    /**
     * 获取测试文件夹完整路径
     *
     * @return 完整路径
     */
    public String getWholePackageName() {
        return wholePackageName;
    }

    public void setWholePackageName(String wholePackageName) {
        this.wholePackageName = wholePackageName;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 设置包名
     *
     * @param packageName 包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 获取所选类路径
     *
     * @return 类路径
     */
    public String getClassPath() {
        return classPath;
    }

    /**
     * 设置选中类路径
     *
     * @param classPath 选中类路径
     */
    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    /**
     * 获取方法名
     *
     * @return 方法名称
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * 设置方法名
     *
     * @param methodName 方法名
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * 获取测试类型
     *
     * @return 测试类型
     */
    public int getTestingType() {
        return testingType;
    }

    /**
     * 设置测试类型
     *
     * @param testingType 测试类型
     */
    public void setTestingType(int testingType) {
        this.testingType = testingType;
    }

    /**
     * 设置JS测试套的名称
     *
     * @param jsSuiteName 测试套的名称
     */
    public void setJsSuiteName(String jsSuiteName) {
        this.jsSuiteName = jsSuiteName;
    }

    /**
     * 获取测试类型
     *
     * @return 测试类型
     */
    public int getTestType() {
        return testType;
    }

    /**
     * 获取测试方法类型
     *
     * @return 测试方法类型
     */
    public String getTestMethodType() {
        return testMethodType;
    }

    /**
     * 设置测试方法类型
     *
     * @param testMethodType 方法类型
     */
    public void setTestMethodType(String testMethodType) {
        this.testMethodType = testMethodType;
    }

    /**
     * 是否用覆盖率运行
     *
     * @return 布尔类型
     */
    public boolean getIsRunWithCoverage() {
        return isRunWithCoverage;
    }

    /**
     * 设置是否用覆盖率运行
     *
     * @param isRunWithCoverage 布尔类型
     */
    public void setIsRunWithCoverage(boolean isRunWithCoverage) {
        this.isRunWithCoverage = isRunWithCoverage;
    }

    /**
     * 获取action的名字
     *
     * @return 动作的名字
     */
    public String getActionName() {
        // Drops a " (n)" suffix, e.g. "MyTest (1)" becomes "MyTest", and publishes the result
        // through RunWithCoverageAction's static setter as a side effect of every call.
        String actionName = super.getActionName();
        if (actionName != null && actionName.contains("(")) {
            actionName = String.valueOf(actionName.split(REGEX)[0]);
        }
        RunWithCoverageAction.setActionName(actionName);
        return actionName;
    }

    /**
     * 是否自定义名称设置
     *
     * @return true:使用系统自动生成名称
     */
    public boolean isGeneratedName() {
        // Strips a " (n)" suffix before comparing, so "Foo() (2)" is matched against suggestedName
        // as "Foo()".
        String name = getName();
        if (name.contains("(")) {
            name = String.valueOf(name.split(REGEX)[0]);
        }
        // In class or method mode with no class path there is nothing to derive a name from, so
        // only a name beginning with "Unnamed" counts as generated.
        if ((testingType == TEST_CLASS || testingType == TEST_METHOD) && (classPath == null || classPath.isEmpty())) {
            return name == null || name.startsWith(UNNAMED);
        } else if (testingType == TEST_METHOD && (methodName == null || methodName.isEmpty())) {
            return name == null || name.startsWith(UNNAMED);
        } else {
            // Otherwise the name is generated only when it equals what suggestedName gives for the
            // current mode and fields.
            return Objects.equals(name, suggestedName());
        }
    }

    /**
     * suggestedName
     *
     * @return suggestedName
     */
    @Nullable
    public String suggestedName() {
        // With packageName "test" and module name "entry" this yields "All Tests in 'test
        // (entry)'"; without a module it falls back to the platform's test-in-scope text.
        if (testingType == TEST_ALL_IN_PACKAGE) {
            if (getModule() != null) {
                return ALL_TESTS_IN + packageName + LEFT_BRACKET + getModule().getModuleName() + RIGHT_BRACKET;
            }
            return ExecutionBundle.message("test.in.scope.presentable.text", packageName);
        } else if (testingType == TEST_CLASS) {
            // StringUtil.getShortName keeps the text after the last dot of classPath, and
            // ProgramRunnerUtil.shortenName trims it for display.
            return ProgramRunnerUtil.shortenName(classPath == null ? "" : StringUtil.getShortName(classPath), 0);
        } else if (testingType == TEST_METHOD) {
            // Method mode shows only the shortened method name followed by "()".
            return ProgramRunnerUtil.shortenName(methodName, 2) + "()";
        } else {
            // Any testingType other than 0, 1 or 2 gets the all-tests label.
            return OpenHarmonyPanelBundle.message("ohosTest.all.tests.scope.presentable.text");
        }
    }

    /**
     * 创建运行配置编辑器
     *
     * @return SettingsEditor
     */
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        // The editor and the nested TestRunParameters panel both edit this same configuration
        // instance.
        OpenHarmonyTestRunConfigurationEditor<OpenHarmonyTestRunConfiguration> editor =
                new OpenHarmonyTestRunConfigurationEditor<>(project, this);
        editor.setConfigurationSpecificEditor(new TestRunParameters(project, this, editor));
        return editor;
    }

    /**
     * 获取运行状态，配置校验失败时提示错误并返回null
     *
     * @param executor Executor
     * @param env      ExecutionEnvironment
     * @return 目标执行环境
     */
    @Nullable
    @Override
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) {
        // Marks the run as a test and fixes the debugger type to the JS debugger before the parent
        // builds its state.
        super.setTest(true);
        super.getHarmonyDebuggerContext().setDebuggerType(OpenHarmonyJsDebugger.DISPLAY_NAME);
        // The coverage request is a static one-shot flag: it is copied into this configuration and
        // reset, so the next ordinary run is not treated as a coverage run.
        if (RunWithCoverageAction.getIsRunWithCoverage()) {
            setIsRunWithCoverage(true);
            RunWithCoverageAction.setIsRunWithCoverage(false);
        } else {
            setIsRunWithCoverage(false);
        }
        // The list holds whatever the last checkConfiguration produced; a null state here stops
        // the launch and only the first error is shown, deferred through showErrorLater.
        if (CollectionUtils.isNotEmpty(configurationErrorList)) {
            LOG.warn(OpenHarmonyLogBundle.message("verification.configuration.failed"));
            OhosTestUtils.showErrorLater(env.getProject(), configurationErrorList.get(0).getMessage(), "Operate Fail");
            return null;
        }
        return super.getState(executor, env);
    }

    /**
     * 创建测试控制台并关联到进程
     *
     * @param handler  ProcessHandler
     * @param project  Project
     * @param executor Executor
     * @return 控制台视图，创建失败时为null
     */
    protected ConsoleView createAndAttach(@NotNull ProcessHandler handler, Project project, Executor executor) {
        // Attaches an SM test runner console under the framework name "OhosTest"; an
        // ExecutionException is logged and null is returned instead of propagating.
        HarmonyTestConsoleProperties properties = new HarmonyTestConsoleProperties(this, executor);
        ConsoleView consoleView = null;
        try {
            consoleView = SMTestRunnerConnectionUtil.createAndAttachConsole(OHOS_TEST, handler, properties);
        } catch (ExecutionException e) {
            LOG.warn(OpenHarmonyLogBundle.message("get.console.view.failed"), e);
        }
        return consoleView;
    }

    /**
     * 配置项错误处理
     *
     * @throws RuntimeConfigurationException RuntimeConfigurationException
     */
    public final void checkConfiguration() throws RuntimeConfigurationException {
        // Stores the result so getState can block the run later; only the first error decides
        // whether an error or a warning is thrown.
        configurationErrorList = validate();
        if (configurationErrorList.isEmpty()) {
            return;
        }
        switch (configurationErrorList.get(0).getSeverity()) {
            case FATAL:
                throw new RuntimeConfigurationError(configurationErrorList.get(0).getMessage(),
                        configurationErrorList.get(0).getQuickfix());
            // A warning still leaves the list non-empty, so getState will also refuse to run after
            // a warning.
            case WARNING:
                throw new RuntimeConfigurationWarning(configurationErrorList.get(0).getMessage(),
                        configurationErrorList.get(0).getQuickfix());
            // Other severities throw nothing here, but the stored errors still make getState
            // return null.
            default:
                break;
        }
    }

    /**
     * 所有配置项都需要验证
     *
     * @return RuntimeConfiguration错误列表
     */
    public List<ConfigurationError> validate() {
        List<ConfigurationError> errors = new ArrayList<>();
        // The length test runs first so parseInt never sees more than six digits; "0", "015", "-5"
        // and "" fail the pattern, "90000" passes it but exceeds 86400, while "86400" is accepted.
        if (timeout.length() > 6 || !timeout.matches("[1-9][0-9]*")
                || (Integer.parseInt(timeout) > 86400)) {
            errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle.message("timeout.number.error")));
            return errors;
        }

        // Every later check compares paths against the module path, so a missing module ends
        // validation at once.
        if (getModule() == null) {
            errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle.message("module.is.null.message")));
            return errors;
        }
        String modultPath = getModule().getModulePath();
        // Class mode (TEST_CLASS) gets no checks beyond timeout and module.
        if (testingType == TEST_ALL_IN_PACKAGE) {
            return validatePackage(modultPath);
        } else if (testingType == TEST_METHOD) {
            return validateMethod(modultPath);
        }
        return errors;
    }

    /**
     * Requires a method name; the file checks run only when a class path is also set, so an empty
     * class path passes with no path checks.
     */
    private List<ConfigurationError> validateMethod(String modulePath) {
        List<ConfigurationError> errors = new ArrayList<>();
        if (StringUtils.isEmpty(methodName)) {
            errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle.message("module.null")));
            return errors;
        }
        // 验证类路径
        if (StringUtils.isNotEmpty(classPath)) {
            String classPathFormat = PsiUtils.replaceBackSlashOfSlash(classPath);
            // The text after the last "/", e.g. "Ability.test.ets" from
            // ".../test/Ability.test.ets", used only inside error messages.
            String className = classPathFormat.substring(classPathFormat.lastIndexOf("/") + 1);
            // A substring test, not a prefix test: the module path may appear anywhere in the
            // class path.
            if (!PsiUtils.replaceBackSlashOfSlash(classPath).contains(modulePath)) {
                errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle.message("file.not.in.current.module")));
                return errors;
            }
            // A JS file must sit under the JS test tree and be found by
            // OhosTestUtils.checkFileInList for this module.
            if (testType == 1) {
                if (!PsiUtils.replaceBackSlashOfSlash(classPath).contains("/src/ohosTest/js/test")) {
                    errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle.message("file.not.js.test.directory")));
                    return errors;
                }
                if (!OhosTestUtils.checkFileInList(project, classPath, modulePath)) {
                    errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle
                            .message("ohosTest.js.does.not.exists.error.message", className)));
                    return errors;
                }
            }

            // Same two checks against the ETS test tree and its own messages.
            if (testType == 2) {
                if (!PsiUtils.replaceBackSlashOfSlash(classPath).contains("/src/ohosTest/ets/test")) {
                    errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle.message("file.not.ets.test.directory")));
                    return errors;
                }
                if (!OhosTestUtils.checkFileInList(project, classPath, modulePath)) {
                    errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle
                            .message("ohosTest.ets.does.not.exists.error.message", className)));
                    return errors;
                }
            }
        }
        return errors;
    }

    /**
     * Requires a directory path; the mode checks run in a fixed order and the first failure is the
     * only error returned.
     */
    private List<ConfigurationError> validatePackage(String modultPath) {
        List<ConfigurationError> errors = new ArrayList<>();
        if (StringUtils.isEmpty(PsiUtils.replaceBackSlashOfSlash(wholePackageName))) {
            errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle.message("package.not.specified")));
            return errors;
        }

        // Accepts the JS test root itself or anything beneath it: ".../src/ohosTest/js/test" and
        // ".../js/test/sub" pass, ".../js/testing" fails.
        if (testType == 1 && (!PsiUtils.replaceBackSlashOfSlash(wholePackageName).endsWith("/src/ohosTest/js/test")
                && !PsiUtils.replaceBackSlashOfSlash(wholePackageName).contains("/src/ohosTest/js/test/"))) {
            errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle.message("package.not.js.test.directory")));
            return errors;
        }

        // Same root-or-below rule for the ETS test tree.
        if (testType == 2 && (!PsiUtils.replaceBackSlashOfSlash(wholePackageName).endsWith("/src/ohosTest/ets/test")
                && !PsiUtils.replaceBackSlashOfSlash(wholePackageName).contains("/src/ohosTest/ets/test/"))) {
            errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle.message("package.not.ets.test.directory")));
            return errors;
        }

        // Module membership is checked after the tree checks, so a wrong tree is reported before a
        // wrong module.
        if (!PsiUtils.replaceBackSlashOfSlash(wholePackageName).contains(modultPath)) {
            errors.add(ConfigurationError.fatal(OpenHarmonyHintBundle.message("package.not.in.current.module")));
            return errors;
        }
        return errors;
    }

    /**
     * 读取配置文件
     *
     * @param element 配置文件
     * @throws InvalidDataException InvalidDataException
     */
    @Override
    public void readExternal(@NotNull Element element) throws InvalidDataException {
        // Parent settings are always restored; if any of the four child elements is missing, every
        // field of this class keeps its current value.
        super.readExternal(element);
        Element testTypeEle = element.getChild("test_type");
        Element testingTypeEle = element.getChild("TESTING_TYPE");
        Element keepDataElement = element.getChild("KEEP_DATA");
        Element timeoutElement = element.getChild("TIMEOUT");
        if (testTypeEle == null) {
            return;
        }
        if (testingTypeEle == null) {
            return;
        }
        if (keepDataElement == null) {
            return;
        }
        if (timeoutElement == null) {
            return;
        }
        this.timeout = timeoutElement.getText();
        this.isKeepDataSelected = keepDataElement.getText().equals("true");
        // Only "1" restores the JS type; any other text, including "0", restores 2.
        this.testType = testTypeEle.getText().equals(ONE) ? 1 : 2;
        // "0" gives TEST_ALL_IN_PACKAGE and "1" gives TEST_CLASS. Any other value is restored as
        // TEST_METHOD.
        this.testingType = testingTypeEle.getText().equals(ZERO) ? 0
                : (testingTypeEle.getText().equals(ONE) ? 1 : 2);
        // Mirrors writeExternal: package fields are read only in package mode, class and method
        // fields otherwise.
        if (testingType == 0) {
            Element packageNameEle = element.getChild(PACKAGE_NAME);
            if (packageNameEle != null) {
                this.packageName = packageNameEle.getText();
            }
            Element wholePackageNameEle = element.getChild(WHOLE_PACKAGE_NAME);
            if (wholePackageNameEle != null) {
                this.wholePackageName = wholePackageNameEle.getText();
            }
        } else {
            Element classNameEle = element.getChild(CLASS_NAME);
            if (classNameEle != null) {
                this.classPath = classNameEle.getText();
            }
            Element methodNameEle = element.getChild(METHOD_NAME);
            if (methodNameEle != null) {
                this.methodName = methodNameEle.getText();
            }
            // The suite name is read only when a method element exists, even though writeExternal
            // always writes it.
            if (methodNameEle != null) {
                Element jsSuiteNameEle = element.getChild(JS_SUITE_NAME);
                if (jsSuiteNameEle != null) {
                    this.jsSuiteName = jsSuiteNameEle.getText();
                }
            }
        }
    }

    /**
     * writeExternal write内部配置项
     *
     * @param element 配置文件
     * @throws WriteExternalException WriteExternalException
     */
    @Override
    public void writeExternal(@NotNull Element element) throws WriteExternalException {
        // Package mode writes the package fields and other modes write class and method; suite
        // name, keep-data flag and timeout are always written, and String.valueOf turns a null
        // field into the text "null".
        super.writeExternal(element);
        element.addContent(new Element("test_type").setText(String.valueOf(testType)));
        element.addContent(new Element("TESTING_TYPE").setText(String.valueOf(testingType)));
        if (testingType == 0) {
            element.addContent(new Element(PACKAGE_NAME).setText(String.valueOf(packageName)));
            element.addContent(new Element(WHOLE_PACKAGE_NAME).setText(String.valueOf(wholePackageName)));
        } else {
            element.addContent(new Element(CLASS_NAME).setText(String.valueOf(classPath)));
            element.addContent(new Element(METHOD_NAME).setText(String.valueOf(methodName)));
        }
        element.addContent(new Element(JS_SUITE_NAME).setText(String.valueOf(jsSuiteName)));
        element.addContent(new Element("KEEP_DATA").setText(String.valueOf(isKeepDataSelected)));
        element.addContent(new Element("TIMEOUT").setText(timeout));
    }

    /**
     * Java serialization hooks are empty; the IDE persists this configuration only through the
     * Element-based methods above.
     */
    @Override
    public void writeExternal(ObjectOutput out) {
    }

    @Override
    public void readExternal(ObjectInput in) {
    }

    /**
     * 获取是否保留应用测试数据
     *
     * @return true为是|false为否
     */
    public Boolean getKeepDataSelected() {
        return isKeepDataSelected;
    }

    /**
     * 设置是否保留应用测试数据
     *
     * @param canKeepDataSelected true为是|false为否
     */
    public void setKeepDataSelected(Boolean canKeepDataSelected) {
        isKeepDataSelected = canKeepDataSelected;
    }

    /**
     * 获取测试程序超时时间
     *
     * @return 测试程序超时时间
     */
    public String getTimeout() {
        return timeout;
    }

    /**
     *  设置测试程序超时时间
     *
     * @param timeout 超时时间
     */
    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }
}
