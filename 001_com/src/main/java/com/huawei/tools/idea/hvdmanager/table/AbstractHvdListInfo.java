package com.huawei.tools.idea.hvdmanager.table;

import com.google.common.collect.Lists;
import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.NewHvdDevicesTypeList;
import com.huawei.tools.idea.hvdmanager.SearchTextPanel;
import com.huawei.tools.idea.hvdmanager.TableMouseListener;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.JBColor;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.util.Consumer;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hvd information
 *
 */
public abstract class AbstractHvdListInfo implements HvdInfoProvider {
    /**
     * Compared case-insensitively against the device API version in filterDevice. The version is a
     * string, not a number.
     */
    private static final String TEMPT_CAR_API_3_FILTER = "3";
    /**
     * Card names are the keys passed to CardLayout. The names used in showTable must match the
     * ones used when the cards were added.
     */
    private static final String SHOW_TABLE = "show-table";
    private static final String SHOW_OTHER = "show-other";
    private final Project project;
    private final JPanel mainPanel;
    private final SearchTextPanel searchTextPanel;
    private final NewHvdDevicesTypeList typeTabs;
    @NotNull
    private final HvdInfoTable table;
    private final JPanel centerCardPanel;
    private final CardLayout centerCardLayout = new CardLayout();
    private boolean active;

    /**
     * Constructor
     *
     * @param project    project
     * @param deviceType deviceType
     */
    public AbstractHvdListInfo(Project project, String deviceType) {
        this.project = project;
        // The type list starts with no super types. setSuperTypes fills them in later.
        typeTabs = new NewHvdDevicesTypeList(new ArrayList<String>(), deviceType);
        // The table must exist before createCenterPanel runs, because that method initialises the
        // table and attaches listeners to it.
        table = new HvdInfoTable(this);
        searchTextPanel = createSearchTextPanel();
        // createCenterPanel calls initTable and createOtherCardPanel from inside this constructor.
        // That happens before subclass field initialisers run, so overrides must not rely on
        // subclass fields.
        centerCardPanel = createCenterPanel();

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(centerCardPanel, BorderLayout.CENTER);
        mainPanel.add(createWestPanel(), BorderLayout.WEST);
        // createSouthCenterPanel and createSouthEastPanel are also overridable and also run during
        // construction.
        mainPanel.add(createSouthPanel(), BorderLayout.SOUTH);
    }

    /**
     * Create search box for filtering devices by name
     *
     * @return search box panel
     */
    private SearchTextPanel createSearchTextPanel() {
        SearchTextPanel searchPanel = new SearchTextPanel();
        searchPanel.getTextEditor().setBackground(UIUtil.getTextFieldBackground());
        searchPanel.getTextEditor().setOpaque(true);
        searchPanel.setOpaque(true);
        return searchPanel;
    }

    /**
     * Create west panel with device type list
     *
     * @return west panel
     */
    private JPanel createWestPanel() {
        // This panel holds no children. It only carries a border to space the type list from the
        // table.
        JPanel eastPanel = new JPanel();
        eastPanel.setBorder(HvdUtil.createBorder(0, 0, 0, 10));
        JPanel westPanel = new JPanel(new BorderLayout());
        westPanel.add(eastPanel, BorderLayout.EAST);

        JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(typeTabs);
        // The device type list is fixed at 200 pixels wide, with 480 as both its preferred and
        // maximum height.
        scrollPane.setPreferredSize(new Dimension(200, 480));
        scrollPane.setMaximumSize(new Dimension(200, 480));
        westPanel.add(scrollPane, BorderLayout.CENTER);
        return westPanel;
    }

    /**
     * Judge is active
     *
     * @return boolean
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Set is active
     *
     * @param active true/false
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Create center panel containing device table with double click
     * select action
     *
     * @return center panel
     */
    private JPanel createCenterPanel() {
        // Create hvd table
        initTable();
        // One listener instance handles both clicks and motion. Its action is routed to
        // doRunHvdAction in the inner class below.
        HvdListMouseListener hvdListMouseListener = new HvdListMouseListener(table);
        table.addMouseListener(hvdListMouseListener);
        table.addMouseMotionListener(hvdListMouseListener);

        // Add table to list card panel
        JPanel centerPanel = new JPanel(centerCardLayout);
        // The table card is added first, so CardLayout shows it until showTable(false) is called.
        centerPanel.add(ScrollPaneFactory.createScrollPane(table), SHOW_TABLE);
        centerPanel.add(createOtherCardPanel(), SHOW_OTHER);
        return centerPanel;
    }

    /**
     * Get device table
     *
     * @return HvdInfoTable
     */
    protected HvdInfoTable getTable() {
        return table;
    }

    /**
     * Init table
     */
    protected void initTable() {
    }

    /**
     * Create south panel with area for extra information (depending on subclass)
     * and buttons for controlling the table
     *
     * @return south panel
     */
    private JPanel createSouthPanel() {
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setBorder(HvdUtil.createBorder(10, 0, 0, 0));

        southPanel.add(createSouthEastPanel(), BorderLayout.EAST);
        JPanel southCenterPanel = createSouthCenterPanel();
        // A null from the hook leaves the CENTER region empty.
        if (southCenterPanel != null) {
            southPanel.add(southCenterPanel, BorderLayout.CENTER);
        }

        FlowLayout southWestLayout = new FlowLayout(FlowLayout.LEFT);
        southWestLayout.setHgap(0);
        JPanel southWestPanel = new JPanel(southWestLayout);
        southWestPanel.add(createHelpButton());
        southWestPanel.add(createRefreshButton());
        southPanel.add(southWestPanel, BorderLayout.WEST);
        return southPanel;
    }

    /**
     * Create south middle panel
     *
     * @return null
     */
    @Nullable
    protected JPanel createSouthCenterPanel() {
        return null;
    }

    /**
     * Create the help button
     *
     * @return JButton
     */
    public JButton createHelpButton() {
        // Create the help button
        JButton helpButton = new JButton(HvdBundle.message("hvd.help.button.name"));
        // This is a look-and-feel client property read by the platform button UI, not by this
        // class.
        helpButton.putClientProperty("JButton.buttonType", "segmented-only");
        // This layer is the font of the button
        Font helpButtonFont;
        // Caps the button font at 24 points. For example, a 28-point label font becomes 24 with
        // the same name and style, while a 13-point font is used as is.
        if (JBFont.label().getSize() >= 24) {
            helpButtonFont = new Font(JBFont.label().getName(), JBFont.label().getStyle(), 24);
        } else {
            helpButtonFont = JBFont.label();
        }
        helpButton.setFont(helpButtonFont);
        return helpButton;
    }

    /**
     * createRefreshButton
     *
     * @return JButton
     */
    public JButton createRefreshButton() {
        // Create the refresh button
        JButton refreshButton = new JButton(HvdBundle.message("hvd.refresh.button.name"));
        refreshButton.putClientProperty("JButton.buttonType", "segmented-only");
        // This layer is the font of the button
        Font refreshButtonFont;
        // Same 24-point cap as the help button, so both buttons in the row match.
        if (JBFont.label().getSize() >= 24) {
            refreshButtonFont = new Font(JBFont.label().getName(), JBFont.label().getStyle(), 24);
        } else {
            refreshButtonFont = JBFont.label();
        }
        refreshButton.setFont(refreshButtonFont);
        return refreshButton;
    }

    /**
     * Create south east panel with control buttons
     *
     * @return south east panel
     */
    public JPanel createSouthEastPanel() {
        FlowLayout southEastLayout = new FlowLayout(FlowLayout.RIGHT);
        southEastLayout.setHgap(0);
        return new JPanel(southEastLayout);
    }

    /**
     * Create other card panel
     *
     * @return other card panel
     */
    protected abstract JComponent createOtherCardPanel();

    /**
     * Check if table is active
     *
     * @return is active table
     */
    protected abstract boolean isActiveTable();

    /**
     * Toggle between table and other components
     *
     * @param show show table or other components
     */
    public void showTable(boolean show) {
        // The search box is shown only with the table card, because it filters table rows.
        if (show) {
            centerCardLayout.show(centerCardPanel, SHOW_TABLE);
            searchTextPanel.setVisible(true);
        } else {
            centerCardLayout.show(centerCardPanel, SHOW_OTHER);
            // Hide search text on other card
            searchTextPanel.setVisible(false);
        }
    }

    /**
     * Override get component
     *
     * @return panel
     */
    @NotNull
    @Override
    public JComponent getComponent() {
        return mainPanel;
    }

    /**
     * Get search component
     *
     * @return SearchTextPanel
     */
    public JComponent getSearchComponent() {
        // Styling is reapplied on every call. The caret color is set only here, not in
        // createSearchTextPanel.
        searchTextPanel.getTextEditor().setBackground(UIUtil.getTextFieldBackground());
        searchTextPanel.getTextEditor().setOpaque(true);
        searchTextPanel.getTextEditor().setCaretColor(new JBColor(new Color(5329233), new Color(16777215)));
        searchTextPanel.setOpaque(true);
        return searchTextPanel;
    }

    /**
     * Override get project
     *
     * @return Project
     */
    @Nullable
    @Override
    public Project getProject() {
        return project;
    }

    /**
     * Override get hvd mode
     *
     * @return HvdMode
     */
    @Override
    public HvdMode getHvdMode() {
        // The mode comes from the table, not from this provider.
        return table.getMode();
    }

    /**
     * Override stop local list time task
     */
    @Override
    public void stopLocalListTimerTask() {
    }

    /**
     * Override start local list time task
     */
    @Override
    public void startLocalListTimerTask() {
    }

    /**
     * get text in the search box
     *
     * @return search box's text
     */
    protected String getSearchText() {
        return searchTextPanel.getText();
    }

    /**
     * Add listener that update device table depending on search text box entry
     */
    protected void addSearchListener(Consumer<String> listener) {
        searchTextPanel.addSearchTextListener(listener);
    }

    /**
     * get selected device type
     */
    public String getSelectedType() {
        return typeTabs.getSelectedType();
    }

    /**
     * Add listener that update device table depending which device type is selected
     */
    public void addTypeTabsSelectionListener(Consumer<String> listener) {
        typeTabs.addSelectedListener(listener);
    }

    /**
     * Set super type
     */
    public void setSuperTypes(List<String> superTypes) {
        typeTabs.setSuperTypes(superTypes);
    }

    /**
     * Get selected HVD
     *
     * @return hvd info
     */
    @Nullable
    @Override
    public HvdInfo getHvdInfo() {
        // This can be null when no row is selected.
        return table.getSelectedObject();
    }

    /**
     * Get created device based on device type
     *
     * @param selectedDeviceType selected device type
     * @return devices
     */
    protected abstract List<HvdInfo> getHvds(String selectedDeviceType);

    /**
     * Dispose
     */
    @Override
    public void dispose() {
        // Only the type list and the table are disposed here. A subclass that owns more
        // disposables must release them and call this method too.
        Disposer.dispose(typeTabs);
        Disposer.dispose(table);
    }

    /**
     * Refresh hvds and set selected device
     *
     * @param hvdToSelect selected device
     */
    @Override
    public void refreshHvdsAndSelect(@Nullable HvdInfo hvdToSelect) {
        // Refreshing happens first so that the target is looked up among the new items.
        refreshHvds();
        if (hvdToSelect == null) {
            return;
        }
        for (HvdInfo listItem : table.getItems()) {
            // Items are matched by name, not identity, and only the first item with that name gets
            // selected. If nothing matches, the selection is whatever refreshHvds left.
            if (listItem.getName().equals(hvdToSelect.getName())) {
                List<HvdInfo> selectedHvds = Lists.newArrayList(listItem);
                table.setSelection(selectedHvds);
                return;
            }
        }
    }

    /**
     * update and select data from service
     *
     * @param hvdInfos hvd info list
     */
    protected void updateAndSelectTable(List<HvdInfo> hvdInfos) {
        List<HvdInfo> selectedDevice = table.getSelectedObjects();

        // The old selection survives only when exactly one row was selected and the new list still
        // contains it by equals. A multi-row selection is always cleared.
        if (selectedDevice == null || selectedDevice.size() != 1 || !hvdInfos.contains(selectedDevice.get(0))) {
            table.setItems(hvdInfos, Collections.emptyList());
        } else {
            table.setItems(hvdInfos, selectedDevice);
        }
    }

    /**
     * Run hvd action
     */
    public abstract void doRunHvdAction();

    /**
     * Filter list by device
     *
     * @param deviceInfo         hvd info
     * @param selectedDeviceType selected device type
     * @return need filter device
     */
    protected boolean filterDevice(HvdInfo deviceInfo, String selectedDeviceType) {
        // A true result means the device is excluded, so a null entry is always dropped.
        if (deviceInfo == null) {
            return true;
        }
        String type = deviceInfo.getDeviceType();
        String apiVersion = deviceInfo.getApiVersion();
        // A device passes when the selected type is "All", equals the device type exactly, starts
        // with "cross:", or is "Single device" or "Super device". For example, selecting "Phone"
        // drops a "Watch" device, while "cross:" followed by anything lets every type through.
        if (!"All".equals(selectedDeviceType)
                && !type.equals(selectedDeviceType)
                && !selectedDeviceType.startsWith("cross:")
                && !"Single device".equals(selectedDeviceType)
                && !"Super device".equals(selectedDeviceType)) {
            return true;
        }
        // Devices of type Car with API 3 are always filtered out
        return "Car".equalsIgnoreCase(type)
                && TEMPT_CAR_API_3_FILTER.equalsIgnoreCase(apiVersion);
    }

    /**
     * Hvd list mouse listener
     *
     */
    protected class HvdListMouseListener extends TableMouseListener {
        /**
         * Constructor
         *
         * @param table JTable
         */
        public HvdListMouseListener(JTable table) {
            super(table);
        }

        /**
         * Do action perform
         */
        @Override
        public void doActionPerform() {
            // A table action from the mouse listener runs the subclass's doRunHvdAction.
            doRunHvdAction();
        }
    }
}
