/*
 * Renders each module row of the list as three equal columns: an icon and the module name, the
 * runtime OS, and a right-aligned check box showing whether the module is selected. A single panel
 * instance is reused for every row and refilled from that row's MultiHapModel on each call.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.multihap;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.ohos.debugcommon.module.ModuleModelListCellRenderer;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.render.RenderingUtil;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class MultiHapListCellRenderer extends JPanel implements ListCellRenderer<MultiHapModel> {
    private final JBLabel moduleLabel;
    private final JBLabel runtimeOSLabel;
    private final JBCheckBox checkBox;

    public MultiHapListCellRenderer() {
        // GridLayout with no arguments puts all added components in one row of equal-width cells.
        super(new GridLayout());
        moduleLabel = new JBLabel();
        runtimeOSLabel = new JBLabel();
        checkBox = new JBCheckBox();
        checkBox.setText("");
        checkBox.setOpaque(false);
        checkBox.setHorizontalAlignment(SwingConstants.RIGHT);
        add(moduleLabel);
        add(runtimeOSLabel);
        add(checkBox);
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends MultiHapModel> list, MultiHapModel value, int index,
        boolean isSelected, boolean cellHasFocus) {
        setBackground(RenderingUtil.getBackground(list, isSelected));
        setForeground(RenderingUtil.getForeground(list, isSelected));
        setFont(list.getFont());
        // Only the selected row paints its own background; other rows let the list's background
        // show through.
        setOpaque(isSelected);

        // A null value shows the "no module" placeholder text, an empty OS column and a cleared
        // check box.
        if (value == null) {
            moduleLabel.setIcon(null);
            moduleLabel.setText(DebugMessageBundle.message("list.item.no.module"));
            runtimeOSLabel.setText("");
            checkBox.setSelected(false);
        } else {
            moduleLabel.setIcon(ModuleModelListCellRenderer.MODULE);
            moduleLabel.setText(value.getModuleName());
            runtimeOSLabel.setText(value.getRuntimeOS());
            // The select and enable flags are unboxed here, so both must be set on the model
            // before it is rendered.
            checkBox.setSelected(value.getSelect());
            checkBox.setEnabled(value.getEnable());
            moduleLabel.setEnabled(value.getEnable());
            runtimeOSLabel.setEnabled(value.getEnable());
        }
        return this;
    }
}
