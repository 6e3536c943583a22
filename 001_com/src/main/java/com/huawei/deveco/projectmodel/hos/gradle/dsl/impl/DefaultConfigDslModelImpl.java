/*
 * Exposes a defaultConfig block of a Gradle build file as a model whose only accessor returns the
 * resolved compatibleSdkVersion property, looked up on the wrapped element through the inherited
 * block-model lookup.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.impl;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.DefaultConfigDslModel;

import org.jetbrains.annotations.NotNull;

public class DefaultConfigDslModelImpl extends GradleDslBlockModel implements DefaultConfigDslModel {
    /**
     * Protected, so only this package or subclasses build it, as the ohos model's defaultConfig
     * accessor does.
     */
    protected DefaultConfigDslModelImpl(@NotNull GradlePropertiesDslElement dslElement) {
        super(dslElement);
    }

    @Override
    public ResolvedPropertyModel compatibleSdkVersion(){
        return getModelForProperty("compatibleSdkVersion");
    }

}
