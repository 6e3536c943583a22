/*
 * Adds the generated resource table classes to the resolve scope of any file that belongs to a
 * module, so references from that module can resolve to them. For each file it finds the module
 * and picks one of two cache keys, depending on whether the path marks it as test code. It then
 * caches, on the module, a scope built from the virtual files that hold the light classes the
 * resource table service reports as reachable from that module. A file outside any module, a
 * non-HOS project or an empty class list yields null, which adds no extra scope.
 */
package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.rsi.service.ResourceTableClassService;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.ResolveScopeEnlarger;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 将生成的 ResourceTable.ets 文件添加到模块的解析范围。
 */
public class ResourceTableResolver extends ResolveScopeEnlarger {
    /**
     * Test and non-test scopes are cached under separate keys on the same module; with one shared
     * key, whichever variant was computed first would be returned for both kinds of file.
     */
    private final Key<CachedValue<SearchScope>> resolveScopeWithTestsKey = Key
        .create("ResourceTableResolver.resolveScopeWithTests");
    private final Key<CachedValue<SearchScope>> resolveScopeSansTestsKey = Key
        .create("ResourceTableResolver.resolveScopeSansTests");

    @Nullable
    @Override
    public SearchScope getAdditionalResolveScope(@NotNull VirtualFile file, @NotNull Project project) {
        Module module = ModuleUtil.findModuleForFile(file, project);
        if (module == null) {
            return null;
        }
        boolean isIncludeTests = isInTestScope(file);

        // 缓存的作用域将根据包含测试依赖项和不包含测试依赖项的模块分别进行缓存
        Key<CachedValue<SearchScope>> cacheKey = isIncludeTests ? resolveScopeWithTestsKey : resolveScopeSansTestsKey;

        // The cached scope is dropped on any PSI modification, because it depends on
        // MODIFICATION_COUNT. The lambda captures isIncludeTests, and the key chosen above always
        // matches that flag, so each cache slot only ever holds the variant for its own flag.
        return CachedValuesManager.getManager(project).getCachedValue(module, cacheKey,
            () -> new CachedValueProvider.Result<>(
                computeAdditionalResolveScopeForModule(module, isIncludeTests),
                PsiModificationTracker.MODIFICATION_COUNT), false);
    }

    // 文件路径包含 ohosTest 时视为测试范围
    private boolean isInTestScope(VirtualFile file) {
        String path = file.getCanonicalPath();
        // A null or empty canonical path counts as non-test. The check is a plain substring match,
        // so "/entry/src/ohosTest/ets/a.ets" is treated as test scope, as is any path where that
        // text appears anywhere.
        return StringUtil.isNotEmpty(path) && path.contains("ohosTest");
    }

    /**
     * 计算指定模块的附加搜索范围。ResourceTable.ets 只能从同一模块或依赖模块中引用，不会影响其他模块。
     */
    private SearchScope computeAdditionalResolveScopeForModule(Module module,
                                                               boolean isIncludeTests) {
        Collection<? extends PsiClass> lightClasses = computeAdditionalClassesForModule(module,
            isIncludeTests);
        // Returning null instead of an empty scope tells the enlarger there is nothing to add.
        if (lightClasses.isEmpty()) {
            return null;
        }
        // Each light class is mapped to the virtual file behind its containing PSI file, and the
        // scope is limited to exactly those files, excluding libraries.
        List<VirtualFile> virtualFiles = lightClasses.stream().map(
            lightClass -> lightClass.getContainingFile().getViewProvider().getVirtualFile())
            .collect(Collectors.toList());
        return GlobalSearchScope.filesWithoutLibrariesScope(
            module.getProject(),
            virtualFiles);
    }

    private Collection<? extends PsiClass> computeAdditionalClassesForModule(Module module,
                                                                             boolean isIncludeTestClasses) {
        Project project = module.getProject();
        // Only HOS projects get resource table classes; any other project gets an empty list and
        // therefore no extra scope.
        if (!ProjectUtil.isHosProject(project)) {
            return Collections.emptyList();
        }

        return ResourceTableClassService.getInstance(project).getLightClassesAccessibleFromModule(
            module, isIncludeTestClasses);
    }
}
