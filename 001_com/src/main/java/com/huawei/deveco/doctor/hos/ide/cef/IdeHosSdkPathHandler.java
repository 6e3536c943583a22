/*
 * Answers a query from the diagnose dialog's embedded browser by opening the IDE's SDK
 * configuration dialog for the "hos" provider. The work runs later on the UI thread, and the
 * callback gets a JSON array holding the description of the HOS SDK location diagnostic type.
 */
package com.huawei.deveco.doctor.hos.ide.cef;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.doctor.hos.ide.constant.HosDiagTypes;
import com.huawei.deveco.doctor.ide.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.sdk.SdkUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;

import javax.swing.JPanel;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Handler of diagnose dialog for hos
 */
public class IdeHosSdkPathHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(IdeHosSdkPathHandler.class);

    private static final String PROVIDER_ID_HOS = "hos";

    private final JPanel rootPanel;

    public IdeHosSdkPathHandler(JPanel rootPanel) {
        this.rootPanel = rootPanel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        LOGGER.info("cef query ohos Sdk path set up");

        // Using the root panel's modality lets the runnable run while that dialog is showing, and
        // onQuery returns at once without waiting for it.
        ApplicationManager.getApplication().invokeLater(
            () -> {
                SdkUtil.showConfigSdkDialog(PROVIDER_ID_HOS);
                // The success reply is sent only after showConfigSdkDialog returns, so the page
                // hears back once the configuration step is done.
                callback.success(JSON.toJSONString(List.of(HosDiagTypes.HOS_SDK_LOCATION.getDescription())));
            },
            ModalityState.stateForComponent(rootPanel));
    }
}
