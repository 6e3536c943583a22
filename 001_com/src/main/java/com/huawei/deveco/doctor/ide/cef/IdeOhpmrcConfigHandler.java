/*
 * Shows the ohpmrc configuration dialog when the embedded page asks and replies with a JSON array
 * of diagnosis items to re-run. The ohpm network item is included only if the dialog is confirmed.
 */
package com.huawei.deveco.doctor.ide.cef;

import com.alibaba.fastjson.JSONArray;
import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.OhpmrcConfigDialog;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.JPanel;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * ohpmrc配置处理接口
 */
public class IdeOhpmrcConfigHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(IdeOhpmrcConfigHandler.class);
    /**
     * Host panel of the browser, used to obtain the modality state for the deferred dialog.
     */
    private final JPanel rootPanel;

    /**
     * 构造函数
     *
     * @param rootPanel jcef面板
     */
    public IdeOhpmrcConfigHandler(JPanel rootPanel) {
        this.rootPanel = rootPanel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        LOGGER.info("cef query ohpm network config");
        // Runs the dialog later on the event dispatch thread; the reply is sent only after the
        // dialog closes.
        ApplicationManager.getApplication().invokeLater(() -> {
            String ohpmrcDiagnoseItem = getDiagnoseItem();
            if (StringUtil.isNotEmpty(ohpmrcDiagnoseItem)) {
                callback.success(ohpmrcDiagnoseItem);
            }
        }, ModalityState.stateForComponent(rootPanel));
    }

    private String getDiagnoseItem() {
        JSONArray refreshJsonArray = new JSONArray();
        // showAndGet is true only on confirmation; cancelling leaves the array empty, so the page
        // is sent "[]".
        if (new OhpmrcConfigDialog().showAndGet()) {
            refreshJsonArray.add(DiagTypes.OHPM_NETWORK.getDescription());
        }
        return refreshJsonArray.toJSONString();
    }
}
