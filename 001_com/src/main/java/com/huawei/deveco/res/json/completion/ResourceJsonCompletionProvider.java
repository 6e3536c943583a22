/*
 * Registers basic code completion for resource references in JSON files. The constructor builds
 * element patterns with ElementPatternFactory and binds a provider to each one. Resource value,
 * array value and config JSON patterns, including those returned as lists, each get their own
 * ResourceItemProvider. The theme parent and theme value patterns get dedicated theme providers.
 */
package com.huawei.deveco.res.json.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Resource json completion provider
 */
public class ResourceJsonCompletionProvider extends CompletionContributor {
    public ResourceJsonCompletionProvider() {
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = new ArrayList<>();
        ElementPatternFactory factory = new ElementPatternFactory(false);
        captures.add(factory.createResourceValuePattern());
        captures.add(factory.createIntArrayValuePattern());
        captures.add(factory.createStringArrayValuePattern());
        captures.add(factory.createAppVendorOfConfigJsonCapture());
        captures.addAll(factory.createModuleOfConfigJsonCapture());
        captures.add(factory.createAbilitiesIconOfConfigJsonCapture());
        captures.add(factory.createReqPermissionsReasonOfConfigJsonCapture());
        captures.addAll(factory.createAbilitiesStringOfConfigJsonCaptures());
        captures.addAll(factory.createShortcutsCapture());
        captures.addAll(factory.createDefPermissionsOfConfigJsonCapture());
        captures.addAll(factory.createDefPermissionGroupsOfConfigJsonCapture());
        captures.addAll(factory.createMetaDataOfConfigJsonCapture());
        // A fresh ResourceItemProvider is bound to each capture. It adds items only when the
        // matched pattern put a ResourceType into the processing context, so a capture that never
        // does this yields no suggestions.
        captures.forEach(itemCapture -> extend(CompletionType.BASIC, itemCapture, new ResourceItemProvider()));

        // Theme positions use separate providers instead of ResourceItemProvider.
        extend(CompletionType.BASIC, factory.createParentOfThemePattern(),
                new ThemeParentResourceItemProvider());
        extend(CompletionType.BASIC, factory.createValueOfThemePattern(),
                new ThemeValueResourceItemProvider());
    }
}
