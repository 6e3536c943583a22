/*
 * Modal dialog shown when the cloud token has expired. Building it signs the current user out at
 * once, then offers to log in again or to quit. One instance is kept in a static field:
 * getInstance creates it on first use, and the sign-in, quit and cancel handlers each reset the
 * field, so the next call builds a fresh dialog and signs out again. The constructor builds the
 * Swing components first, then fills their texts from properties, and only then calls init().
 */
package com.huawei.deveco.hos.login.view;

import com.huawei.deveco.hos.login.CommonProperties;
import com.huawei.deveco.hos.login.LogSubject;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.ui.LogoutDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Expired token dialog
 *
 */
public class CloudTokenExpired extends DialogWrapper {
    /**
     * Cleared by setInstance so that a later getInstance creates a new dialog.
     */
    private static volatile CloudTokenExpired instance;
    private final Project project;
    private JPanel contentPanel;
    private JLabel messageLabel;
    private JButton signInBtn;
    private JButton quitBtn;

    private CloudTokenExpired(Project project) {
        super(project);
        this.project = project;
        // Must run before initPanel and initListener, because their null checks skip any component
        // this has not yet created.
        $$$setupUI$$$();
        setTitle(CommonProperties.getProperty("AI_LOGIN_TITLE"));
        setDialogLocationAndSize();
        initPanel();
        initListener();
        // clear current user
        signOut();
        // Called last because init() asks createCenterPanel and createSouthPanel for content, and
        // contentPanel only exists after the layout is built.
        init();
        getContentPanel().setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * While an instance exists, the project passed on later calls is ignored, so the dialog stays
     * bound to the first caller's project.
     */
    public static synchronized CloudTokenExpired getInstance(Project project) {
        if (instance == null) {
            instance = new CloudTokenExpired(project);
        }
        return instance;
    }

    private static void setInstance() {
        instance = null;
    }

    private void initListener() {
        if (signInBtn != null) {
            signInBtn.addActionListener(actionEvent -> {
                // Starts a new login for the dialog's project, then closes this dialog.
                HiAiLoginService hiAILoginService = HiAiLoginService.getInstance(project);
                hiAILoginService.vmallLogin();
                doCancelAction();
                setInstance();
            });
        }
        if (quitBtn != null) {
            quitBtn.addActionListener(actionEvent -> {
                // Quit disposes directly instead of going through doCancelAction, so the instance
                // has to be cleared explicitly here.
                dispose();
                setInstance();
            });
        }
    }

    private void signOut() {
        LogoutDialog.unregisterToolWindows();
        LogSubject.signOut();
    }

    private void initPanel() {
        if (signInBtn != null) {
            signInBtn.setText(CommonProperties.getProperty("AI_LOGIN_AGAIN"));
        }
        if (quitBtn != null) {
            quitBtn.setText(CommonProperties.getProperty("AI_LOGIN_QUIT"));
        }
        if (messageLabel != null) {
            messageLabel.setText(CommonProperties.getProperty("AI_TOKEN_EXPIRED"));
        }
    }

    private void setDialogLocationAndSize() {
        setModal(true);
        // The fixed 320x116 size is also set as the content panel's preferred and maximum size, so
        // the layout does not enlarge it.
        setSize(320, 116);
        if (contentPanel != null) {
            contentPanel.setPreferredSize(new Dimension(320, 116));
            contentPanel.setMaximumSize(new Dimension(320, 116));
        }
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dimension = toolkit.getScreenSize();
        int x = dimension.width;
        int y = dimension.height;
        int width = getSize().width;
        int height = getSize().height;
        // Centres the dialog on the screen: a 1920x1080 screen gives (960-160, 540-58) = (800,
        // 482).
        setLocation(x / 2 - width / 2, y / 2 - height / 2);
    }

    @Nullable
    protected JComponent createCenterPanel() {
        return contentPanel;
    }

    protected JComponent createSouthPanel() {
        // An empty component replaces the default button row, leaving the form's own two buttons
        // as the only actions.
        return new SouthJComponent();
    }

    @Override
    public void doCancelAction() {
        // Clears the singleton after closing, so a cancel also lets the next getInstance create a
        // new dialog.
        super.doCancelAction();
        setInstance();
    }

    // builds the form layout: message row, button row and a bottom spacer
    private void $$$setupUI$$$() {
        JPanel panel = new JPanel();
        contentPanel = panel;
        panel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        Container messagePanel = new JPanel();
        // Four columns: spacers in columns 0 and 3 centre the label in column 2, with an empty
        // label in column 1.
        messagePanel.setLayout(new GridLayoutManager(1, 4, new Insets(20, 0, 0, 0), -1, -1, false, false));
        panel.add(messagePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JLabel label = new JLabel();
        messageLabel = label;
        // Placeholder text that initPanel replaces with the expired-token message.
        label.setText("Label");
        messagePanel.add(label, new GridConstraints(0, 2, 1, 1, 0, 0, 0, 0, null, null, null));
        JLabel emptyLabel = new JLabel();
        emptyLabel.setText("");
        messagePanel.add(emptyLabel, new GridConstraints(0, 1, 1, 1, 0, 0, 0, 0, null, null, null));
        messagePanel.add(new Spacer(), new GridConstraints(0, 3, 1, 1, 0, 1, 6, 1, null, null, null));
        messagePanel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 6, 1, null, null, null));
        Container buttonPanel = new JPanel();
        // Side insets of 80 pixels push both buttons toward the middle of the 320-pixel-wide
        // dialog.
        buttonPanel.setLayout(new GridLayoutManager(1, 2, new Insets(10, 80, 0, 80), -1, -1, false, false));
        panel.add(buttonPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JButton signInButton = new JButton();
        signInBtn = signInButton;
        signInButton.setText("Button");
        buttonPanel.add(signInButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null));
        JButton quitButton = new JButton();
        quitBtn = quitButton;
        quitButton.setText("Button");
        buttonPanel.add(quitButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return contentPanel;
    }

    private static class SouthJComponent extends JComponent {
        private static final long serialVersionUID = -2329201553709612317L;
    }
}
