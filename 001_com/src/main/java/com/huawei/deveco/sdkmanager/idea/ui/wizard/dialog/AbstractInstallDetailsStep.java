package com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.SdkWizardStep;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.jetbrains.annotations.NotNull;

/**
 * DetailsStep
 */
public abstract class AbstractInstallDetailsStep extends SdkWizardStep {
    private static final int DETAILS_PANEL_INSET_SIZE = JBUIScale.scale(12);

    private JPanel rootPanel;

    private JTextPane detailsPanel;

    private JLabel installTipsLabel;

    private JLabel currentSettingsLabel;

    private Map<String, DependencyData> dependencyDataMap;

    /**
     * Construction.
     *
     * @param title title
     */
    public AbstractInstallDetailsStep(String title) {
        super(title);
        $$$setupUI$$$();

        installTipsLabel.setText(IdeaBundle.message("installDetail.tips"));
        currentSettingsLabel.setText(IdeaBundle.message("installDetail.Current.Settings"));

        detailsPanel.setContentType("text/html");
        detailsPanel.setBorder(JBUI.Borders.empty(0, DETAILS_PANEL_INSET_SIZE, DETAILS_PANEL_INSET_SIZE,
            DETAILS_PANEL_INSET_SIZE));
    }

    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    public boolean isStepVisible() {
        return true;
    }

    protected String generateDetailInfo() {
        List<Unit> detailUnits = getDetailUnits();

        return buildContent(detailUnits);
    }

    /**
     * Construct all details units.
     *
     * @return List of all data details
     */
    protected List<Unit> getDetailUnits() {
        List<Unit> detailsUnits = new ArrayList<>();

        for (Map.Entry<String, DependencyData> entry : dependencyDataMap.entrySet()) {
            detailsUnits.add(getInstallSdkLocation(entry.getValue()));
            detailsUnits.add(getTotalSizeInfo(entry.getValue()));
            detailsUnits.add(getInstallComponentInfo(entry.getValue()));
        }
        return detailsUnits;
    }

    private String buildContent(List<Unit> detailUnits) {
        StringBuilder detailsInfo = new StringBuilder("<html><head>");
        detailsInfo.append(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(), UIUtil.getLabelForeground(), null, null))
            .append("</head><body>");

        for (Unit unit : detailUnits) {
            if (!unit.isEmpty()) {
                detailsInfo.append(unit.convertUnitToHtml());
            }
        }

        detailsInfo.append("</body></html>");
        return detailsInfo.toString();
    }

    /**
     * Unit of detail information.
     */
    public static final class Unit {
        private String title;

        private String detailsInfo;

        public Unit(String title, String detailsInfo) {
            this.title = title;
            this.detailsInfo = detailsInfo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDetailsInfo(String detailsInfo) {
            this.detailsInfo = detailsInfo;
        }

        public boolean isEmpty() {
            return StringUtil.isEmpty(detailsInfo);
        }

        public String convertUnitToHtml() {
            return String.format(Locale.ENGLISH, "<p><strong>%1$s:</strong><br>%2$s</p>",
                title, detailsInfo);
        }
    }

    /**
     * Install Sdk location
     *
     * @param dependencyData  Data details page input parameters
     * @return install Sdk location
     */
    protected Unit getInstallSdkLocation(DependencyData dependencyData) {
        String displayName = dependencyData.getDisplayName();
        if (StringUtil.isNotEmpty(displayName)) {
            return new Unit(String.format(Locale.ROOT,"%s (%s)",
                IdeaBundle.message("sdk.directory.title"), displayName), dependencyData.getSdkPath());
        } else {
            return new Unit(IdeaBundle.message("sdk.directory.title"), dependencyData.getSdkPath());
        }
    }

    /**
     * Install component information
     *
     * @param dependencyData  Data details page input parameters
     * @return install component information
     */
    protected Unit getInstallComponentInfo(DependencyData dependencyData) {
        Collection<Component> installComponents = dependencyData.getInstallComponents();
        if (installComponents != null && !installComponents.isEmpty()) {
            StringBuilder details = new StringBuilder("<table>");
            for (Component installComponent : installComponents) {
                if (installComponent.getArchive() == null) {
                    continue;
                }
                String htmlString =
                    "<tr><td>%s</td><td>&nbsp;&nbsp;</td><td>%s</td><td>&nbsp;&nbsp;</td><td>%s</td></tr>";
                details.append(getDetailsText(htmlString, installComponent.getDisplayName(),
                    installComponent.getVersion(), FileUtils.formatFileSize(installComponent.getArchive().getSize())));
            }
            details.append("</table>");

            String displayName = dependencyData.getDisplayName();
            String suffix = StringUtil.isNotEmpty(displayName) ? " (" + displayName + ")" : "";

            String title;
            if (installComponents.size() > 1) {
                title = IdeaBundle.message("sdk.download.multi.title") + suffix;
            } else {
                title = IdeaBundle.message("sdk.download.single.title") + suffix;
            }
            return new Unit(title, details.toString());
        } else {
            return new Unit("", "");
        }
    }

    /**
     * Total Size information
     *
     * @param dependencyData  Data details page input parameters
     * @return Total Size information
     */
    protected Unit getTotalSizeInfo(DependencyData dependencyData) {
        long totalSize = 0;
        Collection<Component> installComponents = dependencyData.getInstallComponents();
        if (installComponents != null) {
            for (Component installComponent : installComponents) {
                if (installComponent.getArchive() != null) {
                    totalSize += installComponent.getArchive().getSize();
                }
            }
        }
        return new Unit(IdeaBundle.message("sdk.total.size"),
            totalSize == 0 ? "" : FileUtils.formatFileSize(totalSize));
    }

    @Override
    public void enterStep(Map<String, DependencyData> inputDependencyDataMap) {
        if (inputDependencyDataMap == null) {
            return;
        }
        this.dependencyDataMap = new HashMap<>();
        this.dependencyDataMap.putAll(inputDependencyDataMap);

        detailsPanel.setText(generateDetailInfo());
        detailsPanel.setEditable(false);
    }

    @Override
    public @NotNull Map<String, DependencyData> getDependencyDataMap() {
        return dependencyDataMap;
    }

    private String getDetailsText(String htmlString, String componentName, String version, String componentSize) {
        return String.format(Locale.ENGLISH, htmlString, componentName, version, componentSize);
    }

    // CHECKSTYLE:OFF
    // Method generated by IDEA GUI Designer >>> IMPORTANT! <<< DO NOT edit this method OR call it in your code!
    // @formatter:off

    /**
     * Method generated by IntelliJ IDEA GUI Designer.
     * >>> IMPORTANT!! <<< DO NOT edit this method OR call it in your code! DO NOT edit this method OR call it in your
     * code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(5, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        Font rootPanelFont = this.$$$getFont$$$(null, Font.BOLD, -1, rootPanel.getFont());
        if (rootPanelFont != null) {
            rootPanel.setFont(rootPanelFont);
        }
        installTipsLabel = new JLabel();
        installTipsLabel.setText("");
        rootPanel.add(installTipsLabel, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1, new GridConstraints(2, 2, 2, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            null, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        rootPanel.add(scrollPane1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        detailsPanel = new JTextPane();
        detailsPanel.setEditable(false);
        scrollPane1.setViewportView(detailsPanel);
        final Spacer spacer2 = new Spacer();
        rootPanel.add(spacer2, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(-1, 16), null));
        currentSettingsLabel = new JLabel();
        currentSettingsLabel.setText("");
        rootPanel.add(currentSettingsLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        final Spacer spacer3 = new Spacer();
        rootPanel.add(spacer3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(-1, 16), null));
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
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(),
            size >= 0 ? size : currentFont.getSize());
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        Font fontWithFallback = isMac
            ? new Font(font.getFamily(), font.getStyle(), font.getSize())
            : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return fontWithFallback instanceof FontUIResource
            ? fontWithFallback
            : new FontUIResource(fontWithFallback);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
    // @formatter:on
    // CHECKSTYLE:ON
}
