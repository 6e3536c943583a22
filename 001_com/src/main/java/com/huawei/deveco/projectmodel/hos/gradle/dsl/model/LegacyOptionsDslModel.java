/*
 * Exposes a legacy options block whose only property, legacy, is returned as a resolved property
 * model.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;

public interface LegacyOptionsDslModel extends GradleDslModel {
    ResolvedPropertyModel legacy();

}
