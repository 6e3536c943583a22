/*
 * Right-aligned toolbar action whose label and icon follow HiAiLoginService's login flag, and
 * whose click opens a popup panel. update refreshes the presentation on each call. actionPerformed
 * checks the project, picks LoginPanel or LoggedPanel by the same flag, and passes it to
 * showPopUpWindow. showPopUpWindow anchors the popup under the clicked component or at a fixed
 * screen point.
 */
package com.huawei.deveco.hos.login.action;

import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.CommonProperties;
import com.huawei.deveco.hos.login.LogSubject;
import com.huawei.deveco.hos.login.LogoutObserver;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.ui.LoggedPanel;
import com.huawei.deveco.hos.login.ui.LoginPanel;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.hos.login.util.Icons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.RightAlignedToolbarAction;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.wm.ex.WindowManagerEx;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.ui.UIUtil;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Login button on the right side of the IDE toolbar.
 *
 */
public class UserCenterAction extends AnAction implements DumbAware, RightAlignedToolbarAction {
    /**
     * The default presentation matches the logged-out state of update: the sign-in title, an empty
     * description, and under Darcula the LIGHT icon variant.
     */
    public UserCenterAction() {
        this(CommonProperties.getProperty("LOGIN_TITLE_SIGN_IN"), "", UIUtil.isUnderDarcula()
            ? Icons.AI_LOGIN_BEFORE_LIGHT
            : Icons.AI_LOGIN_BEFORE);
    }

    public UserCenterAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    @Override
    public void update(AnActionEvent anActionEvent) {
        // The flag alone picks the state; when logged in, the text becomes getHdxhdxwv of the
        // LoginAccount instance and the AFTER icons are used.
        if (!HiAiLoginService.getLoginFlag()) {
            this.setLoginInfo(anActionEvent, CommonProperties.getProperty("LOGIN_TITLE_SIGN_IN"),
                Icons.AI_LOGIN_BEFORE_LIGHT, Icons.AI_LOGIN_BEFORE);
        } else {
            this.setLoginInfo(anActionEvent, LoginAccount.getInstance().getHdxhdxwv(), Icons.AI_LOGIN_AFTER_LIGHT,
                Icons.AI_LOGIN_AFTER);
        }
    }

    /**
     * The first icon is applied under Darcula and the second otherwise, so callers pass the LIGHT
     * variant first.
     */
    private void setLoginInfo(AnActionEvent anActionEvent, String loginTitleSignIn, Icon aiLoginBeforeLight,
        Icon aiLoginBefore) {
        anActionEvent.getPresentation().setText(loginTitleSignIn);
        anActionEvent.getPresentation()
            .setIcon(UIUtil.isUnderDarcula() ? aiLoginBeforeLight : aiLoginBefore);
    }

    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        Project project = anActionEvent.getData(PlatformDataKeys.PROJECT);
        // A null or disposed project stops here with the disposed-project tip, before any window
        // bounds are read or a panel is built.
        if (project == null) {
            CommonUtils.showProjectDisposedTip();
            return;
        }
        if (project.isDisposed()) {
            CommonUtils.showProjectDisposedTip();
            return;
        }
        Rectangle focus = WindowManagerEx.getInstanceEx().getMostRecentFocusedWindow().getBounds();
        if (!HiAiLoginService.getLoginFlag()) {
            LoginPanel loginDialog = new LoginPanel(project);
            // Each click while logged out registers a new observer instance for this project, and
            // its logout does nothing.
            LogSubject.addLogoutObserver(new MyLogoutObserver(), project);
            showPopUpWindow(anActionEvent, focus, loginDialog);
        } else {
            LoggedPanel loggedDialog = new LoggedPanel(project);
            showPopUpWindow(anActionEvent, focus, loggedDialog);
        }
    }

    private void showPopUpWindow(AnActionEvent anActionEvent, Rectangle focus, JComponent loginDialog) {
        // With no input event there is no component to anchor to, so the popup goes to screen
        // point (window width, 54), e.g. (1920, 54) for a focused window 1920 pixels wide.
        if (anActionEvent.getInputEvent() == null) {
            JBPopupFactory.getInstance()
                .createComponentPopupBuilder(loginDialog, null)
                .setCancelOnWindowDeactivation(true)
                .createPopup()
                .show(new RelativePoint(new Point(focus.width, 54)));
        } else {
            Object object = anActionEvent.getInputEvent().getSource();
            // A source that is not a JComponent shows no popup at all; in both branches the popup
            // closes when the window deactivates.
            if (object instanceof JComponent) {
                JBPopupFactory.getInstance()
                    .createComponentPopupBuilder(loginDialog, null)
                    .setCancelOnWindowDeactivation(true)
                    .createPopup()
                    .showUnderneathOf((JComponent) object);
            }
        }
    }

    // Empty implementation
    private static class MyLogoutObserver implements LogoutObserver {
        @Override
        public void logout() {
        }
    }
}
