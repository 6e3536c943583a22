/*
 * Shows record points as a single-selection list inside a plain panel, backed by a private list
 * model whose contents updateContent replaces as a whole. The model keeps no data listeners, so
 * the list picks up new rows only because updateContent also calls updateUI; getRecordPointList
 * hands out the list so an owner can attach selection, mouse and key handlers.
 */
package com.huawei.bitfun.intellij.timetravel.timeline;

import com.intellij.ui.components.JBList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;

/**
 * The type Record point items panel.
 *
 */
public class RecordPointItemsPanel {
    private static final String NOT_AVAILABLE = "RecordPoints are not available";

    private final JPanel root = new JPanel();
    private final JBList<RecordPointItem> recordPointList;

    private final RecordPointListModel mode = new RecordPointListModel();

    /**
     * Instantiates a new Record point items panel.
     */
    public RecordPointItemsPanel() {
        this.recordPointList = new JBList<>(mode);
        this.recordPointList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This text is shown by the list while the model holds zero items.
        this.recordPointList.setEmptyText(NOT_AVAILABLE);
        this.root.add(recordPointList);
    }

    /**
     * Update content.
     *
     * @param recordPointItems the record point items
     */
    public void updateContent(List<RecordPointItem> recordPointItems) {
        mode.updateContent(recordPointItems);
        // The model never notifies listeners, so this forced UI refresh is what makes the list
        // show the new rows.
        recordPointList.updateUI();
    }

    /**
     * Gets panel.
     *
     * @return the panel
     */
    public JPanel getPanel() {
        return root;
    }

    /**
     * Gets record point list.
     *
     * @return the record point list
     */
    public JBList<RecordPointItem> getRecordPointList() {
        return recordPointList;
    }

    /**
     * Keeps its own backing list and copies the caller's items into it, so later changes to the
     * caller's list do not show here until the next updateContent.
     */
    private static class RecordPointListModel implements ListModel<RecordPointItem> {
        private final List<RecordPointItem> list = new ArrayList<>();

        public void updateContent(List<RecordPointItem> recordPointItems) {
            list.clear();
            list.addAll(recordPointItems);
        }

        @Override
        public int getSize() {
            return list.size();
        }

        @Override
        public RecordPointItem getElementAt(int index) {
            return list.get(index);
        }

        @Override
        public void addListDataListener(ListDataListener listener) {
            // no need to implement
        }

        @Override
        public void removeListDataListener(ListDataListener listener) {
            // no need to implement
        }
    }

    @Override
    public String toString() {
        return "RecordPointItemsPanel{}";
    }
}
