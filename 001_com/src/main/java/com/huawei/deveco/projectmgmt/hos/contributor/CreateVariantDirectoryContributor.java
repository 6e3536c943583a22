/*
 * Suggests source-set directory names when a new directory is created directly in a module's src
 * folder. getVariants finds the module that owns the selected directory and checks that the
 * directory is exactly that module's src path. It then requires a HosModuleModel with compile SDK
 * version 7 or higher and non-null current source providers. Each distinct provider yields a
 * "name/resources" resource-root variant, plus a "name/java" source-root variant unless the module
 * is lite-device or non-HarmonyOS.
 */
package com.huawei.deveco.projectmgmt.hos.contributor;

import com.huawei.deveco.hos.harmony.project.idea.ModuleSourcesProviderService;
import com.huawei.deveco.hos.harmony.project.idea.NamedIdeaSourceSetsProvider;
import com.huawei.deveco.hos.harmony.project.idea.SourceProviderManager;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil;
import com.huawei.deveco.projectmodel.hos.utils.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.intellij.ide.actions.CreateDirectoryCompletionContributor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiInvalidElementAccessException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.java.JavaResourceRootType;
import org.jetbrains.jps.model.java.JavaSourceRootType;

/**
 * 目录补全行为补充contributor，与idea默认补全方式一致
 *
 */
public class CreateVariantDirectoryContributor implements CreateDirectoryCompletionContributor {
    private static final Logger LOGGER = Logger.getInstance(CreateVariantDirectoryContributor.class);

    private static final String PATH_SRC = "src";

    private static final String PATH_JAVA = "java";

    private static final String PATH_RESOURCES = "resources";

    private static final String DESCRIPTION_DEFAULT = "Gradle Source Sets";

    @NotNull
    @Override
    @Nls(capitalization = Nls.Capitalization.Sentence)
    public String getDescription() {
        return DESCRIPTION_DEFAULT;
    }

    @NotNull
    @Override
    public Collection<Variant> getVariants(@NotNull PsiDirectory psiDirectory) {
        // Every exit returns this list, so a failed check gives the caller an empty collection,
        // never null.
        List<Variant> variantList = new ArrayList<>();
        com.intellij.openapi.module.Module module;
        try {
            module = ProjectFileIndex.getInstance(psiDirectory.getProject())
                    .getModuleForFile(psiDirectory.getVirtualFile());
        } catch (PsiInvalidElementAccessException err) {
            LOGGER.warn(err.getMessage());
            return variantList;
        }
        if (module == null) {
            return variantList;
        }
        // Only the module's own src directory gets suggestions. A subdirectory of src or any other
        // folder gets the empty list.
        if (!isValidSelectedPath(psiDirectory, module)) {
            return variantList;
        }
        Optional<ModuleModel> moduleModelOptional = ModuleUtil.getModuleModel(module);
        if (moduleModelOptional.isEmpty()) {
            LOGGER.warn(HosProjectMgmtBundle.message("create.module.validate.invalid.warn"));
            return variantList;
        }
        ModuleModel moduleModel = moduleModelOptional.get();
        if (!(moduleModel instanceof HosModuleModel)) {
            return variantList;
        }
        // Modules compiled against SDK version 6 or lower get no suggestions, while version 7
        // passes.
        if (((HosModuleModel) moduleModel).getCompileSdkVersion() < 7) {
            return variantList;
        }
        final ModuleSourcesProviderService moduleSourcesProviderService = SourceProviderManager.getInstance(module);
        if (moduleSourcesProviderService == null) {
            return variantList;
        }
        List<NamedIdeaSourceSetsProvider> currentSourceProviders = moduleSourcesProviderService.getCurrentSourceProviders();
        if (currentSourceProviders == null) {
            return variantList;
        }

        // 加工source目录名，生成对外目录结构
        HashSet<NamedIdeaSourceSetsProvider> providerHashSet = new HashSet<>(currentSourceProviders);
        // The HashSet removes providers that are equal to each other, so each distinct provider is
        // offered once. Iteration follows set order, not the order of the provider list.
        final boolean isOhosOrLiteModule = isOhosOrLiteModule(moduleModel);
        for (final NamedIdeaSourceSetsProvider namedIdeaSourceSetsProvider : providerHashSet) {
            // For example, a provider named main in a lite module yields only main/resources. In a
            // HarmonyOS module with no lite device types it yields main/java and main/resources,
            // joined with File.separator.
            if (!isOhosOrLiteModule) {
                variantList.add(new Variant(namedIdeaSourceSetsProvider.getName() + File.separator + PATH_JAVA,
                    JavaSourceRootType.SOURCE));
            }
            variantList.add(new Variant(namedIdeaSourceSetsProvider.getName() + File.separator + PATH_RESOURCES,
                    JavaResourceRootType.RESOURCE));
        }
        return variantList;
    }

    /**
     * 【模块 |src】右键新建路径，判断是否是"src"目录
     *
     * @param psiDirectory 选中的目录
     * @param module 选中目录所属的模块
     * @return 选中目录是否为模块的src目录
     */
    private boolean isValidSelectedPath(@NotNull PsiDirectory psiDirectory, com.intellij.openapi.module.Module module) {
        // If the canonical path cannot be resolved it is null, and the directory is treated as not
        // being src.
        String selectedDirectory = psiDirectory.getVirtualFile().getCanonicalPath();
        if (selectedDirectory == null) {
            return false;
        }
        // The path is module path + separator + src, converted to forward slashes to match the
        // VirtualFile path format. For example, a module at /work/app gives /work/app/src.
        String moduleSrcPath = FileUtil.toSystemIndependentName(
                ModuleUtil.getModulePath(module) + File.separator + PATH_SRC);
        return selectedDirectory.equals(moduleSrcPath);
    }

    private boolean isOhosOrLiteModule(ModuleModel moduleModel) {
        // This is true if any of the module's device types is in the lite device set, or if the
        // project is not a HarmonyOS project. Either case suppresses the java variant.
        return moduleModel.getDeviceTypeList().stream().anyMatch(DeviceType.LITE_DEVICE_SET::contains) || !ProjectUtil.isHarmonyOSProject(moduleModel.getProjectModel());
    }
}
