/*
 * Runs one automatic debug-signing pass off the calling thread and sends the resulting message to
 * the request listener. Without a team id it runs the full flow and fills the panel's team choice;
 * with one it goes straight to file generation, which queries devices on its own. Afterwards it
 * clears SignManager's repeat bundle name and repeat key, so the next run starts without them.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service;

import com.huawei.deveco.hos.login.web.HttpRequestListener;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.structure.SigningConfigsPanel;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.CommonUtil;
import com.huawei.deveco.projectmgmt.hos.signature.jcefsign.service.SignManager;
import com.intellij.openapi.project.Project;

import org.apache.commons.lang.StringUtils;

/**
 * Auto generate Single signature task
 *
 */
public class AutoSigningTask implements Runnable {
    /**
     * Static, so every task shares one service and its bundleName and configResult fields.
     */
    private static final AutoSigningHandleService SERVICE = new AutoSigningHandleService();
    private HttpRequestListener requestListener;
    private Project project;
    private SigningConfigsPanel signingDebugConfigs;
    private String teamId;

    /**
     * A asynchronous task wrapper
     *
     * @param requestListener  signing request listener
     * @param project          Project
     * @param signingDebugConfigs debug configs panel
     * @param teamId           teamId
     */
    public AutoSigningTask(HttpRequestListener requestListener, Project project, SigningConfigsPanel signingDebugConfigs,
                           String teamId) {
        this.signingDebugConfigs = signingDebugConfigs;
        this.project = project;
        this.requestListener = requestListener;
        this.teamId = teamId;
    }

    @Override
    public void run() {
        String resultMessage = "";
        // A null or empty team id selects the full flow, which also looks up the user's teams.
        if (StringUtils.isEmpty(teamId)) {
            ResultInfo configResult = SERVICE.autoDebugSign(project, signingDebugConfigs.getAllBundleName());
            if (!configResult.getTeamMap().isEmpty()) {
                // The first team key in the map becomes the panel's team, and the combo box is
                // filled with all teams.
                signingDebugConfigs.setUserTeamId(configResult.getTeamMap().keySet().stream().findFirst().get());
                CommonUtil.setTeamCombobox(configResult.getTeamMap(), signingDebugConfigs.getTeamComboBox());
            }
            resultMessage = configResult.getResultContent();
        } else {
            resultMessage = SERVICE.generateAgcAutoSignFile(teamId, project, signingDebugConfigs.getAllBundleName(), null);
            signingDebugConfigs.setUserTeamId(teamId);
        }
        // Cleared on both paths, so a later run neither waits on this bundle nor reuses this
        // decrypted key.
        SignManager.getInstance().setRepeatBundleName("");
        SignManager.getInstance().setRepeatKey("");
        // Always called; the message is empty when the existing files were reused.
        requestListener.requestSuccessed(resultMessage);
    }
}
