/*
 * Registers two basic completion providers for config.json: positions matching the skills-actions
 * pattern get action suggestions, and positions matching the skills-entities pattern get entity
 * suggestions.
 */
package com.huawei.ace.ohos.completion;

import com.huawei.deveco.res.ohos.json.completion.config.ConfigPatternFactory;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;

/**
 * Ohos config.json file completion
 */
public class OhosConfigJsonCompletion extends CompletionContributor {

    /**
     * Construction
     */
    public OhosConfigJsonCompletion() {
        // The type string must be exactly "actions" or "entities", because SystemSkillsProvider
        // compares it literally to choose a set.
        this.extend(
            CompletionType.BASIC,
            ConfigPatternFactory.createSkillsActionsPattern(),
            new SystemSkillsProvider("actions")
        );
        this.extend(
            CompletionType.BASIC,
            ConfigPatternFactory.createSkillsEntitiesPattern(),
            new SystemSkillsProvider("entities")
        );
    }
}
