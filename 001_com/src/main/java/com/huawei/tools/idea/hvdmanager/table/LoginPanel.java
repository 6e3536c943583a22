/*
 * Builds a Swing panel that asks the user to log in and then to pass real-name verification before
 * using the devices listed by the provider. The constructor builds the component tree once, and
 * setButtonText later changes its text and visibility from two values: the login flag of
 * HiAiLoginService and the real-name status of LoginAccount. This gives three states: logged out,
 * logged in without real name, and fully verified. A click on the login button runs onClick, which
 * either starts a login or shows the logout dialog. It then re-reads the state, clears the static
 * requesting flag and asks the provider to refresh its devices.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.aisdk.base.utils.StyleUtils;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.ui.LogoutDialog;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.utils.HvdIcons;
import com.huawei.utils.HvdBundle;
import com.intellij.DynamicBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * panel asking the user to log in and to pass real-name authentication
 */
public class LoginPanel {
    /**
     * True only while onClick runs, and read through getRequesting. Being static, it is shared by
     * every LoginPanel instance.
     */
    private static boolean requesting;

    private final transient Project project;
    private final HvdInfoProvider hvdInfoProvider;
    /**
     * Root component returned by getComponent; it holds only the scroll pane in its center.
     */
    private final JPanel loginPanel;
    private JButton loginButton;
    private JButton authenticationButton;

    private JLabel descLabel;
    private JLabel userImage;
    private JPanel signOutPanel;
    private JLabel signOutTipsLabel;
    private JPanel tipsPanel;
    private JPanel warmPromptPanel;

    /**
     * login panel view
     *
     * @param project        project
     * @param hvdInfoProvider info provider
     */
    public LoginPanel(Project project, HvdInfoProvider hvdInfoProvider) {
        this.hvdInfoProvider = hvdInfoProvider;
        this.project = project;
        loginPanel = new JPanel();
        loginPanel.setBorder(JBUI.Borders.empty(1));
        loginPanel.setLayout(new BorderLayout());
        // The content sits in a scroll pane so it can still be reached when the panel is smaller
        // than the content.
        JScrollPane centerPanel = ScrollPaneFactory.createScrollPane(createLoginButton());
        loginPanel.add(centerPanel, BorderLayout.CENTER);
    }

    /**
     * Stacks glue, the user image, the tips, the button row, the prompt line and glue again in a
     * vertical box; the two glues keep the block centered vertically.
     */
    private JPanel createLoginButton() {
        JPanel loginContent = new JPanel();
        loginContent.setLayout(new BoxLayout(loginContent, BoxLayout.Y_AXIS));

        // Creation order matters. setSignOutPanelStyle adds both buttons, so they must exist
        // first. setLoginButtonStyle calls setButtonText, which reads userImage, tipsPanel,
        // signOutPanel, descLabel and both buttons, so every one of them must already be assigned.
        createMentionPanel();
        createUserImage();
        descLabel = new JLabel();
        descLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        signOutTipsLabel = new JLabel();
        signOutTipsLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        signOutTipsLabel.setText(HvdBundle.message("hvddisplaylist.login.again.tips"));
        signOutTipsLabel.setForeground(new JBColor(Color.decode("#898989"), Color.decode("#999B9F")));

        tipsPanel = new JPanel();
        tipsPanel.setLayout(new BoxLayout(tipsPanel, BoxLayout.Y_AXIS));
        tipsPanel.add(descLabel);
        tipsPanel.add(signOutTipsLabel);
        // Hidden until setButtonText finds a logged-in account without real-name status.
        tipsPanel.setVisible(false);

        loginButton = new JButton();
        loginButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        authenticationButton = new JButton();
        authenticationButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        authenticationButton.setText(HvdBundle.message("hvddisplaylist.login.button.auth"));
        // Shown only in the logged-in but not real-name state; setButtonText decides.
        authenticationButton.setVisible(false);
        setSignOutPanelStyle();

        loginContent.add(Box.createVerticalGlue());
        loginContent.add(userImage);
        loginContent.add(tipsPanel);
        loginContent.add(signOutPanel);
        loginContent.add(warmPromptPanel);
        loginContent.add(Box.createVerticalGlue());

        setLoginButtonStyle();
        JComponent[] jComponents = new JComponent[]{warmPromptPanel, signOutTipsLabel,
                tipsPanel, authenticationButton, signOutPanel, loginContent, loginButton};
        // Every listed component is forced opaque so it paints its own background.
        for (JComponent jPanel : jComponents) {
            jPanel.setOpaque(true);
        }
        return loginContent;
    }

    private void createMentionPanel() {
        warmPromptPanel = new JPanel();
        warmPromptPanel.setLayout(new BoxLayout(warmPromptPanel, BoxLayout.X_AXIS));
        JLabel promptContentLabel = new JLabel(HvdBundle.message("hvddisplaylist.login.prompt.content"));
        promptContentLabel.setForeground(new JBColor(new Color(153, 153, 153), new Color(153, 155, 159)));
        promptContentLabel.setOpaque(true);
        promptContentLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        promptContentLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Chinese locales get the StyleUtils 12pt font; any other language gets a named 12pt plain
        // font.
        if ("zh".equals(DynamicBundle.getLocale().getLanguage())) {
            promptContentLabel.setFont(StyleUtils.PLAIN12FONT);
        } else {
            promptContentLabel.setFont(new Font("HuaweiSans", Font.PLAIN, 12));
        }
        warmPromptPanel.add(Box.createHorizontalGlue());
        warmPromptPanel.add(promptContentLabel);
        warmPromptPanel.add(Box.createHorizontalGlue());
        // The 30-pixel top inset separates the prompt line from the button row above it.
        warmPromptPanel.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));
    }

    private void createUserImage() {
        userImage = new JLabel(HvdIcons.USER);
        userImage.setAlignmentX(Component.CENTER_ALIGNMENT);
    }

    private void setSignOutPanelStyle() {
        signOutPanel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(signOutPanel, BoxLayout.X_AXIS);
        signOutPanel.setLayout(boxLayout);
        // Lays the authentication and login buttons side by side with a 12-pixel gap above them.
        signOutPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        signOutPanel.add(authenticationButton);
        signOutPanel.add(loginButton);
    }

    private void setLoginButtonStyle() {
        // Sets the initial text and visibility before styling, so the first display already
        // matches the current login state.
        setButtonText();
        loginButton.putClientProperty("JButton.buttonType", "segmented-only");
        loginButton.setFocusPainted(false);
        Font loginButtonFont;
        // Caps the button font at 24 points while keeping the label font's name and style. A label
        // font of size 28 becomes a 24-point font, while size 13 keeps the label font unchanged.
        if (JBFont.label().getSize() >= 24) {
            loginButtonFont =
                    new Font(JBFont.label().getName(), JBFont.label().getStyle(), 24);
        } else {
            loginButtonFont = JBFont.label();
        }
        loginButton.setFont(loginButtonFont);

        loginButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The click handler runs through the application's invokeAndWait, so onClick
                // executes on the event thread and the listener returns only after it finishes.
                ApplicationManager.getApplication().invokeAndWait(LoginPanel.this::onClick);
            }
        });

        authenticationButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                ApplicationManager.getApplication().invokeAndWait(LoginPanel.this::goAuthentication);
            }
        });
    }

    /**
     * Picks one of three states. Logged out: login text, no tips, no authentication button. Logged
     * in without real name: sign-out text, tips, and the authentication button. Verified: image,
     * tips and buttons all hidden.
     */
    private void setButtonText() {
        loginButton.setVisible(true);
        signOutPanel.setVisible(true);
        userImage.setVisible(true);
        if (!HiAiLoginService.getLoginFlag()) {
            loginButton.setText(HvdBundle.message("hvddisplaylist.login.button.login"));
            tipsPanel.setVisible(false);
            authenticationButton.setVisible(false);
        } else if (!LoginAccount.getInstance().isRealName()) {
            loginButton.setText(HvdBundle.message("hvddisplaylist.sign.out.button"));

            // The tip names either the remote device or the remote emulator, depending on the
            // provider's current mode.
            String message = hvdInfoProvider.getHvdMode() == HvdMode.REMOTE_DEVICE
                    ? HvdBundle.message("hvd.remote.device.name") : HvdBundle.message("hvd.remote.emulator.name");
            descLabel.setText(HvdBundle.message("hvddisplaylist.login.auth.tips", message));
            descLabel.setForeground(new JBColor(Color.decode("#898989"), Color.decode("#999B9F")));
            authenticationButton.setVisible(true);
            tipsPanel.setVisible(true);
        } else {
            loginButton.setVisible(false);
            signOutPanel.setVisible(false);
            userImage.setVisible(false);
            tipsPanel.setVisible(false);
        }
    }

    /**
     * Logs in only when the service reports no login and the button still shows the login text;
     * every other case, including a stale text, goes to the sign-out dialog.
     */
    private void onClick() {
        requesting = true;
        if (!HiAiLoginService.getLoginFlag() &&
                HvdBundle.message("hvddisplaylist.login.button.login").equals(loginButton.getText())) {
            HiAiLoginService.getInstance(project).vmallLogin();
        } else {
            onClickSignOut();
        }
        // Re-evaluates the state after the login or logout attempt. The flag is cleared before
        // refreshHvds, so the refresh sees requesting as false.
        setButtonText();
        requesting = false;
        hvdInfoProvider.refreshHvds();
    }

    private void goAuthentication() {
        // Opens the real-name page for the account's site id, and only while the account is still
        // not real-name.
        if (!LoginAccount.getInstance().isRealName()) {
            CommonUtils.openURL(IdeProperties.getRealNameUrl(LoginAccount.getInstance().getSiteId()));
        }
    }

    /**
     * Shows the logout dialog, then checks the flag. The panel resets to the logged-out look only
     * if the dialog actually ended the login; a cancelled dialog leaves it unchanged.
     */
    private void onClickSignOut() {
        LogoutDialog logoutDialog = new LogoutDialog(project);
        logoutDialog.show();
        if (!HiAiLoginService.getLoginFlag()) {
            loginButton.setText(HvdBundle.message("hvddisplaylist.login.button.login"));
            tipsPanel.setVisible(false);
            authenticationButton.setVisible(false);
        }
    }

    /**
     * get Requesting flag
     *
     * @return is Requesting
     */
    public static boolean getRequesting() {
        return requesting;
    }

    /**
     * getComponent
     *
     * @return login Panel
     */
    public JComponent getComponent() {
        return loginPanel;
    }

    /**
     * update loginButton
     */
    public void refresh() {
        // Re-reads the login and real-name state; call it when that state may have changed outside
        // this panel.
        setButtonText();
    }
}
