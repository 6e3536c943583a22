/*
 * Reports a summary of a project when it is opened. On an OPEN_PROJECT request for an OHOS project
 * model, it builds one JSON object per OHOS module and sends the whole record to TraceUtils under
 * the event name openProject. Other requests, other model types and the overload without a sync
 * request send nothing.
 */
package com.huawei.deveco.projectmgmt.ohos.sync;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.ProjectSetUp;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 打开项目时上报项目信息
 */
public class TraceOpenProjectInfo implements ProjectSetUp {
    /**
     * Does nothing. Reporting happens only in the overload that receives the sync request.
     */
    @Override
    public void projectSetUp(@NotNull ProjectModel projectModel) {
    }

    @Override
    public void projectSetUp(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (syncRequest != SyncRequest.OPEN_PROJECT || !(projectModel instanceof OhosProjectModel)) {
            return;
        }

        // Non-OHOS modules are skipped, so this array can be shorter than the module list.
        JSONArray moduleJsonArray = new JSONArray();
        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        for (ModuleModel moduleModel : moduleModelList) {
            if (!(moduleModel instanceof OhosModuleModel)) {
                continue;
            }

            JSONObject moduleJsonObject = new JSONObject();
            OhosModuleModel ohosModuleModel = ((OhosModuleModel) moduleModel);
            moduleJsonObject.put("moduleType", ohosModuleModel.getModuleType());
            moduleJsonObject.put("apiType", ohosModuleModel.getApiType());
            // The key uiSyntax carries the module's language value, so the reported name differs
            // from the getter's name.
            moduleJsonObject.put("uiSyntax", ohosModuleModel.getLanguage());
            moduleJsonObject.put("deviceTypes", ohosModuleModel.getDeviceTypeList());
            moduleJsonObject.put("showInServiceCenter", ohosModuleModel.getShowInCenter());
            moduleJsonObject.put("isInstallationFree", ohosModuleModel.getInstallationFree());

            List<String> runtimeOSList = new ArrayList<>();
            // Each target adds one entry, so the list can repeat values. An empty runtimeOS is
            // reported as "OpenHarmony".
            ohosModuleModel.getTargetList().forEach(ohosTarget -> {
                String runtimeOS = ohosTarget.getRuntimeOS();
                runtimeOS = StringUtil.isEmpty(runtimeOS) ? "OpenHarmony" : runtimeOS;
                runtimeOSList.add(runtimeOS);
            });
            moduleJsonObject.put("runtimeOS", runtimeOSList);

            moduleJsonArray.add(moduleJsonObject);
        }
        // The record takes the shape {compileSdkVersion, module: [{moduleType, apiType, uiSyntax,
        // deviceTypes, showInServiceCenter, isInstallationFree, runtimeOS: [...]}, ...],
        // buildType}, and buildType is always the fixed string hvigor.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("compileSdkVersion", projectModel.getCompileSdkVersion());
        jsonObject.put("module", moduleJsonArray);
        jsonObject.put("buildType", "hvigor");
        TraceUtils.trace("openProject", jsonObject);
    }
}
