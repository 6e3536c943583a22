/*
 * Registers one path provider for basic completion at two places, the dependencies and
 * devDependencies patterns built by the given factory.
 */
package com.huawei.deveco.res.ohos.pm;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;

import org.jetbrains.annotations.NotNull;

public abstract class BasePackageJsonCompletionContributor extends CompletionContributor {
    public BasePackageJsonCompletionContributor(@NotNull BasePackageJsonPatternFactory patternFactory,
                                                @NotNull PackageJsonDependenciesPathProvider pathProvider) {
        // Both patterns share the same provider instance, so the two sections get identical
        // suggestions.
        extend(CompletionType.BASIC, patternFactory.createDependenciesPathCapture(), pathProvider);
        extend(CompletionType.BASIC, patternFactory.createDevDependenciesPathCapture(), pathProvider);
    }
}
