/*
 * Builds the emulator manager window: an HvdDisplayList component fills the centre, a wizard
 * header sits above it, and the root panel gets a padded border, a default size and a minimum
 * size. The close handler refuses to close while a remote emulator request or a login request is
 * running, and shows a message instead. A message bus connection repaints the frame whenever the
 * look and feel changes. On dispose, after the frame itself, the connection, header panel, display
 * list and the launching action are released in that order.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.actions.RunHuaweiHvdManagerAction;
import com.huawei.deveco.emulator.remote.api.RemoteEmulatorHandler;
import com.huawei.deveco.emulator.remote.util.MessageDialogUtil;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.tools.idea.ux.WizardStepHeaderPanel;
import com.huawei.utils.HvdBundle;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.FrameWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.Nullable;

/**
 * 模拟器管理主界面
 */
public class HvdListDialog extends FrameWrapper {
    /**
     * Passed to FrameWrapper as this frame's dimension key.
     */
    private static final String DIMENSION_KEY = "HVDManager";

    /**
     * Root border insets in pixels: none on top, 50 on each side, 10 at the bottom.
     */
    private static final int BORDER_TOP = 0;
    private static final int BORDER_LEFT = 50;
    private static final int BORDER_BOTTOM = 10;
    private static final int BORDER_RIGHT = 50;

    /**
     * Initial frame size; the two MIN values stop the user from shrinking it below 600 by 400.
     */
    private static final int WIDTH = 1000;
    private static final int HEIGHT = 600;
    private static final int MIN_WIDTH = 600;
    private static final int MIN_HEIGHT = 400;

    private final HvdDisplayList hvdDisplayList;
    /**
     * Kept only so that dispose can release it along with this window.
     */
    private final RunHuaweiHvdManagerAction action;
    private WizardStepHeaderPanel wizardStepHeaderPanel;
    /**
     * Set in the constructor and reset to null in dispose, so a second dispose call skips the
     * disconnect.
     */
    private transient MessageBusConnection connect;

    public HvdListDialog(@Nullable Project project, RunHuaweiHvdManagerAction action) {
        super(project, DIMENSION_KEY, false);
        this.action = action;
        setTitle(HvdBundle.message("hvd.manager.title.name"));
        JPanel root = new JPanel(new BorderLayout());
        setComponent(root);

        // 主界面
        hvdDisplayList = new HvdDisplayList(project);
        JComponent mainPanel = hvdDisplayList.getComponent();
        mainPanel.setBorder(new EmptyBorder(UIUtil.PANEL_REGULAR_INSETS));
        root.add(mainPanel, BorderLayout.CENTER);

        // 标题
        wizardStepHeaderPanel = WizardStepHeaderPanel.create(null, null, "", HvdBundle.message("hvd.manager.sub.title.name"));
        root.add(wizardStepHeaderPanel, BorderLayout.NORTH);
        root.setBorder(HvdUtil.createBorder(BORDER_TOP, BORDER_LEFT, BORDER_BOTTOM, BORDER_RIGHT));
        getFrame().setSize(WIDTH, HEIGHT);
        getFrame().setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));

        // Returning true lets the frame close, and that happens only when neither the remote
        // emulator handler nor the login panel reports a request in flight.
        setOnCloseHandler(() -> {
            boolean isNotRequesting = !RemoteEmulatorHandler.getRequesting() && !LoginPanel.getRequesting();
            if (!isNotRequesting) {
                String errorMessage = RemoteMessageBundle.message("REMOTE_EMULATOR_WINDOW_NO_CLOSE_WITH_REQ");
                MessageDialogUtil.showMessage(errorMessage);
            }
            return isNotRequesting;
        });
        // Connecting with this frame as the parent disposable ties the subscription's lifetime to
        // the window.
        connect = ApplicationManager.getApplication().getMessageBus().connect(this);
        connect.subscribe(LafManagerListener.TOPIC, (LafManagerListener)laf -> {
            // Repaints the whole frame with its current graphics so the new theme shows at once.
            getFrame().paint(getFrame().getGraphics());
        });
        closeOnEsc();
    }

    @Override
    public void dispose() {
        // The frame is disposed first, then the resources this class owns.
        super.dispose();
        if (connect != null) {
            connect.disconnect();
            connect = null;
        }
        // The header panel goes through Disposer, while the display list and the action use their
        // own dispose methods.
        Disposer.dispose(wizardStepHeaderPanel);
        hvdDisplayList.dispose();
        action.dispose();
    }
}
