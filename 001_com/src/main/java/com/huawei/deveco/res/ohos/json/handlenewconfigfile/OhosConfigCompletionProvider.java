/*
 * Registers basic code completion for Ohos JSON config files, all at once in the constructor. Each
 * PSI pattern from OhosConfigPropertyPatternFactory is paired with a provider, and the IDE asks
 * that provider only when the caret sits on an element the pattern accepts. Page and form source
 * values both use PagesSrcProvider, with false passed for the pages pattern and true for the forms
 * pattern. The ability-level and module-level srcEntrance and srcEntry patterns each get their own
 * provider instance. A list of resource-reference fields all use ResourceItemProvider, and preload
 * icons use PreloadsProvider.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile;

import com.huawei.deveco.res.ohos.json.completion.ResourceItemProvider;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Ohos Config Json file completion Provider
 *
 */
public class OhosConfigCompletionProvider extends CompletionContributor {
    /**
     * Constructor
     */
    public OhosConfigCompletionProvider() {
        // 模块粒度 pages 字段补全
        extend(CompletionType.BASIC, OhosConfigPropertyPatternFactory.createPagesSrcPattern(),
            new PagesSrcProvider(false));

        // forms 字段补全
        extend(CompletionType.BASIC, OhosConfigPropertyPatternFactory.createFormSrcPattern(),
            new PagesSrcProvider(true));

        // Ability 粒度 srcEntrance 字段补全
        extend(CompletionType.BASIC, OhosConfigPropertyPatternFactory.createAbilitiesSrcEntrancePattern(),
            new SrcEntranceProvider());
        // Ability 粒度 srcEntry 字段补全
        extend(CompletionType.BASIC, OhosConfigPropertyPatternFactory.createAbilitiesSrcEntryPattern(),
            new SrcEntryProvider());

        // Module 粒度 srcEntrance 字段补全
        extend(CompletionType.BASIC, OhosConfigPropertyPatternFactory.createModuleSrcEntrancePattern(),
            new SrcEntranceProvider());
        // Module 粒度 srcEntry 字段补全
        extend(CompletionType.BASIC, OhosConfigPropertyPatternFactory.createModuleSrcEntryPattern(),
            new SrcEntryProvider());

        // 增加 module.json 中给定R资源字段的自动补全
        List<PsiElementPattern.Capture<? extends PsiElement>> captures = new ArrayList<>();
        // Every capture in this list ends up with the same kind of resource completion. To give
        // one more module.json field resource completion, add its capture here; no separate extend
        // call is needed.
        captures.add(OhosConfigPropertyPatternFactory.createAppIconPattern());
        captures.add(OhosConfigPropertyPatternFactory.createAppLabelPattern());
        captures.add(OhosConfigPropertyPatternFactory.createAppDescriptionPattern());
        captures.add(OhosConfigPropertyPatternFactory.createModuleDescriptionPattern());
        captures.add(OhosConfigPropertyPatternFactory.createModulePagesPattern());
        captures.add(OhosConfigPropertyPatternFactory.createModuleMetaDataResourcePattern());
        captures.add(OhosConfigPropertyPatternFactory.createModuleIconPattern());
        captures.add(OhosConfigPropertyPatternFactory.createModuleStartWindowIconPattern());
        captures.add(OhosConfigPropertyPatternFactory.createModuleStartWindowsBackgroundPattern());
        captures.add(OhosConfigPropertyPatternFactory.createModuleLabelPattern());

        // The form config-json, shortcut icon and label, and permission-reason captures join the
        // same list, so they are completed exactly like the app and module fields above.
        captures.add(OhosConfigPropertyPatternFactory.createModuleOfFormConfigJsonCapture());
        captures.add(OhosConfigPropertyPatternFactory.createModuleOfShortcutsIconCapture());
        captures.add(OhosConfigPropertyPatternFactory.createModuleOfShortcutsLabelCapture());
        captures.add(OhosConfigPropertyPatternFactory.createModuleReqPermitReasonPattern());
        // A new ResourceItemProvider is created for each capture, so no provider instance is
        // shared between patterns through this class.
        captures.forEach(itemCapture -> extend(CompletionType.BASIC, itemCapture, new ResourceItemProvider()));

        // PreLoads.icon 字段补全
        extend(CompletionType.BASIC, OhosConfigPropertyPatternFactory.createPreloadsIconCapture(),
            new PreloadsProvider());
    }
}
