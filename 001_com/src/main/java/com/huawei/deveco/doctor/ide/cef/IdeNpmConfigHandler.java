/*
 * Shows the npm configuration dialog when the embedded page queries it, then replies with a JSON
 * array of diagnosis items to refresh. The node network item is added only when the dialog is
 * confirmed.
 */
package com.huawei.deveco.doctor.ide.cef;

import com.alibaba.fastjson.JSONArray;
import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.NpmConfigDialog;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.JPanel;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * npm配置处理接口
 */
public class IdeNpmConfigHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(IdeNpmConfigHandler.class);

    /**
     * Host panel of the browser, used only to derive the modality state for the deferred dialog.
     */
    private final JPanel rootPanel;

    /**
     * 构造函数
     *
     * @param rootPanel jcef面板
     */
    public IdeNpmConfigHandler(JPanel rootPanel) {
        this.rootPanel = rootPanel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        LOGGER.info("cef query npm config");
        // The dialog is opened from the event dispatch thread, and the query gets its reply only
        // once the dialog has closed.
        ApplicationManager.getApplication().invokeLater(() -> {
            String npmConfigDiagnoseItem = getDiagnoseItem();
            if (StringUtil.isNotEmpty(npmConfigDiagnoseItem)) {
                callback.success(npmConfigDiagnoseItem);
            }
        }, ModalityState.stateForComponent(rootPanel));
    }

    private String getDiagnoseItem() {
        JSONArray refreshJsonArray = new JSONArray();
        // showAndGet blocks until the dialog closes and is true only on confirmation; a cancelled
        // dialog leads to a reply of "[]".
        if (new NpmConfigDialog().showAndGet()) {
            refreshJsonArray.add(DiagTypes.NODE_NETWORK.getDescription());
        }
        return refreshJsonArray.toJSONString();
    }
}
