/*
 * Supplies a table column whose cells render and edit an interactive action panel for each HvdInfo
 * row. valueOf hands the row object itself to the cell. getComponent lazily creates one
 * ActionRenderer per HvdInfo and caches it in a map, so the renderer and editor for a row share
 * the same NewHvdActionPanel. updateActionStatus pushes a status refresh to every cached panel,
 * and releaseActionRenderer disposes and forgets them all. dispose does the same and also disposes
 * the info provider.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.google.common.collect.Maps;
import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.hvdaction.NewHvdActionPanel;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.AbstractTableCellEditor;
import com.intellij.util.ui.ColumnInfo;

import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * New ActionsColumnInfo
 */
public class NewHvdActionsColumnInfo extends ColumnInfo<HvdInfo, HvdInfo> implements Disposable {
    private final int myWidth;
    private final int myNumVisibleActions;
    private final HvdInfoProvider myHvdInfoProvider;
    private final HvdMode myMode;
    /**
     * Cache keyed by the HvdInfo row, so lookups depend on HvdInfo equality; entries live until
     * releaseActionRenderer or dispose.
     */
    private final Map<HvdInfo, ActionRenderer> ourActionPanelRendererEditor = Maps.newHashMap();

    /**
     * NewHvdActionsColumnInfo
     *
     * @param name              name of action
     * @param hvdInfoProvider   infoProvider
     * @param hvdMode           hvd Mode
     * @param numVisibleActions number of visible actions, -1 for default width
     */
    public NewHvdActionsColumnInfo(
            String name, HvdInfoProvider hvdInfoProvider, HvdMode hvdMode, int numVisibleActions) {
        super(name);
        myHvdInfoProvider = hvdInfoProvider;
        myMode = hvdMode;
        myNumVisibleActions = numVisibleActions;
        // A count of -1 leaves the width as -1. Otherwise each visible action adds a scaled 20
        // pixels to a scaled 100-pixel base. At scale 1 with 3 actions, that is 20*3+100 = 160.
        myWidth = (numVisibleActions == -1)
                ? -1
                : JBUIScale.scale(20) * numVisibleActions + JBUIScale.scale(100);
    }

    /**
     * NewHvdActionsColumnInfo
     *
     * @param hvdInfoProvider infoProvider
     * @param hvdMode         hvdMode
     */
    public NewHvdActionsColumnInfo(HvdInfoProvider hvdInfoProvider, HvdMode hvdMode, int numVisibleActions) {
        // Uses the localized actions header as the column name.
        this(HvdBundle.message("table.column.actions"), hvdInfoProvider, hvdMode, numVisibleActions);
    }

    /**
     * NewHvdActionsColumnInfo
     *
     * @param hvdInfoProvider infoProvider
     * @param hvdMode         hvdMode
     */
    public NewHvdActionsColumnInfo(HvdInfoProvider hvdInfoProvider, HvdMode hvdMode) {
        this(hvdInfoProvider, hvdMode, -1);
    }

    @Override
    @Nullable
    public HvdInfo valueOf(HvdInfo hvdInfo) {
        // Returns the row itself, so the cell receives the whole HvdInfo rather than a derived
        // value.
        return hvdInfo;
    }

    /**
     * Creates the renderer on first request and stores it. Later calls for an equal HvdInfo return
     * the same instance and therefore the same panel.
     */
    public ActionRenderer getComponent(HvdInfo hvdInfo) {
        ActionRenderer actionRenderer = ourActionPanelRendererEditor.get(hvdInfo);
        if (actionRenderer == null) {
            actionRenderer = new ActionRenderer(hvdInfo);
            ourActionPanelRendererEditor.put(hvdInfo, actionRenderer);
        }
        return actionRenderer;
    }

    public void updateActionStatus() {
        ourActionPanelRendererEditor.values().forEach(actionRenderer -> actionRenderer.updateStatus());
    }

    public void releaseActionRenderer() {
        // Disposes each cached renderer, which in turn disposes its panel. The map is then cleared
        // so the next getComponent call builds fresh ones.
        ourActionPanelRendererEditor.values().forEach(Disposer::dispose);
        ourActionPanelRendererEditor.clear();
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(HvdInfo hvdInfo) {
        // A null row gets no renderer, and the table falls back to its default.
        if (hvdInfo == null) {
            return null;
        }
        return getComponent(hvdInfo);
    }

    @Override
    public boolean isCellEditable(HvdInfo hvdInfo) {
        // Every cell is editable so the table installs the editor component, which is the live
        // panel that can receive clicks; a renderer alone only paints.
        return true;
    }

    @Nullable
    @Override
    public TableCellEditor getEditor(HvdInfo hvdInfo) {
        if (hvdInfo == null) {
            return null;
        }
        return getComponent(hvdInfo);
    }

    @Override
    public int getWidth(JTable table) {
        return myWidth;
    }

    @Override
    public void dispose() {
        releaseActionRenderer();
        if (myHvdInfoProvider != null) {
            Disposer.dispose(myHvdInfoProvider);
        }
    }

    /**
     * Serves as both renderer and editor for one row, wrapping a single NewHvdActionPanel built
     * from the outer column's provider, mode and action count.
     */
    private class ActionRenderer extends AbstractTableCellEditor implements TableCellRenderer, Disposable {
        private static final long serialVersionUID = -388274089898L;
        private final NewHvdActionPanel myComponent;

        ActionRenderer(HvdInfo hvdInfo) {
            myComponent = new NewHvdActionPanel(hvdInfo,
                    myHvdInfoProvider,
                    myMode,
                    myNumVisibleActions);
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return getComponent(table, row, column);
        }

        private Component getComponent(JTable table, int row, int column) {
            // Matches the panel's colors to the table's selection colors only when this row is the
            // selected one; otherwise it uses the table's normal colors.
            if (table.getSelectedRow() == row) {
                myComponent.setBackground(table.getSelectionBackground());
                myComponent.setForeground(table.getSelectionForeground());
            } else {
                myComponent.setBackground(table.getBackground());
                myComponent.setForeground(table.getForeground());
            }
            // Resets the x-alignment to 0 each time the shared panel is handed out.
            myComponent.setAlignmentX(0.f);
            return myComponent;
        }

        private void updateStatus() {
            myComponent.updateActionStatus();
        }

        @Override
        public Object getCellEditorValue() {
            // Editing produces no value to store back; the panel acts on its own.
            return null;
        }

        @Override
        public Component getTableCellEditorComponent(
                JTable table, Object value, boolean isSelected, int row, int column) {
            return getComponent(table, row, column);
        }

        @Override
        public void dispose() {
            // Disposes the wrapped panel through Disposer.
            Disposer.dispose(myComponent);
        }
    }
}
