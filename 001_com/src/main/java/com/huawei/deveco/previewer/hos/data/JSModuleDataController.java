/*
 * Keeps one controller per project that gathers preview settings for a JS module into a
 * JsModuleDataModel. getInstance finds the controller in the project's PreviewData registry and
 * rebinds it to the given module, or else creates and registers a new one. Both construction and
 * rebinding fill a fresh model through updateProperties. The getters then read the model through
 * the inherited getAfterUpdate.
 */
package com.huawei.deveco.previewer.hos.data;

import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.ohos.data.DataController;
import com.huawei.deveco.previewer.ohos.data.PreviewData;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;

import org.jetbrains.annotations.NotNull;

/**
 * Provide JSModule information
 */
public class JSModuleDataController extends DataController {
    @NotNull
    private JsModuleDataModel model;
    private HosModuleModel module;

    private JSModuleDataController(@NotNull HosModuleModel module) {
        super(module.getProjectModel().getProject());
        // init assigns module before calling updateProperties, which reads that field, so the
        // model is filled before the constructor returns.
        init(module);
    }

    private void init(@NotNull HosModuleModel module) {
        this.module = module;
        this.model = new JsModuleDataModel();
        this.updateProperties();
    }

    /**
     * 获取单例
     *
     * @param module 模块数据
     * @return 数据单例
     */
    public static JSModuleDataController getInstance(@NotNull HosModuleModel module) {
        // orElse(null) together with the instanceof test covers both a project without PreviewData
        // and a registry without this controller.
        DataController controller = PreviewData.getInstance(module.getProjectModel().getProject())
                .map(instance -> instance.getController(JSModuleDataController.class))
                .orElse(null);
        if (controller instanceof JSModuleDataController) {
            JSModuleDataController dataController = (JSModuleDataController)controller;
            dataController.setModule(module);
            return dataController;
        }
        // When the project has no PreviewData the new controller is never registered, so every
        // call builds and fills another one.
        JSModuleDataController dataController = new JSModuleDataController(module);
        PreviewData.getInstance(module.getProjectModel().getProject())
                .ifPresent(instance -> instance.add(dataController));
        return dataController;
    }

    @Override
    protected void updateProperties() {
        this.model.setSdkPath(GradleSdkWrapper.getPreviewerPath(module.getModule()));
        this.model.setModulePath(module.getModulePath());
        this.model.setModuleName(module.getModuleName());
        // Appending "" turns the API version into a string, e.g. 9 becomes "9".
        this.model.setApiVersion(GradleSdkWrapper.getApiVersion(module.getModule()) + "");
        this.model.setDeviceType(GradlePreviewUtil.getDeviceType(module));
        this.model.setCardDimension("unsupported");
        this.model.setJsBundle(GradlePreviewUtil.getJsBundle(module));
    }

    public void setModule(@NotNull HosModuleModel module) {
        // Reference comparison: passing the same instance keeps the model untouched, while any
        // other instance, even an equal one, rebuilds it, so no value from the old module
        // survives.
        if (module != this.module) {
            this.module = module;
            this.model = new JsModuleDataModel();
            this.updateProperties();
        }
    }

    public String getDeviceType() {
        return getAfterUpdate(this.model::getDeviceType);
    }

    public String getJsBundle() {
        return getAfterUpdate(this.model::getJsBundle);
    }
}
