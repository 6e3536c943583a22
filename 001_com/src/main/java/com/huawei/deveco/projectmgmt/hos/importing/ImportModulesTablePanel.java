/*
 * Shows the modules found under an import location as an editable table. Each module gets a row
 * except the primary module, which is shown in a separate name panel. An ImportModuleManager holds
 * the authoritative state, and each module gets an ImportModuleSettingModel kept in
 * moduleModelMap, which the four cell classes share to draw and edit rows. State flows from the
 * manager into the models in refreshModuleList. Edits flow back through each model's action
 * listener into updateModule, which writes them to the manager, re-reads all models and fires
 * PROPERTY_MODULES_CHANGE. setModuleList must run before any method that reads the manager.
 */
package com.huawei.deveco.projectmgmt.hos.importing;

import com.huawei.deveco.projectmgmt.hos.importing.table.CheckBoxCell;
import com.huawei.deveco.projectmgmt.hos.importing.table.ModuleTableCell;
import com.huawei.deveco.projectmgmt.hos.importing.table.NameCell;
import com.huawei.deveco.projectmgmt.hos.importing.table.SourceLocationCell;
import com.huawei.deveco.projectmgmt.hos.importing.table.StateCell;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import kotlin.io.FilesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImportModulesTablePanel extends TableView<ImportModule> {
    /**
     * Property fired by updateModule with null old and new values; Component.firePropertyChange
     * suppresses only equal non-null pairs, so listeners hear every edit.
     */
    public static final String PROPERTY_MODULES_CHANGE = "modulesChange";
    private static final long serialVersionUID = -1423503443210363231L;
    /**
     * Holds one setting model per module, created on demand by createSettingModel and never
     * removed. The same map instance is handed to every cell, so a cell finds the row's model by
     * the ImportModule passed as its value.
     */
    private final Map<ImportModule, ImportModuleSettingModel> moduleModelMap = new HashMap<>();
    private final ListTableModel<ImportModule> tableModel;
    /**
     * Created by the first setModuleList call and reused by every later one.
     */
    private ImportModuleManager importModuleManager;
    /**
     * May stay null; apply and setPrimaryModulePanelVisible both return without effect in that
     * case.
     */
    private ImportModuleNamePanel primaryModulePanel;

    public ImportModulesTablePanel() {
        TableListMouseListener tableListMouseListener = new TableListMouseListener();
        addMouseListener(tableListMouseListener);
        addMouseMotionListener(tableListMouseListener);
        getTableHeader().setReorderingAllowed(false);
        setShowGrid(false);
        setShowVerticalLines(false);
        setShowHorizontalLines(true);
        // With vertical lines off, the one-pixel vertical gap between rows is where the horizontal
        // grid line is painted in the gray set below.
        setIntercellSpacing(new Dimension(0, 1));
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // JBColor uses the first gray in light themes and the second in dark ones.
        setGridColor(new JBColor(Gray._220, Gray._100));

        tableModel = new ListTableModel<>();
        // All four columns hold the whole ImportModule as their value; the checkbox and state
        // columns get a width of 60, while the name and location columns pass -1.
        tableModel.setColumnInfos(new ColumnInfo[]{
                new ModuleColumnInfo("", 60, new CheckBoxCell(moduleModelMap)),
                new ModuleColumnInfo(HosProjectMgmtBundle.message("import.module.table.column.name"),
                        new NameCell(moduleModelMap)),
                new ModuleColumnInfo(HosProjectMgmtBundle.message("import.module.table.column.source.location"),
                        new SourceLocationCell(moduleModelMap)),
                new ModuleColumnInfo("", 60, new StateCell(moduleModelMap))
        });
        setModelAndUpdateColumns(tableModel);
    }

    public void setPrimaryModulePanel(ImportModuleNamePanel primaryModulePanel) {
        this.primaryModulePanel = primaryModulePanel;
        // The panel stays hidden until refreshModuleList finds a primary module. The listener
        // reads importModuleManager only when it fires, so setModuleList must have run by then.
        setPrimaryModulePanelVisible(false);
        this.primaryModulePanel.addActionListener(event -> updateModule(this.primaryModulePanel,
                importModuleManager.getPrimaryModule()));
    }

    private void setPrimaryModulePanelVisible(boolean isVisible) {
        if (primaryModulePanel != null) {
            primaryModulePanel.setVisible(isVisible);
        }
    }

    public boolean isShow() {
        // Counts only non-primary rows, so a location holding just a primary module gives false.
        return tableModel.getRowCount() > 0;
    }

    /**
     * The project is used only on the first call; later calls keep the same manager and only
     * re-initialise its content. A null module collection is treated as empty.
     */
    public void setModuleList(Project project, VirtualFile currentPath, Collection<ImportModule> modules) {
        if (importModuleManager == null) {
            importModuleManager = new ImportModuleManager(project);
        }
        importModuleManager.initContent(currentPath, Objects.requireNonNullElseGet(modules, ArrayList::new));
        tableModel.setItems(refreshModuleList());
    }

    /**
     * Pushes the manager's current state into the primary panel and into a setting model for every
     * other module, then returns the non-primary modules in the manager's iteration order. Because
     * createSettingModel reuses cached models, repeated calls update the existing models in place.
     */
    private List<ImportModule> refreshModuleList() {
        ImportModule primaryModule = importModuleManager.getPrimaryModule();
        setPrimaryModulePanelVisible(primaryModule != null);
        if (primaryModule != null) {
            apply(primaryModulePanel, primaryModule);
        }

        List<ImportModule> moduleList = new ArrayList<>();
        for (ImportModule module : importModuleManager.getAllModules()) {
            if (Objects.equals(module, primaryModule)) {
                continue;
            }
            ImportModuleSettingModel moduleModel = createSettingModel(module);
            // createSettingModel returns null only for a null module, so this skips only null
            // entries.
            if (moduleModel != null) {
                apply(moduleModel, module);
                moduleList.add(module);
            }
        }
        return moduleList;
    }

    /**
     * Copies name, selection toggle and rename permissions, status, relative source location and
     * selection from the manager into the model; a null module or model is ignored.
     */
    private void apply(ImportModuleSettingModel moduleModel, ImportModule module) {
        if (module == null || moduleModel == null) {
            return;
        }
        moduleModel.setModuleName(importModuleManager.getModuleName(module));
        moduleModel.setToggleModuleSelection(importModuleManager.canToggleModuleSelection(module));
        moduleModel.setModuleStatus(importModuleManager.getStatusSeverity(module),
                importModuleManager.getStatusDescription(module));
        moduleModel.setRenameModule(importModuleManager.canRename(module));
        moduleModel.setSourceLocation(relativeTo(module.moduleLocation, importModuleManager.getCurrentPath()));
        moduleModel.setSelected(importModuleManager.isSelected(module));
    }

    /**
     * Returns the cached model for the module, or creates and caches one whose action listener
     * calls updateModule for this module; null input gives null.
     */
    public ImportModuleSettingModel createSettingModel(ImportModule module) {
        if (module == null) {
            return null;
        }
        ImportModuleSettingModel settingModel = moduleModelMap.get(module);
        if (settingModel != null) {
            return settingModel;
        }
        ImportModuleSettingModel newModel = new ImportModuleSettingModel();
        newModel.addActionListener(event -> updateModule(newModel, module));
        moduleModelMap.put(module, newModel);
        return newModel;
    }

    /**
     * Gives the module directory's path relative to the selected location, via Kotlin's
     * File.relativeTo: module /p/a/lib against /p/a gives "lib", and /p/b against /p/a gives
     * "../b". A file location is replaced by its parent through recursion. A null location, or one
     * on another file system, falls back to the full path of selectLocation.
     */
    public String relativeTo(VirtualFile moduleLocation, VirtualFile selectLocation) {
        if (moduleLocation == null) {
            return selectLocation.getPath();
        }
        if (!moduleLocation.isDirectory()) {
            return relativeTo(moduleLocation.getParent(), selectLocation);
        }
        if (selectLocation.getFileSystem() == moduleLocation.getFileSystem()) {
            File selectFile = VfsUtil.virtualToIoFile(selectLocation);
            File moduleFile = VfsUtil.virtualToIoFile(moduleLocation);
            return FilesKt.relativeTo(moduleFile, selectFile).getPath();
        }
        return selectLocation.getPath();
    }

    /**
     * Maps each selected module's current name to its location. An empty selection returns an
     * immutable empty map, and when two selected modules share a name only the one iterated last
     * is kept.
     */
    public Map<String, VirtualFile> getSelectedModulesMap() {
        Collection<ImportModule> modules = importModuleManager.getSelectedModules();
        if (modules.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, VirtualFile> selectedModules = new HashMap<>();
        for (ImportModule module : modules) {
            selectedModules.put(importModuleManager.getModuleName(module), module.moduleLocation);
        }
        return selectedModules;
    }

    public Set<ImportModule> getSelectedModules() {
        return importModuleManager.getSelectedModules();
    }

    /**
     * Blocks import when any selected module has ERROR severity; an empty selection counts as
     * importable.
     */
    public boolean canImport() {
        for (ImportModule module : importModuleManager.getSelectedModules()) {
            if (Objects.equals(importModuleManager.getStatusSeverity(module), MessageType.ERROR)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the model's selection and name to the manager only where they differ from its current
     * values. The refresh then rewrites every model from the manager, so whatever the manager
     * reports replaces what the user entered. The table items themselves are not replaced, only
     * repainted through updateUI when rows exist.
     */
    public void updateModule(ImportModuleSettingModel settingModel, ImportModule module) {
        if (module == null || settingModel == null) {
            return;
        }
        boolean isSelected = settingModel.isSelected();
        if (importModuleManager.isSelected(module) != isSelected) {
            importModuleManager.setSelected(module, isSelected);
        }
        String moduleName = settingModel.getModuleName();
        if (!Objects.equals(importModuleManager.getModuleName(module), moduleName)) {
            importModuleManager.setModuleName(module, moduleName);
        }
        refreshModuleList();
        if (tableModel.getRowCount() > 0) {
            updateUI();
        }
        firePropertyChange(PROPERTY_MODULES_CHANGE, null, null);
    }

    public ImportModule getPrimaryModule() {
        return importModuleManager.getPrimaryModule();
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(@NotNull Rectangle visibleRect, int orientation, int direction) {
        // A vertical step is the height of child component index 1 plus 5 pixels when the table
        // has at least two children; otherwise, and horizontally, it is 10 pixels.
        return orientation == SwingConstants.VERTICAL && getComponentCount() >= 2 ? getComponent(1).getHeight() + 5 : 10;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block scroll moves by the table's whole height.
        return getHeight();
    }

    /**
     * Together with the next override, the table always stretches to the viewport width but keeps
     * its own height, so a vertical scroll bar appears when the rows exceed the viewport.
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * Column whose value is the row's ImportModule itself, and whose single ModuleTableCell serves
     * as both renderer and editor for every row.
     */
    private static class ModuleColumnInfo extends ColumnInfo<ImportModule, ImportModule> {
        private final int width;
        private final ModuleTableCell moduleTableCell;

        public ModuleColumnInfo(String name, ModuleTableCell moduleTableCell) {
            this(name, -1, moduleTableCell);
        }

        public ModuleColumnInfo(String name, int width, ModuleTableCell moduleTableCell) {
            super(name);
            this.width = width;
            this.moduleTableCell = moduleTableCell;
        }

        @Nullable
        @Override
        public ImportModule valueOf(ImportModule importModule) {
            return importModule;
        }

        @Override
        public int getWidth(JTable table) {
            return width;
        }

        @Override
        public boolean isCellEditable(ImportModule importModule) {
            // Every cell is editable, which lets possiblySwitchEditors start an editor on any cell
            // under the mouse.
            return true;
        }

        @Nullable
        @Override
        public TableCellRenderer getRenderer(ImportModule importModule) {
            return moduleTableCell;
        }

        @Nullable
        @Override
        public TableCellEditor getEditor(ImportModule importModule) {
            return moduleTableCell;
        }
    }

    /**
     * Turns mouse moves, enters, exits and single clicks into edits of the cell under the pointer,
     * so the live checkbox or text field reacts without a prior click; double clicks are left to
     * the table.
     */
    protected class TableListMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent event) {
            super.mouseClicked(event);
            if (event.getClickCount() != 2) {
                possiblySwitchEditors(event);
            }
        }

        @Override
        public void mouseMoved(MouseEvent mouseEvent) {
            possiblySwitchEditors(mouseEvent);
        }

        @Override
        public void mouseEntered(MouseEvent mouseEvent) {
            possiblySwitchEditors(mouseEvent);
        }

        @Override
        public void mouseExited(MouseEvent mouseEvent) {
            possiblySwitchEditors(mouseEvent);
        }
    }

    /**
     * Starts editing the cell under the pointer unless it is already being edited; points outside
     * any cell give -1 and are ignored. Focus is requested before editCellAt so the new editor
     * opens in a focused table.
     */
    private void possiblySwitchEditors(MouseEvent mouseEvent) {
        Point point = mouseEvent.getPoint();
        int row = rowAtPoint(point);
        int col = columnAtPoint(point);
        if (row == getEditingRow() && col == getEditingColumn()) {
            return;
        }
        if (row != -1 && col != -1 && isCellEditable(row, col)) {
            requestFocus();
            editCellAt(row, col);
        }
    }
}
