/*
 * Builds the panel shown while signed in: an avatar, the account nickname, two clickable link
 * labels and a sign-out button. The constructor measures the label texts first, then builds the
 * text area that assigns developLabel and agcLabel, then wraps everything in a scroll pane, and
 * registers listeners last because they need those labels. The nickname is read once at
 * construction, so the panel does not follow later account changes. Link clicks open URLs from
 * IdeProperties; the sign-out button only opens LogoutDialog, which handles the actual logout.
 */
package com.huawei.deveco.hos.login.ui;

import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.CommonProperties;
import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.aisdk.adapter.HandMouseAdapter;
import com.huawei.deveco.hos.login.aisdk.base.utils.StyleUtils;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.hos.login.util.Icons;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel showing the logged-in account.
 */
public class LoggedPanel extends JPanel {
    private static final long serialVersionUID = -407200174735567246L;
    private static final int USER_LABEL_VERTICAL_STRUT = 3;

    private static final String COUNTRY_CN = "CN";

    private final Project project;
    /**
     * Height of PLAIN12FONT, reused for both label sizes and for the height of the link row.
     */
    private final int myGeneralFontHeight;
    private final Color myActiveColor;
    private final Dimension myDeveloperLabelDimension;
    private final Dimension myAgcLabelDimension;

    private final JButton logoutButton;
    private final String developerText;
    private final String agcLabelText;
    private JLabel developLabel;
    private JLabel agcLabel;

    /**
     * Logged-in account panel constructor.
     *
     * @param project the current project object.
     */
    public LoggedPanel(Project project) {
        super(new BorderLayout());
        this.project = project;

        // Dark theme takes the text field background; other themes use white. The main, top and
        // bottom panels all share this color.
        myActiveColor = UIUtil.isUnderDarcula() ? UIManager.getColor("TextField.background") : Color.WHITE;

        developerText = CommonProperties.getProperty("DEVELOPER_TEXT");
        agcLabelText = CommonProperties.getProperty("AGC_LABEL_TEXT");
        FontMetrics fontMetrics = getFontMetrics(StyleUtils.PLAIN12FONT);
        myGeneralFontHeight = fontMetrics.getHeight();
        // Width is the measured text width plus 20 px of padding; for example, a 90 px text gives
        // a 110 x font-height label.
        myDeveloperLabelDimension = new Dimension(fontMetrics.stringWidth(developerText) + 20, myGeneralFontHeight);
        myAgcLabelDimension = new Dimension(fontMetrics.stringWidth(agcLabelText) + 20, myGeneralFontHeight);
        JComponent textPanel;
        // Must follow the text and dimension setup above, because it reads those fields; it also
        // creates developLabel and agcLabel.
        textPanel = createActiveTextDisplay();

        JPanel myMainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        // The main area keeps at least 250 x 116 px.
        Dimension myActiveMainPanelDimension = new Dimension(250, 116);
        myMainPanel.setMinimumSize(myActiveMainPanelDimension);
        myMainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        myMainPanel.setBackground(myActiveColor);
        myMainPanel.setForeground(UIUtil.getListSelectionForeground(true));
        Icon image = UIUtil.isUnderDarcula() ? Icons.DEFAULT_AVATAR : Icons.DEFAULT_AVATAR_DARK;

        myMainPanel.add(new JLabel(image));

        myMainPanel.add(textPanel);
        // Only the bottom edge gets a 1 px border line, separating the account area from the
        // button row.
        myMainPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, JBColor.border()));
        logoutButton = new JButton(CommonProperties.getProperty("LOGIN_TITLE_SIGN_OUT"));
        logoutButton.setFont(StyleUtils.PLAIN12FONT);

        JPanel buttonPane = new JPanel();
        JBScrollPane listScrollPane = new JBScrollPane(myMainPanel,
            JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.add(logoutButton);
        // The glue takes the spare width, so the button sits at the left edge.
        buttonPane.add(Box.createHorizontalGlue());
        add(listScrollPane, BorderLayout.CENTER);
        add(buttonPane, BorderLayout.PAGE_END);
        // Called last because it attaches to logoutButton, developLabel and agcLabel, which all
        // exist only by now.
        initListener();
    }

    private JComponent createTextDisplay() {
        JPanel textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
        textPanel.setBackground(myActiveColor);
        textPanel.setForeground(UIUtil.getListSelectionForeground(true));

        // Read once here; the label keeps this text until the panel is rebuilt.
        String nicknameText = LoginAccount.getInstance().getHdxhdxwv();
        JLabel nickname = new JLabel(nicknameText);
        nickname.setFont(StyleUtils.BOLD24FONT);

        textPanel.add(nickname);
        return textPanel;
    }

    /**
     * Lays out two GridBag rows: row 0 holds the nickname anchored top-left, and row 1 holds the
     * link row anchored bottom-left.
     */
    private JComponent createActiveTextDisplay() {
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());
        topPanel.setBackground(myActiveColor);
        topPanel.setForeground(UIUtil.getListSelectionForeground(true));
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridLayout(1, 2, 0, 0));
        bottomPanel.setBackground(myActiveColor);
        bottomPanel.setForeground(UIUtil.getListSelectionForeground(true));
        // The link row is 300 px wide and as tall as the font height plus the 3 px strut.
        bottomPanel.setPreferredSize(new Dimension(300, myGeneralFontHeight + USER_LABEL_VERTICAL_STRUT));

        developLabel = new JLabel(developerText);
        developLabel.setFont(StyleUtils.PLAIN12FONT);
        developLabel.setForeground(JBColor.BLUE);
        developLabel.setPreferredSize(myDeveloperLabelDimension);
        // GridLayout fills cells in the order children are added, so this label takes the left
        // cell and agcLabel the right.
        bottomPanel.add(developLabel, 1.0f);

        agcLabel = new JLabel(agcLabelText);
        agcLabel.setFont(StyleUtils.PLAIN12FONT);
        agcLabel.setForeground(JBColor.BLUE);
        agcLabel.setPreferredSize(myAgcLabelDimension);
        bottomPanel.add(agcLabel, 1.0f);

        GridBagConstraints gridBagConstraintsLabel = new GridBagConstraints();
        gridBagConstraintsLabel.gridx = 0;
        gridBagConstraintsLabel.gridy = 0;
        gridBagConstraintsLabel.anchor = GridBagConstraints.NORTHWEST;

        GridBagConstraints gridBagConstraintsJP = new GridBagConstraints();
        gridBagConstraintsJP.gridx = 0;
        gridBagConstraintsJP.gridy = 1;
        // Row 1 gets the extra space (weighty 5), and the SOUTHWEST anchor keeps the links at its
        // bottom-left corner.
        gridBagConstraintsJP.weightx = 1;
        gridBagConstraintsJP.weighty = 5;
        gridBagConstraintsJP.anchor = GridBagConstraints.SOUTHWEST;

        topPanel.add(createTextDisplay(), gridBagConstraintsLabel);
        topPanel.add(bottomPanel, gridBagConstraintsJP);
        return topPanel;
    }

    private void initListener() {
        logoutButton.addMouseListener(new LogoutHandMouseAdapter());
        developLabel.addMouseListener(new DevelopHandMouseAdapter());
        agcLabel.addMouseListener(new AgcHandMouseAdapter());
    }

    private void sureSignOut() {
        LogoutDialog logoutDialog = new LogoutDialog(project);
        logoutDialog.show();
    }

    private static class DevelopHandMouseAdapter extends HandMouseAdapter {
        private static final long serialVersionUID = -7354350315787843923L;

        @Override
        public void mouseClicked(MouseEvent event) {
            super.mouseClicked(event);
            CommonUtils.openURL(IdeProperties.getDevelopUrl());
        }
    }

    private static class AgcHandMouseAdapter extends HandMouseAdapter {
        private static final long serialVersionUID = -451098185174009910L;

        @Override
        public void mouseClicked(MouseEvent event) {
            super.mouseClicked(event);
            // The AGC URL is chosen from the account's country code at click time, not at
            // construction.
            CommonUtils.openURL(IdeProperties.getAgcUrl(LoginAccount.getInstance().getCountryCode()));
        }
    }

    private static class HagHandMouseAdapter extends HandMouseAdapter {
        @Override
        public void mouseClicked(MouseEvent event) {
            super.mouseClicked(event);
            // The URL is looked up from the account's country code when the click happens.
            CommonUtils.openURL(IdeProperties.getHagUrl(LoginAccount.getInstance().getCountryCode()));
        }
    }

    /**
     * Non-static, so it can call sureSignOut on the enclosing panel.
     */
    private class LogoutHandMouseAdapter extends HandMouseAdapter {
        @Override
        public void mouseClicked(MouseEvent event) {
            super.mouseClicked(event);
            sureSignOut();
        }
    }
}
