/*
 * Wires the two JSON reference providers to element patterns. Patterns for resource values, int-
 * and string-array items, several config JSON fields, theme values, shortcuts, permissions,
 * permission groups and meta-data all share one JsonReferenceProvider. Patterns for resource
 * names, plural names and pattern and theme parents share one JsonNameReferenceProvider. Each
 * provider still runs its own checks, so a pattern match alone does not ensure a reference.
 */
package com.huawei.deveco.res.reference;

import com.huawei.deveco.res.json.completion.ElementPatternFactory;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Json 文件资源引用贡献者。
 *
 */
public class JsonResourceReferenceContributor extends PsiReferenceContributor {

    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        List<PsiElementPattern.Capture<? extends PsiElement>> valueCaptures = new ArrayList<>();
        // One factory instance builds every pattern for both lists.
        ElementPatternFactory factory = new ElementPatternFactory(true);
        valueCaptures.add(factory.createResourceValuePattern());
        valueCaptures.add(factory.createIntArrayValuePattern());
        valueCaptures.add(factory.createStringArrayValuePattern());
        valueCaptures.add(factory.createAppVendorOfConfigJsonCapture());
        valueCaptures.addAll(factory.createModuleOfConfigJsonCapture());
        valueCaptures.add(factory.createAbilitiesIconOfConfigJsonCapture());
        valueCaptures.add(factory.createValueOfThemePattern());
        valueCaptures.addAll(factory.createAbilitiesStringOfConfigJsonCaptures());
        valueCaptures.addAll(factory.createShortcutsCapture());
        valueCaptures.addAll(factory.createDefPermissionsOfConfigJsonCapture());
        valueCaptures.addAll(factory.createDefPermissionGroupsOfConfigJsonCapture());
        valueCaptures.addAll(factory.createMetaDataOfConfigJsonCapture());

        JsonReferenceProvider referenceProvider = new JsonReferenceProvider();
        // A single provider instance serves every value pattern; it has no instance fields, so
        // sharing it carries no state from one call to the next.
        valueCaptures.forEach(capture -> registrar.registerReferenceProvider(capture, referenceProvider));

        List<PsiElementPattern.Capture<? extends PsiElement>> nameCaptures = new ArrayList<>();
        nameCaptures.add(factory.createResourceNamePattern());
        nameCaptures.add(factory.createPluralNameCapture());
        nameCaptures.addAll(factory.createPatternNameParentCapture());
        nameCaptures.addAll(factory.createThemeNameParentCapture());
        JsonNameReferenceProvider nameReferenceProvider = new JsonNameReferenceProvider();
        // The name provider is shared the same way and likewise has no instance fields.
        nameCaptures.forEach(capture -> registrar.registerReferenceProvider(capture, nameReferenceProvider));
    }
}
