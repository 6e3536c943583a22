/*
 * Registers the build-profile completion providers with the IDE. The constructor builds each PSI
 * pattern with one BuildProfilePatternFactory and binds it to a provider through extend, all for
 * basic completion. Six path-like locations share the source-path provider, and ability pages,
 * source pages, ability names and device types each get their own provider.
 */
package com.huawei.deveco.res.ohos.json.profile;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * BuildProfileCompletionProvider
 * class for all BuildProfileCompletionProvider be registered and bound with related pattern
 *
 */
public class BuildProfileCompletionProvider extends CompletionContributor {
    /**
     * BuildProfileCompletionProvider
     * extend this constructor with auto completion provider bound with related pattern
     */
    public BuildProfileCompletionProvider() {
        BuildProfilePatternFactory factory = new BuildProfilePatternFactory(false);

        // These captures all resolve to directory or source paths, so they are gathered into one
        // list and handled alike.
        List<PsiElementPattern.Capture<? extends PsiElement>> pathCaptureList = Lists.newArrayList();
        pathCaptureList.add(factory.createPathOfExternalNativeOptionsCapture());
        pathCaptureList.add(factory.createTargetsResourcesCapture());
        pathCaptureList.add(factory.createTargetsResourceCapture());
        pathCaptureList.add(factory.createResourceDirectoriesCapture());
        pathCaptureList.add(factory.createModuleSrcPathCapture());
        pathCaptureList.add(factory.createSourceOptionWorkersCapture());
        // Each capture gets its own BuildProfileSrcPathProvider instance.
        pathCaptureList.forEach(capture -> extend(CompletionType.BASIC, capture, new BuildProfileSrcPathProvider()));

        // Ability pages and source pages use separate subclasses of BuildProfilePagesProvider,
        // which differ only in how they build the page list.
        extend(CompletionType.BASIC, factory.createAbilitiesPagesCapture(), new BuildProfileAbilitiesPagesProvider());
        extend(CompletionType.BASIC, factory.createSourcesPagesCapture(), new BuildProfileSourcesPagesProvider());
        extend(CompletionType.BASIC, factory.createAbilitiesNameCapture(), new BuildProfileAbilitiesNameProvider());
        extend(CompletionType.BASIC, factory.createDeviceTypeCapture(), new BuildProfileDeviceTypeProvider());
    }
}
