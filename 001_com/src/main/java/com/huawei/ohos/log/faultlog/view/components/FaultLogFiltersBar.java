/*
 * Builds the strip of filter controls: a device combo box, a bundle-name text filter and an empty
 * transparent panel that soaks up spare width. The constructor wires the same entry tree and
 * filter model into both controls and hands the combo box to the model. The controls are placed
 * with a GroupLayout whose widths are fractions of the bar's current width. That layout is rebuilt
 * from scratch on every resize, so the fractions follow the window. Disposal disconnects the combo
 * box from its message bus and disposes both child controls.
 */
package com.huawei.ohos.log.faultlog.view.components;

import com.huawei.ohos.log.faultlog.view.filter.BundleFilter;
import com.huawei.ohos.log.faultlog.view.filter.FaultLogFilterModel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;

import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Creates FaultLog Filter bar to have device selector and bundle filter.
 */
public class FaultLogFiltersBar extends JPanel implements Disposable {
    private FaultLogDeviceComboBox device;
    private BundleFilter bundleFilter;
    private JPanel filterPanel;
    private FaultLogEntryTree faultLogEntryTree;

    /**
     * Creates the filter bar.
     *
     * @param faultLogEntryTree   tree showing the fault log entries.
     * @param faultLogFilterModel model holding the filter state.
     * @param project             project the bar belongs to.
     */
    public FaultLogFiltersBar(FaultLogEntryTree faultLogEntryTree, FaultLogFilterModel faultLogFilterModel,
        Project project) {
        this.device = new FaultLogDeviceComboBox(faultLogEntryTree, project);
        this.filterPanel = new JPanel();
        this.faultLogEntryTree = faultLogEntryTree;
        // The filter gets the combo box itself so that, each time it runs, it can read whichever
        // device is selected at that moment.
        this.bundleFilter = new BundleFilter(faultLogEntryTree, this.device, faultLogFilterModel);
        init(faultLogFilterModel);
    }

    public ComboBox getDevice() {
        return device;
    }

    /**
     * Dispose the device, bundleFilter and faultLogEntryTree.
     */
    @Override
    public void dispose() {
        // Children are removed before the controls are disposed, so the bar no longer lays out or
        // paints them.
        removeAll();
        if (device != null) {
            device.messageBusDisconnect();
            device.dispose();
        }
        faultLogEntryTree = null;
        bundleFilter.dispose();
    }

    /**
     * The first layout is built while the panel still has width zero, so every width fraction
     * falls below the minimum and the combo box starts at its preferred width.
     */
    private void init(FaultLogFilterModel faultLogFilterModel) {
        faultLogFilterModel.setDeviceComboBox(device);
        setWideLayout();
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                super.componentResized(event);
                FaultLogFiltersBar.this.setWideLayout();
            }
        });
    }

    private LayoutManager createWideLayout() {
        // A fresh ComboBox supplies the smallest width the device selector may shrink to.
        int minLength = (int) new ComboBox().getMinimumSize().getWidth();
        BigDecimal widthTotal = new BigDecimal(this.getWidth());
        // Worked example: at a bar width of 1000, deviceMedium is 280 and customFilterWidth is
        // 500; intValue truncates any fraction.
        int deviceMedium = widthTotal.multiply(new BigDecimal("0.28")).intValue();
        int customFilterWidth = widthTotal.multiply(new BigDecimal("0.5")).intValue();
        int deviceIdeal = (int) this.device.getPreferredSize().getWidth();

        // When 28% of the width is too narrow for a combo box, the device's preferred width is
        // used instead, e.g. a 200-wide bar gives 56, which is replaced.
        deviceMedium = deviceMedium < minLength ? deviceIdeal : deviceMedium;
        deviceMedium = deviceMedium < minLength ? deviceIdeal : deviceMedium;
        this.filterPanel.setBackground(new Color(0, 0, 0, 0));
        GroupLayout layout = new GroupLayout(this);
        // The device is capped at deviceMedium. The bundle filter and spare panel take -1
        // (GroupLayout's default size) as their minimum and may grow to Short.MAX_VALUE, so they
        // absorb any extra width.
        GroupLayout.Group horizontalGroup = layout.createSequentialGroup()
            .addComponent(this.device, minLength, deviceMedium, deviceMedium)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(this.bundleFilter, -1, deviceMedium, Short.MAX_VALUE)
            .addComponent(this.filterPanel, -1, customFilterWidth, Short.MAX_VALUE);
        // All three components are centred on a shared vertical line, each at its own height.
        GroupLayout.Group verticalGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(this.device).addComponent(this.bundleFilter).addComponent(this.filterPanel);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(horizontalGroup);
        layout.setVerticalGroup(verticalGroup);
        return layout;
    }

    private void setWideLayout() {
        // A new layout replaces the old one on every call, so widths computed for an earlier size
        // are not kept.
        setLayout(createWideLayout());
    }
}
