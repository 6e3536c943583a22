/*
 * Project structure dialog with HarmonyOS additions. Its query handlers add login checking,
 * sign-in, a version mapper, signing config data and a signing help link. The project info sent to
 * the page gets a HarmonyOS marker and an add-on flag. Instances are built only through
 * createDialog, which fills the handler map and then starts JCEF with it.
 */
package com.huawei.deveco.projectmgmt.hos.dialog;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.hos.cef.LoadHosVersionMapperHandler;
import com.huawei.deveco.projectmgmt.hos.signature.jcefsign.service.SignConfigCefHandler;
import com.huawei.deveco.projectmgmt.ohos.dialog.ProjectStructureDialog;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 项目结构对话框（HarmonyOS定制）
 *
 */

public class HosProjectStructureDialog extends ProjectStructureDialog {
    /**
     * Key and value written into the project info to mark HarmonyOS support.
     */
    private static final String KEY_SUPPORT_HARMONY_OS = "addOnName";
    private static final String VALUE_SUPPORT_HARMONY_OS = "HarmonyOS";
    /**
     * Key holding whether the project is an add-on project.
     */
    private static final String KEY_SELECTED_SUPPORT_HARMONY_OS = "selectSupport";

    private final OhosProjectModel projectModel;

    /**
     * Private, so every instance comes from createDialog with its handlers already registered.
     */
    private HosProjectStructureDialog(OhosProjectModel projectModel) {
        super(projectModel);
        this.projectModel = projectModel;
    }

    /**
     * create HosProjectStructureDialog
     *
     * @param projectModel OhosProjectModel
     *
     * @return HosProjectStructureDialog
     */
    public static ProjectStructureDialog createDialog(@NotNull OhosProjectModel projectModel) {
        // The handler map must be filled before initJCEF, because initJCEF receives this map.
        HosProjectStructureDialog projectStructureDialog = new HosProjectStructureDialog(projectModel);

        // jcef handler
        projectStructureDialog.createHandlerMap();

        // 初始化JCEF
        projectStructureDialog.initJCEF(projectStructureDialog.cefQueryHandlerMap);
        return projectStructureDialog;
    }

    /**
     * Base handlers are registered first; the five added here replace any base handler with the
     * same key.
     */
    @Override
    protected void createHandlerMap() {
        super.createHandlerMap();

        // check login
        cefQueryHandlerMap.put("CheckLogin", new SignConfigCefHandler.CheckSignHandler());

        // sign in
        cefQueryHandlerMap.put("LoginIn", new SignConfigCefHandler.SignInHandler(rootPanel));

        // get version mapper data
        cefQueryHandlerMap.put("LoadVersionMapper", new LoadHosVersionMapperHandler());

        // get signing config data
        cefQueryHandlerMap.put("HosLoadSignConfigData", new SignConfigCefHandler.HosLoadSignConfigHandler());

        // 触发打开签名帮助链接
        cefQueryHandlerMap.put("HosOpenSignConfigHelp", new SignConfigCefHandler.HosHelpHandler(rootPanel));
    }

    /**
     * Extends the base project info object in place, then returns that same object.
     */
    @Override
    protected JSONObject getProjectInfo() {
        JSONObject projectInfo = super.getProjectInfo();

        // 添加机型：HarmonyOS
        projectInfo.put(KEY_SUPPORT_HARMONY_OS, VALUE_SUPPORT_HARMONY_OS);

        // 是否是addOn工程
        projectInfo.put(KEY_SELECTED_SUPPORT_HARMONY_OS, ProjectUtil.isAddOnProject(projectModel));
        return projectInfo;
    }
}
