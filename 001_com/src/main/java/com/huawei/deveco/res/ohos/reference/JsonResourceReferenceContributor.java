/*
 * Registers two resource reference providers with the platform. One shared JsonReferenceProvider
 * handles value positions and one shared JsonNameReferenceProvider handles name positions, and
 * each is registered against every pattern in its list, all built by the same
 * ElementPatternFactory. The patterns only decide where a provider is asked; the providers still
 * filter each element themselves.
 */
package com.huawei.deveco.res.ohos.reference;

import com.huawei.deveco.res.ohos.json.completion.ElementPatternFactory;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 资源跳转的contributor
 *
 */
public class JsonResourceReferenceContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = new ArrayList<>();
        // This one factory instance builds the patterns for both lists below.
        ElementPatternFactory elementPatternFactory = new ElementPatternFactory(true);

        captures.add(elementPatternFactory.createResourceValuePattern());
        captures.add(elementPatternFactory.createIntArrayValuePattern());
        captures.add(elementPatternFactory.createStringArrayValuePattern());
        captures.add(elementPatternFactory.createAppVendorOfConfigJsonCapture());
        // Some factory methods return several patterns, so addAll is used next to add.
        captures.addAll(elementPatternFactory.createModuleOfConfigJsonCapture());
        captures.add(elementPatternFactory.createAbilitiesIconOfConfigJsonCapture());
        captures.add(elementPatternFactory.createAbilitiesStartWindowIconOfConfigJsonCapture());
        captures.add(elementPatternFactory.createAbilitiesStartWindowBackgroundOfConfigJsonCapture());
        captures.add(elementPatternFactory.createValueOfThemePattern());
        captures.addAll(elementPatternFactory.createAbilitiesStringOfConfigJsonCaptures());
        captures.addAll(elementPatternFactory.createShortcutsCapture());
        captures.addAll(elementPatternFactory.createDefPermissionsOfConfigJsonCapture());
        captures.addAll(elementPatternFactory.createDefPermissionGroupsOfConfigJsonCapture());
        captures.addAll(elementPatternFactory.createMetaDataOfConfigJsonCapture());
        captures.addAll(elementPatternFactory.createModuleDefinePermissionPropertyCapture());
        // A single provider instance serves every value pattern, which works because the provider
        // has no fields and so keeps no state between elements.
        JsonReferenceProvider referenceProvider = new JsonReferenceProvider();
        captures.forEach(p -> registrar.registerReferenceProvider(p, referenceProvider));

        // Name patterns are kept in their own list so that their matches go to the provider that
        // reads the literal as a resource name rather than as a $ reference.
        List<PsiElementPattern.Capture<? extends PsiElement>> nameCaptures = new ArrayList<>();
        nameCaptures.add(elementPatternFactory.createResourceNamePattern());
        nameCaptures.add(elementPatternFactory.createPluralNameCapture());
        nameCaptures.addAll(elementPatternFactory.createPatternNameParentCapture());
        nameCaptures.addAll(elementPatternFactory.createThemeNameParentCapture());
        JsonNameReferenceProvider nameReferenceProvider = new JsonNameReferenceProvider();
        nameCaptures.forEach(p -> registrar.registerReferenceProvider(p, nameReferenceProvider));
    }
}
