package com.huawei.profiler.view.common;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * ListView,背后是一个Adapter
 * You may set an adapter by {@link ListView#setAdapter(BaseAdapter)},
 * and you may listen to click event by {@link ListView#setOnItemClickListener(ItemClickListener)}
 *
 */
public class ListView extends BaseView {
    private JPanel rootPanel;

    /**
     * Initialize
     *
     * @param flag horizontal or vertical
     */
    public ListView(int flag) {
        // The designer setup has to run first, because init uses rootPanel.
        $$$setupUI$$$();
        init(flag);
    }

    /**
     * init flag
     *
     * @param flag horizontal or vertical
     */
    private void init(int flag) {
        // Replaces the designer background color.
        rootPanel.setBackground(ThemeColor.FORM_BACKGROUND);

        if (flag == HORIZON_LIST) {
            // This replaces the designer's leading, zero-gap FlowLayout.
            rootPanel.setLayout(new FlowLayout());
        } else {
            rootPanel.setLayout(new VFlowLayout());
        }
    }

    /**
     * BaseView Abstract Method
     * update this view.
     */
    @Override
    public void updateView() {
        // Without an adapter, the current cells and components are left unchanged.
        if (adapter == null) {
            return;
        }

        // 1.clean root panel every refresh
        rootPanel.removeAll();
        if (cellList != null) {
            cellList.clear();
        }

        // 2.Get data from adapter to set cells
        int count = adapter.getCount();
        for (int index = 0; index < count; index++) {
            BaseItem item = adapter.getView(index);
            JComponent cellPanel = item.getRootPanel();
            // The listener captures the adapter index, which is also the cell's position in
            // cellList.
            cellPanel.addMouseListener(new CellClickListener(index));
            // cellList position equals the adapter index, which the size check in selectItem
            // relies on.
            cellList.add(item);

            rootPanel.add(cellPanel);
        }
    }

    /**
     * BaseView Abstract Method
     * @return JPanel
     */
    @Override
    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * IDEA UI Designer Method
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        rootPanel.setBackground(new Color(-855310));
    }

    /**
     * IDEA UI Designer Method
     *
     * @return JComponent
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
