/*
 * Shows a modal, non-resizable dialog that confirms cancelling an ongoing login. OK sets the
 * HiAiLoginService cancel flag and closes the dialog. The second button is replaced with a Help
 * action that opens the login FAQ page and leaves the dialog open. The body is one line of text
 * from CommonProperties followed by a vertical gap.
 */
package com.huawei.deveco.hos.login.ui;

import com.huawei.deveco.hos.login.CommonProperties;
import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.hos.login.util.Icons;
import com.intellij.CommonBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog confirming cancellation of login.
 *
 */
public class LoginCancelDialog extends DialogWrapper {
    /**
     * LoginCancelDialog Constructor method.
     *
     * @param project the current project object.
     */
    public LoginCancelDialog(Project project) {
        super(project, false);
        setResizable(false);
        initPanel();
        setModal(true);
        getWindow().setIconImage(Icons.CANCEL_LOGOUT_LOGO);
        // Called last, after the title, modality and window icon are set; this builds the dialog
        // content through createCenterPanel.
        init();
    }

    private void onOK() {
        // The flag is set before closing; LoginPanel reads it through getCancel after vmallLogin
        // returns.
        HiAiLoginService.setCancel(true);
        close(OK_EXIT_CODE);
    }

    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();
        // This replaces the usual Cancel action. doAction does not call close, so the dialog stays
        // open after Help is clicked.
        myCancelAction = new DialogWrapperAction(CommonProperties.getProperty("HELP")) {
            {
                putValue(SHORT_DESCRIPTION, CommonProperties.getProperty("HELP"));
            }

            @Override
            protected void doAction(ActionEvent e) {
                // The FAQ URL is the develop URL, a slash, and the login.faq.url property.
                CommonUtils.openURL(IdeProperties.getDevelopUrl() + "/" + IdeProperties.getProperty("login.faq.url"));
            }
        };

        myOKAction = new DialogWrapperAction(CommonBundle.getOkButtonText()) {
            {
                // Marks OK as the dialog's default button.
                putValue(DEFAULT_ACTION, Boolean.TRUE);
            }

            @Override
            protected void doAction(ActionEvent e) {
                onOK();
            }
        };
    }

    private void addLine(JComponent line, @NlsContexts.Label String html) {
        addLine(line, html, getDefaultTextFont());
    }

    private void addLine(JComponent line, @NlsContexts.Label String html, JBFont font) {
        JBLabel label = new JBLabel(html).withFont(font);
        line.add(label);
    }

    private static void addEmptyLine(Box line) {
        // Adds an 18 px gap below the reason text.
        line.add(Box.createVerticalStrut(18));
    }

    private static JBFont getDefaultTextFont() {
        return JBFont.medium();
    }

    private void initPanel() {
        setTitle(CommonProperties.getProperty("AI_LOGIN_CANCEL_TITLE"));
    }

    @NonNls
    private Box getText() {
        Box text = Box.createVerticalBox();
        @NlsContexts.DialogMessage String reasonText = CommonProperties.getProperty("REASON_TOP");
        addLine(text, reasonText);
        addEmptyLine(text);
        return text;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        Box text = getText();
        // Padding is top 20, left 50, bottom 0 and right 70 px.
        text.setBorder(JBUI.Borders.empty(20, 50, 0, 70));
        return JBUI.Panels.simplePanel().addToCenter(text);
    }
}
