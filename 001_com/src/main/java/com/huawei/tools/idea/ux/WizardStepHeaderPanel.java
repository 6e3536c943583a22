package com.huawei.tools.idea.ux;

import com.intellij.openapi.Disposable;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The header above a window's or a wizard step's content: its icon, a title and a subtitle under it.
 */
public class WizardStepHeaderPanel extends JPanel implements Disposable {
    private static final long serialVersionUID = 4119683520566430517L;

    private WizardStepHeaderPanel() {
        super(new BorderLayout());
    }

    /**
     * Create a header.
     *
     * @param background background colour, the panel's default when null
     * @param icon icon left of the titles, none when null
     * @param title title, left out when empty
     * @param subtitle subtitle under the title, left out when empty
     * @return the header panel
     */
    @NotNull
    public static WizardStepHeaderPanel create(@Nullable Color background, @Nullable Icon icon, @NotNull String title,
        @NotNull String subtitle) {
        WizardStepHeaderPanel header = new WizardStepHeaderPanel();
        if (background != null) {
            header.setBackground(background);
        }
        if (icon != null) {
            header.add(new JBLabel(icon), BorderLayout.WEST);
        }
        JPanel titles = new JPanel(new BorderLayout());
        titles.setOpaque(false);
        if (!title.isEmpty()) {
            JBLabel titleLabel = new JBLabel(title);
            titleLabel.setFont(JBFont.label().deriveFont(JBFont.label().getSize2D() + 4));
            titles.add(titleLabel, BorderLayout.NORTH);
        }
        if (!subtitle.isEmpty()) {
            titles.add(new JBLabel(subtitle), BorderLayout.SOUTH);
        }
        header.add(titles, BorderLayout.CENTER);
        header.setBorder(JBUI.Borders.empty(12, 0));
        return header;
    }

    @Override
    public void dispose() {
        removeAll();
    }
}
