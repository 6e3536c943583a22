/*
 * Builds and matches run configurations for OpenHarmony JS/ETS tests from the element the user
 * right-clicks. The platform calls createConfigurationFromContext, which first updates the shared
 * coverage flag on RunWithCoverageAction and then, through setupConfigurationFromContext, tries a
 * directory setup for folders and, for files, a single test call first with the whole test file as
 * fallback. isConfigurationFromContext works in reverse: it recomputes the class path, method name
 * or package path from the context and compares them with an existing configuration of the same
 * module. Each successful setup generates the configuration's name and records it, with its module
 * name, in the project's test module settings.
 */
package com.huawei.deveco.ohos.testframework.run.configuration;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.impl.JavaScriptArgumentListImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBlockStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExpressionStatementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionExpressionImpl;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.ohos.testframework.generator.RunWithCoverageAction;
import com.huawei.deveco.ohos.testframework.sync.OhosTestConfigurationModuleSettings;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.PsiUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generate a default test configuration from a right-click context for tests
 */
public class OpenHarmonyTestConfigurationProducer extends RunConfigurationProducer<OpenHarmonyTestRunConfiguration> {
    /**
     * Element type names compared as strings against node types in isJsEtsMethod and
     * getJsEtsBoolean.
     */
    private static final String EXPRESSION_STATEMENT = "EXPRESSION_STATEMENT";
    private static final String FUNCTION_EXPRESSION = "FUNCTION_EXPRESSION";

    protected OpenHarmonyTestConfigurationProducer() {
        super(true);
    }

    @Override
    public ConfigurationFactory getConfigurationFactory() {
        // The run configuration type singleton serves as the factory for configurations this
        // producer creates.
        return OpenHarmonyTestRunConfigurationType.getInstance();
    }

    @Nullable
    @Override
    public ConfigurationFromContext createConfigurationFromContext(@NotNull ConfigurationContext context) {
        // Runs before the module check so the coverage flag is also cleared for contexts outside a
        // module, where the base setup (which resets the flag itself) is never reached; a null
        // return means this producer offers nothing.
        maskCoverageOfInvalidDir(context);
        return context.getModule() == null ? null : super.createConfigurationFromContext(context);
    }

    /**
     * Only ever clears the coverage flag, never sets it. The flag is cleared when the element has
     * no module model, or when its file or directory path does not start with the module's
     * src/ohosTest/ folder. For example, with module path /p/entry,
     * /p/entry/src/main/ets/Index.ets clears the flag, while
     * /p/entry/src/ohosTest/ets/test/A.test.ets leaves it unchanged. Non-OpenHarmony projects and
     * contexts without a location are left untouched.
     */
    private void maskCoverageOfInvalidDir(ConfigurationContext context) {
        Location<PsiElement> location = context.getLocation();
        if (location == null) {
            return;
        }
        PsiElement element = location.getPsiElement();
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(element.getProject());
        if (!(projectModel instanceof OhosProjectModel)) {
            return;
        }
        VirtualFile virtualFile = null;
        // A directory has its own virtual file; any other element is resolved through its
        // containing file, which may be missing.
        if (element instanceof PsiDirectory) {
            virtualFile = ((PsiDirectory) element).getVirtualFile();
        } else {
            PsiFile psiFile = element.getContainingFile();
            if (psiFile != null) {
                virtualFile = psiFile.getVirtualFile();
            }
        }
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
        if (moduleModel == null) {
            RunWithCoverageAction.setIsRunWithCoverageActionValid(false);
            return;
        }
        String modulePath = moduleModel.getModulePath();
        String filePath = virtualFile == null ? null : virtualFile.getPath();
        // An empty or missing path leaves the flag alone; the prefix test uses the raw path, not
        // the canonical one.
        if (StringUtils.isNotEmpty(filePath) && !filePath.startsWith(modulePath + "/src/ohosTest/")) {
            RunWithCoverageAction.setIsRunWithCoverageActionValid(false);
        }
    }

    @Override
    protected boolean setupConfigurationFromContext(@NotNull OpenHarmonyTestRunConfiguration configuration,
                                                    @NotNull ConfigurationContext context, @NotNull Ref<PsiElement> sourceElement) {
        // The coverage flag is reset on every setup attempt and turned back on only by
        // allowCoverageAction after a successful package, method or class setup.
        RunWithCoverageAction.setIsRunWithCoverageActionValid(false);

        Location<PsiElement> location = context.getLocation();
        if (location == null) {
            return false;
        }

        PsiElement element = location.getPsiElement();
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(element.getProject());
        if (!(projectModel instanceof OhosProjectModel)) {
            return false;
        }
        return setConfigurationData(configuration, element);
    }

    /**
     * Directories go to package setup. Files must lie somewhere below a src/ohosTest/ folder; the
     * method setup is tried first, and the whole-file setup runs only when the cursor does not
     * resolve to a single test call.
     */
    private boolean setConfigurationData(OpenHarmonyTestRunConfiguration configuration, PsiElement element) {
        if (element instanceof PsiDirectory) {
            return setupPackageConfiguration(configuration, element);
        } else {
            VirtualFile virtualFile = null;
            PsiFile psiFile = element.getContainingFile();
            if (psiFile != null) {
                virtualFile = psiFile.getVirtualFile();
            }
            if (virtualFile == null) {
                return false;
            }
            String filePath = virtualFile.getCanonicalPath();
            if (StringUtils.isEmpty(filePath) || !filePath.contains("/src/ohosTest/")) {
                return false;
            }
            // JS and extended TS file types both start with test type 1; the method or class setup
            // may change it to 2 when the file lies under the module's ets/test folder.
            if (virtualFile.getFileType() == JavaScriptFileType.INSTANCE) {
                configuration.setTestType(1);
            }
            if (virtualFile.getFileType() == ExtendTypeScriptFileType.INSTANCE) {
                configuration.setTestType(1);
            }
            if (setJsEtsMethodConfiguration(configuration, element)) {
                allowCoverageAction(configuration, element);
                return true;
            } else {
                return setupJsEtsClassConfiguration(configuration, element);
            }
        }
    }

    /**
     * The directory must sit under the module's js/test or ets/test folder. isJsEtsTestPackage
     * also sets the test type and returns false when there is no module model, so the module path
     * read below is only reached with a model. Package settings use testing type 0 and keep both
     * the bare directory name and its canonical path, which isConfigurationFromContext later
     * compares against.
     */
    private boolean setupPackageConfiguration(OpenHarmonyTestRunConfiguration configuration,
                                              PsiElement element) {
        if (element instanceof PsiDirectory) {
            PsiDirectory psiDirectory = (PsiDirectory) element;
            if (psiDirectory == null) {
                return false;
            }

            if (!isJsEtsTestPackage(element, configuration)) {
                return false;
            }

            ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
            if (!OhosTestUtils.checkDirFileInList(configuration.getProject(), psiDirectory,
                moduleModel.getModulePath())) {
                return false;
            }
            String packageName = psiDirectory.getName();
            String wholePackageName = psiDirectory.getVirtualFile().getCanonicalPath();
            if (packageName.isEmpty()) {
                return false;
            }

            if (wholePackageName.isEmpty()) {
                return false;
            }

            if (moduleModel instanceof OhosModuleModel) {
                configuration.setModule((OhosModuleModel) moduleModel);
            }

            configuration.setTestingType(0);
            configuration.setPackageName(packageName);
            configuration.setWholePackageName(wholePackageName);
            allowCoverageAction(configuration, element);
        }

        // The generated name must exist before it is used as the key that maps this configuration
        // to its module name in the project settings.
        configuration.setGeneratedName();
        OhosTestConfigurationModuleSettings.getSettings(configuration.getProject()).getModuleModelConfigurationState()
            .put(configuration.getName(), configuration.getModule().getModuleName());
        return true;
    }

    /**
     * Checks whether coverage report is allowed to generate
     * @param configuration configuration
     * @param element element
     */
    private void allowCoverageAction(OpenHarmonyTestRunConfiguration configuration, PsiElement element) {
        // Coverage is enabled only when the project's compile SDK version is at least 9 and the
        // test type is 2, which the setups assign to files and folders under ets/test; otherwise
        // the flag keeps the false value set at the start of setup.
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
        if (moduleModel.getProjectModel().getCompileSdkVersion() >= 9) {
            if (configuration.getTestType() == 2) {
                RunWithCoverageAction.setIsRunWithCoverageActionValid(true);
            }
        }
    }

    /**
     * setup js ets method configuration
     * @param configuration configuration
     * @param element psi element
     * @return setup success or not
     */
    private boolean setJsEtsMethodConfiguration(OpenHarmonyTestRunConfiguration configuration, PsiElement element) {
        // The search starts from the nearest function expression containing the element (or the
        // element itself), falling back to the nearest expression statement, so a cursor on a test
        // call outside any callback still resolves.
        PsiElement elementMethod = PsiTreeUtil.getParentOfType(element, JavaScriptFunctionExpression.class, false);
        elementMethod = elementMethod == null ? PsiTreeUtil.getParentOfType(element,
            JavaScriptExpressionStatement.class, false) : elementMethod;
        // When the element-type check fails, the loop climbs to the next enclosing function
        // expression until it runs out of ancestors.
        while (elementMethod != null) {
            if (isJsEtsMethod(elementMethod)) {
                ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
                if (moduleModel instanceof OhosModuleModel) {
                    configuration.setModule((OhosModuleModel) moduleModel);
                }

                PsiFile containingFile = elementMethod.getContainingFile();
                // The name comes from the original element, not from elementMethod, so the test
                // call around the cursor decides it; without one the method setup fails and the
                // caller falls back to the whole-file setup.
                String methodName = getJsTestMethodName(element).orElse(null);
                if (methodName == null) {
                    return false;
                }
                String modulePath = moduleModel.getModulePath();
                VirtualFile virtualFile = containingFile.getVirtualFile();
                if (virtualFile == null) {
                    return false;
                }
                String filePath = virtualFile.getCanonicalPath();
                if (StringUtils.isEmpty(filePath)) {
                    return false;
                }
                String jsTestPath = modulePath + "/src/ohosTest/js/test";
                String etsTestPath = modulePath + "/src/ohosTest/ets/test";

                // Both checks use contains and run in this order, so a path matching both folders
                // ends with test type 2, and a path matching neither keeps the type set by the
                // caller.
                if (filePath.contains(jsTestPath)) {
                    configuration.setTestType(1);
                }
                if (filePath.contains(etsTestPath)) {
                    configuration.setTestType(2);
                }
                configuration.setClassPath(filePath);

                // Testing type 2 is shared with the whole-file setup, which records the test
                // method type "class" instead of the value computed below.
                configuration.setTestingType(2);
                configuration.setMethodName(methodName);
                String suiteName = PsiUtils.getJsTestSuiteName(element).orElse(null);
                configuration.setJsSuiteName(suiteName);
                // Naming happens after method and suite are set and before the name is used as the
                // settings key.
                configuration.setGeneratedName();
                String testMethodType = getTestMethodType(element);
                configuration.setTestMethodType(testMethodType);
                OhosTestConfigurationModuleSettings.getSettings(configuration.getProject())
                    .getModuleModelConfigurationState()
                    .put(configuration.getName(), configuration.getModule().getModuleName());
                return true;
            }
            elementMethod = PsiTreeUtil.getParentOfType(elementMethod, JavaScriptFunctionExpression.class);
        }
        return false;
    }

    /**
     * Yields "suite" for describe, "it" for it and an empty string for any other callee, judged by
     * the first child of the nearest call's callee, or of the test call enclosing its callback.
     */
    private String getTestMethodType(PsiElement psiElement) {
        JavaScriptCallExpressionImpl impl = PsiTreeUtil
            .getParentOfType(psiElement, JavaScriptCallExpressionImpl.class, false);
        String nodeName = impl.getExpression().getFirstChild().getText();
        if (!"describe".equals(nodeName) && !"it".equals(nodeName)) {
            JavaScriptCallExpressionImpl testCall = getPsiIdentifier(impl);
            nodeName = testCall == null ? nodeName : testCall.getExpression().getFirstChild().getText();
        }
        if ("describe".equals(nodeName)) {
            return "suite";
        } else if ("it".equals(nodeName)) {
            return "it";
        }
        return "";
    }

    /**
     * check whether elementMethod is a JS method or TS method
     * @param elementMethod elementMethod
     * @return whether a JS or TS method
     */
    private boolean isJsEtsMethod(PsiElement elementMethod) {
        String elementName = elementMethod.getNode().getElementType().toString();
        return FUNCTION_EXPRESSION.equals(elementName) || EXPRESSION_STATEMENT.equals(elementName);
    }

    /**
     * Finds the name argument of the test call around the element: the first argument that is a
     * primary expression, with its surrounding quotes removed. For example, it('testAdd', 0,
     * function () {...}) yields testAdd, and describe('MathSuite', ...) yields MathSuite. The
     * result is empty when no call encloses the element, no enclosing test call is found, or no
     * argument is a primary expression.
     */
    private Optional<String> getJsTestMethodName(PsiElement psiElement) {
        JavaScriptCallExpressionImpl callExpression = PsiTreeUtil
            .getParentOfType(psiElement, JavaScriptCallExpressionImpl.class, false);
        if (callExpression == null) {
            return Optional.empty();
        }
        // A call whose callee is neither "it" nor "describe", such as an assertion inside a test
        // body, is replaced by the test call that encloses its callback.
        String nodeText = callExpression.getExpression().getFirstChild().getText();
        if (!"it".equals(nodeText) && !"describe".equals(nodeText)) {
            callExpression = getPsiIdentifier(callExpression);
        }
        // getPsiIdentifier returns null when one of its ancestor steps finds nothing.
        if (callExpression == null) {
            return Optional.empty();
        }

        JavaScriptArgumentList argumentList = callExpression.getArgumentList();
        if (argumentList != null) {
            for (JavaScriptExpression javaScriptExpression : argumentList.getExpressionList()) {
                if (javaScriptExpression instanceof JavaScriptPrimaryExpression) {
                    String name = javaScriptExpression.getNode().getText();
                    return Optional.of(StringUtil.unquoteString(name));
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Besides answering, sets the configuration's test type as a side effect: 1 when the directory
     * path contains the module's js/test folder, else 2 when it contains ets/test. Because
     * contains is used, subfolders match too; for example, /p/entry/src/ohosTest/ets/test/sub in
     * module /p/entry gives type 2.
     */
    private boolean isJsEtsTestPackage(@NotNull PsiElement element, OpenHarmonyTestRunConfiguration configuration) {
        if (element instanceof PsiDirectory) {
            PsiDirectory directory = (PsiDirectory) element;
            ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
            if (moduleModel == null) {
                return false;
            }
            String modulePath = moduleModel.getModulePath();
            String jsTestPath = modulePath + "/src/ohosTest/js/test";
            String etsTestPath = modulePath + "/src/ohosTest/ets/test";
            String directoryPath = directory.getVirtualFile().getCanonicalPath();
            if (StringUtils.isEmpty(directoryPath)) {
                return false;
            }
            if (directoryPath.contains(jsTestPath)) {
                configuration.setTestType(1);
                return true;
            } else if (directoryPath.contains(etsTestPath)) {
                configuration.setTestType(2);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Set JS/ETS runner configuration
     *
     * @param configuration configuration
     * @param element psiElement
     * @return JS/ETS test flag
     */
    private boolean setupJsEtsClassConfiguration(OpenHarmonyTestRunConfiguration configuration, PsiElement element) {
        // Whole-file setup: the file must pass OhosTestUtils.checkFileInList and lie under the
        // module's js/test or ets/test folder, and files named List.test.js or List.test.ets are
        // rejected.
        PsiFileBase elementFile = (PsiFileBase) PsiTreeUtil.getNonStrictParentOfType(element, JavaScriptFile.class);
        if (elementFile != null) {
            ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
            if (moduleModel == null) {
                return false;
            }
            VirtualFile virtualFile = elementFile.getVirtualFile();
            if (virtualFile == null) {
                return false;
            }
            String filePath = virtualFile.getCanonicalPath();
            if (StringUtils.isEmpty(filePath)) {
                return false;
            }

            String jsTestPath = moduleModel.getModulePath() + "/src/ohosTest/js/test";
            String etsTestPath = moduleModel.getModulePath() + "/src/ohosTest/ets/test";
            if (!OhosTestUtils.checkFileInList(configuration.getProject(), filePath, moduleModel.getModulePath())) {
                return false;
            }

            if (filePath.contains(jsTestPath) || filePath.contains(etsTestPath)) {
                if (!("List.test.js".equals(virtualFile.getName())) && !("List.test.ets".equals(virtualFile.getName()))) {
                    configuration.setModule(moduleModel instanceof OhosModuleModel
                        ? (OhosModuleModel) moduleModel
                        : null);

                    if (filePath.contains(jsTestPath)) {
                        configuration.setTestType(1);
                    }
                    if (filePath.contains(etsTestPath)) {
                        configuration.setTestType(2);
                    }

                    // Testing type and class path are written before the suite name is known, so a
                    // failure on the next check returns false with these already changed on the
                    // configuration.
                    configuration.setTestingType(2);
                    configuration.setClassPath(filePath);
                    String methodName = getJsEtsMethods(elementFile).orElse(null);
                    if (StringUtils.isEmpty(methodName)) {
                        return false;
                    }
                    // getJsEtsMethods returns the raw first describe argument, so the first and
                    // last characters are stripped as quotes: 'MathSuite' becomes MathSuite, which
                    // is then used as both method and suite name.
                    configuration.setMethodName(methodName.substring(1, methodName.length() - 1));
                    configuration.setJsSuiteName(configuration.getMethodName());
                    configuration.setTestMethodType("class");
                    configuration.setGeneratedName();
                    OhosTestConfigurationModuleSettings.getSettings(configuration.getProject())
                        .getModuleModelConfigurationState()
                        .put(configuration.getName(), configuration.getModule().getModuleName());
                    allowCoverageAction(configuration, element);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches an existing configuration against the context. The element's module must equal the
     * configuration's module; then getJsEtsBoolean compares class path and method name for testing
     * type 2, or the directory path for testing type 0. Any other case is no match.
     */
    @Override
    public boolean isConfigurationFromContext(@NotNull OpenHarmonyTestRunConfiguration configuration,
                                              @NotNull ConfigurationContext context) {
        Location<PsiElement> location = context.getLocation();
        if (location == null) {
            return false;
        }

        PsiElement element = location.getPsiElement();
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
        if (moduleModel == null) {
            return false;
        }
        String modulePath = moduleModel.getModulePath();

        if (!checkExistConfiguration(configuration, moduleModel)) {
            return false;
        }

        Boolean isSuccess = getJsEtsBoolean(configuration, element, modulePath).orElse(null);
        if (isSuccess != null) {
            return isSuccess;
        }

        return false;
    }

    private boolean checkExistConfiguration(OpenHarmonyTestRunConfiguration configuration, ModuleModel moduleModel) {
        ModuleModel moduleInConfig = configuration.getModule();
        // Comparing.equal tolerates a configuration whose module is null, which then never equals
        // the non-null module checked by the caller.
        return Comparing.equal(moduleModel, moduleInConfig);
    }

    /**
     * Inside a JS file, recomputes the method name the same way the setups do: from the test call
     * when the cursor is in a function or expression statement, otherwise from the first describe
     * of the whole file. When cursor, file and method already match, the stored suite name is
     * refreshed from the current element, which mutates the existing configuration. For
     * directories, only package configurations (testing type 0) are compared; an empty result
     * means no decision.
     */
    private Optional<Boolean> getJsEtsBoolean(@NotNull OpenHarmonyTestRunConfiguration configuration, PsiElement element,
                                              String modulePath) {
        PsiFileBase elementFile = (PsiFileBase) PsiTreeUtil.getNonStrictParentOfType(element, JavaScriptFile.class);
        if (elementFile != null) {
            String className = elementFile.getVirtualFile().getCanonicalPath();
            PsiElement elementMethod = PsiTreeUtil.getParentOfType(element, JavaScriptFunctionExpression.class, false);
            elementMethod = elementMethod == null ? PsiTreeUtil.getParentOfType(element,
                JavaScriptExpressionStatement.class, false) : elementMethod;
            String methodName = getJsMethods(elementMethod, element, elementFile, modulePath).orElse(null);
            if (elementMethod != null && FUNCTION_EXPRESSION.equals(elementMethod.getNode()
                .getElementType().toString()) && className.equals(configuration.getClassPath())
                && methodName != null && methodName.equals(configuration.getMethodName())) {
                String curSuiteName = PsiUtils.getJsTestSuiteName(element).orElse("");
                if (!curSuiteName.equals(configuration.getJsSuiteName())) {
                    configuration.setJsSuiteName(PsiUtils.getJsTestSuiteName(element).orElse(""));
                }
            }

            // Testing type 2 covers both method and whole-file configurations; both the class path
            // and the method name must match.
            if (configuration.getTestingType() == 2) {
                return Optional.of(methodName != null
                    && methodName.equals(configuration.getMethodName()) && className != null
                    && className.equals(configuration.getClassPath()));
            }
        } else {
            VirtualFile directory = null;
            if (element instanceof PsiDirectory) {
                directory = ((PsiDirectory) element).getVirtualFile();
            }
            if (directory != null) {
                String packageName = directory.getPath();
                if (configuration.getTestingType() == 0) {
                    return Optional.of(packageName != null && packageName.equals(configuration.getWholePackageName()));
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Mirrors the two file setups. Inside a recognized function or statement it takes the
     * enclosing test call's name. With no such ancestor it takes the file's first describe name,
     * stripped of its quotes as setupJsEtsClassConfiguration does, so both sides compare equal. A
     * function or statement outside a JavaScriptFile yields empty.
     */
    private Optional<String> getJsMethods(PsiElement elementMethod, PsiElement element, PsiFileBase elementFile,
                                          String modulePath) {
        String fileName = elementFile.getVirtualFile().getCanonicalPath();
        if (elementMethod != null) {
            if (isJsEtsMethod(elementMethod)) {
                PsiFile containingFile = elementMethod.getContainingFile();
                if (containingFile instanceof JavaScriptFile) {
                    return getJsTestMethodName(element);
                }
            }
        } else {
            if (OhosTestUtils.checkFileInList(elementFile.getProject(), fileName, modulePath)) {
                String methodName = getJsEtsMethods(elementFile).orElse(null);
                return methodName == null ? Optional.empty() : Optional.of(methodName.substring(1,
                    methodName.length() - 1));
            }
        }
        return Optional.empty();
    }

    /**
     * Walks every function expression in the file in tree order and stops at the first one whose
     * grandparent has a child whose text is exactly describe. It returns the text of the first
     * child of that function's parent; for describe('MathSuite', function () {...}) this is meant
     * to be the raw suite name argument, quotes included. The result is empty when no function is
     * passed to a describe call.
     */
    private Optional<String> getJsEtsMethods(PsiFileBase elementFile) {
        Collection<PsiElement> elementMethods = PsiTreeUtil.findChildrenOfAnyType(elementFile,
            JavaScriptFunctionExpression.class);

        for (PsiElement el : elementMethods) {
            PsiElement[] psiElements = el.getParent().getParent().getChildren();
            for (PsiElement psiElement : psiElements) {
                if ("describe".equals(psiElement.getText())) {
                    return Optional.of(el.getParent().getFirstChild().getText());
                }
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean shouldReplace(@NotNull ConfigurationFromContext self, @NotNull ConfigurationFromContext other) {
        // Returns true unconditionally, so when the platform weighs this producer's configuration
        // against another one from the same context, this one replaces the other.
        return true;
    }

    /**
     * Drops the text after the last dot, so Math.test.ets becomes Math.test; an empty input or a
     * name without a dot yields an empty string.
     */
    private String dealWithClassName(String className) {
        String newClassName = "";
        if (StringUtil.isNotEmpty(className)) {
            if (className.contains(".")) {
                int index = className.lastIndexOf(".");
                if (index != -1) {
                    newClassName = className.substring(0, index);
                }
            }
        }
        return newClassName;
    }

    /**
     * Climbs from a call inside a test body to the test call that receives the body's function:
     * the nearest expression statement, its block, the function owning that block, the argument
     * list holding that function, and the call owning that list. Each step skips the starting
     * element itself. Intermediate nesting, such as an if block, is passed over because only the
     * nearest ancestor of each type is used. A step that finds nothing makes Optional.map empty,
     * so the result is null.
     */
    @Nullable
    private JavaScriptCallExpressionImpl getPsiIdentifier(PsiElement expression) {
        return Optional.of(expression).map(
            psiElement -> PsiTreeUtil
                .getParentOfType(psiElement, JavaScriptExpressionStatementImpl.class)).map(
            psiElement -> PsiTreeUtil
                .getParentOfType(psiElement, JavaScriptBlockStatementImpl.class)).map(
            psiElement -> PsiTreeUtil
                .getParentOfType(psiElement, JavaScriptFunctionExpressionImpl.class)).map(
            psiElement -> PsiTreeUtil
                .getParentOfType(psiElement, JavaScriptArgumentListImpl.class)).map(
            psiElement -> PsiTreeUtil
                .getParentOfType(psiElement, JavaScriptCallExpressionImpl.class)).orElse(null);
    }
}
