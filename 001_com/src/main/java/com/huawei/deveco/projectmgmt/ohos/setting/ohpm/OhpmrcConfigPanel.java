/*
 * Builds the panel where the user picks what goes into .ohpmrc and turns those picks into the
 * file's text. The constructor lays out each check box with its fields, pre-fills the registry
 * from the IDE configuration and the proxy host and port from the IDE's HTTP proxy settings, and
 * fixes a timestamped backup name. assembleOhpmrcContent reads the widgets each time it is called,
 * so it reflects the latest edits, while the backup name stays the same for the panel's life.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.ohpm;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.PortField;
import com.intellij.util.net.HttpConfigurable;

import java.awt.GridLayout;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The content of the ohpm configuration file (.ohpmrc): the registry, and an optional HTTP proxy
 * taken over from the IDE's proxy settings.
 */
public class OhpmrcConfigPanel {
    private static final String REGISTRY_PREFIX = "registry=";
    private static final String STRICT_SSL_PREFIX = "strict_ssl=";
    private static final String HTTP_PROXY_PREFIX = "http_proxy=";
    private static final String HTTPS_PROXY_PREFIX = "https_proxy=";
    private static final String HTTP_PROTOCOL = "http://";
    private static final String HTTPS_PROTOCOL = "https://";

    /**
     * Two columns with rows added as needed, so components pair up in add order: each check box
     * sits beside its field, and the host-name label starts a third row alone.
     */
    private final JPanel rootPanel = new JPanel(new GridLayout(0, 2, 8, 8));
    private final JCheckBox registryCheckBox = new JCheckBox(ProjectMgmtBundle.message("npm.config.npm.registry"));
    private final JTextField registryUrl = new JTextField(ConfigManager.getConfigOhpmRegistry());
    private final JCheckBox proxyCheckBox = new JCheckBox(ProjectMgmtBundle.message("npm.config.http.proxy"));
    private final JTextField proxyHost = new JTextField();
    /**
     * Stays at 80 when the IDE uses no HTTP proxy.
     */
    private final PortField proxyPort = new PortField(80);
    private final String ohpmrcBakName;

    /**
     * fromWelcomePage pre-selects the registry and, when the IDE has a non-SOCKS HTTP proxy, the
     * proxy.
     */
    public OhpmrcConfigPanel(boolean fromWelcomePage) {
        rootPanel.add(registryCheckBox);
        rootPanel.add(registryUrl);
        rootPanel.add(proxyCheckBox);
        JPanel proxyPanel = new JPanel(new GridLayout(1, 0, 8, 0));
        proxyPanel.add(proxyHost);
        proxyPanel.add(proxyPort);
        rootPanel.add(proxyPanel);
        rootPanel.add(new JLabel(ProjectMgmtBundle.message("npm.config.host.name")));
        registryCheckBox.setSelected(fromWelcomePage);
        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        // Only an HTTP proxy is taken over, since the file gets only http_proxy and https_proxy
        // keys.
        if (httpConfigurable.USE_HTTP_PROXY && !httpConfigurable.PROXY_TYPE_IS_SOCKS) {
            proxyHost.setText(httpConfigurable.PROXY_HOST);
            proxyPort.setNumber(httpConfigurable.PROXY_PORT);
            // Selected only when a proxy was found and the panel was opened from the welcome page.
            proxyCheckBox.setSelected(fromWelcomePage);
        }
        // The pattern gives 17 digits, from year down to milliseconds, so panels created in
        // different milliseconds get different backup names.
        ohpmrcBakName = ".ohpmrc-bak-" + DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS").format(LocalDateTime.now());
    }

    /**
     * The whole .ohpmrc text, one key a line; empty when nothing is selected, which leaves the file
     * untouched.
     */
    public String assembleOhpmrcContent() {
        StringBuilder content = new StringBuilder();
        // With true, a blank or all-space field becomes null, so it writes nothing even when the
        // box is checked.
        String registry = StringUtil.nullize(registryUrl.getText(), true);
        if (registryCheckBox.isSelected() && registry != null) {
            content.append(REGISTRY_PREFIX).append(registry).append(System.lineSeparator());
            // strict_ssl is written only together with the registry.
            content.append(STRICT_SSL_PREFIX).append(ConfigManager.getConfigOhpmStrictSsl()).append(System.lineSeparator());
        }
        String host = StringUtil.nullize(proxyHost.getText(), true);
        if (proxyCheckBox.isSelected() && host != null) {
            String proxy = (host.startsWith(HTTP_PROTOCOL) || host.startsWith(HTTPS_PROTOCOL) ? host : HTTP_PROTOCOL + host)
                + ":" + proxyPort.getNumber();
            content.append(HTTP_PROXY_PREFIX).append(proxy).append(System.lineSeparator());
            // Both keys get the same value, so HTTPS traffic goes through the same proxy.
            content.append(HTTPS_PROXY_PREFIX).append(proxy).append(System.lineSeparator());
        }
        return content.toString();
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public String getOhpmrcBakName() {
        return ohpmrcBakName;
    }
}
