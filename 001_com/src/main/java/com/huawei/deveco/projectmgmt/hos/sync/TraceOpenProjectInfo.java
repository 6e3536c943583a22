/*
 * Reports project details when a project is opened, as a single "openProject" trace event. It does
 * so only for the open-project sync request on a Hos project model. It builds a JSON object
 * holding the project's compile SDK version, one JSON entry per Hos module and a fixed build type,
 * then hands it to TraceUtils.
 */
package com.huawei.deveco.projectmgmt.hos.sync;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.ProjectSetUp;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 工程打开上报信息。
 */
public class TraceOpenProjectInfo implements ProjectSetUp {
    /**
     * Setup without a sync request reports nothing, because the report depends on knowing the
     * request was OPEN_PROJECT.
     */
    public void projectSetUp(@NotNull ProjectModel projectModel) {

    }

    public void projectSetUp(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        // Any other sync request, or a non-Hos project model, returns before any JSON is built, so
        // nothing is traced.
        if (syncRequest != SyncRequest.OPEN_PROJECT || !(projectModel instanceof HosProjectModel)) {
            return;
        }

        JSONArray moduleJsonArray = new JSONArray();
        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        for (ModuleModel moduleModel : moduleModelList) {
            // Modules that are not HosModuleModel are skipped. The "module" array can therefore be
            // empty while the event is still traced.
            if (!(moduleModel instanceof HosModuleModel)) {
                continue;
            }

            JSONObject moduleJsonObject = new JSONObject();
            HosModuleModel hosModuleModel = (HosModuleModel) moduleModel;
            moduleJsonObject.put("moduleType", hosModuleModel.getModuleType());
            moduleJsonObject.put("apiType", hosModuleModel.getApiType());
            // The key "uiSyntax" carries the module's language value.
            moduleJsonObject.put("uiSyntax", hosModuleModel.getLanguage());
            moduleJsonObject.put("deviceTypes", hosModuleModel.getDeviceTypeList());
            moduleJsonObject.put("showInServiceCenter", hosModuleModel.getShowInCenter());
            moduleJsonObject.put("isInstallationFree", hosModuleModel.getInstallationFree());
            moduleJsonObject.put("compileSdkVersion", hosModuleModel.getCompileSdkVersion());
            moduleJsonObject.put("compatibleApiVersion", hosModuleModel.getCompatibleSdkVersion());

            moduleJsonArray.add(moduleJsonObject);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("compileSdkVersion", projectModel.getCompileSdkVersion());
        jsonObject.put("module", moduleJsonArray);
        // The build type is always reported as "gradle", whatever the project holds.
        jsonObject.put("buildType", "gradle");
        TraceUtils.trace("openProject", jsonObject);
    }
}
