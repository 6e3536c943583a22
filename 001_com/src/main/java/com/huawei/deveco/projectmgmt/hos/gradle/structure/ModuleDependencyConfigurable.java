/*
 * Builds a Swing panel that shows one module's Gradle dependencies in a single-selection table and
 * writes edits back through the module's Gradle file facade. The constructor looks up the facade
 * and loads its dependencies model into the table model. The second column is edited with a combo
 * box of the scopes listed in SCOPES_ARR. isModified asks the table model for changes, and apply
 * writes the facade before telling the table model to update its stored dependency values.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.structure;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.huawei.deveco.projectmgmt.hos.gradle.structure.editors.ModuleDependencyTableModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.ComboBoxTableRenderer;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleDependencyConfigurable {

    /**
     * Zero-based index, so this is the table's second column; the combo editor, renderer and fixed
     * width are set only on it.
     */
    private static final int SCOPE_COLUMN = 1;

    private final JPanel rootPanel;
    private final ModuleDependencyTableModel dependencyTableModel;
    private final GradleFileFacade projectGradleFileFacade;

    /**
     * This array order, not the enum's declaration order from values(), is the order the user sees
     * in both the editor and the renderer.
     */
    private static final Scope[] SCOPES_ARR =
            new Scope[]{
                    Scope.IMPLEMENTATION,
                    Scope.DEBUG_IMPLEMENTATION,
                    Scope.RELEASE_IMPLEMENTATION,
                    Scope.UNIT_TEST_IMPLEMENTATION,
                    Scope.OHOS_TEST_IMPLEMENTATION,
                    Scope.ENTRY_IMPLEMENTATION,
                    Scope.COMPILE_ONLY
            };

    public ModuleDependencyConfigurable(Module module) {
        rootPanel = new JPanel(new BorderLayout());
        projectGradleFileFacade = BuildGradleUtil.getModuleGradleFileFacade(module);
        dependencyTableModel = new ModuleDependencyTableModel();
        // With no facade or no dependencies model, initData is skipped and the table model keeps
        // whatever data it was constructed with.
        if (projectGradleFileFacade != null) {
            DependenciesModel dependency = projectGradleFileFacade.getDependencies();
            if (dependency != null) {
                dependencyTableModel.initData(dependency);
            }
        }
        JBTable myTable = new JBTable(dependencyTableModel);
        myTable.setRowHeight(26);
        List<Scope> scopes = Arrays.asList(SCOPES_ARR);
        // The null second argument leaves no item preselected in the combo model.
        ComboBoxModel<Scope> boxModel = new CollectionComboBoxModel<>(scopes, null);

        ComboBox<Scope> comboBox = new ComboBox<>(boxModel);
        // DefaultCellEditor hands the combo box's selected Scope back to the table model as the
        // new cell value.
        DefaultCellEditor cellEditor = new DefaultCellEditor(comboBox);

        TableColumnModel tableColumnModel = myTable.getColumnModel();
        TableColumn column = tableColumnModel.getColumn(SCOPE_COLUMN);
        column.setCellEditor(cellEditor);
        // The renderer takes the same array, so a cell shows the scope's toString display name.
        column.setCellRenderer(new ComboBoxTableRenderer(SCOPES_ARR));
        // Equal minimum and maximum pin the column at 180 pixels whatever the table's width.
        column.setMinWidth(180);
        column.setMaxWidth(180);

        myTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The header is added by hand because the table is not inside a scroll pane, which would
        // otherwise place it.
        rootPanel.add(myTable.getTableHeader(), BorderLayout.NORTH);
        rootPanel.add(myTable, BorderLayout.CENTER);
    }

    /**
     * Every constant passes the same string as display name and Groovy method name, with true and
     * false for the two flags.
     */
    public enum Scope {
        IMPLEMENTATION("implementation", "implementation", true, false),
        RELEASE_IMPLEMENTATION("releaseImplementation", "releaseImplementation", true, false),
        UNIT_TEST_IMPLEMENTATION("testImplementation", "testImplementation", true, false),
        OHOS_TEST_IMPLEMENTATION("ohosTestImplementation", "ohosTestImplementation", true, false),
        DEBUG_IMPLEMENTATION("debugImplementation", "debugImplementation", true, false),
        ENTRY_IMPLEMENTATION("entryImplementation", "entryImplementation", true, false),
        COMPILE_ONLY("compileOnly", "compileOnly", true, false);

        private final String myGroovyMethodCall;
        private final String myDisplayName;
        private final boolean isJavaScopeUsed;
        private final boolean isCompatUsed;

        Scope(@NotNull String displayName,
              @NotNull String groovyMethodCall,
              boolean isJavaScopeUsed,
              boolean isCompatUsed) {
            this.myDisplayName = displayName;
            this.myGroovyMethodCall = groovyMethodCall;
            this.isJavaScopeUsed = isJavaScopeUsed;
            this.isCompatUsed = isCompatUsed;
        }

        public String getGroovyMethodCall() {
            return this.myGroovyMethodCall;
        }

        /**
         * Linear scan with an exact, case-sensitive match on the Groovy name, e.g. "compileOnly"
         * gives COMPILE_ONLY; a name no constant has, such as "api", gives null.
         */
        @Nullable
        public static Scope fromMethodCall(@NotNull String methodCall) {
            for (Scope scope : values()) {
                if (scope.myGroovyMethodCall.equals(methodCall)) {
                    return scope;
                }
            }
            return null;
        }

        public String getDisplayName() {
            return this.myDisplayName;
        }

        public boolean isJavaScope() {
            return this.isJavaScopeUsed;
        }

        public boolean isCompat() {
            return this.isCompatUsed;
        }

        /**
         * Returning the display name makes the combo box show "testImplementation" rather than
         * UNIT_TEST_IMPLEMENTATION.
         */
        @Override
        public String toString() {
            return this.myDisplayName;
        }
    }

    public JComponent getComponent() {
        return rootPanel;
    }

    public boolean isModified() {
        return dependencyTableModel.isModified();
    }

    /**
     * The facade writes first; if that call throws, updateOldDependencyValue never runs and the
     * table model's stored values stay as they were.
     */
    public void apply() {
        projectGradleFileFacade.apply();
        dependencyTableModel.updateOldDependencyValue();
    }
}
