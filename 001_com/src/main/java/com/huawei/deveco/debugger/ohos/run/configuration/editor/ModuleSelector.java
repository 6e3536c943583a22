package com.huawei.deveco.debugger.ohos.run.configuration.editor;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfiguration;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.ohos.debugcommon.module.ModuleModelAlphaComparator;
import com.huawei.deveco.ohos.debugcommon.module.ModuleModelComboBox;
import com.huawei.deveco.ohos.debugcommon.module.ModuleModelListCellRenderer;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.ui.ComboboxSpeedSearch;
import com.intellij.ui.SortedComboBoxModel;

import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * 模块选择
 */
public class ModuleSelector {
    private static final Logger LOG = Logger.getInstance(ModuleSelector.class);
    @NotNull
    private final Project project;
    /**
     * This is either a ModuleModelComboBox or, through the deprecated constructors, any JComboBox
     * of module models, and setModules branches on which one it is.
     */
    private final JComboBox<? extends ModuleModel> modulesList;

    /**
     * ModuleSelect
     *
     * @param project project
     * @param modulesList ModuleModelComboBox
     * @deprecated use
     * {@link #ModuleSelector(Project, ModuleModelComboBox, String)}
     * with explicit specification of "[No Module]" item string instead
     */
    @Deprecated
    @ApiStatus.ScheduledForRemoval(inVersion = "2021.3")
    public ModuleSelector(@NotNull Project project, JComboBox<? extends ModuleModel> modulesList) {
        this(project, modulesList, DebugMessageBundle.message("list.item.no.module"));
    }

    /**
     * ModuleSelect
     * Binds the selector to the module combo box of {@code project}.
     *
     * @param project project
     * @param modulesComboBox ModuleModelComboBox
     */
    public ModuleSelector(@NotNull Project project, ModuleModelComboBox modulesComboBox) {
        // A ModuleModelComboBox argument resolves to this overload rather than the deprecated
        // JComboBox one, because its type is more specific.
        this(project, modulesComboBox, DebugMessageBundle.message("list.item.no.module"));
    }

    /**
     * ModuleSelect
     * Binds the selector to the module combo box of {@code project}.
     *
     * @param project project
     * @param modulesComboBox ModuleModelComboBox
     * @param noModule @NlsContexts.ListItem the item value which represents no-module
     */
    public ModuleSelector(@NotNull Project project, ModuleModelComboBox modulesComboBox,
        @NlsContexts.ListItem String noModule) {
        // This only stores the fields; unlike the deprecated JComboBox constructor, it installs no
        // model, renderer or speed search.
        this.project = project;
        this.modulesList = modulesComboBox;
    }

    /**
     * @deprecated use
     * {@link #ModuleSelector(Project, ModuleModelComboBox, String)} instead.
     * @param project project
     * @param modulesList ModuleModelComboBox
     * @param noModule @NlsContexts.ListItem the item value which represents no-module
     */
    @Deprecated
    @ApiStatus.ScheduledForRemoval(inVersion = "2021.3")
    public ModuleSelector(@NotNull Project project, JComboBox<? extends ModuleModel> modulesList,
        @NlsContexts.ListItem String noModule) {
        this.project = project;
        this.modulesList = modulesList;
        // Typing in the list matches Module names. The null item matches the no-module text, and
        // any other element falls back to the default text with a logged warning.
        new ComboboxSpeedSearch(modulesList) {
            @Override
            protected String getElementText(Object element) {
                if (element instanceof Module) {
                    return ((Module) element).getName();
                } else if (element == null) {
                    return noModule;
                } else {
                    LOG.warn("ModuleSelector: Unknown Conditional Branch");
                    return super.getElementText(element);
                }
            }
        };
        // The box's model is replaced by one sorted with the alphabetical module comparator.
        this.modulesList.setModel(new SortedComboBoxModel(ModuleModelAlphaComparator.INSTANCE));
        this.modulesList.setRenderer(new ModuleModelListCellRenderer(noModule));
    }

    /**
     * Writes the selected module to the {@link HotReloadConfiguration}
     *
     * @param configuration the Configuration to be written
     */
    public void applyTo(HotReloadConfiguration configuration) {
        // Only an OhosModuleModel is written, so with null or another type selected the
        // configuration keeps its previous module.
        final Object selectedItem = modulesList.getSelectedItem();
        if (selectedItem instanceof OhosModuleModel) {
            configuration.setModule((OhosModuleModel) selectedItem);
        }
    }

    /**
     * Writes the selected module to the {@link OpenHarmonyRunConfiguration}
     *
     * @param configuration the Configuration to be written
     */
    public void applyTo(OpenHarmonyRunConfiguration configuration) {
        final Object selectedItem = modulesList.getSelectedItem();
        if (selectedItem instanceof OhosModuleModel) {
            configuration.setModule((OhosModuleModel) selectedItem);
        }
    }

    /**
     * Sets list of modules and selects the module of
     * the {@link OpenHarmonyRunConfiguration} configuration.
     *
     * @param configuration configuration to take the module from
     */
    public void reset(OpenHarmonyRunConfiguration configuration) {
        // The list is refreshed first so the configured module is among the items when it is
        // selected.
        reset();
        modulesList.setSelectedItem(configuration.getModule());
    }

    /**
     * Sets list of modules and selects the module of
     * the {@link HotReloadConfiguration} configuration.
     *
     * @param configuration configuration to take the module from
     */
    public void reset(HotReloadConfiguration configuration) {
        reset();
        modulesList.setSelectedItem(configuration.getModule());
    }

    /**
     * Refreshes the list of modules from the accepted modules of the project
     */
    public void reset() {
        // The items become the modules ProjectUtil accepts for the project's target model,
        // replacing the previous list.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        List<ModuleModel> moduleList = ProjectUtil.getAcceptedModules(projectModel);
        setModules(moduleList);
    }

    /**
     * getProject
     * 获取工作区对象
     *
     * @return project 工作区对象
     */
    public Project getProject() {
        return project;
    }

    private void setModules(Collection<? extends ModuleModel> modules) {
        if (modulesList instanceof ModuleModelComboBox) {
            ((ModuleModelComboBox) modulesList).setModules(modules);
        } else {
            @SuppressWarnings("unchecked")
            SortedComboBoxModel<ModuleModel> model = (SortedComboBoxModel<ModuleModel>) modulesList.getModel();
            // A plain sorted model gets an extra null item after the modules, which stands for no
            // module.
            model.setAll(modules);
            model.add(null);
        }
    }

    /**
     * Selected Module from the form
     *
     * @return Selected ModuleModel or null
     */
    public ModuleModel getModule() {
        // This returns null for the no-module item or any selection that is not a ModuleModel.
        final Object selectedItem = modulesList.getSelectedItem();
        return (selectedItem instanceof ModuleModel) ? (ModuleModel) selectedItem : null;
    }

    public String getModuleName() {
        ModuleModel module = getModule();
        // This returns an empty string, never null, when no module is selected.
        return (module == null) ? "" : module.getModuleName();
    }
}
