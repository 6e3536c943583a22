/*
 * Shows a modal Yes/No dialog whose message can change while it is open, and runs a
 * caller-supplied action when Yes is pressed. updateContent and realDispose are both synchronized,
 * so a text update cannot interleave with disposal. dispose always routes the real disposal
 * through the event dispatch thread and waits for it to finish.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.intellij.CommonBundle;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.Nullable;

/**
 * 带更新的确认框
 *
 */
public class UpdatableConfirmDialog extends DialogWrapper {
    private BorderLayoutPanel centerPanel = new BorderLayoutPanel();
    private JLabel label;
    private Runnable runnable;

    public UpdatableConfirmDialog(String title, String content) {
        super(false);
        centerPanel.setMinimumSize(new Dimension(250, 45));
        label = new JLabel();
        label.setPreferredSize(new Dimension(500, 45));
        // This call comes before init, so the label must already exist here. The disposed check
        // inside it passes because nothing has been disposed yet.
        updateContent(content);
        centerPanel.addToCenter(label);
        setModal(true);
        setTitle(title);
        setResizable(false);

        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return centerPanel;
    }

    @Override
    protected Action[] createActions() {
        return new Action[] {new AbstractAction(CommonBundle.message("button.without.mnemonic.yes")) {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The dialog closes before the confirm action runs. If no action was set, Yes
                // behaves like No.
                dispose();
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, new AbstractAction(CommonBundle.message("button.without.mnemonic.no")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }};
    }

    /**
     * 更新窗口提示
     *
     * @param text 提示信息
     */
    public synchronized void updateContent(String text) {
        if (isDisposed()) {
            return;
        }
        // Wrapping the text in html lets the label render markup and wrap long text within its
        // fixed width.
        label.setText("<html>" + text + "</html>");
    }

    @Override
    public void dispose() {
        UIUtil.invokeAndWaitIfNeeded((Runnable) () -> realDispose());
    }

    /**
     * 释放弹窗
     */
    private synchronized void realDispose() {
        // Makes any dispose after the first a no-op.
        if (isDisposed()) {
            return;
        }
        super.dispose();
    }

    /**
     * 设置确认之后的操作
     */
    public void setConfirmAction(Runnable runnable) {
        this.runnable = runnable;
    }
}
