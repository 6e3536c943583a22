/*
 * Shows a centered error page in place of the designer when a visual file cannot be opened. The
 * constructor stores the message and sends it to TraceManager as an error trace. getComponent lays
 * out an icon, the message in bold and a faded hint pointing to config.json and module.json5.
 */
package com.huawei.bitfun.uidesigner.editor;

import com.huawei.bitfun.uidesigner.icon.Icons;
import com.huawei.bitfun.uidesigner.manager.TraceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.components.panels.VerticalLayout;
import com.intellij.util.ui.SingleComponentCenteringLayout;
import com.intellij.util.ui.UIUtil;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

/**
 * ProjectConfigErrorEditor
 */
public class ProjectConfigErrorEditor extends CodelessFileEditor {
    private String errorMessage;

    public ProjectConfigErrorEditor(@NotNull Project project,
                                    @NotNull VirtualFile file, String errorMessage) {
        super(project, file);
        this.errorMessage = errorMessage;
        // Tracing runs at construction, so each error editor created sends one trace before any UI
        // is shown.
        TraceManager.sendErrorTrace("error", this.errorMessage);
    }

    /**
     * getComponent
     *
     * @return result
     */
    @Override
    public JComponent getComponent() {
        // A new panel is built on every call; the 20 is the vertical gap between the icon, the
        // message and the hint.
        JPanel centerPanel = new JPanel(new VerticalLayout(20));
        JLabel picLabel = new JLabel(Icons.ERROR_PAGE_PLACEHOLDER);
        centerPanel.add(picLabel);

        JLabel tipLabel = new JLabel();
        tipLabel.setText(errorMessage);
        Map<TextAttribute, Object> fontMap = Map.of(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD,
            TextAttribute.SIZE, 18);
        // Font.getFont builds the font from the attribute map, giving bold weight at size 18.
        tipLabel.setFont(Font.getFont(fontMap));
        tipLabel.setHorizontalAlignment(SwingConstants.CENTER);
        centerPanel.add(tipLabel);

        JLabel subTipLabel = new JLabel();
        subTipLabel.setText("<HTML>Please check <B>config.json</B> or <B>module.json5</B> file.</HTML>");
        Map<TextAttribute, Object> subFontMap = Map.of(TextAttribute.FOREGROUND,
            ColorUtil.withAlpha(UIUtil.getLabelForeground(), 0.3f), TextAttribute.FAMILY,
            "Sans Serif", TextAttribute.SIZE, 14);
        subTipLabel.setFont(Font.getFont(subFontMap));
        // The color in the font map does not tint the label, because JLabel draws text in its own
        // foreground; this line applies the 30 percent alpha.
        subTipLabel.setForeground(ColorUtil.withAlpha(UIUtil.getLabelForeground(), 0.3f));
        subTipLabel.setHorizontalAlignment(SwingConstants.CENTER);
        centerPanel.add(subTipLabel);

        // SingleComponentCenteringLayout centers the whole column within the editor area.
        JPanel jPanel = new JPanel(new SingleComponentCenteringLayout());
        jPanel.add(centerPanel);
        return jPanel;
    }

    /**
     * getName
     *
     * @return result
     */
    @NotNull
    @Override
    public String getName() {
        return "DesignerError";
    }

}
