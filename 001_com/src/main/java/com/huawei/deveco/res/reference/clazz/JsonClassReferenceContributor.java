/*
 * Registers reference providers on config.json string values so that they link to classes and
 * packages. Six patterns from the factory mark values that name a class: the module name, ability
 * names, target abilities, shortcut intent target classes, used-scene abilities and the main
 * ability. Shortcut target bundles and process values get package references whose rename hook
 * does nothing. The module package value gets a provider whose rename hook also stores the new
 * package for the module.
 */
package com.huawei.deveco.res.reference.clazz;

import com.google.common.collect.Lists;
import com.huawei.deveco.res.json.completion.ElementPatternFactory;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsonClassReferenceContributor extends PsiReferenceContributor {

    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        ElementPatternFactory factory = new ElementPatternFactory(true);
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = Lists.newArrayList();
        captures.add(factory.createModuleNameOfConfigJsonCapture());
        captures.add(factory.createAbilitiesNameOfConfigJsonCaptures());
        captures.add(factory.createAbilitiesTargetAbilityOfConfigJsonCaptures());
        captures.add(factory.createTargetClassOfShortcutsIntentsCapture());
        captures.add(factory.createAbilityOfReqPermissionsUsedSceneCapture());
        captures.add(factory.createModuleMainAbilityOfConfigJsonCapture());
        // Each class-name pattern gets its own provider instance, but every instance behaves the
        // same.
        captures.forEach(capture -> registrar.registerReferenceProvider(capture, new JsonClassReferenceProvider()));
        registrar.registerReferenceProvider(factory.createTargetBundleOfShortcutsIntentsCapture(), new JsonOtherPackageReferenceProvider());
        registrar.registerReferenceProvider(factory.createProcessOfConfigJsonCapture(), new JsonOtherPackageReferenceProvider());
        registrar.registerReferenceProvider(factory.createModulePackageOfConfigJsonCapture(), new JsonModulePackageReferenceProvider());
    }
}
