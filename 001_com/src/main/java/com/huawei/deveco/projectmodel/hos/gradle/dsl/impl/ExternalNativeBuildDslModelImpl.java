/*
 * Wraps a native-build block of a Gradle file and gives one resolved property model for each of
 * the keys path, arguments, abiFilters and cppFlags. Each accessor looks its key up on the wrapped
 * element through the inherited getModelForProperty, so reads and edits act on that block.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.impl;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.ExternalNativeBuildDslModel;

import org.jetbrains.annotations.NotNull;

public class ExternalNativeBuildDslModelImpl extends GradleDslBlockModel implements ExternalNativeBuildDslModel {
    /**
     * The ohos model builds this only after finding an existing externalNativeBuild element, so
     * the wrapped element is never newly created here.
     */
    protected ExternalNativeBuildDslModelImpl(@NotNull GradlePropertiesDslElement dslElement) {
        super(dslElement);
    }

    @Override
    public ResolvedPropertyModel path(){
        return getModelForProperty("path");
    }

    @Override
    public ResolvedPropertyModel arguments(){
        return getModelForProperty("arguments");
    }

    @Override
    public ResolvedPropertyModel abiFilters(){
        return getModelForProperty("abiFilters");
    }

    @Override
    public ResolvedPropertyModel cppFlags(){
        return getModelForProperty("cppFlags");
    }

}
