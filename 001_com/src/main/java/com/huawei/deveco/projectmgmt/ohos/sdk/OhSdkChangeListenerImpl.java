/*
 * Handles a change of the Oh SDK location. It writes the new path as sdk.dir into the local
 * properties of the projects that pass a filter, then reloads all SDK tags through
 * OhSdkTagManager.
 */
package com.huawei.deveco.projectmgmt.ohos.sdk;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.ohos.OhSdkChangeListener;
import com.huawei.deveco.projectmgmt.ohos.sdk.tag.OhSdkTagManager;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import java.util.Map;

/**
 * Oh sdk修改监听实现类
 *
 */
public class OhSdkChangeListenerImpl implements OhSdkChangeListener {
    @Override
    public void actionPerformed(Context context) {
        Map<String, Object> params = context.getParams();
        Object sdkPath = params.get("oh.sdk.location");
        // A missing key or a non-String value ends the handler with no property update and no tag
        // reload.
        if (!(sdkPath instanceof String)) {
            return;
        }
        //更新所有工程sdk.dir
        CommonProjectUtil.updateAllProjectLocalProperties("sdk.dir", (String) sdkPath,
            project -> {
                ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
                if (projectModel == null) {
                    return false;
                }
                return CommonProjectUtil.shouldUseOhosSdk(projectModel);
            });
        OhSdkTagManager sdkTagManager = OhSdkTagManager.getInstance();
        sdkTagManager.loadAll(true);
    }
}
