/*
 * Shows the first-run SDK wizard supplied by the first provider registered on the extension point.
 * isAvailable is true only when that provider's shouldShow and the stored first-run flag are both
 * true. showWizardDialog checks neither, so it shows whatever wizard the provider creates. Before
 * showing, the window listener that belongs to the dialog peer is swapped for a wrapper. The
 * wrapper turns the window's close button into the dialog's cancel operation and forwards the
 * other window events.
 */
package com.huawei.deveco.sdkmanager.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkWizardDialog;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

/**
 * sdk安装引导Host
 */
public class SdkFirstRunHost {
    /**
     * 显示Sdk的向导界面
     */
    public void showWizardDialog() {
        List<SdkFirstRunDialogProvider> extensionList = SdkFirstRunDialogProvider.EP.getExtensionList();
        // With no provider registered, nothing is created or shown.
        if (extensionList.isEmpty()) {
            return;
        }
        // Only the first provider is used; any later ones are ignored.
        SdkFirstRunDialogProvider provider = extensionList.get(0);
        AbstractSdkWizardDialog wizard = provider.createWizard();
        replaceWindowListener(wizard);
        wizard.show();
    }

    private void replaceWindowListener(AbstractSdkWizardDialog wizardDialog) {
        Window window = wizardDialog.getWindow();
        WindowListener originListener = null;
        for (WindowListener windowListener : window.getWindowListeners()) {
            String className = windowListener.getClass().getName();
            // A class-name prefix match also catches nested or anonymous classes of the peer
            // class, such as a name ending in $1; the first match is taken.
            if (className.startsWith(wizardDialog.getPeer().getClass().getName())) {
                originListener = windowListener;
                break;
            }
        }
        // When no listener matches, the wrapper is still added; it then forwards nothing and only
        // does its own closing handling.
        if (originListener != null) {
            window.removeWindowListener(originListener);
        }
        // 新增自定义的listener
        CustomWindowListener customWindowListener = new CustomWindowListener(wizardDialog, originListener);
        window.addWindowListener(customWindowListener);
    }

    /**
     * 判断Host是否可用，以触发Host的显示逻辑
     *
     * @return true，可用
     */
    public boolean isAvailable() {
        boolean triggerCondition = false;
        List<SdkFirstRunDialogProvider> extensionList = SdkFirstRunDialogProvider.EP.getExtensionList();
        if (!extensionList.isEmpty()) {
            SdkFirstRunDialogProvider sdkFirstRunDialogProvider = extensionList.get(0);
            boolean condition = sdkFirstRunDialogProvider.shouldShow();
            triggerCondition = condition;
        }
        // The flag is read even when there is no provider; the host is available only if both
        // values are true.
        boolean sdkWizard = FirstRunIdeUtil.isShowSdkWizard();
        return triggerCondition && sdkWizard;
    }

    private static class CustomWindowListener implements WindowListener {

        private final AbstractSdkWizardDialog dialog;
        private final WindowListener originListener;

        public CustomWindowListener(AbstractSdkWizardDialog wizardDialog, WindowListener originListener) {
            this.dialog = wizardDialog;
            this.originListener = originListener;
        }

        @Override
        public void windowOpened(WindowEvent windowEvent) {
            if (originListener != null) {
                originListener.windowOpened(windowEvent);
            }
        }

        @Override
        public void windowClosing(WindowEvent windowEvent) {
            // The closing event is not forwarded to the original listener; closing the window
            // always runs the dialog's cancel operation instead.
            dialog.executeCancelOperation();
        }

        @Override
        public void windowClosed(WindowEvent windowEvent) {
            if (originListener != null) {
                originListener.windowClosed(windowEvent);
            }
        }

        @Override
        public void windowIconified(WindowEvent windowEvent) {
            if (originListener != null) {
                originListener.windowIconified(windowEvent);
            }
        }

        @Override
        public void windowDeiconified(WindowEvent windowEvent) {
            if (originListener != null) {
                originListener.windowDeiconified(windowEvent);
            }
        }

        @Override
        public void windowActivated(WindowEvent windowEvent) {
            if (originListener != null) {
                originListener.windowActivated(windowEvent);
            }
        }

        @Override
        public void windowDeactivated(WindowEvent windowEvent) {
            if (originListener != null) {
                originListener.windowDeactivated(windowEvent);
            }
        }
    }
}
