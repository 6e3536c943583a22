// Stand-in for the host's proxy settings page: a form over HttpConfigurable (no proxy, or a manual HTTP/SOCKS proxy
// with host and port).
package com.intellij.util.net;

import com.intellij.openapi.options.ConfigurationException;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HttpProxyConfigurable {
    private final HttpConfigurable settings = HttpConfigurable.getInstance();
    private final JCheckBox useProxy = new JCheckBox("Manual proxy configuration");
    private final JCheckBox socks = new JCheckBox("SOCKS");
    private final JTextField host = new JTextField();
    private final JTextField port = new JTextField();

    /**
     * This form covers only a manual proxy's type, host and port, while the platform's proxy page
     * also offers auto-detection and proxy authentication.
     */
    public JComponent createComponent() {
        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(useProxy);
        panel.add(socks);
        panel.add(new JLabel("Host name:"));
        panel.add(host);
        panel.add(new JLabel("Port number:"));
        panel.add(port);
        return panel;
    }

    public void reset() {
        useProxy.setSelected(settings.USE_HTTP_PROXY);
        socks.setSelected(settings.PROXY_TYPE_IS_SOCKS);
        host.setText(settings.PROXY_HOST);
        port.setText(String.valueOf(settings.PROXY_PORT));
    }

    public boolean isModified() {
        return useProxy.isSelected() != settings.USE_HTTP_PROXY || socks.isSelected() != settings.PROXY_TYPE_IS_SOCKS
            || !host.getText().equals(settings.PROXY_HOST) || !port.getText().equals(String.valueOf(settings.PROXY_PORT));
    }

    public void apply() throws ConfigurationException {
        settings.USE_HTTP_PROXY = useProxy.isSelected();
        settings.PROXY_TYPE_IS_SOCKS = socks.isSelected();
        settings.PROXY_HOST = host.getText().trim();
        try {
            settings.PROXY_PORT = Integer.parseInt(port.getText().trim());
        } catch (NumberFormatException e) {
            throw new ConfigurationException("Invalid port number: " + port.getText());
        }
    }
}
