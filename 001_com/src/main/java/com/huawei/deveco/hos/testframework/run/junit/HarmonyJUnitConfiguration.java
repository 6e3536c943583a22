/*
 * Provides a JUnit run configuration that swaps in Harmony test objects for package, pattern and
 * category runs and keeps the standard JUnit objects for every other test type. Both the
 * constructor's Data override and getState go through fromString to choose the object. Before
 * building state, getState may pin a module and narrow the search scope for package runs across
 * the whole project, and it always sends a start trace record. checkConfiguration first applies
 * rules that depend on scope, then runs a validator chosen by test type, and these validators
 * resolve classes, methods, packages and directories through PSI and the virtual file system.
 * getModulesToCompile chooses which modules to build from the stored test type and scope.
 */
package com.huawei.deveco.hos.testframework.run.junit;

import com.alibaba.fastjson.JSONObject;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.huawei.deveco.hos.tools.idea.util.StringUtil;
import com.intellij.diagnostic.logging.LogConfigurationPanel;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.JUnitBundle;
import com.intellij.execution.JavaRunConfigurationExtensionManager;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.junit.JUnitUtil;
import com.intellij.execution.junit.TestObject;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.execution.testframework.SourceScope;
import com.intellij.execution.testframework.TestSearchScope;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPackage;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class HarmonyJUnitConfiguration extends JUnitConfiguration {
    private static final long serialVersionUID = 3012982325079668770L;
    /**
     * These test-type ids are compared with getTestType() and with the persisted TEST_OBJECT
     * string, so they must match those stored values exactly.
     */
    private static final String PACKAGE = "package";
    private static final String DIRECTORY = "directory";
    private static final String PATTERN = "pattern";
    private static final String CLASS = "class";
    private static final String METHOD = "method";
    private static final String CATEGORY = "category";
    /**
     * This is compared with the search scope's toString(), not with the scope object itself.
     */
    private static final String WHOLE_PROJECT = "WHOLE_PROJECT";
    /**
     * This is compared with the executor id to set the isDebug flag in the trace record.
     */
    private static final String DEBUG = "Debug";
    /**
     * These fixed values fill the start trace record that traceStart builds.
     */
    private static final String ACTION_NAME = "RunJUnitTest";
    private static final String START = "start";
    private static final String JAVA = "Java";
    private static final String SID = "10014";
    private static final String VERSION = "1.0.0";

    /**
     * Creates a run configuration for a JUnit test.
     */
    public HarmonyJUnitConfiguration(@NotNull Project project,
            @NotNull ConfigurationFactory configurationFactory) {
        super(project,
                new Data() {
                    @Override
                    public TestObject getTestObject(@NotNull JUnitConfiguration configuration) {
                        // Data.getTestObject receives no environment, so one is built here with
                        // the default run executor before fromString is called; when fromString
                        // gives an empty result, the standard JUnit object is used instead.
                        HarmonyTestObject testObject = HarmonyJUnitConfiguration.fromString(
                                TEST_OBJECT, configuration, ExecutionEnvironmentBuilder
                                        .create(DefaultRunExecutor.getRunExecutorInstance(),
                                                configuration).build()).orElse(null);
                        return testObject != null ? testObject : super.getTestObject(configuration);
                    }
                }, configurationFactory);
    }

    /**
     * Maps a persisted test-type id to a Harmony wrapper. For example "pattern" yields a
     * HarmonyTestObject around HarmonyTestsPattern, while "class", "method" and "directory" yield
     * empty so that the caller falls back to the standard object.
     */
    private static Optional<HarmonyTestObject> fromString(String id,
            @NotNull JUnitConfiguration configuration,
            @NotNull ExecutionEnvironment environment) {
        if ("package".equals(id)) {
            return Optional
                    .of(new HarmonyTestObject(new HarmonyTestPackage(configuration, environment)));
        } else if ("pattern".equals(id)) {
            return Optional.of(
                    new HarmonyTestObject(new HarmonyTestsPattern(configuration, environment)));
        } else {
            return "category".equals(id) ? Optional.of(
                    new HarmonyTestObject(new HarmonyTestCategory(configuration, environment)))
                    : Optional.empty();
        }
    }

    /**
     * Retrieves the current state using standard test runner or Harmony Instrumented test runner
     */
    @Override
    public TestObject getState(@NotNull Executor executor,
            @NotNull ExecutionEnvironment env) throws ExecutionException {
        // Only a package run across the whole project gets a module assigned here, and the boolean
        // result of addModuleInfo is ignored.
        if (PACKAGE.equals(this.getTestType()) && WHOLE_PROJECT.equals(
                this.getTestSearchScope().toString())) {
            this.addModuleInfo();
        }
        // The trace is sent before the test object is built, so it is recorded on every call even
        // when building the state later throws.
        traceStart(executor);
        HarmonyTestObject testObject = fromString(this.getPersistentData().TEST_OBJECT, this, env)
                .orElse(null);
        return testObject != null ? testObject : super.getState(executor, env);
    }

    /**
     * Picks the first module whose directory contains the package's first directory. The
     * module at the project base path is skipped because its path is contained in every module's
     * path. Returns false and changes nothing when the package has no directories. If no module
     * matches, the module is set to null.
     */
    private boolean addModuleInfo() {
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(this.getProject());
        PsiDirectory[] psiDirectories = javaPsiFacade.findPackage(this.getPackage())
                .getDirectories();
        if (psiDirectories.length == 0) {
            return false;
        }
        Module curModule = null;
        List<Module> modules = Arrays.asList(ModuleManager.getInstance(this.getProject()).
                getModules());
        for (Module moduleTemp : modules) {
            // Backslashes become forward slashes so that the module path compares correctly with
            // virtual file paths, which use '/'.
            String modulePath = ModuleUtil.getModulePath(moduleTemp).replace('\\', '/');
            // This is a path prefix match on whole segments, and the first module in manager order
            // that matches wins.
            String dirPath = psiDirectories[0].getVirtualFile().getPath();
            // With base path /p, module /p/entry and directory /p/entry/src/test/java/com/x, the
            // directory matches; a module at /p/ent does not match, because the check requires the
            // module path followed by "/".
            if (!this.getProject().getBasePath().equals(modulePath)
                    && (dirPath.equals(modulePath) || dirPath.startsWith(modulePath + "/"))) {
                curModule = moduleTemp;
                break;
            }
        }
        this.setModule(curModule);
        // From here the search scope is the configuration's own modules, which now include the
        // module just picked.
        this.setSearchScope(configuration -> SourceScope.modules(configuration.getModules()));
        return true;
    }

    /**
     * Creates console properties for the Harmony Instrumented test runner.
     */
    @Override
    public SMTRunnerConsoleProperties createTestConsoleProperties(Executor executor) {
        return new HarmonyJUnitConsoleProperties(this, executor);
    }

    /**
     * Specifies the settings editor for the create or edit run or debug configurations dialog.
     */
    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        // The tabs appear in this order: the Configuration tab using the Harmony configurable,
        // then any editors contributed by run-configuration extensions, then the Logs tab.
        SettingsEditorGroup<HarmonyJUnitConfiguration> group = new SettingsEditorGroup();
        group.addEditor(ExecutionBundle.message("run.configuration.configuration.tab.title",
                new Object[0]), new HarmonyJUnitConfigurable(this.getProject()));
        JavaRunConfigurationExtensionManager.getInstance().appendEditors(this, group);
        group.addEditor(ExecutionBundle.message("logs.tab.title", new Object[0]),
                new LogConfigurationPanel<>());
        return group;
    }

    /**
     * Validates the configuration to check if it is supported.
     */
    @Override
    public void checkConfiguration() throws RuntimeConfigurationException {
        TestSearchScope searchScope = this.getTestSearchScope();
        // Traced by case: package with whole-project scope passes with no module check; pattern or
        // category with whole-project scope fails; directory, class or method in any scope, or any
        // type in a narrower scope, must have a module.
        if (!DIRECTORY.equals(this.getTestType())
                && !CLASS.equals(this.getTestType())
                && !METHOD.equals(this.getTestType())
                && WHOLE_PROJECT.equals(searchScope.toString())) {
            if ((CATEGORY.equals(this.getTestType()) || PATTERN.equals(
                    this.getTestType())) && WHOLE_PROJECT.equals(searchScope.toString())) {
                throw new RuntimeConfigurationError(
                        HarmonyHintBundle.message("whole.project.not.support"));
            }
        } else {
            this.checkModuleIsEmpty();
        }

        // Validation of the test object runs after the scope and module rules and only when they
        // did not throw.
        this.checkTestObject();
    }

    private void checkModuleIsEmpty() throws RuntimeConfigurationError {
        if (this.getConfigurationModule() == null) {
            throw new RuntimeConfigurationError(
                    HarmonyHintBundle.message("module.not.empty"));
        }
        Module classpathModule = this.getConfigurationModule().getModule();
        if (classpathModule == null || StringUtils.isEmpty(classpathModule.getName())) {
            throw new RuntimeConfigurationError(
                    HarmonyHintBundle.message("module.not.empty"));
        }
    }

    private void checkTestObject() throws RuntimeConfigurationException {
        // Each branch compares with a different id, so at most one validator runs; a test type
        // with no branch here passes without further checks.
        String testType = this.getTestType();
        if (DIRECTORY.equals(testType)) {
            this.validateDirectory();
        }

        if (PATTERN.equals(testType)) {
            this.validatePattern();
        }

        if (CLASS.equals(testType)) {
            this.validateClass();
        }

        if (METHOD.equals(testType)) {
            this.validateMethod();
        }

        if (CATEGORY.equals(testType)) {
            this.validateCategory();
        }

        if (PACKAGE.equals(testType)) {
            this.validatePackage();
        }

    }

    private void validateCategory() throws RuntimeConfigurationError {
        // The category only has to resolve to a class, and it is not checked to be a JUnit test
        // class.
        String className = this.getPersistentData().getCategory();
        this.checkCategoryClass(className);
    }

    private void validateMethod() throws RuntimeConfigurationError {
        String className = this.getPersistentData().getMainClassName();
        // The class is resolved first because the method lookup needs it.
        PsiClass testClass = this.checkClass(className);
        this.checkMethod(testClass);
    }

    private void validateClass() throws RuntimeConfigurationError {
        String className = this.getPersistentData().getMainClassName();
        this.checkClass(className);
    }

    private void validatePattern() throws RuntimeConfigurationError {

        // Each pattern is validated as a class name, and a null or empty set is rejected.
        Set<@NlsSafe String> patterns = this.getPersistentData().getPatterns();
        if (patterns != null && patterns.size() != 0) {
            for (String pattern : patterns) {
                this.checkClass(pattern);
            }

        } else {
            throw new RuntimeConfigurationError(
                    HarmonyHintBundle.message("pattern.not.specified"));
        }
    }

    private void validateDirectory() throws RuntimeConfigurationError {
        if (StringUtil.isEmpty(this.getPersistentData().getDirName())) {
            throw new RuntimeConfigurationError(
                    JUnitBundle.message("directory.is.not.specified.error.message", new Object[0]));
        }
        Path path = Paths.get(this.getPersistentData().getDirName());
        // Checking that the directory exists goes through the virtual file system, so a path it
        // does not know is reported as missing.
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(path);

        // The module path is changed to backslashes, and so is the directory name below, so that
        // the containment check compares both with the same separator.
        String modulePath = ModuleUtil.getModulePath(this.getConfigurationModule().getModule())
                .replace('/', '\\');
        if (virtualFile == null) {
            throw new RuntimeConfigurationError(HarmonyHintBundle.message(
                    "directory.does.not.exist.error.message", this.getPersistentData().getDirName()));
        }
        if (!HosTestUtils.aContainsB(this.getPersistentData().getDirName()
                .replace('/', '\\'), modulePath)) {
            throw new RuntimeConfigurationError(
                    HarmonyHintBundle.message("directory.does.not.exist.in.module",
                            this.getConfigurationModule().getModule().getName()));
        }
        // The path is normalized to '/' before the "test/java" check. For example,
        // "C:\p\entry\src\test\java\com" becomes "C:/p/entry/src/test/java/com" and passes.
        if (!isTestSubPath(this.getPersistentData().getDirName().replace("\\", "/"))) {
            throw new RuntimeConfigurationError(
                    HarmonyHintBundle.message("directory.is.not.in.the.test.directory"));
        }
    }

    private void validatePackage() throws RuntimeConfigurationError {
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(this.getProject());
        // When no facade is available the package checks are skipped and the configuration is
        // accepted.
        if (javaPsiFacade == null) {
            return;
        }
        PsiPackage testPackage = javaPsiFacade.findPackage(this.getPersistentData().getPackageName());
        if (testPackage == null) {
            throw new RuntimeConfigurationError(HarmonyHintBundle
                    .message("package.does.not.exist.error.message", this.getPersistentData().getPackageName()));
        }

        // A package that resolves but has an empty qualified name is rejected.
        if (StringUtils.isEmpty(testPackage.getQualifiedName())) {
            throw new RuntimeConfigurationError(HarmonyHintBundle.message("package.is.empty"));
        }

        if (!HosTestUtils.isTestSubPackage(testPackage)) {
            throw new RuntimeConfigurationError(
                    HarmonyHintBundle.message("package.is.not.in.the.test.directory"));
        }

        TestSearchScope testSearchScope = this.getTestSearchScope();
        // Checking that the package lies inside the module applies only to narrower scopes, and it
        // is skipped silently when no module is configured.
        if (!WHOLE_PROJECT.equals(testSearchScope.toString())) {
            if (this.getConfigurationModule() == null
                    || this.getConfigurationModule().getModule() == null) {
                return;
            }
            String modulePath = ModuleUtil.getModulePath(this.getConfigurationModule().getModule())
                    .replace('/', '\\');
            if (!HosTestUtils.isModulePackage(testPackage, modulePath)) {
                throw new RuntimeConfigurationError(HarmonyHintBundle
                        .message("package.is.not.in.the.module.directory",
                                this.getConfigurationModule().getModule().getName()));
            }
        }
    }

    /**
     * The result is a case-sensitive substring test anywhere in the path: "src/test/java/com"
     * passes, while "src/main/java" and null fail.
     */
    private boolean isTestSubPath(String path) {
        if (path != null && path.contains("test/java")) {
            return true;
        }

        return false;
    }

    private void checkMethod(PsiClass testClass) throws RuntimeConfigurationError {
        String methodName = this.getPersistentData().getMethodName();
        // A null or blank method name is rejected before any lookup is made.
        if (methodName != null && !methodName.trim().isEmpty()) {
            JUnitUtil.TestMethodFilter filter = new JUnitUtil.TestMethodFilter(testClass);
            boolean isFound = false;
            // The search includes inherited methods, and one overload accepted by the JUnit
            // test-method filter is enough.
            for (PsiMethod method : testClass.findMethodsByName(methodName, true)) {
                if (filter.value(method)) {
                    isFound = true;
                }
            }
            if (!isFound) {
                throw new RuntimeConfigurationError(HarmonyHintBundle
                        .message("test.method.doesnt.exist.error.message", methodName));
            }
            return;
        }
        throw new RuntimeConfigurationError(
                HarmonyHintBundle.message("method.name.not.specified.error.message"));
    }

    private PsiClass checkClass(String className) throws RuntimeConfigurationError {
        PsiClass testClass = this.getTestClass(className);
        // A class that comes back null passes here without error; only a resolved class that is
        // not a JUnit test class is rejected.
        if (testClass != null) {
            boolean isTestClass = JUnitUtil.isTestClass(testClass);
            if (!isTestClass) {
                throw new RuntimeConfigurationError(ExecutionBundle
                        .message("class.isnt.test.class.error.message", new Object[]{className}));
            }
        }
        return testClass;
    }

    private PsiClass checkCategoryClass(String className) throws RuntimeConfigurationError {
        return this.getTestClass(className);
    }

    private PsiClass getTestClass(String className) throws RuntimeConfigurationError {
        try {
            // Every RuntimeConfigurationException from the lookup, warnings included, is rethrown
            // as an error that keeps its message, so any problem found here blocks the run.
            return this.getConfigurationModule().checkModuleAndClassName(className,
                    HarmonyHintBundle.message("no.test.class.specified.error.text"));
        } catch (RuntimeConfigurationException e) {
            throw new RuntimeConfigurationError(e.getMessage());
        }
    }

    public Module[] getModulesToCompile() {
        // Only package runs get a module set that depends on scope; every other test type uses
        // getModules().
        if (PACKAGE.equals(this.getPersistentData().TEST_OBJECT)) {
            TestSearchScope scope = this.getPersistentData().getScope();
            if (scope == TestSearchScope.WHOLE_PROJECT) {
                // For whole-project scope every module is compiled.
                return this.getAllModules().toArray(Module.EMPTY_ARRAY);
            }

            if (scope == TestSearchScope.MODULE_WITH_DEPENDENCIES) {
                Module classpathModule = this.getConfigurationModule().getModule();
                if (classpathModule != null) {
                    Set<Module> modules = new HashSet<>();
                    // The module set for MODULE_WITH_DEPENDENCIES is whatever
                    // ModuleUtilCore.getDependencies collects for the configured module; when no
                    // module is set, the code falls through to getModules().
                    ModuleUtilCore.getDependencies(classpathModule, modules);
                    return modules.toArray(Module.EMPTY_ARRAY);
                }
            }
        }

        return this.getModules();
    }

    private void traceStart(Executor executor) {
        // When no module is configured, moduleType is sent as an empty string rather than null.
        Module module = this.getConfigurationModule().getModule();
        boolean isDebug = executor.getId().equals(DEBUG);
        String action = ACTION_NAME;
        JSONObject details = new JSONObject();
        details.put("status", START);
        details.put("isDebug", isDebug);
        details.put("moduleType", module == null ? "" : module.getName());
        details.put("Language", JAVA);
        details.put("TestType", this.getPersistentData().TEST_OBJECT);
        // The details are serialized to a JSON string and sent on the Harmony custom trace topic.
        TraceDataBean data = new TraceDataBean(SID, VERSION, action, details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }
}
