/*
 * Registers ModuleJsonReferenceProvider so that srcEntrance and srcEntry string values in
 * module.json5 become file references. It registers six patterns: two for the properties one
 * object below the root, and one per property inside objects of the abilities and
 * extensionAbilities arrays. Each registration gets its own provider instance.
 */
package com.huawei.deveco.res.ohos.reference.module;

import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * module.json5 文件中 srcEntrance/srcEntry 路径引用
 */
public class ModuleJsonReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        final ModuleElementPatternFactory factory = new ModuleElementPatternFactory();
        registrar.registerReferenceProvider(factory.createSrcEntrance(), new ModuleJsonReferenceProvider());
        registrar.registerReferenceProvider(factory.createSrcEntry(), new ModuleJsonReferenceProvider());
        // These four calls cover both array names crossed with both property names; the factory's
        // two array methods build identical patterns, so only the arguments matter.
        registrar.registerReferenceProvider(factory.createAbilitiesSrcEntrance(ModuleJsonConstants.ABILITIES, ModuleJsonConstants.SRC_ENTRANCE), new ModuleJsonReferenceProvider());
        registrar.registerReferenceProvider(factory.createAbilitiesSrcEntry(ModuleJsonConstants.ABILITIES, ModuleJsonConstants.SRC_ENTRY), new ModuleJsonReferenceProvider());
        registrar.registerReferenceProvider(factory.createAbilitiesSrcEntrance(ModuleJsonConstants.EXTENSIONABILITIES, ModuleJsonConstants.SRC_ENTRANCE), new ModuleJsonReferenceProvider());
        registrar.registerReferenceProvider(factory.createAbilitiesSrcEntry(ModuleJsonConstants.EXTENSIONABILITIES, ModuleJsonConstants.SRC_ENTRY), new ModuleJsonReferenceProvider());
    }
}
