/*
 * Answers the cancel query from the embedded browser page by closing the owning dialog as if its
 * Cancel action ran; the query data and callback are not used.
 */
package com.huawei.deveco.projectmgmt.ohos.cef;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class CancelDialogHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(CancelDialogHandler.class);
    private final DialogWrapper dialog;
    private final JComponent jComponent;

    public CancelDialogHandler(@NotNull DialogWrapper dialogWrapper, @NotNull JComponent jComponent) {
        this.dialog = dialogWrapper;
        this.jComponent = jComponent;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        LOGGER.info("cef query Cancel Create Project");
        // The cancel runs later on the UI thread under the modality of the component's window, so
        // it is not held back while that modal dialog stays open.
        ApplicationManager.getApplication().invokeLater(dialog::doCancelAction, ModalityState.stateForComponent(jComponent));
    }
}
