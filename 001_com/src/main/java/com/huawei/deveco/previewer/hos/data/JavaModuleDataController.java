/*
 * Keeps one controller per project that gathers the settings for previewing a Java module into a
 * JavaModuleDataModel and hands them out as JSON. getInstance reuses the controller registered in
 * the project's PreviewData and rebinds it with setModule, or else creates one and registers it.
 * Construction and rebinding both fill a new model through updateProperties. getBaseArgs and
 * getDeviceType read model fields through the inherited getAfterUpdate. The model is private, so
 * updateProperties is the only code here that writes it.
 */
package com.huawei.deveco.previewer.hos.data;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.ohos.data.DataController;
import com.huawei.deveco.previewer.ohos.data.PreviewData;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;

import org.jetbrains.annotations.NotNull;

/**
 * Provide JavaModule information
 */
public class JavaModuleDataController extends DataController {
    @NotNull
    private JavaModuleDataModel model;
    @NotNull
    private HosModuleModel module;

    private JavaModuleDataController(@NotNull HosModuleModel module) {
        super(module.getProjectModel().getProject());
        // module must be assigned before updateProperties runs, because every setter call there
        // reads module.
        init(module);
    }

    private void init(@NotNull HosModuleModel module) {
        this.module = module;
        this.model = new JavaModuleDataModel();
        this.updateProperties();
    }

    /**
     * 获取单例
     *
     * @param module 模块数据
     * @return 数据单例
     */
    public static JavaModuleDataController getInstance(@NotNull HosModuleModel module) {
        // A missing registry or missing controller both end as null, which fails the instanceof
        // test and leads to creating a new controller.
        DataController controller = PreviewData.getInstance(module.getProjectModel().getProject())
                .map(instance -> instance.getController(JavaModuleDataController.class))
                .orElse(null);
        if (controller instanceof JavaModuleDataController) {
            JavaModuleDataController dataController = (JavaModuleDataController)controller;
            dataController.setModule(module);
            return dataController;
        }
        // If PreviewData is absent for the project, nothing is registered and the next call builds
        // a fresh controller again.
        JavaModuleDataController dataController = new JavaModuleDataController(module);
        PreviewData.getInstance(module.getProjectModel().getProject())
                .ifPresent(instance -> instance.add(dataController));
        return dataController;
    }

    @Override
    protected void updateProperties() {
        this.model.setSdkPath(GradleSdkWrapper.getPreviewerPath(module.getModule()));
        this.model.setModulePath(module.getModulePath());
        this.model.setModuleName(module.getModuleName());
        this.model.setJavaHome(GradlePreviewUtil.getJavaPath());
        // "" forces string conversion, so an API version of 9 is stored as "9".
        this.model.setApiVersion(GradleSdkWrapper.getApiVersion(module.getModule()) + "");
        this.model.setModuleBuildPath(GradlePreviewUtil.getModuleBuildPath(module));
        this.model.setResourceTablePath(GradlePreviewUtil.getResourceTable(module));
        this.model.setResourcePath(PreviewUtil.getAppResourcePath(module));
        this.model.setConfigJsonPath(GradlePreviewUtil.getConfigJsonPath(module));
        this.model.setDeviceType(GradlePreviewUtil.getDeviceType(module));
        // Fixed values: resourceType is "base" and cardDimension is "unsupported" after every
        // update.
        this.model.setResourceType("base");
        this.model.setCardDimension("unsupported");
    }

    public void setModule(@NotNull HosModuleModel module) {
        // Identity check: the same instance skips the rebuild entirely, so nothing is refreshed
        // here; a different instance gets a brand-new model so no values from the previous module
        // remain.
        if (module != this.module) {
            this.module = module;
            this.model = new JavaModuleDataModel();
            this.updateProperties();
        }
    }

    /**
     * 获取模块属性数据
     *
     * @return JsonObject of baseinfo
     */
    public JSONObject getBaseArgs() {
        // Emits exactly the twelve fields updateProperties fills, each read by its own
        // getAfterUpdate call; model fields that updateProperties leaves unset, such as mockClass
        // or xmlName, never reach the JSON.
        JSONObject baseArgs = new JSONObject();
        // model::getSdkPath binds to the model object current when this line runs;
        // updateProperties writes into that same object instead of replacing it.
        baseArgs.put("sdkPath", getAfterUpdate(model::getSdkPath));
        baseArgs.put("modulePath", getAfterUpdate(model::getModulePath));
        baseArgs.put("moduleName", getAfterUpdate(model::getModuleName));
        baseArgs.put("javaHome", getAfterUpdate(model::getJavaHome));
        baseArgs.put("apiVersion", getAfterUpdate(model::getApiVersion));
        baseArgs.put("moduleBuildPath", getAfterUpdate(model::getModuleBuildPath));
        baseArgs.put("resourceTablePath", getAfterUpdate(model::getResourceTablePath));
        baseArgs.put("resourcePath", getAfterUpdate(model::getResourcePath));
        baseArgs.put("configJsonPath", getAfterUpdate(model::getConfigJsonPath));
        baseArgs.put("deviceType", getAfterUpdate(model::getDeviceType));
        baseArgs.put("resourceType", getAfterUpdate(model::getResourceType));
        baseArgs.put("cardDimension", getAfterUpdate(model::getCardDimension));

        return baseArgs;
    }

    public String getDeviceType() {
        return getAfterUpdate(this.model::getDeviceType);
    }
}
