/*
 * Wizard step that shows the platform's HTTP proxy settings form, saves it when the step is left,
 * and writes a summary of the resulting proxy mode into its ProxyWizardTask as HTML so other steps
 * can display it. The constructor builds the layout first, embeds the form and loads the current
 * settings into it. doAfterStepRun applies any edits, then either fills the task description or
 * shows the configuration error and returns false. A separate static method, isAvailable, probes a
 * configured URL under a blocking progress dialog and reports whether that URL could not be
 * reached.
 */
package com.huawei.deveco.doctor.ide.wizard.step;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.huawei.deveco.doctor.ide.wizard.WizardStep;
import com.huawei.deveco.doctor.ide.wizard.WizardTask;
import com.intellij.ide.IdeBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.UIBundle;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.io.HttpRequests;
import com.intellij.util.net.HttpConfigurable;
import com.intellij.util.net.HttpProxyConfigurable;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;

/**
 * 配置代理界面和逻辑
 *
 */
public class ConfigureProxyStep extends WizardStep<ProxyWizardTask> {
    private static final Logger LOGGER = Logger.getInstance(ConfigureProxyStep.class);

    /**
     * HTML fragments used to build the task description: each setting line is wrapped in a span,
     * and lines are separated by a break.
     */
    private static final String SPAN = "<span>";
    private static final String CLOSE_SPAN = "</span>";
    private static final String BR = "<br>";
    /**
     * Read timeout for the connectivity probe in milliseconds, which is 10 seconds.
     */
    private static final int READ_TIME_OUT = 10 * 1000;

    /**
     * Platform proxy settings form: reset loads the stored settings into it and apply writes the
     * edits back.
     */
    private HttpProxyConfigurable httpProxyConfigurable;

    /**
     * Red label under the form that shows the message of a failed apply; it is hidden otherwise.
     */
    private JLabel errorLabel;

    private JPanel httpConfigPanel;

    private JPanel rootPanel;

    /**
     * 构造
     */
    public ConfigureProxyStep() {
        super(new ProxyWizardTask(), DoctorIdeBundle.message("wizard.step.proxy.title"));

        // Must run first, because it creates rootPanel, httpConfigPanel and errorLabel, which the
        // following lines use.
        this.setupUi();
        getTask().setTitle(getTitle());

        rootPanel.setBorder(JBUI.Borders.empty());

        httpProxyConfigurable = new HttpProxyConfigurable();
        httpConfigPanel.add(httpProxyConfigurable.createComponent(), BorderLayout.CENTER);
        errorLabel.setVisible(false);
        errorLabel.setForeground(JBColor.RED);

        // Loads the current proxy settings into the form so that isModified later compares against
        // what is stored.
        httpProxyConfigurable.reset();
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    protected boolean doAfterStepRun(Set<WizardTask<?>> tasks) {
        // Save Http configurable
        try {
            // Settings are written only when the form differs from what reset loaded; apply throws
            // ConfigurationException on invalid input, which is handled below.
            if (httpProxyConfigurable.isModified()) {
                httpProxyConfigurable.apply();
            }

            // Update wizard task description
            HttpConfigurable setting = HttpConfigurable.getInstance();
            StringBuilder stringBuilder = new StringBuilder("<h4>" + getTitle() + "</h4>");
            // PAC is tested before manual proxy, so if both flags are set the summary describes
            // PAC mode only.
            if (setting.USE_PROXY_PAC) {
                stringBuilder.append(SPAN).append(UIBundle.message("proxy.pac.rb", new Object[0]))
                        .append(CLOSE_SPAN);
                // The PAC URL line is added only when a URL is in use and is non-empty.
                if (setting.USE_PAC_URL && StringUtil.isNotEmpty(setting.PAC_URL)) {
                    stringBuilder.append(BR).append(SPAN)
                            .append(UIBundle.message("proxy.pac.url.label", new Object[0]))
                            .append(setting.PAC_URL).append(CLOSE_SPAN);
                }
            } else if (setting.USE_HTTP_PROXY) {
                // Manual mode yields three lines: the mode, the proxy type (SOCKS or HTTP), and
                // the server, e.g. the host followed by ", " and port 8080.
                stringBuilder.append(SPAN).append(UIBundle.message("proxy.manual.rb", new Object[0]))
                        .append(CLOSE_SPAN)
                        .append(BR)
                        .append(SPAN)
                        .append(DoctorIdeBundle.message("wizard.task.proxy.type"))
                        .append(setting.PROXY_TYPE_IS_SOCKS
                                ? UIBundle.message("proxy.manual.type.socks", new Object[0])
                                : UIBundle.message("proxy.manual.type.http", new Object[0]))
                        .append(CLOSE_SPAN)
                        .append(BR)
                        .append(SPAN)
                        .append(DoctorIdeBundle.message("wizard.task.proxy.server"))
                        .append(setting.PROXY_HOST)
                        .append(", ")
                        .append(DoctorIdeBundle.message("wizard.task.proxy.port"))
                        .append(setting.PROXY_PORT)
                        .append(CLOSE_SPAN);
            } else {
                // Neither PAC nor manual proxy means a direct connection.
                stringBuilder.append(SPAN).append(UIBundle.message("proxy.direct.rb", new Object[0])).append(
                        CLOSE_SPAN);
            }
            getTask().setDescriptionHtml(stringBuilder.toString());
            // Clears any error left from an earlier failed attempt.
            errorLabel.setVisible(false);
        } catch (ConfigurationException exception) {
            errorLabel.setText(exception.getMessage());
            errorLabel.setVisible(true);
            // Returning false reports the step as not completed while the error stays visible.
            return false;
        }
        return true;
    }

    /**
     * 判断网络连接是否连通<br>
     *
     * @return 是否需要配置代理
     */
    public static boolean isAvailable() {
        String key = "configureProxyStep.network.connect";
        // The property is set only while the probe runs and is removed in the finally block, even
        // if the check throws.
        System.setProperty(key, "true");
        // An AtomicBoolean lets the lambda report its result, since a captured local must be
        // effectively final.
        AtomicBoolean needConfigProxy = new AtomicBoolean(false);
        try {
            // Blocks the caller under a modal progress dialog that cannot be cancelled (false) and
            // has no project (null) until the probe finishes.
            ProgressManager.getInstance()
                    .runProcessWithProgressSynchronously((Runnable) () -> {
                        try {
                            // 获取配置的网络检查链接
                            String configNetworkCheckUrl = ConfigManager.getConfigNetworkCheckUrl();
                            HttpRequests.request(configNetworkCheckUrl)
                                    // 设置读取超时
                                    .readTimeout(READ_TIME_OUT)
                                    // 尝试连接，失败时抛出异常
                                    .tryConnect();
                        } catch (IOException e) {
                            LOGGER.warn("failed to connect network", e);
                            // Only an IOException from the probe, such as a refused connection or
                            // a read longer than 10 seconds, makes the method return true.
                            needConfigProxy.set(true);
                        }

                    }, IdeBundle.message("progress.title.check.connection", new Object[0]), false,
                            null);
        } finally {
            System.clearProperty(key);
        }

        // True means the check URL could not be reached; false means the connection succeeded.
        return needConfigProxy.get();
    }

    @Override
    public void dispose() {
        // Drops the reference to the proxy form when the step is disposed.
        httpProxyConfigurable = null;
    }

    private void setupUi() {
        final JPanel panel1 = new JPanel();
        rootPanel = panel1;
        // Three rows in one column: the proxy form, the error label, and a vertical spacer that
        // absorbs extra height.
        panel1.setLayout(new GridLayoutManager(3, 1, new Insets(0, 1, 0, 1), -1, -1, false, false));
        panel1.setPreferredSize(new Dimension(645, 545));
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null,
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel2 = new JPanel();
        httpConfigPanel = panel2;
        panel2.setLayout(new BorderLayout(0, 0));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        errorLabel = label1;
        label1.setText("");
        panel1.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        panel1.add(new Spacer(), new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));
    }

    /**
     * @return JPanel rootPanel
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
