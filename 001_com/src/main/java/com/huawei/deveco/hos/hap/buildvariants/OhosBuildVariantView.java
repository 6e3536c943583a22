/*
 * Shows the project's Harmony modules in a JBTable backed by the inner VariantTableModel. That
 * model holds one Row per module whose facet has a module model, and updateContents replaces the
 * whole row list, so it must run again after a sync to show changed modules. An edit of the second
 * column goes through setValueAt into selectVariant, which changes the model and the facet before
 * it requests a Gradle sync. findAndSelectVariantEditor starts the same kind of edit from code.
 */
package com.huawei.deveco.hos.hap.buildvariants;

import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;

/**
 * The Build Variants tool window of a legacy project: each module with a Harmony facet and its selected build
 * variant. Choosing another variant stores it in the module's facet and syncs the project again.
 */
public class OhosBuildVariantView {
    /**
     * Column 0 shows the module and column 1 the variant; isCellEditable, setValueAt and
     * getValueAt rely on this order.
     */
    private static final String[] COLUMNS = {"Module", "Build Variant"};

    @NotNull
    private final Project project;

    private final VariantTableModel tableModel = new VariantTableModel();

    private final JBTable table = new JBTable(tableModel);

    public OhosBuildVariantView(@NotNull Project project) {
        this.project = project;
    }

    /**
     * Looked up as a project service, so the tool window and other callers share one view and one
     * table per project.
     */
    @NotNull
    public static OhosBuildVariantView getInstance(@NotNull Project project) {
        return project.getService(OhosBuildVariantView.class);
    }

    /**
     * Fills the tool window with the table of the project's modules and their variants.
     */
    public void createToolWindowContent(@NotNull ToolWindow toolWindow) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JBScrollPane(table), BorderLayout.CENTER);
        // The content has an empty display name and cannot be locked; rows are loaded only after
        // the panel is added.
        Content content = ContentFactory.getInstance().createContent(panel, "", false);
        toolWindow.getContentManager().addContent(content);
        updateContents();
    }

    /**
     * Reads the modules and their variants again (after a sync).
     */
    public void updateContents() {
        List<Row> rows = new ArrayList<>();
        // A module without a facet, or whose facet has no model, gets no row.
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            HarmonyFacet facet = HarmonyFacet.getInstance(module);
            HarmonyModuleModel model = facet == null ? null : facet.getHarmonyModuleModel();
            if (model != null) {
                rows.add(new Row(module, model));
            }
        }
        // The old list is dropped, not merged, so row indexes taken before this call no longer
        // match.
        tableModel.setRows(rows);
    }

    /**
     * Selects the module's row and opens its variant for choosing.
     */
    public void findAndSelectVariantEditor(@NotNull Module module) {
        // Rows are matched by module equality. When the module has no row, nothing is selected or
        // edited.
        for (int i = 0; i < tableModel.rows.size(); i++) {
            if (tableModel.rows.get(i).module.equals(module)) {
                table.getSelectionModel().setSelectionInterval(i, i);
                // The combo box is built on each call from the module's variant names as they are
                // at that moment.
                JComboBox<String> variants = new JComboBox<>(tableModel.rows.get(i).model.getVariantNames()
                    .toArray(new String[0]));
                // The editor is installed only while editCellAt starts editing. The started edit
                // keeps it after the column's editor is reset to null, and later edits of the
                // column use the table's default editor.
                table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(variants));
                table.editCellAt(i, 1);
                table.getColumnModel().getColumn(1).setCellEditor(null);
                return;
            }
        }
    }

    /**
     * A name equal to the current variant, or not among the module's variant names, returns early
     * with no sync. Otherwise the model is updated first, so getValueAt reads the new name, then
     * the facet properties, and only then is the sync requested.
     */
    private void selectVariant(@NotNull Row row, @NotNull String variantName) {
        if (variantName.equals(row.model.getSelectedVariant().getName())
            || !row.model.getVariantNames().contains(variantName)) {
            return;
        }
        row.model.setSelectedVariantName(variantName);
        // The facet is looked up again rather than kept in Row; if it is gone, only the model
        // changes before the sync.
        HarmonyFacet facet = HarmonyFacet.getInstance(row.module);
        if (facet != null) {
            facet.getFacetProperties().setSelectedBuildVariant(variantName);
        }
        GradleSyncInvoker.getInstance()
            .requestProjectSync(project, GradleSyncStats.Trigger.TRIGGER_VARIANT_SELECTION_CHANGED_BY_USER);
    }

    /**
     * A module with the model read from its facet when the rows were last built.
     */
    private static final class Row {
        private final Module module;

        private final HarmonyModuleModel model;

        private Row(Module module, HarmonyModuleModel model) {
            this.module = module;
            this.model = model;
        }
    }

    /**
     * Not static, so setValueAt can reach the enclosing view's selectVariant.
     */
    private final class VariantTableModel extends AbstractTableModel {
        private List<Row> rows = new ArrayList<>();

        private void setRows(List<Row> rows) {
            this.rows = rows;
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Row row = rows.get(rowIndex);
            // Any column other than 0 shows the selected variant's name, read from the model on
            // every call.
            return columnIndex == 0 ? row.module.getName() : row.model.getSelectedVariant().getName();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1;
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // Null values are ignored.
            if (columnIndex == 1 && value != null) {
                selectVariant(rows.get(rowIndex), value.toString());
            }
        }
    }
}
