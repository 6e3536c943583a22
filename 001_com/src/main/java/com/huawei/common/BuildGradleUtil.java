/*
 * Reads OpenHarmony build settings for IDE modules and projects from their Gradle build scripts.
 * Most public queries share one pattern: return a neutral default for null input, get an
 * OhosModelFacade over the module's or root project's build model through ProjectBuildModelProxy,
 * return the default again when that facade is not valid, and otherwise read one value from it.
 * Applied plugin names are found another way: the module's build.gradle is parsed as Groovy PSI
 * inside a read action, and its top-level method-call statements are scanned. The path-based
 * isOpenHarmonyProject first finds the project root by climbing to a directory that holds
 * settings.gradle, then loads that project and closes it in a finally block.
 */
package com.huawei.common;

import com.huawei.gradle.dsl.OhosModelFacade;
import com.huawei.gradle.dsl.ProjectBuildModelProxy;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLiteralValue;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.arguments.GrNamedArgument;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks.GrClosableBlock;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrMethodCall;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral;
import org.jetbrains.plugins.groovy.lang.psi.api.util.GrStatementOwner;

/**
 * build gradle util
 *
 */
public class BuildGradleUtil {
    /**
     * the file name of build Gradle
     */
    public static final String BUILD_GRADLE = "build.gradle";

    /**
     * the list of gradle files name
     */
    public static final List<String> GRADLE_FILES = List.of(BUILD_GRADLE, "settings.gradle");

    /**
     * Value of supportSystem that marks OpenHarmony; it is compared with equals, so only this
     * exact, case-sensitive text counts.
     */
    private static final String OPEN_HARMONY_SUPPORT_SYSTEM_VALUE = "standard";

    /**
     * Invoked-expression text that identifies plugin statements such as apply plugin: 'x' in
     * getBuildGradlePlugins.
     */
    private static final String APPLY_METHOD_NAME = "apply";

    /**
     * Label of the named argument whose string literal is collected, so apply plugin: 'x' yields
     * x.
     */
    private static final String PLUGIN_NAME = "plugin";

    /**
     * Returned by getModuleCompatibleSdkVersion in every case where the Integer-returning
     * compile-version method returns null.
     */
    private static final int INVALID_VERSION = -1;

    /**
     * Block path in the form getGrMethodCall consumes: entry 0 names the outer call and the last
     * entry names the call whose literal argument holds the value.
     */
    private static final List<String> COMPILE_SDK_VERSION_PATH_LIST =
            Collections.unmodifiableList(Arrays.asList("ohos", "compileSdkVersion"));

    private static final Logger LOG = Logger.getInstance(BuildGradleUtil.class);

    /**
     * get module compile sdk version
     *
     * @param module module
     * @return compile sdk version
     */
    public static Integer getModuleCompileSdkVersion(Module module) {
        // The null check must come first, because getModuleOhosModelFacade calls
        // module.getProject() without checking.
        if (module == null) {
            return null;
        }
        OhosModelFacade ohosModelFacade = getModuleOhosModelFacade(module);
        // An invalid facade yields null without logging anything.
        if (!ohosModelFacade.isValid()) {
            return null;
        }
        String compileSdkVersion = ohosModelFacade.getCompileSdkVersion();
        // A null or empty version yields null silently; only text that is present but not numeric
        // reaches the warning below.
        if (StringUtil.isEmpty(compileSdkVersion)) {
            return null;
        }

        try {
            // Integer.valueOf turns "8" into 8, while "8.0" or " 8" throws NumberFormatException,
            // which logs the module name and returns null.
            return Integer.valueOf(compileSdkVersion);
        } catch (NumberFormatException e) {
            LOG.warn(String.format(Locale.ENGLISH, "get %1$s compileSdkVersion error", module.getName()));
            return null;
        }
    }

    /**
     * Get the module's compatibleSdkVersion
     *
     * @param module module
     * @return compatibility sdk version
     */
    @Nullable
    public static int getModuleCompatibleSdkVersion(Module module) {
        // Missing data is reported as -1 here rather than null, so callers compare against
        // INVALID_VERSION.
        if (module == null) {
            return INVALID_VERSION;
        }
        OhosModelFacade modelFacade = getModuleOhosModelFacade(module);
        if (!modelFacade.isValid()) {
            return INVALID_VERSION;
        }
        // Unlike the compile version, there is no empty check: parseInt throws
        // NumberFormatException for both null and empty text, so those cases also log a warning
        // and return -1.
        String compatibleSdkVersion = modelFacade.getCompatibleSdkVersion();
        try {
            return Integer.parseInt(compatibleSdkVersion);
        } catch (NumberFormatException e) {
            LOG.warn(String.format(Locale.ENGLISH, "get %1$s compatibleSdkVersion error", module.getName()));
            return INVALID_VERSION;
        }
    }

    /**
     * can be compatible with the expired value
     *
     * @param module module
     * @return Backward compatibility value
     */
    public static Optional<String> getModuleLegacyValue(Module module) {
        if (module == null) {
            return Optional.empty();
        }
        OhosModelFacade ohosModelFacade = getModuleOhosModelFacade(module);
        if (!ohosModelFacade.isValid()) {
            return Optional.empty();
        }
        return ohosModelFacade.getLegacyValue();

    }

    /**
     * Gets the signProfile file configured for the variant, falling back to the project configuration
     *
     * @param module   module
     * @param variant  variant
     * @return signProfile file configured for the variant
     */
    public static Optional<String> getModuleSignProfileFileValue(Module module, String variant) {
        // An empty variant returns empty without reading either build file.
        if (module == null || StringUtil.isEmpty(variant)) {
            return Optional.empty();
        }
        OhosModelFacade moduleOhosModelFacade = getModuleOhosModelFacade(module);
        if (!moduleOhosModelFacade.isValid()) {
            return Optional.empty();
        }
        // A module-level setting for the variant wins, and the root project's build file is read
        // only when the module has none.
        Optional<String> moduleSignProfileFile = moduleOhosModelFacade.getSignProfileFile(variant);
        if (moduleSignProfileFile.isPresent()) {
            return moduleSignProfileFile;
        }
        // This overload reaches the root project's build model through module.getProject().
        OhosModelFacade projectOhosModelFacade = getProjectOhosModelFacade(module);
        // An invalid project facade gives empty, even though the module facade itself was valid.
        if (!projectOhosModelFacade.isValid()) {
            return Optional.empty();
        }
        return projectOhosModelFacade.getSignProfileFile(variant);
    }

    /**
     * Whether the module is shown in center
     *
     * @param module module
     * @return isShowInCenter
     */
    public static boolean getModuleIsShowInCenter(Module module) {
        if (module == null) {
            return false;
        }
        OhosModelFacade moduleOhosModelFacade = getModuleOhosModelFacade(module);
        if (!moduleOhosModelFacade.isValid()) {
            return false;
        }
        return moduleOhosModelFacade.isShowInCenter();
    }

    /**
     * Determine whether the module is an OpenHarmony module
     *
     * @param module module
     * @return whether the module is an OpenHarmony module
     */
    @Deprecated
    public static boolean isOpenHarmonyModule(Module module) {
        if (module == null) {
            return false;
        }
        final OhosModelFacade moduleOhosModelFacade = getModuleOhosModelFacade(module);
        if (!moduleOhosModelFacade.isValid()) {
            return false;
        }
        final Optional<String> supportSystemValue = moduleOhosModelFacade.getSupportSystem();

        // True only when supportSystem is present and exactly "standard"; an absent or different
        // value gives false.
        return supportSystemValue.filter(supportSystem -> OPEN_HARMONY_SUPPORT_SYSTEM_VALUE.equals(supportSystem))
                .isPresent();
    }

    /**
     * Determine whether the project is an OpenHarmony project
     *
     * @param project the project
     * @return whether the project is an OpenHarmony project
     */
    public static boolean isOpenHarmonyProject(Project project) {
        if (project == null) {
            return false;
        }
        final OhosModelFacade ohosModelFacade = getProjectOhosModelFacade(project);
        if (!ohosModelFacade.isValid()) {
            return false;
        }
        final Optional<String> supportSystemValue = ohosModelFacade.getSupportSystem();

        // Same supportSystem test as the module check, but applied to the root project's build
        // model.
        return supportSystemValue.filter(supportSystem -> OPEN_HARMONY_SUPPORT_SYSTEM_VALUE.equals(supportSystem))
                .isPresent();
    }

    /**
     * Determine whether the project containing the selected path is an OpenHarmony project
     *
     * @param selectedPath selected file path or directory path
     * @return whether the project is an OpenHarmony project
     */
    public static boolean isOpenHarmonyProject(VirtualFile selectedPath) {
        if (selectedPath == null) {
            return false;
        }
        // A fresh visited set on each call means earlier searches never cut this one short.
        final VirtualFile buildGradleFile = findProjectBuildGradle(selectedPath, new HashSet<>());
        if (buildGradleFile == null) {
            return false;
        }
        // The parent of the found build.gradle is the directory holding settings.gradle, and its
        // canonical path is used as the project location.
        final String canonicalPath = buildGradleFile.getParent().getCanonicalPath();
        if (StringUtil.isEmpty(canonicalPath)) {
            return false;
        }
        // This opens a separate Project instance from disk, and the finally block closes it on
        // every path, including the early false return and exceptions.
        Project project = ProjectManagerEx.getInstanceEx().loadProject(Paths.get(canonicalPath));
        try {
            final OhosModelFacade ohosModelFacade = getProjectOhosModelFacade(project);
            if (!ohosModelFacade.isValid()) {
                return false;
            }
            final Optional<String> supportSystemValue = ohosModelFacade.getSupportSystem();
            return supportSystemValue.filter(supportSystem -> OPEN_HARMONY_SUPPORT_SYSTEM_VALUE.equals(supportSystem))
                    .isPresent();
        } finally {
            ProjectManagerEx.getInstanceEx().forceCloseProject(project);
        }
    }

    /**
     * find the build.gradle of the nearest directory, going upwards, that contains settings.gradle
     *
     * @param directory    selected directory
     * @param alreadyFind  directories already visited
     * @return the project build.gradle
     */
    public static VirtualFile findProjectBuildGradle(@Nullable VirtualFile directory, Set<VirtualFile> alreadyFind) {
        // The upward recursion ends at the file-system root, where getParent returns null.
        if (directory == null) {
            return null;
        }
        // The visited set stops the search from handling the same directory twice.
        if (alreadyFind.contains(directory)) {
            return null;
        }
        alreadyFind.add(directory);
        // Only settings.gradle marks a root; selecting /a/b/c with settings.gradle in /a checks c,
        // then b, then a, and returns /a/build.gradle.
        VirtualFile settings = directory.findChild("settings.gradle");
        if (settings == null) {
            return findProjectBuildGradle(directory.getParent(), alreadyFind);
        }
        // If the root has settings.gradle but no build.gradle, this returns null and the search
        // does not go further up.
        return directory.findChild("build.gradle");
    }

    /**
     * Whether the module is a native module
     *
     * @param module module
     * @return Whether the module is a native module
     */
    public static boolean isNativeModule(Module module) {
        if (module == null) {
            return false;
        }
        OhosModelFacade moduleOhosModelFacade = getModuleOhosModelFacade(module);
        if (!moduleOhosModelFacade.isValid()) {
            return false;
        }
        return moduleOhosModelFacade.isNativeModule();
    }

    /**
     * Get whether the current project supports multi bytecode
     *
     * @param project Current project
     * @return multi bytecode
     */
    public static boolean isMultiBytecode(final Project project) {
        // The IDE's default project is excluded before any build model is read.
        if (project == null || project.isDefault()) {
            return false;
        }
        final OhosModelFacade ohosModelFacade = getProjectOhosModelFacade(project);
        if (!ohosModelFacade.isValid()) {
            return false;
        }
        return ohosModelFacade.isMultiBytecode();
    }

    /**
     * Get the current module build.gradle Model
     *
     * @param module Current module
     * @return ohos Model
     */
    public static OhosModelFacade getModuleOhosModelFacade(Module module) {
        // The module must be non-null; the facade wraps that module's own build model, while the
        // getProjectOhosModelFacade overloads wrap the root project's model.
        return OhosModelFacade.get(getProjectBuildModelProxy(module.getProject())
                .getModuleGradleBuildModelProxy(module));
    }

    /**
     * Get the current Project build.gradle Model
     *
     * @param module Current module
     * @return ohos Model
     */
    public static OhosModelFacade getProjectOhosModelFacade(Module module) {
        return OhosModelFacade.get(getProjectBuildModelProxy(module.getProject())
                .getGradleBuildModelProxy());
    }

    /**
     * Get the current Project build.gradle Model
     *
     * @param project Current project
     * @return ohos Model
     */
    public static OhosModelFacade getProjectOhosModelFacade(Project project) {
        return OhosModelFacade.get(getProjectBuildModelProxy(project)
                .getGradleBuildModelProxy());
    }

    /**
     * Get the ProjectBuildModelProxy of the current project
     *
     * @param project current project
     * @return ProjectBuildModelProxy
     */
    public static ProjectBuildModelProxy getProjectBuildModelProxy(Project project) {
        return ProjectBuildModelProxy.getProjectBuildModelProxy(project);
    }

    /**
     * get a List of plugins applied in the build.gradle file of the current module, not included in the plugin block
     * get the plugin name.
     *
     * @param module module
     * @return List<String>
     */
    public static List<String> getModuleApplyPlugins(Module module) {
        // PSI may only be read under a read action, so the whole parse runs inside one.
        return ApplicationManager.getApplication().runReadAction((Computable<List<String>>) () -> {
            GroovyFile buildGradle = getGroovyFile(module);
            return getBuildGradlePlugins(buildGradle);
        });
    }

    /**
     * A missing or non-Groovy build file yields an empty, mutable list instead of null.
     */
    private static List<String> getBuildGradlePlugins(GroovyFile buildGradle) {
        List<String> plugins = new ArrayList<>();
        if (buildGradle == null) {
            return plugins;
        }
        // Only top-level statements are scanned, so apply calls nested inside blocks such as
        // allprojects { } are not found.
        List<GrMethodCall> grMethodCalls = findTargetGrMethodCallList(buildGradle, APPLY_METHOD_NAME);
        for (GrMethodCall grMethodCall : grMethodCalls) {
            // For apply plugin: 'a', the named argument labelled plugin holds a string literal and
            // a is added; apply from: 'x' is skipped by its label, a plugin given as a variable is
            // skipped because it is not a literal, and duplicates are kept in file order.
            Arrays.stream(grMethodCall.getArgumentList().getAllArguments())
                    .filter(groovyPsiElement -> groovyPsiElement instanceof GrNamedArgument)
                    .map(groovyPsiElement -> (GrNamedArgument) groovyPsiElement)
                    .filter(grNamedArgument -> {
                        String labelName = grNamedArgument.getLabelName();
                        return StringUtil.isNotEmpty(labelName) && labelName.equals(PLUGIN_NAME);
                    })
                    .map(GrNamedArgument::getExpression)
                    .filter(grExpression -> grExpression instanceof GrLiteral)
                    .map(grExpression -> (GrLiteral) grExpression)
                    .forEach(grLiteral -> {
                        Object pluginValue = grLiteral.getValue();
                        if (pluginValue instanceof String) {
                            plugins.add(pluginValue.toString());
                        }
                    });
        }
        return plugins;
    }

    /**
     * Depth-first search along pathList: at each index it matches calls named pathList[index]
     * among root's statements, and at the last index it returns the first such call with a
     * non-null literal argument; for ("ohos", "compileSdkVersion") on ohos { compileSdkVersion 8 }
     * it returns the inner call.
     */
    private static GrMethodCall getGrMethodCall(GrStatementOwner root, List<String> pathList, int index) {
        // An index outside the path, or a null block, ends this branch with null.
        if (index < 0 || index >= pathList.size() || root == null) {
            return null;
        }
        List<GrMethodCall> targetMethodCalls = findTargetGrMethodCallList(root, pathList.get(index));

        for (GrMethodCall grMethodCall : targetMethodCalls) {
            if (index == pathList.size() - 1) {
                // At the last element, calls without a literal value are skipped so that a later
                // call with the same name can still match.
                if (getGrMethodCallValue(grMethodCall) == null) {
                    continue;
                }
                return grMethodCall;
            }
            GrClosableBlock[] blocks = grMethodCall.getClosureArguments();
            // A call with zero closures or more than one ends the whole search with null, even if
            // a later sibling with the same name would match.
            if (blocks.length != 1) {
                return null;
            }
            // When the nested search fails, the loop goes on to the next sibling call with the
            // same name.
            GrMethodCall result = getGrMethodCall(blocks[0], pathList, index + 1);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Nullable
    private static GroovyFile getGroovyFile(Module module) {
        // build.gradle is looked for directly inside the directory returned by
        // ModuleUtil.getModulePath.
        File buildGradleFile = Paths.get(ModuleUtil.getModulePath(module), BUILD_GRADLE).toFile();
        return getGroovyFile(module.getProject(), buildGradleFile);
    }

    @Nullable
    private static GroovyFile getGroovyFile(Project project, File buildGradleFile) {
        // findFileByIoFile returns null when the file is not in the virtual file system, and this
        // leads to a null GroovyFile.
        VirtualFile buildGradleVF = LocalFileSystem.getInstance().findFileByIoFile(buildGradleFile);
        return getGroovyFile(project, buildGradleVF);
    }

    @Nullable
    private static GroovyFile getGroovyFile(Project project, VirtualFile buildGradleVF) {
        if (buildGradleVF == null || project == null) {
            return null;
        }
        // Read actions can be nested, so this works both inside getModuleApplyPlugins' read action
        // and when called outside one.
        PsiFile buildGradlePsiFile = ApplicationManager.getApplication()
                .runReadAction((Computable<PsiFile>) () -> {
                    PsiManager psiManager = PsiManager.getInstance(project);
                    Objects.requireNonNull(psiManager, "psiManager should not be null");
                    return psiManager.findFile(buildGradleVF);
                });
        // A null PSI file or a non-Groovy one yields null.
        if (!(buildGradlePsiFile instanceof GroovyFile)) {
            return null;
        }
        return (GroovyFile) buildGradlePsiFile;
    }

    @NotNull
    private static List<GrMethodCall> findTargetGrMethodCallList(GrStatementOwner root, String targetMethodCallName) {
        return Arrays.stream(root.getStatements())
                .filter(grStatement -> grStatement instanceof GrMethodCall)
                .map(grStatement -> (GrMethodCall) grStatement)
                .filter(grMethodCall -> grMethodCall.getInvokedExpression().getText().equals(targetMethodCallName))
                .collect(Collectors.toList());
    }

    private static Object getGrMethodCallValue(GrMethodCall grMethodCall) {
        if (grMethodCall == null) {
            return null;
        }
        // Returns the value of the first literal argument, so compileSdkVersion 8 gives Integer 8;
        // with no literal argument, or a literal whose value is null, the result is null.
        return Arrays.stream(grMethodCall.getArgumentList().getAllArguments())
                .filter(groovyPsiElement -> groovyPsiElement instanceof GrLiteral)
                .map(groovyPsiElement -> (GrLiteral) groovyPsiElement)
                .findFirst()
                .map(PsiLiteralValue::getValue)
                .orElse(null);
    }
}
