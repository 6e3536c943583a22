/*
 * Registers one shared JsonReferenceProvider for a fixed set of JSON value patterns built by
 * OhosConfigPropertyPatternFactory, covering app-level and module-level resource fields, form
 * config, shortcut icons and labels, and permission reasons. The IDE calls
 * registerReferenceProviders when it sets up references, and from then on any JSON value matching
 * one of these patterns gets its references from that provider.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile;

import com.huawei.deveco.res.ohos.reference.JsonReferenceProvider;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds references pointing to Ohos Project Resources
 *
 */
public class OhosJsonResourceReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        // Patterns are gathered in a list first so that every one of them can be registered
        // against the same provider instance in a single pass at the end.
        List<PsiElementPattern.Capture<? extends PsiElement>> valueCaptures = new ArrayList<>();
        valueCaptures.add(OhosConfigPropertyPatternFactory.createAppIconReferencePattern());
        valueCaptures.add(OhosConfigPropertyPatternFactory.createAppLabelReferencePattern());
        valueCaptures.add(OhosConfigPropertyPatternFactory.createAppDescriptionReferencePattern());

        valueCaptures.add(OhosConfigPropertyPatternFactory.createModuleDescriptionReferencePattern());
        valueCaptures.add(OhosConfigPropertyPatternFactory.createModulePagesReferencePattern());
        valueCaptures.add(OhosConfigPropertyPatternFactory.createModuleMetaDataResourceReferencePattern());
        valueCaptures.add(OhosConfigPropertyPatternFactory.createModuleIconReferencePattern());
        valueCaptures.add(OhosConfigPropertyPatternFactory.createModuleStartWindowIconReferencePattern());
        valueCaptures.add(OhosConfigPropertyPatternFactory.createModuleStartWindowBackgroundReferencePattern());
        valueCaptures.add(OhosConfigPropertyPatternFactory.createModuleLabelReferencePattern());

        valueCaptures.add(OhosConfigPropertyPatternFactory.createModuleOfFormConfigJsonCaptureRef());
        valueCaptures.add(OhosConfigPropertyPatternFactory.createModuleOfShortcutsIconCaptureRef());
        valueCaptures.add(OhosConfigPropertyPatternFactory.createModuleOfShortcutsLabelCaptureRef());

        valueCaptures.add(OhosConfigPropertyPatternFactory.createModuleReqPermitReasonPatternReference());

        // One stateless provider instance is reused for every pattern, so adding a new field only
        // needs another capture added to the list above.
        JsonReferenceProvider referenceProvider = new JsonReferenceProvider();

        valueCaptures.forEach(capture -> registrar.registerReferenceProvider(capture, referenceProvider));
    }
}
