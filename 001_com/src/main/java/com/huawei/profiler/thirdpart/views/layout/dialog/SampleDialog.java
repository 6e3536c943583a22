/*
 * Modal dialog that shows a title and a message as one label centred in a border-layout panel. The
 * constructor stores the message before init(), because init() is where DialogWrapper builds the
 * centre panel that reads it.
 */
package com.huawei.profiler.thirdpart.views.layout.dialog;

import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

/**
 * Simple Dialog implementation
 *
 */
public class SampleDialog extends DialogWrapper {
    private String message = "";

    /**
     * constructor
     *
     * @param title dialog title
     * @param message dialog content
     */
    public SampleDialog(String title, String message) {
        super(true);
        this.message = message;
        this.init();
        this.setTitle(title);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel dialogPanel = new JPanel(new BorderLayout());

        if (!StringUtils.isEmpty(message)) {

            //done to support multi line string
            if (message.contains(System.lineSeparator())) {
                // Splitting on \r?\n handles both CRLF and LF. For example, "a\nb" becomes
                // "<html><p>a</p><p>b</p></html>". The branch is entered only when the platform
                // line separator appears in the message.
                String[] messageArr = message.split("\\r?\\n");
                String showStr = "<html>";
                for (String str : messageArr) {
                    showStr = showStr + "<p>" + str + "</p>";
                }
                showStr = showStr + "</html>";
                // The HTML form replaces the stored message and contains no line separators. A
                // later call to createCenterPanel therefore uses it as it is.
                message = showStr;
            }

            JLabel label = new JLabel(message);
            // The label's preferred size is fixed at 100 by 50, whatever the message length.
            label.setPreferredSize(new Dimension(100, 50));
            dialogPanel.add(label, BorderLayout.CENTER);
        }

        return dialogPanel;
    }
}
