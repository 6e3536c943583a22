/*
 * Keeps one cached set of search scopes per IDE module, used to tell whether a file lies in a
 * HarmonyOS test root (ohosTest/java, js, ets), a JUnit root (src/test/java) or main/js. The
 * instance is stored as user data on its Module under a single key; get returns the stored
 * instance or creates and stores a new one. A scope is built from the module's source roots of a
 * given root type whose path contains a fragment. When no root matches, the code instead looks for
 * a directory under the module's src directory that matches the split fragment. The two exclude
 * scopes are computed by subtraction on first use and kept for the life of the instance; every
 * other scope is rebuilt on each call.
 */
package com.huawei.deveco.hos.testframework.scopes;

import com.huawei.deveco.hos.testframework.utils.CreateTestUtils;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * 用于在hos项目中sdk、测试用例等scope
 */
public class HarmonyTestArtifactSearchScopes {
    /**
     * testScope Key
     */
    private static final Key<HarmonyTestArtifactSearchScopes> TEST_SEARCH_SCOPES_KEY =
        Key.create("TEST_ARTIFACT_SEARCH_SCOPES");

    /**
     * 按路径分隔符拆分路径的正则
     */
    private static final String DOUBLE_SLASH_LEFT_SLASH = "\\/";

    /**
     * 当前module
     */
    @NotNull
    private final Module module;

    /**
     * 跳过harmonyos测试相关文件
     */
    private HosFileRootSearchScope myHarmonyTestExcludeScope;

    /**
     * 跳过单元测试相关文件
     */
    private HosFileRootSearchScope unitTestExcludeScope;

    /**
     * 构造函数
     *
     * @param module 构建时所需要的module
     */
    public HarmonyTestArtifactSearchScopes(Module module) {
        this.module = module;
        if (module != null) {
            // Creating an instance replaces whatever instance was stored on the module before,
            // together with that instance's cached exclude scopes.
            module.putUserData(TEST_SEARCH_SCOPES_KEY, this);
        }
    }

    /**
     * 获取TestSearchScopes
     *
     * @param module 模块
     * @return 测试用例Scopes
     */
    public static Optional<HarmonyTestArtifactSearchScopes> get(Module module) {
        if (module == null) {
            return Optional.empty();
        }

        // Fast path: reuse the instance already stored on the module; otherwise create one and
        // read it back from user data.
        HarmonyTestArtifactSearchScopes searchScopes = module.getUserData(TEST_SEARCH_SCOPES_KEY);
        if (searchScopes != null) {
            return Optional.of(searchScopes);
        }
        initializeScope(module);
        return Optional.ofNullable(module.getUserData(TEST_SEARCH_SCOPES_KEY));
    }

    /**
     * 通过PsiElement获取TestSearchScope
     *
     * @param psiElement PsiElement
     * @return testScope
     */
    public static Optional<HarmonyTestArtifactSearchScopes> get(@NotNull PsiElement psiElement) {
        if (psiElement == null) {
            // reportNullArgument always throws, so a null argument never gets past this check;
            // each later method uses the same pattern.
            reportNullArgument(0);
        }

        Module moduleForPsiElement = ModuleUtilCore.findModuleForPsiElement(psiElement);
        // An element that belongs to no module yields an empty Optional.
        return moduleForPsiElement != null ? get(moduleForPsiElement) : Optional.empty();
    }

    /**
     * 初始化模块Scope
     *
     * @param module 模块
     */
    public static void initializeScope(@NotNull Module module) {
        if (module == null) {
            reportNullArgument(1);
        }
        // The constructor already stores the new instance under the key; this put stores the same
        // object again, replacing any earlier one.
        module.putUserData(TEST_SEARCH_SCOPES_KEY, new HarmonyTestArtifactSearchScopes(module));
    }

    /**
     * 获取JUnit测试相关文件Scope
     *
     * @return test源码scope
     */
    public HosFileRootSearchScope getJUnitTestSourceScope() {
        return getTestSourceScope("src/test/java");
    }

    /**
     * 获取HarmonyOS测试文件scope
     *
     * @return HarmonyOS测试文件scope(java/js/ets)
     */
    public HosFileRootSearchScope getHarmonyTestSourceScope() {
        // The union of the java, js and ets test scopes under ohosTest, each built separately.
        HosFileRootSearchScope harmonyosTestSource = getTestSourceScope("ohosTest/java");
        harmonyosTestSource = harmonyosTestSource.merge(getTestSourceScope("ohosTest/js"));
        return harmonyosTestSource.merge(getTestSourceScope("ohosTest/ets"));
    }

    /**
     * 获取测试用例Scope
     *
     * @param sourceType 文件类型
     * @return testScope
     */
    public HosFileRootSearchScope getTestSourceScope(@NotNull String sourceType) {
        if (sourceType == null) {
            reportNullArgument(2);
        }
        return getSourceScope(sourceType, JavaSourceRootType.TEST_SOURCE);
    }

    /**
     * 获取项目源文件级下的文件夹范围
     *
     * @param sourceType 文件类型
     * @param rootType 文件夹类型
     * @return 获取的文件夹范围
     */
    public HosFileRootSearchScope getSourceScope(@NotNull String sourceType,
        JpsModuleSourceRootType<?> rootType) {
        if (sourceType == null) {
            reportNullArgument(3);
        }
        Set<File> roots = new HashSet<>();
        // Plain substring match on the root path: a root at "/p/entry/src/ohosTest/java" matches
        // the fragment "ohosTest/java".
        List<VirtualFile> sourceRoots = ModuleRootManager.getInstance(module).getSourceRoots(rootType);
        for (VirtualFile sourceRoot : sourceRoots) {
            if (sourceRoot.getPath().contains(sourceType)) {
                roots.add(new File(sourceRoot.getPath()));
            }
        }
        // The fallback runs only when no root matched. If it also finds nothing, the scope is
        // built with an empty set of roots.
        if (roots.isEmpty()) {
            getSourceFileRoot(sourceType).ifPresent(virtualFile -> {
                roots.add(new File(virtualFile.getPath()));
            });
        }
        return new HosFileRootSearchScope(module.getProject(), roots);
    }

    /**
     * 获取文件根目录
     *
     * @param sourceType 文件类型
     * @return 文件根目录
     */
    private Optional<VirtualFile> getSourceFileRoot(@NotNull String sourceType) {
        if (sourceType == null) {
            reportNullArgument(4);
        }
        String[] pathParts = CreateTestUtils.sqlit(sourceType, DOUBLE_SLASH_LEFT_SLASH).orElse(null);
        List<PsiDirectory> psiDirectoryList = new ArrayList<>();
        // The PSI lookup has to run inside a read action; the list carries the result out of the
        // lambda, because a captured local variable cannot be reassigned.
        ReadAction.run(() -> {
            PsiDirectory srcDirectory = CreateTestUtils.getModuleSrcDirectory(module).orElse(null);
            if (srcDirectory != null) {
                psiDirectoryList.add(srcDirectory);
            }
        });
        // The method needs split parts, a src directory, and a matching target directory under it;
        // if any of these is missing, it returns empty.
        if (pathParts != null && !psiDirectoryList.isEmpty() && psiDirectoryList.get(0) != null) {
            PsiDirectory targetDirectory = CreateTestUtils.getTargetDirectory(psiDirectoryList.get(0),
                pathParts).orElse(null);
            if (targetDirectory != null) {
                return Optional.of(targetDirectory.getVirtualFile());
            }
        }
        return Optional.empty();
    }

    /**
     * 获取跳过测试相关文件
     *
     * @return 跳过测试相关文件
     */
    public HosFileRootSearchScope getHarmonyTestExcludeScope() {
        // Computed once per instance, from the JUnit scope and the HarmonyOS test scope, and then
        // reused.
        if (myHarmonyTestExcludeScope == null) {
            myHarmonyTestExcludeScope = getJUnitTestSourceScope().subtract(getHarmonyTestSourceScope());
        }
        return myHarmonyTestExcludeScope;
    }

    /**
     * 获取module
     *
     * @return module
     */
    public Module getModule() {
        return module;
    }

    /**
     * 是否包含了单元测试路径
     *
     * @param file 文件
     * @return true：包含测试文件，false：否
     */
    public boolean includeInUnitTestClasspath(@NotNull File file) {
        if (file == null) {
            reportNullArgument(5);
        }
        // Returns true unless the cached unit-test exclude scope accepts the file.
        return !getUnitTestExcludeScope().accept(file);
    }

    /**
     * 获取跳过单元测试文件scope
     *
     * @return 跳过scope
     */
    private HosFileRootSearchScope getUnitTestExcludeScope() {
        if (unitTestExcludeScope == null) {
            // HarmonyOS test roots minus JUnit roots. The result is cached like getHarmonyTestExcludeScope.
            HosFileRootSearchScope exclude = getHarmonyTestSourceScope().subtract(getJUnitTestSourceScope());
            unitTestExcludeScope = exclude;
        }

        return unitTestExcludeScope;
    }

    /**
     * 是否是Js测试文件
     *
     * @param file 当前文件
     * @return true：是js测试文件 false:否
     */
    public boolean isHarmonyosJSTestSource(@NotNull VirtualFile file) {
        if (file == null) {
            reportNullArgument(6);
        }
        // Builds a new ohosTest/js scope on each call.
        return getTestSourceScope("ohosTest/js").accept(file);
    }

    /**
     * 是否是OHOS下Junit测试路径
     *
     * @return 是否为ohos单元测试目录
     */
    public boolean isOhosTestJUnitPath() {
        // True when a test root matching ohosTest/java exists, or when the src-directory fallback
        // resolves one.
        return !getSourceFile("ohosTest/java").isEmpty();
    }

    /**
     * 获取测试文件
     *
     * @param sourceType 测试文件类型
     * @return 文件
     */
    public Set<VirtualFile> getSourceFile(String sourceType) {
        return getSourceFileByType(sourceType, JavaSourceRootType.TEST_SOURCE);
    }

    /**
     * 根据文件类型获取
     *
     * @param sourceType 源码路径类型
     * @param rootType 源码路径
     * @return 源码类型文件集合
     */
    public Set<VirtualFile> getSourceFileByType(@NotNull String sourceType,
        @NotNull JpsModuleSourceRootType<?> rootType) {
        if (sourceType == null) {
            reportNullArgument(7);
        }
        if (rootType == null) {
            reportNullArgument(8);
        }
        Set<VirtualFile> roots = new HashSet<VirtualFile>();

        List<VirtualFile> sourceRoots = ModuleRootManager.getInstance(module).getSourceRoots(rootType);
        // Unlike getSourceScope, this method checks for a null root list; it then applies the same
        // substring match and the same fallback.
        if (sourceRoots != null) {
            for (VirtualFile sourceRoot : sourceRoots) {
                if (sourceRoot.getPath().contains(sourceType)) {
                    roots.add(sourceRoot);
                }
            }
        }
        if (roots.isEmpty()) {
            VirtualFile virtualFile = getSourceFileRoot(sourceType).orElse(null);
            if (virtualFile != null) {
                roots.add(virtualFile);
            }
        }
        return roots;
    }

    /**
     * 判断模块是否存在ohosTest/js或ohosTest/ets测试路径
     *
     * @return boolean true : ohosTest/js or ohosTest/ets
     */
    public boolean isOhosTestJsUnitPath() {
        // Stops at the js check when it finds roots, so the ets roots are only looked up if no js
        // roots exist.
        return !getSourceFile("ohosTest/js").isEmpty() || !getSourceFile("ohosTest/ets").isEmpty();
    }

    /**
     * 判断文件是否位于ohosTest/java下
     *
     * @param file 文件
     * @return boolean
     */
    public boolean isHarmonyosJTestSource(@NotNull VirtualFile file) {
        if (file == null) {
            reportNullArgument(9);
        }
        return getTestSourceScope("ohosTest/java").accept(file);
    }

    /**
     * 判断是否为ohostest路径
     *
     * @param file 文件
     * @return true：选中文件为harmonyos harmonyos文件路径，false：反之
     */
    public boolean isHarmonyosTestSource(@NotNull VirtualFile file) {
        if (file == null) {
            reportNullArgument(10);
        }
        // Any JS or ETS file also counts when it lies in the main/js source scope. For example, a
        // .js file under a main/js source root returns true, but a .java file there returns false
        // unless it is also inside an ohosTest root.
        boolean isTest = isHarmonyosJTestSource(file)
            || isHarmonyosJSTestSource(file)
            || isHarmonyosETSTestSource(file);
        if (CreateTestUtils.isJsFile(file) || HosTestUtils.isEtsFile(file)) {
            return isTest || isMainJsSource(file);
        }
        return isTest;
    }

    /**
     * 判断是否为harmonyos的ets文件
     *
     * @param file 文件
     * @return true：harmonyos的ets文件，false：反之
     */
    public boolean isHarmonyosETSTestSource(@NotNull VirtualFile file) {
        if (file == null) {
            reportNullArgument(11);
        }
        return getTestSourceScope("ohosTest/ets").accept(file);
    }

    /**
     * 是否为main/js下的源文件
     *
     * @param file 文件
     * @return true ：为harmonyos的js文件，false：反之
     */
    public boolean isMainJsSource(@NotNull VirtualFile file) {
        if (file == null) {
            reportNullArgument(12);
        }
        // Uses production source roots (SOURCE), not test roots, to match main/js.
        return getSourceScope("main/js", JavaSourceRootType.SOURCE).accept(file);
    }

    private static void reportNullArgument(int parameterIndex) {
        Object[] args = new Object[3];
        switch (parameterIndex) {
            case 0:
            default:
                args[0] = "psiElement";
                break;
            case 1:
                args[0] = "module";
                break;
            case 2:
            case 3:
            case 4:
            case 7:
                args[0] = "sourceType";
                break;
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
            case 12:
                args[0] = "file";
                break;
            case 8:
                args[0] = "rootType";
        }
        args[1] = "com/huawei/deveco/hos/testframework/scopes/HarmonyTestArtifactSearchScopes";
        switch (parameterIndex) {
            case 0:
            default:
                args[2] = "get";
                break;
            case 1:
                args[2] = "initializeScope";
                break;
            case 2:
                args[2] = "getTestSourceScope";
                break;
            case 3:
                args[2] = "getSourceScope";
                break;
            case 4:
                args[2] = "getSourceFileRoot";
                break;
            case 5:
                args[2] = "includeInUnitTestClasspath";
                break;
            case 6:
                args[2] = "isHarmonyosJSTestSource";
                break;
            case 7:
            case 8:
                args[2] = "getSourceFileByType";
                break;
            case 9:
                args[2] = "isHarmonyosJTestSource";
                break;
            case 10:
                args[2] = "isHarmonyosTestSource";
                break;
            case 11:
                args[2] = "isHarmonyosETSTestSource";
                break;
            case 12:
                args[2] = "isMainJsSource";
        }

        String message = String.format(
            "Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
