/*
 * Registers the AGC query handlers in the shared handler map under the names the web page sends.
 * If the map already holds the dialog's own "RenderProject" handler, it is swapped for one that
 * can prepare cloud projects before rendering.
 */
package com.huawei.deveco.projectmgmt.agc.handler;

import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.dialog.NewProjectDialog;
import com.huawei.deveco.projectmgmt.ohos.extensions.jcef.ProjectJcefHandler;

import java.util.Map;

/**
 * AGC特性的Jcef接口
 *
 */
public class AgcProjectJcefHandler implements ProjectJcefHandler {
    @Override
    public void addHandlerMap(Map<String, CefQueryHandler> handlerMap) {
        handlerMap.put("AgcLogin", new LoginAccountHandler.AgcSignInHandler());
        handlerMap.put("AgcCheckLogin", new LoginAccountHandler.AgcCheckSignHandler());
        handlerMap.put("AgcGetTeamList", new UserProjectAppHandler.GetUserTeamListHandler());
        handlerMap.put("AgcGetAppList", new UserProjectAppHandler.GetAppProjectInfoHandler());
        handlerMap.put("AgcOpenUrl", new UserProjectAppHandler.GetAgcOpenUrlHandler());
        handlerMap.put("AgcGetUnSignAgreement", new UserProjectAppHandler.GetAgcUnSignAgreementHandler());
        handlerMap.put("AgcSignAgreement", new UserProjectAppHandler.AgcSignAgreementHandler());
        // 覆盖原有工程渲染
        CefQueryHandler cefQueryHandler = handlerMap.get("RenderProject");
        // Only NewProjectDialog.RenderProjectHandler exposes the dialog that the new handler
        // needs. If the key is absent or holds another type, instanceof is false and the existing
        // entry is kept.
        if (cefQueryHandler instanceof NewProjectDialog.RenderProjectHandler) {
            NewProjectDialog.RenderProjectHandler renderProjectHandler =
                (NewProjectDialog.RenderProjectHandler) cefQueryHandler;
            // The same dialog is passed on, so the overriding handler can still run the base
            // render task through super.
            handlerMap.put("RenderProject", new RenderCTKProjectHandler(renderProjectHandler.getProjectDialog()));
        }
    }
}
