/*
 * Builds a project settings page made of a splitter, with a navigation list (LeftConfigurable) on
 * the left and the selected child page on the right. It keeps a list of child configurables: one
 * ProjectConfigurable created once, plus one ModuleConfigurable that is rebuilt from the non-root
 * modules on every reset. It forwards reset, isModified, apply and disposeUIResources to every
 * child. selectConfigurable swaps the right pane, remembers the page's display name through UIStat
 * so it can be restored in a later session, and records a History place. queryPlace and navigateTo
 * let back/forward replay those places, and each apply ends with a Gradle project sync request.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.structure;

import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.navigation.History;
import com.intellij.ui.navigation.Place;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectStructureConfigurable implements SearchableConfigurable, Configurable.NoMargin,
    Configurable.NoScroll, Place.Navigator {

    private static final Logger LOGGER = Logger.getInstance(ProjectStructureConfigurable.class);

    /**
     * Handed out by LeftPanel.getData, so components inside the left pane can reach this object
     * through the data context.
     */
    public static final DataKey<ProjectStructureConfigurable> KEY =
        DataKey.create("ProjectStructureConfiguration");

    private static final String PROJECT_STRUCTURE_ID = "project.structure";

    private static final String PROJECT_STRUCTURE_NAME = "Project Structure";

    /**
     * Not final because setupUI assigns it, and setupUI runs before the final fields are set.
     */
    private JPanel rootPanel;

    private final JPanel rightPanel;

    private final JPanel leftPanel;

    private Splitter splitter;

    private final List<Configurable> myConfigurablesList;

    private LeftConfigurable myLeftConfigurable;

    private final History myHistory;

    /**
     * Null until the first selectConfigurable call; queryPlace stores whatever it holds, null
     * included.
     */
    private Configurable mySelectedConfigurable;

    private final UIStat myUIStat;

    private final HosProjectModel projectModel;

    public ProjectStructureConfigurable(HosProjectModel projectModel) {
        // rootPanel must exist before initPanel adds the splitter to it, so setupUI goes first.
        setupUI();
        rightPanel = new JPanel(new BorderLayout());
        leftPanel = new LeftPanel(new BorderLayout());
        myConfigurablesList = new ArrayList<>();
        myHistory = new History(this);
        this.projectModel = projectModel;
        // The project page is added once and addModule only removes ModuleConfigurable entries, so
        // it stays at index 0 and is the fallback page in reset.
        myConfigurablesList.add(new ProjectConfigurable(projectModel, myHistory));
        myUIStat = new UIStat(projectModel.getProject());

        initPanel();
    }

    @Override
    public void reset() {
        Configurable selectConfigurable = null;
        // The module page is rebuilt before the loop so that it is reset, and can be matched,
        // along with the other pages.
        addModule();
        for (Configurable configurable : myConfigurablesList) {
            configurable.reset();
            // Matching is by display name; if two pages share a name, the later one in the list
            // wins.
            if (configurable.getDisplayName().equals(myUIStat.getLastSelectConfigurable())) {
                selectConfigurable = configurable;
            }
        }
        myLeftConfigurable.reset(myConfigurablesList);
        if (selectConfigurable != null) {
            myLeftConfigurable.showConfigurable(selectConfigurable);
        } else {
            // Used when nothing matches, for example on first open when no name is stored: the
            // project page is shown.
            myLeftConfigurable.showConfigurable(myConfigurablesList.get(0));
        }
        updateUI();
    }

    @NotNull
    @Override
    public String getId() {
        return PROJECT_STRUCTURE_ID;
    }

    @Override
    public String getDisplayName() {
        return PROJECT_STRUCTURE_NAME;
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        return rootPanel;
    }

    @Override
    public boolean isModified() {
        for (Configurable configurable : myConfigurablesList) {
            if (configurable.isModified()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void apply() throws ConfigurationException {
        for (Configurable configurable : myConfigurablesList) {
            if (configurable.isModified()) {
                configurable.apply();
            }
        }

        // request a project sync after applying changes
        GradleSyncInvoker.getInstance().requestProjectSync(projectModel
            .getProject(), GradleSyncStats.Trigger.TRIGGER_PROJECT_MODIFIED);
    }

    public void showStructure() {
        ShowSettingsUtil.getInstance().editConfigurable(projectModel.getProject(), "SettingsEditor", this, true);
    }

    /**
     * Any old module page has its UI disposed before removal so its components are released. Then
     * a single ModuleConfigurable is built over all non-root modules. For example, a root plus two
     * modules gives one page covering two modules, and a root alone gives no module page.
     */
    private void addModule() {
        myConfigurablesList.stream().filter(configurable -> configurable instanceof ModuleConfigurable)
            .forEach(Configurable::disposeUIResources);
        myConfigurablesList.removeIf(configurable -> configurable instanceof ModuleConfigurable);
        ModuleManager moduleManager = ModuleManager.getInstance(projectModel.getProject());
        Module[] modules = moduleManager.getModules();

        List<Module> moduleList = new ArrayList<>();
        for (Module module : modules) {
            if (!ModuleUtil.isRootModule(module)) {
                moduleList.add(module);
            }
        }

        if (moduleList.size() == 0) {
            return;
        }
        ModuleConfigurable moduleConfigurable = new ModuleConfigurable(moduleList, projectModel, myHistory);
        myConfigurablesList.add(moduleConfigurable);
    }

    public void selectConfigurable(Configurable configurable) {
        mySelectedConfigurable = configurable;

        myUIStat.setLastSelectConfigurable(configurable.getDisplayName());

        // Skipped while History is replaying back/forward, so the replay does not record itself as
        // a new step.
        if (!myHistory.isNavigatingNow()) {
            myHistory.pushQueryPlace();
        }
        rightPanel.removeAll();
        // The component is requested again on every selection, and a null component just leaves
        // the right pane empty.
        JComponent component = configurable.createComponent();
        if (component != null) {
            rightPanel.add(component, BorderLayout.CENTER);
        }
        rightPanel.revalidate();
        rightPanel.repaint();
        rightPanel.updateUI();
    }

    @Override
    public ActionCallback navigateTo(@Nullable Place place, boolean isRequestFocus) {
        // A null place yields a null callback rather than a completed one.
        if (place == null) {
            return null;
        }
        Object structID = place.getPath(PROJECT_STRUCTURE_ID);
        // The value is what queryPlace stored under the same key; anything that is not a
        // Configurable is ignored.
        Configurable toSelect = structID instanceof Configurable ? (Configurable) structID : null;
        if (toSelect != null) {
            myLeftConfigurable.showConfigurable(toSelect);
        }
        ActionCallback result = new ActionCallback();
        // Passes the rest of the place to the chosen child so it can navigate inside itself; the
        // returned callback completes when that child is done.
        Place.goFurther(toSelect, place, isRequestFocus).notifyWhenDone(result);
        return result;
    }

    @Override
    public void queryPlace(@NotNull Place place) {
        Objects.requireNonNull(place, "place should not be null");
        // Records the current page so History can come back to it later.
        place.putPath(PROJECT_STRUCTURE_ID, mySelectedConfigurable);
        Place.queryFurther(mySelectedConfigurable, place);
    }

    @Override
    public void disposeUIResources() {
        // History is cleared first, then the last selected name is persisted, and only then are
        // the children disposed.
        myHistory.clear();
        myUIStat.storeUI();
        for (Configurable configurable : myConfigurablesList) {
            configurable.disposeUIResources();
        }
    }

    public History getMyHistory() {
        return myHistory;
    }

    private void initPanel() {
        rightPanel.setPreferredSize(new Dimension(810, -1));
        myLeftConfigurable = new LeftConfigurable(this);
        leftPanel.add(myLeftConfigurable.getComponent(), BorderLayout.CENTER);
        leftPanel.setPreferredSize(new Dimension(144, -1));
        leftPanel.setMinimumSize(new Dimension(120, -1));
        // A 1-pixel line on the right edge of the left pane, with a light and a dark theme colour,
        // acts as the visible divider.
        leftPanel.setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 0, 0, 0, 1));
        // Horizontal split that gives 15% of the width to the navigation list; the divider is
        // narrowed to 1 pixel next.
        splitter = new Splitter(false, 0.15f);
        splitter.setDividerWidth(1);
        splitter.setFirstComponent(leftPanel);
        splitter.setSecondComponent(rightPanel);
        rootPanel.setPreferredSize(new Dimension(980, 588));
        rootPanel.setMinimumSize(new Dimension(800, 400));
        rootPanel.add(splitter);
    }

    /**
     * <p>
     * 刷新界面
     */
    private void updateUI() {
        rootPanel.updateUI();
    }

    private void setupUI() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
    }

    /**
     * <p>
     * 获取根面板
     */
    public JComponent getRootComponent() {
        return rootPanel;
    }

    /**
     * Left-pane container that answers data-context queries for this configurable and its History.
     */
    private class LeftPanel extends JPanel implements DataProvider {

        private static final long serialVersionUID = -2L;

        public LeftPanel(LayoutManager layout) {
            super(layout);
        }

        @Nullable
        @Override
        public Object getData(@NotNull String dataId) {
            if (KEY.is(dataId)) {
                return ProjectStructureConfigurable.this;
            }
            if (History.KEY.is(dataId)) {
                return getMyHistory();
            }
            return null;
        }
    }

    /**
     * Persists the display name of the last selected page in the project-level PropertiesComponent
     * under a fixed key.
     */
    private static class UIStat {

        private static final String PROJECT_STRUCTURE_LAST_SELECT = "project.structure.select";

        private PropertiesComponent propertiesComponent = null;

        private String lastSelectConfigurable = "";

        public UIStat(Project project) {
            // With no project there is no storage: storeUI does nothing and the name stays empty.
            if (project == null) {
                return;
            }
            propertiesComponent = PropertiesComponent.getInstance(project);
            // Null when nothing was stored yet; reset then finds no page with that name and falls
            // back to the first page.
            lastSelectConfigurable = propertiesComponent.getValue(PROJECT_STRUCTURE_LAST_SELECT);
        }

        /**
         * <p>
         * 界面展示参数的存储
         */
        public void storeUI() {
            if (propertiesComponent == null) {
                return;
            }
            // An empty name is not written, so the previously stored value survives.
            if (StringUtils.isEmpty(lastSelectConfigurable)) {
                LOGGER.warn("lastSelectConfigurable is null");
                return;
            }
            propertiesComponent.setValue(PROJECT_STRUCTURE_LAST_SELECT, lastSelectConfigurable);
        }

        public String getLastSelectConfigurable() {
            return lastSelectConfigurable;
        }

        public void setLastSelectConfigurable(String configurable) {
            lastSelectConfigurable = configurable;
        }
    }
}
