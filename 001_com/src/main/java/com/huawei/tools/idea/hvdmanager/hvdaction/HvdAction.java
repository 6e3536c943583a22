package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.intellij.ui.components.JBLabel;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract base class for HVD actions.
 */
public abstract class HvdAction extends MouseAdapter {
    public static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
    public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    private final HvdInfo hvdInfo;
    private String text;
    private final String description;

    private JLabel component;
    private boolean enable = true;

    public HvdAction(@NotNull HvdInfo hvdInfo, @NotNull String text, @NotNull String description) {
        this.hvdInfo = hvdInfo;
        this.text = text;
        this.description = description;
    }

    /**
     * Gets enable on the action.
     *
     * @return the enable
     */
    public boolean isEnabled() {
        // Without an HVD the action never runs, whatever the stored flag says.
        if (getHvdInfo() == null) {
            return false;
        }
        return enable;
    }

    /**
     * Sets enable on the action.
     *
     * @param enable the enable to set
     */
    public void setEnabled(boolean enable) {
        // getComponent() builds the label on first use, so setting the flag also creates the
        // component.
        JLabel comp = getComponent();
        if (comp == null) {
            return;
        }
        this.enable = enable;
        if (enable) {
            comp.setCursor(HAND_CURSOR);
        } else {
            comp.setCursor(DEFAULT_CURSOR);
        }
    }

    public void setVisible(boolean isVisible) {
        if (component != null) {
            component.setVisible(isVisible);
        }
    }

    /**
     * Update the action by current HVD.
     */
    public abstract void update();

    /**
     * Process on the action when it clicked.
     */
    public abstract void doPerformed();

    /**
     * init component
     *
     * @param comp the comp for to be init.
     */
    public abstract void initComponent(JLabel comp);

    @Override
    public void mouseClicked(MouseEvent event) {
        /* double click isn't allowed */
        if (event.getClickCount() == 2) {
            return;
        }
        // Only a click count of exactly 2 is ignored; single clicks, and counts above 2, run the
        // action when enabled.
        if (isEnabled()) {
            doPerformed();
        }
    }

    /**
     * The wrapper of a component to embed this action.
     *
     * @return the component
     */
    public JLabel getComponent() {
        if (component == null) {
            JBLabel comp = new MyLabel(this);
            // Stored before initComponent because implementations call setEnabled, which calls
            // getComponent again; with component still null that would recurse without end.
            setComponent(comp);
            initComponent(comp);
        }
        return component;
    }

    /**
     * Sets component to embed this action.
     *
     * @param component the component to set
     */
    public void setComponent(JLabel component) {
        this.component = component;
    }

    /**
     * Return current HVD on this action acts on.
     *
     * @return the hvdInfo
     */
    public HvdInfo getHvdInfo() {
        return hvdInfo;
    }

    /**
     * Gets hint to describe this action to user.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Sets hint to describe this action to user.
     *
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Gets description for this action that to display.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    public static class MyLabel extends JBLabel {
        private static final long serialVersionUID = -305664448558156794L;

        private final HvdAction hvdAction;

        public MyLabel(HvdAction hvdAction) {
            this.hvdAction = hvdAction;
            if (this.hvdAction != null) {
                addMouseListener(this.hvdAction);
            }
        }

        @Override
        public void paint(Graphics g) {
            if (hvdAction != null) {
                // update runs on every repaint, so it must stay cheap and reflect the current HVD
                // state.
                hvdAction.update();
            }
            super.paint(g);
        }
    }
}
