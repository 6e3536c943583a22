/*
 * Registers three syscap.json completion providers for basic completion, each bound to its own
 * position pattern from SysCapPatternFactory: development added, production added, and production
 * removed capabilities. Each provider instance is created once here and serves every matching
 * completion.
 */
package com.huawei.deveco.res.ohos.json.syscap;

import com.huawei.deveco.res.syscap.SysCapPatternFactory;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;

/**
 * Provides the completion contributors.
 */
public class SysCapCompletionProvider extends CompletionContributor {
    /**
     * constructor of the provider
     */
    public SysCapCompletionProvider() {
        extend(CompletionType.BASIC,
            SysCapPatternFactory.createDevelopmentAddedSysCapsPattern(), new AddSystemCapabilityProvider());
        extend(CompletionType.BASIC,
            SysCapPatternFactory.createProductionAddedSysCapsPattern(), new ProductionAddSystemCapabilityProvider());
        extend(CompletionType.BASIC,
            SysCapPatternFactory.createProductionRemovedSysCapsPattern(), new RemoveSysCapsProvider());
    }
}
