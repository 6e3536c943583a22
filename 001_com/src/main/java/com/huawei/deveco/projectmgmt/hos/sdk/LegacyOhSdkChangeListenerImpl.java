/*
 * Writes a changed OH SDK location into the "sdk.dir" local property of the projects that the
 * filter below selects.
 */
package com.huawei.deveco.projectmgmt.hos.sdk;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkChangeListener;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import java.util.Map;

/**
 * OH-SDK变化消息处理器
 */
public class LegacyOhSdkChangeListenerImpl implements OhSdkChangeListener {
    @Override
    public void actionPerformed(Context context) {
        final Map<String, Object> paramMap = context.getParams();
        Object sdkPathObj = paramMap.get("oh.sdk.location");
        // Only a String value is used; a missing or non-String location ends handling with no
        // change.
        if (!(sdkPathObj instanceof String)) {
            return;
        }
        CommonProjectUtil.updateAllProjectLocalProperties("sdk.dir", (String) sdkPathObj, (project) -> {
            ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
            // A project is selected only when its model is a HosProjectModel that supports the
            // system standard; a null model fails the instanceof check and is skipped.
            return projectModel instanceof HosProjectModel
                    && ((HosProjectModel) projectModel).isSupportSystemStandard();
        });
    }
}
