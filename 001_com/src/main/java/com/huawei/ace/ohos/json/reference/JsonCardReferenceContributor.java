/*
 * Registers four reference providers, each paired with a pattern built by one
 * ElementPatternFactory: JS names, forms JS component names, card pages and ability source paths.
 * The card-pages references created here are among those the rename handler checks at the caret.
 */
package com.huawei.ace.ohos.json.reference;

import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;

/**
 * 卡片相关json配置文件的引用信息
 *
 */
public class JsonCardReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        ElementPatternFactory factory = new ElementPatternFactory();
        registrar.registerReferenceProvider(factory.createJsNamePattern(), new JsonJsNameReferenceProvider());
        registrar.registerReferenceProvider(factory.createFormsJsComponentNamePattern(), new JsonFormsJsComponentNameReferenceProvider());
        registrar.registerReferenceProvider(factory.createJsPagesPattern(), new JsonCardPagesReferenceProvider());
        registrar.registerReferenceProvider(factory.createAbilitiesSrcPathPattern(), new JsonAbilitySrcPathReferenceProvider());
    }
}
