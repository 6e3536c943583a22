/*
 * Draws the closed state of a multi-module combo box as a row of module labels that fits the
 * editor width. A trailing "..." label appears once some selected modules do not fit.
 * labelNameAddMap records every selected module in selection order, along with whether its label
 * is on the panel; modules that did not fit stay pending. Adding a module measures it against the
 * current width. Removing one or resizing the panel calls refreshSelectUI, which places pending
 * labels while they fit and hides "..." once none are left pending. The item passed to setItem is
 * only stored and returned.
 */
package com.huawei.deveco.debugger.ohos.run.configuration.multihap;

import com.huawei.deveco.ohos.debugcommon.module.ModuleModelListCellRenderer;
import com.intellij.ui.components.JBLabel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MultiHapComboBoxEditor implements ComboBoxEditor {
    private static final int GAP = 10;
    private static final String EDITOR_FULL_TAG = "editorFull";
    private static final String MORE_LABEL = "...";
    private static final int MORE_LABEL_INDEX = 1;

    private final JPanel editorPanel;
    private JBLabel moreLabel;
    /**
     * Maps each module name to whether its label is on the panel; insertion order decides which
     * pending labels are placed first.
     */
    private final Map<String, Boolean> labelNameAddMap;
    private MultiHapModel multiHapModel;
    /**
     * Once true, addSelectModule stops measuring and records new modules as pending.
     */
    private Boolean isEditorLabelFull;

    public MultiHapComboBoxEditor() {
        FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
        flowLayout.setHgap(GAP);
        flowLayout.setVgap(0);
        editorPanel = new JPanel(flowLayout);
        editorPanel.setOpaque(false);
        editorPanel.setBackground(UIManager.getColor("ComboBox.nonEditableBackground"));
        editorPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                super.componentResized(event);
                refreshSelectUI();
            }
        });
        isEditorLabelFull = false;
        labelNameAddMap = new LinkedHashMap<>();
        addMoreLabel();
    }

    public void addSelectModule(String moduleName) {
        if (labelNameAddMap.containsKey(moduleName)) {
            return;
        }
        if (isEditorLabelFull) {
            labelNameAddMap.put(moduleName, false);
            return;
        }

        JBLabel moduleLabel = getNewLabel(moduleName, moduleName, ModuleModelListCellRenderer.MODULE);
        int initLabelWidth = moduleLabel.getPreferredSize().width;
        // A label that would overflow is not added; the module waits as pending and the "..."
        // label appears.
        if (checkLabelIsFull(initLabelWidth)) {
            isEditorLabelFull = true;
            labelNameAddMap.put(moduleName, false);
            moreLabel.setVisible(true);
            return;
        }
        labelNameAddMap.put(moduleName, true);
        // Inserting before the last component keeps the "..." label at the end of the row; when
        // only that label is present, the index is 0.
        editorPanel.add(moduleLabel, editorPanel.getComponentCount() - MORE_LABEL_INDEX);
        editorPanel.updateUI();
    }

    private void addMoreLabel() {
        moreLabel = getNewLabel(EDITOR_FULL_TAG, MORE_LABEL, null);
        moreLabel.setVisible(false);
        editorPanel.add(moreLabel, 0);
    }

    private Boolean checkLabelIsFull(int initLabelWidth) {
        // Sums the candidate and every current component, including the hidden "..." label, each
        // with one GAP, plus the side insets. For example, with GAP 10, a 60-pixel candidate, a
        // 50-pixel label and a 20-pixel "..." give 160 plus insets, which counts as full for a
        // 150-pixel panel.
        int width = initLabelWidth + GAP;
        for (Component component : editorPanel.getComponents()) {
            width += component.getPreferredSize().width + GAP;
        }
        width += editorPanel.getInsets().left + editorPanel.getInsets().right;
        int panelWidth = editorPanel.getSize().width;
        // Before layout the panel's size is 0, so the parent's preferred width is used instead; if
        // that is also not positive, nothing counts as full.
        if (panelWidth <= 0) {
            panelWidth = editorPanel.getParent().getPreferredSize().width;
        }
        return panelWidth > 0 && width > panelWidth;
    }

    public void removeSelectModule(String moduleName) {
        labelNameAddMap.remove(moduleName);
        removeLabelFromPanel(moduleName);
        refreshSelectUI();
    }

    private void refreshSelectUI() {
        // Fills the freed space with pending labels before deciding whether "..." can be hidden.
        checkLabelAddMap();
        if (isEditorLabelFull && isAllModuleLabelAdd()) {
            isEditorLabelFull = false;
            moreLabel.setVisible(false);
        }
        editorPanel.updateUI();
    }

    private void removeLabelFromPanel(String labelName) {
        for (Component component : editorPanel.getComponents()) {
            if (labelName.equals(component.getName())) {
                editorPanel.remove(component);
                break;
            }
        }
    }

    public void resetEditorUI() {
        isEditorLabelFull = false;
        labelNameAddMap.clear();
        editorPanel.removeAll();
        // Restores the hidden "..." label so later inserts still go before it.
        addMoreLabel();
    }

    private void checkLabelAddMap() {
        Set<Map.Entry<String, Boolean>> entries = labelNameAddMap.entrySet();
        for (Map.Entry<String, Boolean> entry : entries) {
            String labelName = entry.getKey();
            if (entry.getValue()) {
                continue;
            }
            JBLabel moduleLabel = getNewLabel(labelName, labelName, ModuleModelListCellRenderer.MODULE);
            if (checkLabelIsFull(moduleLabel.getPreferredSize().width)) {
                isEditorLabelFull = true;
                moreLabel.setVisible(true);
                // Stops at the first pending label that does not fit, so later, possibly narrower
                // labels are not placed out of selection order.
                break;
            }
            labelNameAddMap.put(labelName, true);
            editorPanel.add(moduleLabel, editorPanel.getComponentCount() - MORE_LABEL_INDEX);
        }
    }

    private JBLabel getNewLabel(String labelName, String labelText, Icon labelIcon) {
        JBLabel moduleLabel = new JBLabel();
        moduleLabel.setName(labelName);
        moduleLabel.setIcon(labelIcon);
        moduleLabel.setText(labelText);
        return moduleLabel;
    }

    private boolean isAllModuleLabelAdd() {
        boolean isAllAdd = true;
        Set<Map.Entry<String, Boolean>> entries = labelNameAddMap.entrySet();
        for (Map.Entry<String, Boolean> entry : entries) {
            if (!entry.getValue()) {
                isAllAdd = false;
                break;
            }
        }
        return isAllAdd;
    }

    @Override
    public Component getEditorComponent() {
        return editorPanel;
    }

    @Override
    public void setItem(Object multiHapModel) {
        // Anything else, null included, leaves the stored item unchanged.
        if (multiHapModel instanceof MultiHapModel) {
            this.multiHapModel = (MultiHapModel) multiHapModel;
        }
    }

    @Override
    public Object getItem() {
        return multiHapModel;
    }

    @Override
    public void selectAll() {
    }

    @Override
    public void addActionListener(ActionListener listener) {
    }

    @Override
    public void removeActionListener(ActionListener listener) {
    }
}
