/*
 * Registers the resource-reference completion providers for JSON resource and config files.
 * ElementPatternFactory builds the patterns for places where a resource may be named, such as
 * value entries, array items, config.json fields, shortcuts, permissions and metadata. A
 * ResourceItemProvider is attached to each of them. Theme files get their own providers: one for
 * the parent theme field and one for theme values.
 */
package com.huawei.deveco.res.ohos.json.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ResourceJsonCompletionProvider extends CompletionContributor {
    public ResourceJsonCompletionProvider() {
        // Some factory methods return a single pattern and others a list, which is why add and
        // addAll are mixed; every entry ends up with the same provider type.
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = new ArrayList<>();
        ElementPatternFactory factory = new ElementPatternFactory(false);
        captures.add(factory.createResourceValuePattern());
        captures.add(factory.createIntArrayValuePattern());
        captures.add(factory.createStringArrayValuePattern());
        captures.add(factory.createAppVendorOfConfigJsonCapture());
        captures.addAll(factory.createModuleOfConfigJsonCapture());
        captures.add(factory.createAbilitiesIconOfConfigJsonCapture());
        captures.add(factory.createAbilitiesStartWindowIconOfConfigJsonCapture());
        captures.add(factory.createAbilitiesStartWindowBackgroundOfConfigJsonCapture());
        captures.add(factory.createReqPermissionsReasonOfConfigJsonCapture());
        captures.addAll(factory.createAbilitiesStringOfConfigJsonCaptures());
        captures.addAll(factory.createShortcutsCapture());
        captures.addAll(factory.createDefPermissionsOfConfigJsonCapture());
        captures.addAll(factory.createDefPermissionGroupsOfConfigJsonCapture());
        captures.addAll(factory.createMetaDataOfConfigJsonCapture());
        captures.addAll(factory.createModuleDefinePermissionPropertyCapture());
        // A new ResourceItemProvider is made for each pattern; the provider keeps no state between
        // calls, so these instances behave the same.
        captures.forEach(itemCapture -> extend(CompletionType.BASIC, itemCapture, new ResourceItemProvider()));

        extend(CompletionType.BASIC, factory.createParentOfThemePattern(), new ThemeParentResourceItemProvider());
        extend(CompletionType.BASIC, factory.createValueOfThemePattern(), new ThemeValueResourceItemProvider());
    }
}
