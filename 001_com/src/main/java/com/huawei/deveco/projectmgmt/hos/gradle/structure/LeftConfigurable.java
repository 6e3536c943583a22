/*
 * Shows a single-selection list of Configurable items in a scroll pane and passes each selection
 * to the hosting configurable, which swaps its detail panel. The host fills the list through reset
 * and moves the selection through showConfigurable. The selection listener then calls the host's
 * selectConfigurable or selectModuleConfigurable, depending on the host's type. A grouped list
 * renderer draws each row as its display name only, with no icon, separator or caption, inside a
 * padded border.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.structure;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.ui.popup.ListItemDescriptor;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.JBList;
import com.intellij.ui.popup.list.GroupedItemsListRenderer;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * LeftConfigurable
 */
public class LeftConfigurable {
    /**
     * Receives selection callbacks; only ProjectStructureConfigurable and ModuleConfigurable hosts
     * are notified, and any other type is silently ignored.
     */
    private final Configurable myHost;
    @NotNull
    private final JBList<Configurable> configurableJBList;
    @NotNull
    private final DefaultListModel<Configurable> defaultListModel;
    /**
     * Created once; getComponent always returns this same panel, and initPanel fills it during
     * construction.
     */
    private final JPanel rootPanel = new JPanel(new BorderLayout());

    /**
     * LeftConfigurable
     *
     * @param host configurable
     */
    public LeftConfigurable(Configurable host) {
        this.myHost = host;
        defaultListModel = new DefaultListModel<>();
        configurableJBList = new JBList<>(defaultListModel);
        ConfigurableItemDescriptor descriptor = new ConfigurableItemDescriptor();
        configurableJBList.setCellRenderer(new ConfigurableGroupedItemsListRenderer(descriptor));
        configurableJBList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Runs on every selection change, including the ones caused by showConfigurable, so
        // selecting an item programmatically also switches the host's panel.
        configurableJBList.addListSelectionListener(slectionEvent -> {
            Configurable myConfigurable = configurableJBList.getSelectedValue();
            // The selected value can be null, for example after reset clears the model; the host
            // is then left unchanged.
            if (myConfigurable == null) {
                return;
            }
            if (myHost instanceof ProjectStructureConfigurable) {
                ((ProjectStructureConfigurable) myHost).selectConfigurable(myConfigurable);
            } else if (myHost instanceof ModuleConfigurable) {
                ((ModuleConfigurable) myHost).selectModuleConfigurable(myConfigurable);
            }
        });
        initPanel(rootPanel);
    }

    /**
     * getComponent
     *
     * @return JComponent
     */
    public JComponent getComponent() {
        return rootPanel;
    }

    private void initPanel(JPanel rootPanel) {
        // Scrolls vertically only, so the list never grows a horizontal scrollbar.
        JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(configurableJBList,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(JBUI.Borders.empty());
        rootPanel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * reset
     *
     * @param configurableList configurableList
     */
    public void reset(List<Configurable> configurableList) {
        // Replaces all items and keeps the caller's order. Clearing drops the selection, so the
        // host should call showConfigurable afterwards, as ModuleConfigurable.reset does with its
        // first item after sorting.
        defaultListModel.clear();
        for (Configurable configurable : configurableList) {
            defaultListModel.addElement(configurable);
        }
    }

    /**
     * showConfigurable
     *
     * @param configurable configurable
     */
    public void showConfigurable(Configurable configurable) {
        // Selects the item and scrolls to it. A change of selection triggers the listener and
        // therefore the host callback; reselecting the item that is already selected fires no
        // change event.
        configurableJBList.setSelectedValue(configurable, true);
        configurableJBList.updateUI();
        configurableJBList.repaint();
    }

    private static class ConfigurableItemDescriptor implements ListItemDescriptor<Configurable> {

        @Nullable
        @Override
        public String getTextFor(Configurable value) {
            // A null value is drawn with the placeholder text "Item".
            if (value != null) {
                return value.getDisplayName();
            }
            return "Item";
        }

        @Nullable
        @Override
        public String getTooltipFor(Configurable value) {
            // Empty tooltip, no icon, no separator and no caption, so each row is plain text.
            return "";
        }

        @Nullable
        @Override
        public Icon getIconFor(Configurable value) {
            return null;
        }

        @Override
        public boolean hasSeparatorAboveOf(Configurable value) {
            return false;
        }

        @Nullable
        @Override
        public String getCaptionAboveOf(Configurable value) {
            return null;
        }
    }

    private static class ConfigurableGroupedItemsListRenderer extends GroupedItemsListRenderer<Configurable> {
        public ConfigurableGroupedItemsListRenderer(ConfigurableItemDescriptor descriptor) {
            super(descriptor);
        }

        @Override
        protected JComponent createItemComponent() {
            JComponent component = super.createItemComponent();
            // Pads each row by 5 at the top and bottom and 40 on the left, in JBUI-scaled units.
            component.setBorder(JBUI.Borders.empty(5, 40, 5, 0));
            return component;
        }
    }

}
