/*
 * Wires build-profile JSON patterns to reference providers. Six path captures from one factory get
 * the source-path provider. The abilities and sources pages captures each get a pages provider.
 * The abilities name capture gets the provider that yields no references.
 */
package com.huawei.deveco.res.ohos.json.profile.rename;

import com.google.common.collect.Lists;
import com.huawei.deveco.res.ohos.json.profile.BuildProfilePatternFactory;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BuildProfileClassReferenceContributor extends PsiReferenceContributor {
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        // Every capture registered below comes from this single factory instance.
        BuildProfilePatternFactory factory = new BuildProfilePatternFactory(true);
        List<PsiElementPattern.Capture<? extends PsiElement>> captureList = Lists.newArrayList();
        captureList.add(factory.createPathOfExternalNativeOptionsCapture());
        captureList.add(factory.createTargetsResourcesCapture());
        captureList.add(factory.createTargetsResourceCapture());
        captureList.add(factory.createResourceDirectoriesCapture());
        captureList.add(factory.createModuleSrcPathCapture());
        captureList.add(factory.createSourceOptionWorkersCapture());
        // Each of the six captures gets its own new provider instance rather than one shared
        // object.
        captureList.forEach((capture) -> {
            registrar.registerReferenceProvider(capture, new BuildProfileSrcPathReferenceProvider());
        });
        registrar.registerReferenceProvider(factory.createAbilitiesPagesCapture(), new BuildProfilePagesReferenceProvider());
        registrar.registerReferenceProvider(factory.createSourcesPagesCapture(), new BuildProfilePagesReferenceProvider());
        registrar.registerReferenceProvider(factory.createAbilitiesNameCapture(), new BuildProfileAbilitiesNameReferenceProvider());
    }
}
