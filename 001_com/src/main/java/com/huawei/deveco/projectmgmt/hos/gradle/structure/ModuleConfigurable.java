package com.huawei.deveco.projectmgmt.hos.gradle.structure;

import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.navigation.History;
import com.intellij.ui.navigation.Place;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ModuleConfigurable
 */
public class ModuleConfigurable implements Configurable, GradleSyncListener, Place.Navigator {
    private static final Logger LOGGER = Logger.getInstance(ModuleConfigurable.class);
    private static final String MODULE_DISPLAY_NAME = HosProjectMgmtBundle.message("project.structure.left.modules");
    private static final String MODULE_CONFIGURABLE_KEY = "ModuleConfigurable";
    private final List<Configurable> moduleContentConfigurableList;
    private JPanel rootPanel;
    private final JPanel leftPanel;
    private final JPanel rightPanel;
    private LeftConfigurable moduleLeftConfigurable;
    private final History myHistory;
    private Configurable mySelectedConfigurable;
    private final Disposable syncDisposable = Disposer.newDisposable();

    /**
     * ModuleConfigurable
     *
     * @param moduleList    module List
     * @param projectModel      project model
     * @param history       myHistory
     */
    public ModuleConfigurable(List<Module> moduleList, HosProjectModel projectModel,
                              History history) {
        $$$setupUI$$$();
        moduleContentConfigurableList = new ArrayList<>();
        leftPanel = new JPanel(new BorderLayout());
        rightPanel = new JPanel(new BorderLayout());
        myHistory = history;
        for (Module module : moduleList) {
            moduleContentConfigurableList.add(new ModuleContentConfigurable(module, myHistory, projectModel));
        }
        initPanel();
        GradleSyncState.subscribe(projectModel.getProject(), this, syncDisposable);
    }

    @Override
    public void disposeUIResources() {
        Disposer.dispose(syncDisposable);
    }

    @Nls
    @Override
    public String getDisplayName() {
        return MODULE_DISPLAY_NAME;
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        return rootPanel;
    }

    @Override
    public boolean isModified() {
        for (Configurable configurable : moduleContentConfigurableList) {
            if (configurable.isModified()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void apply() throws ConfigurationException {
        for (Configurable moduleContentConfigurable : moduleContentConfigurableList) {
            if (moduleContentConfigurable.isModified()) {
                moduleContentConfigurable.apply();
            }
        }
    }

    @Override
    public void reset() {
        for (Configurable configurable : moduleContentConfigurableList) {
            configurable.reset();
        }
        moduleContentConfigurableList.sort(Comparator.comparing(Configurable::getDisplayName));
        moduleLeftConfigurable.reset(moduleContentConfigurableList);
        // init selected configurable
        if (!moduleContentConfigurableList.isEmpty()) {
            moduleLeftConfigurable.showConfigurable(moduleContentConfigurableList.get(0));
        }
    }

    @Override
    public void syncSucceeded(@NotNull Project project) {

    }

    @Override
    public void syncFailed(@NotNull Project project, @NotNull String errorMessage) {
    }

    /**
     * select configurable
     *
     * @param configurable configurable
     */
    public void selectModuleConfigurable(Configurable configurable) {
        if (!myHistory.isNavigatingNow() && mySelectedConfigurable != configurable) {
            myHistory.pushQueryPlace();
        }
        mySelectedConfigurable = configurable;
        rightPanel.removeAll();
        JComponent newComponent = configurable.createComponent();
        if (newComponent != null) {
            rightPanel.add(newComponent, BorderLayout.CENTER);
        }
        rightPanel.revalidate();
        rightPanel.repaint();
        rightPanel.updateUI();
    }

    private void initPanel() {
        moduleLeftConfigurable = new LeftConfigurable(this);
        leftPanel.setPreferredSize(new Dimension(144, -1));
        leftPanel.setMinimumSize(new Dimension(120, -1));
        leftPanel.setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 0, 0, 0, 1));
        leftPanel.add(moduleLeftConfigurable.getComponent(), BorderLayout.CENTER);
        rightPanel.setMinimumSize(new Dimension(250, -1));
        Splitter splitter = new Splitter(false, 0.175f);
        splitter.setFirstComponent(leftPanel);
        splitter.setSecondComponent(rightPanel);
        splitter.setDividerWidth(1);
        rootPanel.add(splitter, BorderLayout.CENTER);
    }

    @Override
    public ActionCallback navigateTo(@Nullable Place place, boolean requestFocus) {
        if (place == null) {
            return ActionCallback.DONE;
        }
        Objects.requireNonNull(place, "place should not be null");
        Object structID = place.getPath(MODULE_CONFIGURABLE_KEY);
        Configurable selectConfigurable = structID instanceof Configurable ? ((Configurable) structID) : null;
        if (selectConfigurable != null) {
            moduleLeftConfigurable.showConfigurable(selectConfigurable);
        }
        ActionCallback result = new ActionCallback();
        Place.goFurther(selectConfigurable, place, requestFocus).notifyWhenDone(result);
        return result;
    }

    @Override
    public void queryPlace(@NotNull Place place) {
        Objects.requireNonNull(place, "place should not be null");
        if (mySelectedConfigurable != null) {
            place.putPath(MODULE_CONFIGURABLE_KEY, mySelectedConfigurable);
            Place.queryFurther(mySelectedConfigurable, place);
        }
    }

    // DO NOT edit this method manually
    // The content of this method is always regenerated by the UI designer.
    private void $$$setupUI$$$() {
        final JPanel panel1 = new JPanel();
        rootPanel = panel1;
        panel1.setLayout(new BorderLayout(0, 0));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
