package com.huawei.deveco.ohos.testrunner.runconfig;

import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.ohos.testrunner.runners.TestFramework;
import com.huawei.deveco.ohos.testrunner.utils.JestUtils;
import com.huawei.deveco.ohos.testrunner.utils.PsiParseUtils;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Create run configurations based on the selected context.
 */
public class TestRunConfigurationProducer extends RunConfigurationProducer<LiveTestRunnerRunConfig> {
    /**
     * These fields are scratch state, rewritten by checkConfiguration and the category helpers on
     * each call. Values from an earlier call stay until they are overwritten.
     */
    private PsiElement psiLocation;

    private VirtualFile virtualFile;

    private String virtualFileName;

    private String canonicalPath;

    public TestRunConfigurationProducer() {
        super(true);
    }

    @Override
    protected boolean setupConfigurationFromContext(@NotNull LiveTestRunnerRunConfig configuration,
        @NotNull ConfigurationContext context, @NotNull Ref<PsiElement> sourceElement) {
        return setupConfiguration(configuration, context, sourceElement);
    }

    @Override
    public boolean isConfigurationFromContext(@NotNull LiveTestRunnerRunConfig configuration,
        @NotNull ConfigurationContext context) {
        return isConfiguration(configuration, context, new Ref<>());
    }

    @NotNull
    @Override
    public ConfigurationFactory getConfigurationFactory() {
        // Falls back to a new factory when the type exposes none, so this never returns null.
        ConfigurationFactory factory = LiveTestRunnerConfigType.getInstance().getFactory();
        if (factory == null) {
            factory = new LiveTestRunnerConfigFactory(LiveTestRunnerConfigType.getInstance());
        }

        return factory;
    }

    private boolean isConfiguration(@NotNull LiveTestRunnerRunConfig configuration,
        @NotNull ConfigurationContext context, Ref<PsiElement> sourceElement) {
        // Besides filtering the context, this call refreshes the cached location, file name and
        // canonical path used below.
        if (!checkConfiguration(context)) {
            return false;
        }
        canonicalPath = FileUtil.toSystemDependentName(canonicalPath);
        return testConfiguration(configuration, sourceElement, psiLocation, virtualFileName, canonicalPath);
    }

    /**
     * Configuration is based on category
     *
     * @param configuration liveTestRunnerRunConfig
     * @param sourceElement sourceElement
     * @param psiLocation the element in the file.
     * @param fileName virtualFileName
     * @param canonicalPath canonical path
     * @return True: is current configuration.
     */
    private boolean testConfiguration(@NotNull LiveTestRunnerRunConfig configuration, Ref<PsiElement> sourceElement,
        PsiElement psiLocation, String fileName, String canonicalPath) {
        // Gutter icon name
        String configurationName = JestUtils.removeParentheses(configuration.getName());
        String testFile = configuration.getTestFile();
        // A caret on the file itself matches only a file-level configuration that has no test name
        // and whose name equals the file name.
        if (psiLocation instanceof JavaScriptFile) {
            return canonicalPath.equals(testFile) // {@code canonical paths} are same
                && StringUtils.isEmpty(configuration.getTestName()) // no {@code testName}
                && configurationName.equals(fileName); // {@code fileName} are same
        }
        // The category strings must equal those written by the helpers below. "All Tests" and
        // unknown categories fall through and never match here.
        switch (configuration.getTestCategory()) {
            case "Test File":
                JavaScriptExpressionStatement javaScriptExpressionStatement =
                    PsiTreeUtil.getParentOfType(psiLocation, JavaScriptExpressionStatement.class, true);
                // Is it equal to file path
                return canonicalPath.equals(testFile) // {@code canonical paths} are same
                    && StringUtils.isEmpty(configuration.getTestName()) // no {@code testName}
                    && configurationName.equals(fileName) // {@code fileName} are same
                    && null == javaScriptExpressionStatement; // no {@code javaScriptExpressionStatement}
            case "Test Suite":
                // A successful match also writes the current describe name into the configuration.
                String currentDescribeName = PsiParseUtils.getCurrentDescribeName(psiLocation, sourceElement);
                // {@code testSuiteName} are equal to {@code testName}
                boolean isSuiteMatch = canonicalPath.equals(testFile) // {@code canonical paths} are same
                    && currentDescribeName.equals(configuration.getTestName()) // {@code testName} are same
                    && configurationName.equals(currentDescribeName); // {@code describeName} are same
                if (isSuiteMatch) {
                    // assign to the field of the configuration.
                    configuration.setTestSuiteName(currentDescribeName);
                }
                return isSuiteMatch;
            case "Test Name":
                String curTestSuiteName = PsiParseUtils.getTestSuiteName(psiLocation);
                String curTestTestName = PsiParseUtils.getTestTestName(psiLocation);
                String testSuiteName = PsiParseUtils.getTestSuiteName(psiLocation);
                String testTestName = PsiParseUtils.getTestTestName(psiLocation);
                // These setters write the suite and test names on the configuration only after the
                // comparison has matched them.
                boolean isTestMatch = canonicalPath.equals(testFile) // {@code canonical paths} are same
                    && curTestSuiteName.equals(configuration.getTestSuiteName()) // {@code TestSuiteName} are same
                    && curTestTestName.equals(configuration.getTestTestName()) // {@code TestTestName} are same
                    && configurationName.equals(curTestTestName); // {@code TestTestName} are same
                if (isTestMatch) {
                    configuration.setTestSuiteName(testSuiteName);
                    configuration.setTestTestName(testTestName);
                }
                return isTestMatch;
            default:
                break;
        }

        return false;
    }

    /**
     * Configuration is based on category
     *
     * @param configuration liveTestRunnerRunConfig
     * @param context configuration context
     * @param sourceElement sourceElement
     * @return True if the configuration match successfully.
     */
    private boolean setupConfiguration(@NotNull LiveTestRunnerRunConfig configuration,
        @NotNull ConfigurationContext context, Ref<PsiElement> sourceElement) {
        if (!checkConfiguration(context)) {
            return false;
        }

        return configure(configuration, sourceElement, psiLocation);
    }

    /**
     * Check the configuration
     *
     * @param context creates configurations from this context
     * @return True: if OH project and the file is a test file under src/test.
     */
    private boolean checkConfiguration(@NotNull ConfigurationContext context) {
        this.psiLocation = context.getPsiLocation();
        // A null location or a non-OHOS project stops before any field past psiLocation is
        // refreshed.
        if (psiLocation == null || !JestUtils.isOhosProject(context.getProject())) {
            return false;
        }
        this.virtualFile = PsiUtilCore.getVirtualFile(this.psiLocation);
        if (this.virtualFile == null) {
            return false;
        }

        this.virtualFileName = this.virtualFile.getName();
        String openHarmonyModulePath = JestUtils.getOpenHarmonyModulePath(this.psiLocation);
        boolean isJsUiSyntaxModule = JestUtils.isUISyntaxModule(openHarmonyModulePath, UISyntax.JS);
        // JS modules accept only *.test.js, and eTS modules accept *.test.js or *.test.ts. A
        // module that is neither passes this name check.
        if (isJsUiSyntaxModule && !this.virtualFileName.endsWith(".test.js")) {
            return false;
        }
        boolean isEtsUiSyntaxModule = JestUtils.isUISyntaxModule(openHarmonyModulePath, UISyntax.ETS);
        if (isEtsUiSyntaxModule && !this.virtualFileName.endsWith(".test.js")
            && !this.virtualFileName.endsWith(".test.ts")) {
            return false;
        }

        this.canonicalPath = this.virtualFile.getCanonicalPath();
        // isBlank already covers the empty case.
        if (StringUtils.isBlank(this.canonicalPath) || StringUtils.isEmpty(this.canonicalPath)) {
            return false;
        }
        // Converts to '/' first so the check also works for Windows paths, for example
        // "C:\m\src\test\a.test.js" becomes "C:/m/src/test/a.test.js". This is a substring test,
        // so "/src/testing" also passes.
        boolean isContains = FileUtil.toSystemIndependentName(this.canonicalPath).contains("/src/test");
        if (!isContains) {
            return false;
        }
        return true;
    }

    /**
     * Configure the run configuration.
     *
     * @param configuration liveTestRunnerRunConfig
     * @param sourceElement sourceElement
     * @param psiLocation PsiElement
     * @return True if the configuration match successfully.
     */
    private boolean configure(@NotNull LiveTestRunnerRunConfig configuration, Ref<PsiElement> sourceElement,
        PsiElement psiLocation) {
        String modulePath = JestUtils.getModulePath(configuration.getProject(), psiLocation);
        if (StringUtils.isNotEmpty(modulePath)) {
            configuration.setRootDir(modulePath);
            // Both branches write the framework path, so a reused configuration never keeps an
            // earlier value. It is set only when the default Jest path exists under the module.
            final Path path = Paths.get(modulePath, TestFramework.Jest.getDefaultPath());
            if (path.toFile().exists()) {
                configuration.setTestFrameworkPath(path.toString());
            } else {
                configuration.setTestFrameworkPath("");
            }
        } else {
            configuration.setRootDir("");
            configuration.setTestFrameworkPath("");
        }
        // gutter icon matching priority is as follows:
        // 1.testNameConfiguration
        if (testNameConfiguration(psiLocation, configuration, sourceElement)) {
            return true;
        }
        // 2.testSuiteConfiguration
        if (testSuiteConfiguration(psiLocation, configuration, sourceElement)) {
            return true;
        }
        // 3.testFileConfiguration
        if (testFileConfiguration(psiLocation, configuration, sourceElement)) {
            return true;
        }
        // 4.allTestConfiguration
        return allTestConfiguration(configuration);
    }

    /**
     * Category setting for all tests
     *
     * @param config LiveTestRunnerRunConfig
     * @return True if the config matching.
     */
    private boolean allTestConfiguration(LiveTestRunnerRunConfig config) {
        // All Tests applies only while the configuration has neither a test name nor a test file.
        // The helpers above set a test file whenever they succeed.
        if (StringUtils.isNotEmpty(config.getTestName()) || StringUtils.isNotEmpty(config.getTestFile())) {
            return false;
        }
        config.setTestCategory("All Tests");
        config.setGeneratedName();
        return true;
    }

    /**
     * Category setting for test file
     *
     * @param element PsiElement
     * @param config LiveTestRunnerRunConfig
     * @param sourceElementRef sourceElement
     * @return True if the config matching.
     */
    private boolean testFileConfiguration(PsiElement element, LiveTestRunnerRunConfig config,
        Ref<PsiElement> sourceElementRef) {
        PsiFile containingFile = element.getContainingFile();
        if (containingFile == null) {
            return false;
        }
        this.virtualFile = containingFile.getVirtualFile();
        if (this.virtualFile == null) {
            return false;
        }
        this.canonicalPath = this.virtualFile.getCanonicalPath();
        if (StringUtils.isEmpty(this.canonicalPath)) {
            return false;
        }
        // Anchors the created configuration to the element under the caret.
        sourceElementRef.set(element);
        config.setTestCategory("Test File");
        config.setTestFile(this.canonicalPath);
        config.setGeneratedName();
        return true;
    }

    /**
     * Category setting for test suite
     *
     * @param element PsiElement
     * @param config LiveTestRunnerRunConfig
     * @param sourceElementRef sourceElement
     * @return True if the config matching.
     */
    private boolean testSuiteConfiguration(PsiElement element, LiveTestRunnerRunConfig config,
        Ref<PsiElement> sourceElementRef) {
        // With strict=true the element itself is skipped, and the search starts at its parent.
        PsiElement expression = PsiTreeUtil.getParentOfType(element, JavaScriptExpressionStatement.class, true);
        if (expression == null) {
            return false;
        }
        PsiElement nodeNamePsi = getJavaScriptIdentifier(expression);
        if (nodeNamePsi == null) {
            return false;
        }
        String text = nodeNamePsi.getText();
        // Only the nearest enclosing statement is examined. Unlike the test-name search, this one
        // does not climb further, so a caret inside a non-describe statement falls through to the
        // file category.
        if ("describe".equals(text)) {
            String currentDescribeName = PsiParseUtils.getCurrentDescribeName(element, sourceElementRef);
            this.canonicalPath = element.getContainingFile().getVirtualFile().getCanonicalPath();
            if (StringUtils.isEmpty(currentDescribeName) || StringUtils.isEmpty(this.canonicalPath)) {
                return false;
            }
            config.setTestFile(this.canonicalPath);
            config.setTestName(currentDescribeName);
            config.setTestSuiteName(currentDescribeName);
            config.setTestCategory("Test Suite");
            config.setGeneratedName();
            return true;
        }
        return false;
    }

    /**
     * Category setting for test name
     *
     * @param element PsiElement
     * @param config LiveTestRunnerRunConfig
     * @param sourceElementRef sourceElement
     * @return True if the config matching.
     */
    private boolean testNameConfiguration(PsiElement element, LiveTestRunnerRunConfig config,
        Ref<PsiElement> sourceElementRef) {
        // This ends the upward recursion once no element remains.
        if (element == null) {
            return false;
        }
        PsiElement expression = PsiTreeUtil.getParentOfType(element, JavaScriptExpressionStatement.class, true);
        if (expression == null) {
            return false;
        }
        PsiElement nodeNamePsi = getJavaScriptIdentifier(expression);
        if (nodeNamePsi == null) {
            // Climbs one enclosing statement at a time until it reaches an it/test call or runs
            // out of statements. The depth is bounded by the nesting.
            return testNameConfiguration(expression, config, sourceElementRef);
        }
        String text = nodeNamePsi.getText();
        // Both "it" and "test" count as test-case calls.
        if (!"it".equals(text) && !"test".equals(text)) {
            return testNameConfiguration(expression, config, sourceElementRef);
        }
        String currentTestName = PsiParseUtils.getCurrentTestName(element, sourceElementRef);
        String testSuiteName = PsiParseUtils.getTestSuiteName(element);
        String testTestName = PsiParseUtils.getTestTestName(element);
        this.canonicalPath = element.getContainingFile().getVirtualFile().getCanonicalPath();
        if (StringUtils.isEmpty(currentTestName) || StringUtils.isEmpty(this.canonicalPath)) {
            return false;
        }
        config.setTestFile(this.canonicalPath);
        config.setTestName(currentTestName);
        config.setTestSuiteName(testSuiteName);
        config.setTestTestName(testTestName);
        config.setTestCategory("Test Name");
        config.setGeneratedName();
        return true;
    }

    @Nullable
    private PsiElement getJavaScriptIdentifier(PsiElement expression) {
        // Follows statement, then first call expression, then first primary expression, then first
        // identifier name. Each step takes the first descendant found, so describe('s', () => {
        // it(...) }) yields "describe". Any missing step gives null.
        return Optional.of(expression).map(
            element -> PsiTreeUtil.findChildOfType(element, JavaScriptCallExpression.class))
            .map(element -> PsiTreeUtil.findChildOfType(element,
                JavaScriptPrimaryExpression.class))
            .map(element -> PsiTreeUtil.findChildOfType(element,
                JavaScriptIdentifierName.class))
            .orElse(null);
    }
}
