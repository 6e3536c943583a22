/*
 * Builds the form for npm registry and proxy settings and turns its state into npmrc text. The
 * constructor builds the component tree, applies localized texts and alignment sizes, wires
 * listeners, then fills defaults from ConfigManager and the IDE's HTTP proxy settings.
 * fromWelcomePage decides whether the registry and proxy boxes start checked. A timestamped backup
 * name is fixed once at construction and shown in a red warning that is visible only when the
 * config file already exists. Callers read assembleNpmrcContent and getNpmrcBakName, and can
 * restyle or hide parts of the form through the setters.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.JBColor;
import com.intellij.ui.PortField;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.net.HttpConfigurable;
import com.intellij.util.ui.JBUI;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Panel for npm config.
 */
public class NpmConfigPanel {
    /**
     * These are npmrc key prefixes, so each emitted line has the form "registry=<url>" or
     * "proxy=<scheme>://host:port".
     */
    private static final String NPM_REGISTRY_PREFIX = "registry=";
    private static final String OHOS_REGISTRY_PREFIX = "@ohos:registry=";

    private static final String HTTP_PROTOCOL = "http://";
    private static final String HTTPS_PROTOCOL = "https://";

    private static final String HTTP_PROXY_PREFIX = "proxy=";
    private static final String HTTPS_PROXY_PREFIX = "https-proxy=";

    private static final String COLON = ":";
    /**
     * Every component field is assigned only inside $$$setupUI$$$, so that method must run before
     * any other member touches them.
     */
    private JPanel rootPanel;
    private JCheckBox npmRegistryCheckBox;
    private JTextField httpProxyHostTextField;
    private PortField httpProxyPortTextField;
    private JCheckBox enableHttpsProxyCheckBox;
    private JTextField npmRegistryUrl;
    private JCheckBox enableHttpProxyCheckBox;
    private JLabel hostNameLabel;
    private JLabel portNumberLabel;
    private JLabel warningBakLabel;
    private JCheckBox ohosRegistryCheckBox;
    private JTextField ohosRegistryUrl;
    private JLabel npmRegistryLabel;
    private JPanel ohosRegistryPanel;
    private JPanel hostNamePanel;
    private JPanel adjustPanel;
    private JLabel ohosRegistryLabel;
    private JPanel ohosRegistryPane;
    private JPanel npmRegistryPanel;
    private HyperlinkLabel docLinkLabel;
    private JPanel proxyPanel;
    private JBLabel descriptionLabel;
    /**
     * Set once in initComponent and never regenerated, so the warning text and the dialog's backup
     * file always use the same name.
     */
    private String npmrcBakName;

    public NpmConfigPanel(boolean fromWelcomePage) {
        // Must come first: every following line dereferences fields that are still null until the
        // tree is built.
        $$$setupUI$$$();
        npmRegistryLabel.setText(ProjectMgmtBundle.message("npm.config.npm.registry"));
        ohosRegistryLabel.setText(ProjectMgmtBundle.message("npm.config.ohos.registry"));
        enableHttpProxyCheckBox.setText(ProjectMgmtBundle.message("npm.config.http.proxy"));
        enableHttpsProxyCheckBox.setText(ProjectMgmtBundle.message("npm.config.https.proxy"));
        hostNameLabel.setText(ProjectMgmtBundle.message("npm.config.host.name"));
        portNumberLabel.setText(ProjectMgmtBundle.message("npm.config.port.number"));
        npmRegistryLabel.setBorder(JBUI.Borders.emptyLeft(5));
        ohosRegistryLabel.setBorder(JBUI.Borders.emptyLeft(5));
        hostNameLabel.setBorder(JBUI.Borders.emptyLeft(5));
        // adjustPanel takes the checkbox's width as an empty indent, so the host-name label lines
        // up with the registry labels that sit after a checkbox.
        adjustPanel.setPreferredSize(npmRegistryCheckBox.getPreferredSize());
        // Both boxes copy the ohos registry box's preferred size (100x22 in setup), so the three
        // text fields start in the same column.
        hostNamePanel.setPreferredSize(ohosRegistryPanel.getPreferredSize());
        npmRegistryPanel.setPreferredSize(ohosRegistryPanel.getPreferredSize());
        // Listeners are registered before initComponent, so the checkbox changes made during
        // initialization already drive the proxy fields' enabled state.
        registerListener();
        initComponent(fromWelcomePage);
    }

    private void initComponent(boolean fromWelcomePage) {
        npmRegistryCheckBox.setSelected(fromWelcomePage);
        npmRegistryUrl.setText(ConfigManager.getConfigNpmRegistry());
        ohosRegistryCheckBox.setSelected(fromWelcomePage);
        ohosRegistryUrl.setText(ConfigManager.getConfigOhosNpmRegistry());
        enableHttpProxyCheckBox.setSelected(false);
        enableHttpsProxyCheckBox.setSelected(false);
        // Port 80 is the fallback, and initHttpProxyInfo may overwrite it with the IDE's
        // configured proxy port.
        httpProxyPortTextField.setValue(80);
        descriptionLabel.setAllowAutoWrapping(true);
        // The config file path is shown in system-independent form (forward slashes) inside the
        // localized description template.
        descriptionLabel.setText(String.format(Locale.ENGLISH,
                ProjectMgmtBundle.message("npm.config.description.withProxy"),
                FileUtil.toSystemIndependentName(CommonNpmUtil.getDefaultNpmConfigFilePath())));
        docLinkLabel.setBorder(JBUI.Borders.emptyBottom(20));

        // The pattern yields 17 digits from year down to milliseconds, so backups made at
        // different times get distinct names.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
        npmrcBakName = ".npmrc-bak-" + formatter.format(LocalDateTime.now());
        // The message is wrapped in HTML so the backup notice renders in the theme's red.
        warningBakLabel.setText("<html><span style='color:"
                + ColorUtil.toHtmlColor(JBColor.RED) + "'>"
                + ProjectMgmtBundle.message("npm.config.backup.waring", npmrcBakName)
                + "</span></html>");
        initHttpProxyInfo(fromWelcomePage);
        // An explicit sync is needed because setSelected(false) on an already-unselected box fires
        // no change event, so the listener alone would leave the fields in their default enabled
        // state.
        enableProxyComponent(enableHttpProxyCheckBox.isSelected());
        showBackupWaring();
    }

    private void registerListener() {
        docLinkLabel.setTextWithHyperlink(ProjectMgmtBundle.message("npm.config.docLink.prefix")
                + "<hyperlink>"
                + ProjectMgmtBundle.message("npm.config.docLink.text")
                + "</hyperlink>.");
        // The help URL is looked up by key at click time rather than stored.
        docLinkLabel.addHyperlinkListener(hyperlinkEvent -> {
                    String url = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(
                            "ide.wizard.npm.config.url");
                    BrowserUtil.browse(url);
                }
        );
        // ChangeListener also fires on hover and press, not just selection changes. The handler
        // recomputes from isSelected each time, so repeated events give the same result.
        enableHttpProxyCheckBox.addChangeListener(changeEvent -> {
            Object source = changeEvent.getSource();
            if (source instanceof JCheckBox) {
                JCheckBox jCheckBox = (JCheckBox) source;
                enableProxyComponent(jCheckBox.isSelected());
            }
        });
    }

    /**
     * The HTTPS checkbox is tied to the HTTP proxy. When it is disabled, its selection is kept but
     * ignored by assembleNpmrcContent.
     */
    private void enableProxyComponent(boolean isEnabled) {
        httpProxyHostTextField.setEnabled(isEnabled);
        httpProxyPortTextField.setEnabled(isEnabled);
        enableHttpsProxyCheckBox.setEnabled(isEnabled);
    }

    public String assembleNpmrcContent() {
        StringBuilder content = new StringBuilder();
        if (npmRegistryCheckBox.isSelected() && getText(npmRegistryUrl) != null) {
            content.append(NPM_REGISTRY_PREFIX).append(getText(npmRegistryUrl)).append(System.lineSeparator());
        }
        // A hidden ohos pane drops this line even when its checkbox is checked.
        if (ohosRegistryPane.isVisible() && ohosRegistryCheckBox.isSelected() && getText(ohosRegistryUrl) != null) {
            content.append(OHOS_REGISTRY_PREFIX).append(getText(ohosRegistryUrl)).append(System.lineSeparator());
        }

        // When the HTTP proxy is unchecked, the HTTPS checkbox state does not matter and no proxy
        // line is written.
        if (!enableHttpProxyCheckBox.isSelected()) {
            return content.toString();
        }
        String proxyHost = getText(httpProxyHostTextField);
        // A blank host writes no proxy lines, whatever the port field holds.
        if (proxyHost == null) {
            return content.toString();
        }
        StringBuilder proxyInfo = new StringBuilder();
        if (!proxyHost.startsWith(HTTP_PROTOCOL) && !proxyHost.startsWith(HTTPS_PROTOCOL)) {
            proxyInfo.append(HTTP_PROTOCOL).append(proxyHost);
        } else {
            proxyInfo.append(proxyHost);
        }
        proxyInfo.append(COLON).append(httpProxyPortTextField.getNumber());
        content.append(HTTP_PROXY_PREFIX).append(proxyInfo).append(System.lineSeparator());
        if (enableHttpsProxyCheckBox.isSelected()) {
            // https-proxy reuses the same scheme, host and port string as the HTTP proxy.
            content.append(HTTPS_PROXY_PREFIX).append(proxyInfo).append(System.lineSeparator());
        }
        return content.toString();
    }

    /**
     * Returns null for null, empty or whitespace-only text. Otherwise it returns the text as
     * typed, untrimmed.
     */
    private static String getText(JTextField field) {
        return StringUtil.nullize(field.getText(), true);
    }

    /**
     * Copies the IDE's proxy host and port only when an HTTP, non-SOCKS proxy is enabled, and
     * otherwise clears the host and resets the port to 80. The checkboxes are changed only when
     * fromWelcomePage is true.
     */
    public void initHttpProxyInfo(boolean fromWelcomePage) {
        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        if (httpConfigurable.USE_HTTP_PROXY && !httpConfigurable.PROXY_TYPE_IS_SOCKS) {
            httpProxyHostTextField.setText(httpConfigurable.PROXY_HOST);
            httpProxyPortTextField.setNumber(httpConfigurable.PROXY_PORT);
            if (fromWelcomePage) {
                this.enableProxyComponent(true);
                enableHttpProxyCheckBox.setSelected(true);
                enableHttpsProxyCheckBox.setSelected(true);
            }
        } else {
            httpProxyHostTextField.setText("");
            httpProxyPortTextField.setNumber(80);
            if (fromWelcomePage) {
                this.enableProxyComponent(false);
                enableHttpProxyCheckBox.setSelected(false);
            }
        }
    }

    /**
     * Visibility follows whether the config file exists now, which matches the dialog backing up
     * only a file that already existed.
     */
    public void showBackupWaring() {
        Path path = Paths.get(CommonNpmUtil.getDefaultNpmConfigFilePath());
        warningBakLabel.setVisible(Files.exists(path));
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Lets a host container adjust spacing around the npm registry row only.
     */
    public void setNpmRegistryPanelBorder(Border border) {
        npmRegistryPanel.setBorder(border);
    }

    public void setLinkLabelVisible(boolean isVisible) {
        docLinkLabel.setVisible(isVisible);
    }

    public void setProxyPanelVisible(boolean isVisible) {
        proxyPanel.setVisible(isVisible);
    }

    /**
     * Replaces the description formatted in initComponent.
     */
    public void setDescription(String text) {
        descriptionLabel.setText(text);
    }

    /**
     * This is a bare file name, which the caller must resolve against a directory.
     */
    public String getNpmrcBakName() {
        return npmrcBakName;
    }

    // Builds the component tree laid out by the GUI designer form.
    private void $$$setupUI$$$() {
        JPanel root = new JPanel();
        rootPanel = root;
        // Root grid with 6 rows and 1 column, vertical gap 10. Rows are: 0 description and link, 1
        // backup warning, 2 npm registry, 3 ohos registry, 4 proxy, 5 spacer.
        root.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, 10, false, false));
        // This bottom spacer grows vertically to absorb extra height, keeping the other rows
        // packed at the top.
        root.add(new Spacer(), new GridConstraints(5, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        Container npmRegistryRow = new JPanel();
        npmRegistryRow.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        root.add(npmRegistryRow, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JTextField npmRegistryField = new JTextField();
        npmRegistryUrl = npmRegistryField;
        npmRegistryRow.add(npmRegistryField,
                new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JPanel npmRegistryBox = new JPanel();
        npmRegistryPanel = npmRegistryBox;
        // Left-aligned flow with no horizontal gap and 5px vertical gap keeps the checkbox and its
        // label side by side.
        npmRegistryBox.setLayout(new FlowLayout(0, 0, 5));
        npmRegistryRow.add(npmRegistryBox,
                new GridConstraints(0, 0, 1, 1, 8, 0, 0, 3, null, new Dimension(-1, 22), null));
        JCheckBox npmRegistryCheck = new JCheckBox();
        npmRegistryCheckBox = npmRegistryCheck;
        npmRegistryCheck.setText("");
        npmRegistryBox.add(npmRegistryCheck);
        JLabel npmRegistryText = new JLabel();
        npmRegistryLabel = npmRegistryText;
        npmRegistryText.setText("Label");
        npmRegistryBox.add(npmRegistryText);
        JPanel proxyBox = new JPanel();
        proxyPanel = proxyBox;
        // Proxy grid: row 0 holds the HTTP checkbox across two columns. Row 1 holds the host-name
        // box in columns 0–1, the host field in 2, the port label in 3 and the port field in 4.
        // Row 2 holds the HTTPS checkbox across three columns.
        proxyBox.setLayout(new GridLayoutManager(3, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        root.add(proxyBox, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JTextField proxyHostField = new JTextField();
        httpProxyHostTextField = proxyHostField;
        proxyBox.add(proxyHostField,
                new GridConstraints(1, 2, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JLabel portText = new JLabel();
        portNumberLabel = portText;
        portText.setText("");
        proxyBox.add(portText, new GridConstraints(1, 3, 1, 1, 8, 0, 0, 0, null, null, null));
        PortField proxyPortField = new PortField();
        httpProxyPortTextField = proxyPortField;
        proxyBox.add(proxyPortField, new GridConstraints(1, 4, 1, 1, 0, 0, 2, 3, null, null, null));
        JCheckBox httpsProxyCheck = new JCheckBox();
        enableHttpsProxyCheckBox = httpsProxyCheck;
        httpsProxyCheck.setText("");
        proxyBox.add(httpsProxyCheck, new GridConstraints(2, 0, 1, 3, 8, 0, 3, 0, null, null, null));
        JCheckBox httpProxyCheck = new JCheckBox();
        enableHttpProxyCheckBox = httpProxyCheck;
        httpProxyCheck.setText("");
        proxyBox.add(httpProxyCheck, new GridConstraints(0, 0, 1, 2, 8, 0, 3, 0, null, null, null));
        JPanel hostNameBox = new JPanel();
        hostNamePanel = hostNameBox;
        hostNameBox.setLayout(new FlowLayout(0, 0, 5));
        proxyBox.add(hostNameBox, new GridConstraints(1, 0, 1, 2, 8, 2, 0, 3, null, new Dimension(-1, 22), null));
        JPanel adjustBox = new JPanel();
        adjustPanel = adjustBox;
        adjustBox.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // This empty panel gets its width in the constructor and serves only as an indent before
        // the host-name label.
        hostNameBox.add(adjustBox);
        JLabel hostNameText = new JLabel();
        hostNameLabel = hostNameText;
        hostNameText.setText("");
        hostNameBox.add(hostNameText);
        Container descriptionRow = new JPanel();
        descriptionRow.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, 1, false, false));
        root.add(descriptionRow, new GridConstraints(0, 0, 1, 1, 8, 2, 3, 3, null, null, null));
        JBLabel descriptionText = new JBLabel();
        descriptionLabel = descriptionText;
        descriptionText.setText("description");
        descriptionRow.add(descriptionText,
                new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, new Dimension(644, -1), null));
        HyperlinkLabel docLink = new HyperlinkLabel();
        docLinkLabel = docLink;
        descriptionRow.add(docLink, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 3, null, null, null));
        Container warningRow = new JPanel();
        warningRow.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        root.add(warningRow, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JLabel warningText = new JLabel();
        warningBakLabel = warningText;
        // Placeholder text, replaced in initComponent.
        warningText.setText("Waring");
        warningRow.add(warningText, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        // The growing spacer in column 1 keeps the warning label pushed to the left.
        warningRow.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 6, 1, null, null, null));
        JPanel ohosRegistryRow = new JPanel();
        ohosRegistryPane = ohosRegistryRow;
        ohosRegistryRow.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        root.add(ohosRegistryRow, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JTextField ohosRegistryField = new JTextField();
        ohosRegistryUrl = ohosRegistryField;
        ohosRegistryRow.add(ohosRegistryField,
                new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JPanel ohosRegistryBox = new JPanel();
        ohosRegistryPanel = ohosRegistryBox;
        ohosRegistryBox.setLayout(new FlowLayout(0, 0, 5));
        ohosRegistryRow.add(ohosRegistryBox,
                new GridConstraints(0, 0, 1, 1, 8, 0, 0, 3, null, new Dimension(100, 22), null));
        JCheckBox ohosRegistryCheck = new JCheckBox();
        ohosRegistryCheckBox = ohosRegistryCheck;
        ohosRegistryCheck.setText("");
        ohosRegistryBox.add(ohosRegistryCheck);
        JLabel ohosRegistryText = new JLabel();
        ohosRegistryLabel = ohosRegistryText;
        ohosRegistryText.setText("Label");
        ohosRegistryBox.add(ohosRegistryText);
        // Associates the host-name label with the host field for accessibility and mnemonic focus.
        hostNameText.setLabelFor(proxyHostField);
    }

    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
