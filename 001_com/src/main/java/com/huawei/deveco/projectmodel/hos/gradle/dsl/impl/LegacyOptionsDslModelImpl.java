/*
 * Wraps a legacy-options block of a Gradle file; its only accessor, legacy(), reads and edits the
 * property stored under the key legacyApk, not legacy.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.impl;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.LegacyOptionsDslModel;

import org.jetbrains.annotations.NotNull;

public class LegacyOptionsDslModelImpl extends GradleDslBlockModel implements LegacyOptionsDslModel {

    /**
     * Built by the ohos model only when a legacy-options element is already present in the file.
     */
    protected LegacyOptionsDslModelImpl(@NotNull GradlePropertiesDslElement dslElement) {
        super(dslElement);
    }

    @Override
    public ResolvedPropertyModel legacy(){
        return getModelForProperty("legacyApk");
    }
}
