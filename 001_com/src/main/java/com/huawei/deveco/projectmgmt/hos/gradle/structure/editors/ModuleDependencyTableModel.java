/*
 * Two-column table model for a module's dependencies: column 1 is the configuration name (scope)
 * and is editable, and column 0 shows the dependency's build-script text. Rows come from
 * DependenciesModel.all() in initData. Scope edits are written straight onto each DependencyModel.
 * Change detection compares the current configuration names with a snapshot taken by
 * updateOldDependencyValue.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.structure.editors;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependencyModel;
import com.huawei.deveco.projectmgmt.hos.gradle.structure.ModuleDependencyConfigurable;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

/**
 * <p> 依赖列表的model<br/>
 */
public class ModuleDependencyTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 3031604539410794453L;

    private static final String SCOPE_COLUMN_NAME =
        HosProjectMgmtBundle.message("project.structure.dependencies.table.Scope");

    private static final String ITEM_COLUMN_NAME =
        HosProjectMgmtBundle.message("project.structure.dependencies.table.dependencyName");

    /**
     * Any column index other than this one is treated as the dependency-text column by
     * getColumnName and getValueAt.
     */
    private static final int SCOPE_COLUMN = 1;

    private DependenciesModel dependency;

    /**
     * The row list, replaced on each initData call.
     */
    private List<DependencyModel> dependencyModelList = new ArrayList<>();

    /**
     * Configuration names per row at the last snapshot, compared by position in isModified.
     */
    private final List<String> oldDependencyValue = new ArrayList<>();

    /**
     * <p>
     * 初始化依赖信息
     *
     * @param dependency 依赖信息
     */
    public void initData(DependenciesModel dependency) {
        this.dependency = dependency;
        this.dependencyModelList = dependency.all();
        // The baseline is taken right after loading, so a freshly loaded table reports no change.
        updateOldDependencyValue();
    }

    /**
     * <p>
     * 获取依赖信息
     *
     * @return DependenciesModel
     */
    public DependenciesModel getDependency() {
        return dependency;
    }

    /**
     * <p>
     * 比较依赖是否有修改
     *
     * @return boolean
     */
    public boolean isModified() {
        List<String> newDependencyValue = getNewDependencyValue();
        if (newDependencyValue.size() != oldDependencyValue.size()) {
            return false;
        }

        // The comparison is positional: old [implementation, api] against new [api,
        // implementation] counts as modified at index 0.
        for (int i = 0; i < newDependencyValue.size(); i++) {
            if (!newDependencyValue.get(i).equals(oldDependencyValue.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * 确定初始化时各模块依赖信息
     *
     */
    public void updateOldDependencyValue() {
        // Calling this after the edits are saved makes isModified report false for the current
        // scopes.
        oldDependencyValue.clear();
        oldDependencyValue.addAll(getNewDependencyValue());
    }

    @Override
    public int getRowCount() {
        return dependencyModelList.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        if (row < 0 || row >= dependencyModelList.size()) {
            return false;
        }
        DependencyModel item = dependencyModelList.get(row);
        if (item == null) {
            return false;
        }
        // Only the scope column is editable, and only for a row that exists and is non-null.
        return col == SCOPE_COLUMN;
    }

    @Override
    public String getColumnName(int col) {
        if (col == SCOPE_COLUMN) {
            return SCOPE_COLUMN_NAME;
        }
        return ITEM_COLUMN_NAME;
    }

    @Override
    public Object getValueAt(int row, int col) {
        if (row < 0 || row >= dependencyModelList.size()) {
            return "";
        }

        DependencyModel item = dependencyModelList.get(row);
        if (item == null) {
            return "";
        }
        if (col == SCOPE_COLUMN) {
            return item.configurationName();
        }
        PsiElement psiElement = item.getPsiElement();
        // Shows the raw text of the dependency's build-script element, or empty when the element
        // has none.
        return psiElement == null ? "" : psiElement.getText();
    }

    @Override
    public void setValueAt(Object object, int row, int col) {
        if (row < 0 || row >= dependencyModelList.size()) {
            return;
        }

        DependencyModel item = dependencyModelList.get(row);
        if (item == null) {
            return;
        }

        // Only Scope values are accepted, and only in the scope column. The case-insensitive check
        // skips the write when only the case differs: current "API" against the scope's call "api"
        // leaves the model untouched.
        if (object instanceof ModuleDependencyConfigurable.Scope && col == SCOPE_COLUMN && !item.configurationName()
            .equalsIgnoreCase(((ModuleDependencyConfigurable.Scope) object).getGroovyMethodCall())) {
            item.setConfigurationName(((ModuleDependencyConfigurable.Scope) object).getGroovyMethodCall());
        }
    }

    /**
     * <p>
     * 获取当前所有依赖的配置名称
     *
     * @return List<String>
     */
    private List<String> getNewDependencyValue() {
        return dependencyModelList.stream()
            .map(DependencyModel::configurationName)
            .collect(Collectors.toList());
    }
}
