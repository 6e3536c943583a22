/*
 * Opens the ohpm configuration dialog for the embedded page and replies with a JSON array of
 * diagnosis items to refresh. The two ohpm items are added only when the dialog is confirmed and
 * an ohpm path is then set. Otherwise the reply is an empty array.
 */
package com.huawei.deveco.doctor.ide.cef;

import com.alibaba.fastjson.JSONArray;
import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.OhpmConfigDialog;
import com.huawei.deveco.projectmodel.ohos.util.OhpmUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.JPanel;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * ohpm路径检测处理接口
 */
public class IdeOhpmInstallHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(IdeOhpmInstallHandler.class);
    /**
     * Host panel of the browser, whose modality state gates when the queued dialog work runs.
     */
    private final JPanel rootPanel;

    /**
     * 构造函数
     *
     * @param rootPanel jcef面板
     */
    public IdeOhpmInstallHandler(JPanel rootPanel) {
        this.rootPanel = rootPanel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        LOGGER.info("cef query ohpm location config");
        // Queued on the event dispatch thread so the modal dialog runs there; the callback is
        // invoked once the dialog returns.
        ApplicationManager.getApplication().invokeLater(() -> {
            String ohpmInstallDiagnoseItem = getDiagnoseItem();
            if (StringUtil.isNotEmpty(ohpmInstallDiagnoseItem)) {
                callback.success(ohpmInstallDiagnoseItem);
            }
        }, ModalityState.stateForComponent(rootPanel));
    }

    private String getDiagnoseItem() {
        JSONArray refreshJsonArray = new JSONArray();
        // Because of short-circuit evaluation the ohpm path is checked only after confirmation;
        // confirming with no path set still produces "[]".
        if (new OhpmConfigDialog().showAndGet() && StringUtil.isNotEmpty(OhpmUtil.getOhpmPath())) {
            // Changing the ohpm install affects both its location and network checks, so both are
            // queued.
            refreshJsonArray.add(DiagTypes.OHPM_LOCATION.getDescription());
            refreshJsonArray.add(DiagTypes.OHPM_NETWORK.getDescription());
        }
        return refreshJsonArray.toJSONString();
    }
}
