/*
 * Opens the Node.js configuration dialog for the embedded page, then answers the query with a JSON
 * array of diagnosis items to re-run. On a confirmed dialog with a Node path set, the array lists
 * node location, node network, ohpm location and ohpm network. Otherwise it is empty.
 */
package com.huawei.deveco.doctor.ide.cef;

import com.alibaba.fastjson.JSONArray;
import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.NodeConfigDialog;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.JPanel;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * node路径检测处理接口
 */
public class IdeNodeLocationHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(IdeNodeLocationHandler.class);
    /**
     * Host panel of the browser, used only to pick the modality state for the queued dialog work.
     */
    private final JPanel rootPanel;

    /**
     * 构造函数
     *
     * @param rootPanel jcef面板
     */
    public IdeNodeLocationHandler(JPanel rootPanel) {
        this.rootPanel = rootPanel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        LOGGER.info("cef query node location config");
        // Deferred to the event dispatch thread so the modal dialog opens there; the callback
        // fires after the dialog returns.
        ApplicationManager.getApplication().invokeLater(() -> {
            String nodeLocationDiagnoseItem = getDiagnoseItem();
            if (StringUtil.isNotEmpty(nodeLocationDiagnoseItem)) {
                callback.success(nodeLocationDiagnoseItem);
            }
        }, ModalityState.stateForComponent(rootPanel));
    }

    private String getDiagnoseItem() {
        JSONArray refreshJsonArray = new JSONArray();
        // The && short-circuits, so the IDE Node.js path is read only after the dialog is
        // confirmed; a confirmed dialog with an empty path still yields "[]".
        if (new NodeConfigDialog().showAndGet() && StringUtil.isNotEmpty(CommonNpmUtil.getIdeNodeJsPath())) {
            // A new Node location can change the npm and ohpm results too, so all four dependent
            // checks are queued.
            refreshJsonArray.add(DiagTypes.NODE_LOCATION.getDescription());
            refreshJsonArray.add(DiagTypes.NODE_NETWORK.getDescription());
            refreshJsonArray.add(DiagTypes.OHPM_LOCATION.getDescription());
            refreshJsonArray.add(DiagTypes.OHPM_NETWORK.getDescription());
        }
        return refreshJsonArray.toJSONString();
    }
}
