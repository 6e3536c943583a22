/*
 * Registers PSI reference providers on easygo JSON values so that the names written there become
 * references. The six class-valued patterns from EasyGoPatternFactory all use
 * JsonClassReferenceProvider, while the client pattern uses JsonOtherPackageReferenceProvider.
 */
package com.huawei.deveco.res.json.easygo;

import com.google.common.collect.Lists;
import com.huawei.deveco.res.reference.clazz.JsonClassReferenceProvider;
import com.huawei.deveco.res.reference.clazz.JsonOtherPackageReferenceProvider;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 类引用注册器
 */
public class EasyGoClassReferenceContributor extends PsiReferenceContributor {
    /**
     * 此处定义引用类
     */
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        // The factory is built with true here, whereas the completion contributor builds it with
        // false. Apart from that flag, both contributors request the same seven patterns.
        EasyGoPatternFactory easyGoPatternFactory = new EasyGoPatternFactory(true);
        List<PsiElementPattern.Capture<? extends PsiElement>> capturePatternList = Lists.newArrayList();
        capturePatternList.add(easyGoPatternFactory.createFromOfAbilityPairsCapture());
        capturePatternList.add(easyGoPatternFactory.createToOfAbilityPairsCapture());
        capturePatternList.add(easyGoPatternFactory.createNameOfAbilitiesCapture());

        capturePatternList.add(easyGoPatternFactory.createMainPagesOfDualAbilitiesCapture());
        capturePatternList.add(easyGoPatternFactory.createRelatedPageOfDualAbilitiesCapture());
        capturePatternList.add(easyGoPatternFactory.createChildrenOfTransAbilitiesCapture());

        // Each pattern gets its own JsonClassReferenceProvider instance.
        capturePatternList.forEach(capture -> registrar.registerReferenceProvider(capture, new JsonClassReferenceProvider()));

        registrar.registerReferenceProvider(easyGoPatternFactory.createClientPattern(), new JsonOtherPackageReferenceProvider());
    }
}
