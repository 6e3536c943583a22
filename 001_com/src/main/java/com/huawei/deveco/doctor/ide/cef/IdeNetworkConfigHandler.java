/*
 * Lets the embedded page open the IDE proxy settings and answers its query with a JSON array of
 * diagnosis items to re-run. The array holds the network item only if the settings were confirmed.
 */
package com.huawei.deveco.doctor.ide.cef;

import com.alibaba.fastjson.JSONArray;
import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.HttpConfigurable;

import javax.swing.JPanel;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 设置代理处理接口
 */
public class IdeNetworkConfigHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(IdeNetworkConfigHandler.class);
    /**
     * Host panel of the browser; its modality state controls when the queued dialog work may run.
     */
    private final JPanel rootPanel;

    /**
     * 构造函数
     *
     * @param rootPanel jcef面板
     */
    public IdeNetworkConfigHandler(JPanel rootPanel) {
        this.rootPanel = rootPanel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        LOGGER.info("cef query network config");
        // The dialog runs later on the event dispatch thread, where Swing dialogs belong, and the
        // query is answered only after it closes.
        ApplicationManager.getApplication().invokeLater(() -> {
            String networkConfigDiagnoseItem = getDiagnoseItem();
            if (StringUtil.isNotEmpty(networkConfigDiagnoseItem)) {
                callback.success(networkConfigDiagnoseItem);
            }
        }, ModalityState.stateForComponent(rootPanel));
    }

    private String getDiagnoseItem() {
        JSONArray refreshJsonArray = new JSONArray();
        // editConfigurable returns true when the proxy settings are confirmed with OK; on cancel
        // the array stays empty and serializes as "[]".
        if (HttpConfigurable.editConfigurable(null)) {
            refreshJsonArray.add(DiagTypes.NETWORK.getDescription());
        }
        return refreshJsonArray.toJSONString();
    }
}
