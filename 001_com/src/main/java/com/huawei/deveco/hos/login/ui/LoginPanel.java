/*
 * Builds the panel shown while signed out: a title, a sign-in prompt, a help link label and a
 * sign-in button. The constructor reads the label texts, builds the body through
 * createNoUserDisplay (which assigns urlLabel), and only then attaches listeners. A click on the
 * button starts HiAiLoginService.vmallLogin unless the static login flag is already set, and
 * afterwards clears the cancel flag. A click on the help link opens the login FAQ page.
 */
package com.huawei.deveco.hos.login.ui;

import com.huawei.deveco.hos.login.CommonProperties;
import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.aisdk.adapter.HandMouseAdapter;
import com.huawei.deveco.hos.login.aisdk.base.utils.StyleUtils;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Login identification panel.
 */
public class LoginPanel extends JPanel {
    private static final int WELCOME_LABEL_NORTH = 15;
    private static final int WELCOME_LABEL_SOUTH = 25;
    private static final int WELCOME_LABEL_EAST = 38;
    private static final long serialVersionUID = 6651113152139785792L;
    private final JButton addAccountButton;
    private final Project project;
    private final String signInText;
    private final String forHelpText;
    private final String huaweiText;
    /**
     * Assigned inside createNoUserDisplay; it stays null until then, so initListener must run
     * after it.
     */
    private JLabel urlLabel;

    /**
     * Login identification panel constructor.
     *
     * @param project the current project object.
     */
    public LoginPanel(Project project) {
        super(new BorderLayout());
        this.project = project;
        signInText = CommonProperties.getProperty("SIGN_IN_TEXT");
        forHelpText = CommonProperties.getProperty("FOR_HELP_TEXT");
        huaweiText = CommonProperties.getProperty("HUAWEI_TEXT");
        addAccountButton = new JButton(CommonProperties.getProperty("LOGIN_TITLE_SIGN_IN"));
        addAccountButton.setFont(StyleUtils.PLAIN12FONT);

        JPanel buttonPane = new JPanel();
        // createNoUserDisplay runs here, after the three text fields are read, because it uses
        // them.
        JBScrollPane listScrollPane = new JBScrollPane(createNoUserDisplay(),
            JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.add(addAccountButton);
        buttonPane.add(Box.createHorizontalGlue());
        add(listScrollPane, BorderLayout.CENTER);
        add(buttonPane, BorderLayout.PAGE_END);
        initListener();
    }

    private void initListener() {
        addAccountButton.addMouseListener(new AccountHandMouseAdapter());
        urlLabel.addMouseListener(new UrlHandMouseAdapter());
    }

    private JPanel createNoUserDisplay() {
        JPanel centerNoUserPanel = new JPanel();
        centerNoUserPanel.setLayout(new BoxLayout(centerNoUserPanel, BoxLayout.Y_AXIS));
        centerNoUserPanel.setBackground(JBColor.WHITE);
        centerNoUserPanel.setBorder(BorderFactory.createEmptyBorder(0, 18, 0, 0));
        JLabel myImageLabel = new JLabel(huaweiText);
        myImageLabel.setFont(StyleUtils.BOLD14FONT);

        JLabel signInLabel = new JLabel(signInText);
        signInLabel.setFont(StyleUtils.PLAIN12FONT);

        Dimension textSize = signInLabel.getPreferredSize();
        // The prompt is widened by 38 px at the same height; for example, a 200 x 16 preferred
        // size becomes 238 x 16.
        signInLabel.setPreferredSize(new Dimension((int) textSize.getWidth() + WELCOME_LABEL_EAST, (int) textSize.getHeight()));

        urlLabel = new JLabel(forHelpText);
        urlLabel.setFont(StyleUtils.PLAIN12FONT);
        urlLabel.setForeground(JBColor.BLUE);

        // The vertical order is a 19 px strut, title, 15 px strut, prompt, help link, then a 25 px
        // strut.
        centerNoUserPanel.add(Box.createVerticalStrut(19));
        centerNoUserPanel.add(myImageLabel);
        centerNoUserPanel.add(Box.createVerticalStrut(WELCOME_LABEL_NORTH));
        centerNoUserPanel.add(signInLabel);
        centerNoUserPanel.add(urlLabel);
        centerNoUserPanel.add(Box.createVerticalStrut(WELCOME_LABEL_SOUTH));

        return centerNoUserPanel;
    }

    private static class UrlHandMouseAdapter extends HandMouseAdapter {
        @Override
        public void mouseClicked(MouseEvent event) {
            super.mouseClicked(event);
            // Opens the same FAQ URL as the Help button in LoginCancelDialog.
            CommonUtils.openURL(IdeProperties.getDevelopUrl() + "/" + IdeProperties.getProperty("login.faq.url"));
        }
    }

    private class AccountHandMouseAdapter extends HandMouseAdapter {
        @Override
        public void mouseClicked(MouseEvent event) {
            super.mouseClicked(event);
            // The check uses the static login flag, so a click while already logged in does
            // nothing.
            if (!HiAiLoginService.getLoginFlag()) {
                HiAiLoginService hiAILoginService = HiAiLoginService.getInstance(project);
                hiAILoginService.vmallLogin();

                // Read right after vmallLogin returns. This clears the cancel flag that
                // LoginCancelDialog's OK sets, so the next attempt does not start out cancelled.
                if (HiAiLoginService.getLoginFlag() || HiAiLoginService.getCancel()) {
                    HiAiLoginService.setCancel(false);
                }
            }
        }
    }
}
