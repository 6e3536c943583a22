/*
 * Shows a modal, non-resizable dialog whose body is a read-only HTML pane holding the given
 * content, with a single OK button that disposes it. Link clicks are routed by their description:
 * one containing "http" opens its URL in the browser, while any other is turned into an FAQ topic
 * for the info center of the given project, after which the dialog closes.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.huawei.deveco.common.message.infocenter.InfoCenterUtil;
import com.huawei.deveco.common.message.infocenter.PlaceEnum;
import com.intellij.CommonBundle;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.HyperlinkAdapter;
import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.Nullable;

/**
 * HyperlinkMessageDialog
 *
 */
public class HyperlinkMessageDialog extends DialogWrapper {
    private final BorderLayoutPanel centerPanel = new BorderLayoutPanel();

    /**
     * HyperlinkMessageDialog
     * @param title title
     * @param content content
     * @param project project
     */
    public HyperlinkMessageDialog(String title, String content, Project project) {
        super(false);
        final JEditorPane jEditorPane = new JEditorPane();
        jEditorPane.setContentType("text/html");
        jEditorPane.setEditable(false);
        jEditorPane.setOpaque(false);
        // The content is concatenated as-is inside the font tag, so any anchor tags it carries
        // become clickable links handled by the listener below.
        jEditorPane.setText("<html><font size=\"3\" face=\"Microsoft YaHei\" >" + content + "</font></html>");
        jEditorPane.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            protected void hyperlinkActivated(HyperlinkEvent event) {
                String description = event.getDescription();

                // Anchors without a description are ignored.
                if (description == null) {
                    return;
                }

                if (description.contains("http")) {
                    BrowserUtil.open(event.getURL().toString());
                } else {
                    // String.replace swaps every occurrence, e.g. "device_faq_device" becomes
                    // "emulator_faq_emulator", before the topic is passed on.
                    description = description.replace("device", "emulator");
                    InfoCenterUtil.jumpToFaq(PlaceEnum.COMPILE, description, project);
                    // Only the FAQ branch closes the dialog.
                    dispose();
                }
            }
        });
        centerPanel.addToCenter(jEditorPane);
        setModal(true);
        setTitle(title);
        setResizable(false);
        // init() builds the dialog from createCenterPanel, so the editor pane must already be
        // added to centerPanel before this call.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return centerPanel;
    }

    @Override
    protected Action[] createActions() {
        // Returns one OK action in place of the default button set; it only disposes the dialog.
        return new Action[]{new AbstractAction(CommonBundle.message("button.ok", new Object[0])) {
            @Override
            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        }};
    }
}
