package com.huawei.deveco.servicescoring.hos.ui.views;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.servicescoring.hos.testapp.model.Item;
import com.huawei.deveco.servicescoring.hos.ui.views.table.HapListPanel;
import com.huawei.deveco.servicescoring.hos.utils.IconUtils;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.ui.HyperlinkAdapter;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.apache.commons.lang.StringUtils;

public class ScoringToolTestPanel {
    private static final Logger LOG = Logger.getInstance(ScoringToolTestPanel.class);
    private JPanel rootPanel;
    private JPanel mainPanel;
    private JPanel testContentPanel;
    private JLabel testResultIcon;
    private JPanel testIconPanel;
    private JLabel introductionLabel;
    private JLabel scoringToolName;
    private JComboBox<Item> deviceComboBox;
    private JLabel deviceInfoLabel;
    private JLabel deviceLabel;
    private JComboBox<Item> choseApp;
    private HapListPanel hapListPanel;

    /**
     * Help
     */
    private HyperlinkLabel showHelpLabel;
    private JLabel questionIcon;
    private JLabel appPathLabel;
    private final Project myProject;
    private JPanel devicePanel;
    private JPanel chooseDevicePanel;
    private JPanel deviceTipsPanel;
    private JPanel emptyPanel;

    /**
     * Scoring Tool Test Panel
     *
     * @param project project
     */
    public ScoringToolTestPanel(Project project) {
        this.myProject = project;
        $$$setupUI$$$();
        hapListPanel.setMyProject(this.myProject);
        init();
    }

    private void init() {
        scoringToolName.setFont(new Font("HuaweiSans-Bold", Font.BOLD, 18));
        scoringToolName.setText(ScoringToolMessageBundle.message("scoring.tool.title"));
        introductionLabel.setText(ScoringToolMessageBundle.message("scoring.tool.introduction"));
        introductionLabel.setForeground(IconUtils.getLabelBackGroundColor());
        deviceLabel.setForeground(IconUtils.getLabelBackGroundColor());
        deviceLabel.setText(ScoringToolMessageBundle.message("scoring.tool.device"));
        hapListPanel.getFileNameLabel().setText(ScoringToolMessageBundle.message("scoring.tool.hap.file"));
        hapListPanel.getNoDataLabel().setText(ScoringToolMessageBundle.message("scoring.tool.nodata.label"));
        deviceInfoLabel.setForeground(IconUtils.getLabelBackGroundColor());
        testResultIcon.setIcon(IconUtils.getImageIcon(IconUtils.SCORING_TOOL_ICON, 64, 64));
        choseApp.setVisible(false);
        showHelpLabel.setForeground(IconUtils.getHighLightColor());
        questionIcon.setIcon(IconUtils.QUESTION_ICON);
        questionIcon.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, IconUtils.getPathBackgroundColor()));
        changeTheme();
    }

    private void createUIComponents() {
        showHelpLabel = new HyperlinkLabel(ScoringToolMessageBundle.message("scoring.tool.help"));
        showHelpLabel.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            protected void hyperlinkActivated(HyperlinkEvent hyperlinkEvent) {
                String helpUrl = ScoringToolMessageBundle.message("scoring.tool.help.cn.url");
                String userSettingCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
                if (StringUtils.isNotEmpty(userSettingCountryRegion) && !userSettingCountryRegion.equals("CN")) {
                    helpUrl = ScoringToolMessageBundle.message("scoring.tool.help.en.url");
                }
                try {
                    String grsDomain = HelpUrlPathServiceImpl.getInstance().getGrsDomain();
                    URL url;
                    String grsUrlPath = grsDomain + helpUrl;
                    url = new URL(grsUrlPath);
                    BrowserUtil.browse(url);
                } catch (MalformedURLException malformedURLException) {
                    LOG.info(String.format(Locale.ROOT, "Open Help error:%s", malformedURLException.getMessage()));
                }
            }
        });
    }

    private void changeTheme() {
        LafManagerListener changeLabListener = new LafManagerListener() {
            @Override
            public void lookAndFeelChanged(LafManager source) {

                JComponent[] jComponents = new JComponent[]{rootPanel, mainPanel, testContentPanel, testIconPanel,
                        devicePanel, chooseDevicePanel, deviceTipsPanel, hapListPanel, emptyPanel};

                for (JComponent jPanel : jComponents) {
                    jPanel.setBackground(IconUtils.getPathBackgroundColor());
                    jPanel.setOpaque(true);
                }

                deviceComboBox.setForeground(IconUtils.getNameForegroundColor());
                deviceComboBox.setBackground(IconUtils.getTableBorder());
                scoringToolName.setForeground(IconUtils.getNameForegroundColor());
                JLabel[] jLabels = new JLabel[]{introductionLabel, deviceLabel, deviceInfoLabel};
                for (JLabel jlabel : jLabels) {
                    jlabel.setForeground(IconUtils.getLabelBackGroundColor());
                }

                questionIcon.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, IconUtils.getPathBackgroundColor()));
            }
        };
        ApplicationManager.getApplication().getMessageBus().connect(myProject).subscribe(LafManagerListener.TOPIC,
                changeLabListener);
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public void setRootPanel(JPanel rootPanel) {
        this.rootPanel = rootPanel;
    }

    public JComboBox<Item> getDeviceComboBox() {
        return deviceComboBox;
    }

    public void setDeviceComboBox(JComboBox<Item> deviceComboBox) {
        this.deviceComboBox = deviceComboBox;
    }

    public JLabel getDeviceInfoLabel() {
        return deviceInfoLabel;
    }

    public void setDeviceInfoLabel(JLabel deviceInfoLabel) {
        this.deviceInfoLabel = deviceInfoLabel;
    }

    public JLabel getQuestionIcon() {
        return questionIcon;
    }

    public void setQuestionIcon(JLabel questionIcon) {
        this.questionIcon = questionIcon;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        rootPanel.add(mainPanel, BorderLayout.CENTER);
        testContentPanel = new JPanel();
        testContentPanel.setLayout(new GridLayoutManager(10, 7, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(testContentPanel, BorderLayout.NORTH);
        final Spacer spacer1 = new Spacer();
        testContentPanel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null,
                new Dimension(-1, 15), null));
        testIconPanel = new JPanel();
        testIconPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 2, 0, 0), -1, -1, false, false));
        testContentPanel.add(testIconPanel, new GridConstraints(1, 1, 2, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        testResultIcon = new JLabel();
        testResultIcon.setText("");
        testIconPanel.add(testResultIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final Spacer spacer2 = new Spacer();
        testContentPanel.add(spacer2, new GridConstraints(1, 5, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW |
                GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        scoringToolName = new JLabel();
        scoringToolName.setText("");
        testContentPanel.add(scoringToolName, new GridConstraints(1, 4, 1, 1,
                GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        emptyPanel = new JPanel();
        emptyPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 5, 0, 0), -1, -1, false, false));
        testContentPanel.add(emptyPanel, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        introductionLabel = new JLabel();
        introductionLabel.setText("");
        testContentPanel.add(introductionLabel, new GridConstraints(2, 4, 1, 2,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer3 = new Spacer();
        testContentPanel.add(spacer3, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null,
                new Dimension(-1, 20), null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        testContentPanel.add(panel1, new GridConstraints(9, 1, 1, 5, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        choseApp = new JComboBox<>();
        Font choseAppFont = this.$$$getFont$$$(null, -1, -1, choseApp.getFont());
        if (choseAppFont != null) {
            choseApp.setFont(choseAppFont);
        }
        panel1.add(choseApp, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, 0, new Dimension(-1, 45),
                new Dimension(-1, 45), new Dimension(-1, 45)));
        hapListPanel = new HapListPanel();
        panel1.add(hapListPanel.$$$getRootComponent$$$(), new GridConstraints(1, 0, 1, 2,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        devicePanel = new JPanel();
        devicePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 2, 0, 0), -1, -1, false, false));
        testContentPanel.add(devicePanel, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        deviceLabel = new JLabel();
        deviceLabel.setText("");
        devicePanel.add(deviceLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        deviceTipsPanel = new JPanel();
        deviceTipsPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 2, 6, 0), -1, -1, false, false));
        testContentPanel.add(deviceTipsPanel, new GridConstraints(7, 1, 1, 5, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        deviceInfoLabel = new JLabel();
        deviceInfoLabel.setText("Connect to HarmonyOS device before testing. ");
        deviceTipsPanel.add(deviceInfoLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        questionIcon = new JLabel();
        questionIcon.setText("");
        deviceTipsPanel.add(questionIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final Spacer spacer4 = new Spacer();
        deviceTipsPanel.add(spacer4, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW |
                GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        chooseDevicePanel = new JPanel();
        chooseDevicePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        testContentPanel.add(chooseDevicePanel, new GridConstraints(6, 1, 1, 5, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        deviceComboBox = new JComboBox<>();
        chooseDevicePanel.add(deviceComboBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, 0, new Dimension(-1, 45),
                new Dimension(-1, 45), new Dimension(-1, 45)));
        final Spacer spacer5 = new Spacer();
        testContentPanel.add(spacer5, new GridConstraints(6, 6, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, 1, 1, null, new Dimension(25, -1), null));
        final Spacer spacer6 = new Spacer();
        testContentPanel.add(spacer6, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 30),
                null));
        final Spacer spacer7 = new Spacer();
        testContentPanel.add(spacer7, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 18),
                null));
        final Spacer spacer8 = new Spacer();
        testContentPanel.add(spacer8, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, 1, 1, null, new Dimension(23, -1), null));
        showHelpLabel.setIconTextGap(2);
        testContentPanel.add(showHelpLabel, new GridConstraints(3, 4, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        Font fontWithFallback = isMac ? new Font(font.getFamily(), font.getStyle(), font.getSize()) : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }
}
