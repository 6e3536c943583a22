/*
 * Dialog that edits the project's list of custom log filters. The list on the left shows filter
 * names and stays index-aligned with myFilters. Selecting a name sets currentFilter and loads its
 * fields into the editors on the right. Field listeners write every edit straight into
 * currentFilter, so the Properties objects in myFilters change as the user types. doValidate
 * checks names, regex patterns and the PID, and doOKAction hands the whole list to
 * CustomizationFilter and the content container. The constructor must build the widgets, wire the
 * listeners, fill the list and select a filter before init() asks for the center panel.
 */
package com.huawei.ohos.log.hilog.view.filter;

import com.huawei.ohos.log.core.device.DeviceProcess;
import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.hilog.core.entities.HiLogLevel;
import com.huawei.ohos.log.hilog.view.combobox.LogLevelComboBox;
import com.huawei.ohos.log.hilog.view.components.HiLogPanel;
import com.huawei.ohos.log.hilog.view.components.HiLogSplitPanel;
import com.huawei.ohos.log.view.interfaces.IContentContainer;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.intellij.CommonBundle;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.ui.CollectionListModel;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.IconUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for editing logcat filter
 * <p>
 * 日志筛选 编辑对话框
 *
 */
public class CustomizationFilterDialog extends DialogWrapper {
    private static final String NEW_FILTER_NAME_PREFIX = "Unnamed-";
    private static final String EDIT_FILTER_DIALOG_DIMENSIONS_KEY = "edit.logcat.filter.dialog.dimensions";
    /**
     * Holds the edited filters. Entry i always matches row i of myFiltersListModel, because adds
     * append to both and removes drop the same index from both.
     */
    public final List<CustomizationFilter.Properties> myFilters;
    /**
     * The selected filter, edited in place by the field listeners. It is null when nothing is
     * selected, and then the editors are disabled.
     */
    public CustomizationFilter.Properties currentFilter;
    private IContentContainer contentContainer;
    private IContentPage contentPage;
    private final Project myProject;
    private final Splitter mySplitter;

    private JPanel myContentPanel;
    private JPanel myLeftPanel;
    private EditorTextField myFilterNameField;
    private RegexFilterComponent myLogMessageField;
    private RegexFilterComponent myPackageNameField;
    private LogLevelComboBox myLogLevelComboBox;
    private JPanel myLogMessageFieldWrapper;
    private JPanel myPackageNameFieldWrapper;
    private JBLabel myNameFieldLabel;
    private JBLabel myLogMessageLabel;
    private JBLabel myPidLabel;
    private JBLabel myPackageNameLabel;
    private JBList<String> myFiltersList;
    private CollectionListModel<String> myFiltersListModel;
    private JPanel myFiltersToolbarPanel;
    private AutoProcessComboBox myPidComboBox;
    private JBLabel myTooltipsLabel;
    private JLabel myLogLevelLabel;

    public CustomizationFilterDialog(@NotNull IContentContainer container, IContentPage page) {
        super(container.getProject(), false);
        // Must run first: it creates every panel, label, combo box and text field that the later
        // steps and the splitter use.
        $$$setupUI$$$();
        myProject = container.getProject();
        contentContainer = container;
        contentPage = page;

        // The left filter list gets 25% of the width. Adding the panels here moves them out of the
        // temporary JSplitPane built in $$$setupUI$$$, because Swing gives a component only one
        // parent.
        mySplitter = new Splitter(false, 0.25f);
        mySplitter.setFirstComponent(myLeftPanel);
        mySplitter.setSecondComponent(myContentPanel);
        myFilters = CustomizationFilter.getInstance(myProject).getAllFilters();
        myPidComboBox.grabFocus();
        // The regex editors must exist before addComponentsListeners attaches to them, and the
        // list model must exist before updateFilters selects a row.
        createEditorFields();
        addComponentsListeners();
        initFiltersToolbar();
        initFiltersList();
        // With a non-empty list this selects row 0. The selection listener then sets currentFilter
        // and fills the editors, so the PID step below can preselect its pId.
        updateFilters();
        initMyPidComboBox();
        // DialogWrapper.init builds the dialog and calls createCenterPanel, so mySplitter has to
        // be ready before this call.
        init();
        // Replaces the default English texts set in $$$setupUI$$$ with localized ones.
        setLabel();
        setTitle(LanguageProperties.message("customfilter.title.create_title"));
    }

    private void setLabel() {
        myNameFieldLabel.setText(LanguageProperties.message("customfilter.title.filter_name"));
        myTooltipsLabel.setText(LanguageProperties.message("customfilter.message.tips"));
        myLogMessageLabel.setText(LanguageProperties.message("customfilter.title.log_message"));
        myPackageNameLabel.setText(LanguageProperties.message("customfilter.title.package_name"));
        myPidLabel.setText(LanguageProperties.message("customfilter.title.pid"));
        myLogLevelLabel.setText(LanguageProperties.message("customfilter.title.Log_level"));
    }

    /**
     * Loads the device processes into the PID combo box and selects the PID of the current filter
     */
    public final void initMyPidComboBox() {
        // Processes are listed only for a HiLogSplitPanel showing a HiLogPanel. In any other case
        // the combo box stays empty, but the listeners are still attached.
        if (contentContainer instanceof HiLogSplitPanel && contentPage != null && contentPage instanceof HiLogPanel) {
            HiLogPanel logPanel = (HiLogPanel) contentPage;
            List<DeviceProcess> processList = logPanel.getAllProcess();
            myPidComboBox.addProcessList(processList);
            if (currentFilter != null && currentFilter.pId != null && !"".equals(currentFilter.pId)) {
                myPidComboBox.setSelectedItem(currentFilter.pId);
            } else {
                // An index of -1 clears the selection, so the box starts blank when the filter has
                // no PID.
                myPidComboBox.setSelectedIndex(-1);
            }
        }
        // The listeners are attached after the initial selection, so preselecting the stored pId
        // does not go through the item listener.
        addProcessComboBoxListener();
    }

    private void addProcessComboBoxListener() {
        // Process entries carry the PID in brackets. For "app[4567]", start is 3 and end is 8, so
        // "4567" replaces the entry in the box and is stored as currentFilter.pId.
        myPidComboBox.addItemListener(event -> {
            if (event.getStateChange() == ItemEvent.SELECTED && event.getItem() != null) {
                Object item = event.getItem();
                String itemStr = item.toString();
                int start = itemStr.indexOf('[');
                int end = itemStr.indexOf(']');
                if (start != -1 && end != -1 && start <= end) {
                    String pid = itemStr.substring(start + 1, end);
                    myPidComboBox.setSelectedItem(pid);
                    currentFilter.pId = pid;
                    return;
                }
                // Text without a bracket pair is kept as typed, and pId is not changed here.
                myPidComboBox.setSelectedItem(item.toString());
            }
        });
        final Component editorComponent = myPidComboBox.getEditor().getEditorComponent();
        editorComponent.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent keyEvent) {
                super.keyReleased(keyEvent);
                // Keys with no character, such as arrows or Shift, and Enter do not trigger the
                // search.
                if (myPidComboBox.getItems() == null
                    || keyEvent.getKeyChar() == KeyEvent.CHAR_UNDEFINED || keyEvent.getKeyChar() == '\n') {
                    return;
                }
                if (myPidComboBox.getEditor().getItem() == null) {
                    currentFilter.pId = "";
                }
                if (!(editorComponent instanceof JTextComponent)) {
                    return;
                }
                // The typed text is captured now, because the combo box items are rebuilt inside
                // the deferred block below.
                String userText = ((JTextComponent) editorComponent).getText();
                ThreadUtil.runInUIThread(() -> {
                    {
                        myPidComboBox.removeAllItems();
                        // Keeps only the entries from getItems() whose text contains the typed
                        // text; for example, typing "45" keeps "app[4567]".
                        for (String item : myPidComboBox.getItems()) {
                            if (item.contains(userText)) {
                                myPidComboBox.addItem(item);
                            }
                        }
                        myPidComboBox.hidePopup();
                        myPidComboBox.showPopup();
                        // Re-selecting the typed text keeps the user's input in the editor after
                        // the item list was rebuilt.
                        myPidComboBox.setSelectedItem(userText);
                        // What the user types is stored as the PID directly, even when no process
                        // matches it.
                        currentFilter.pId = myPidComboBox.getEditor().getItem().toString();
                    }
                });
            }
        });
    }

    /**
     * Returns key to store to open edit filter dialog dimensions
     */
    @NonNls
    @Override
    protected String getDimensionServiceKey() {
        // DialogWrapper saves and restores the dialog's size and position under this key.
        return EDIT_FILTER_DIALOG_DIMENSIONS_KEY;
    }

    private void createEditorFields() {
        myNameFieldLabel.setLabelFor(myFilterNameField);

        // The regex editors are created here, not in $$$setupUI$$$, and placed in the wrapper
        // panels reserved for them.
        myLogMessageField = new RegexFilterComponent("logRegex", 10);
        myLogMessageFieldWrapper.add(myLogMessageField);
        myLogMessageLabel.setLabelFor(myLogMessageField);

        myPackageNameField = new RegexFilterComponent("packageRegex", 10);
        myPackageNameFieldWrapper.add(myPackageNameField);
        myPackageNameLabel.setLabelFor(myPackageNameField);

        myPidLabel.setLabelFor(myPidComboBox);
    }

    private void addComponentsListeners() {
        // Both this item listener and the action listener below write the chosen level into
        // currentFilter.logLevel.
        myLogLevelComboBox.addItemListener(new LogLevelListener());

        myLogMessageField.addListenerToMessage(logMessageComponent -> {
            if (currentFilter != null) {
                currentFilter.logMessage = logMessageComponent.getFilter();
                currentFilter.isLogMessageInRegex = logMessageComponent.isRegex();
            }
        });

        // The regex flag is stored as the string "true" or "false".
        myLogMessageField.addListenerToCheckBox(itemEvent ->
            currentFilter.isLogMessageInRegex = String.valueOf(itemEvent.getStateChange() == ItemEvent.SELECTED));

        myPackageNameField.addListenerToMessage(packageNameComponent -> {
            if (currentFilter != null) {
                currentFilter.packageName = packageNameComponent.getFilter();
                currentFilter.isPackageNameInRegex = packageNameComponent.isRegex();
            }
        });

        myPackageNameField.addListenerToCheckBox(itemEvent ->
            currentFilter.isPackageNameInRegex = String.valueOf(itemEvent.getStateChange() == ItemEvent.SELECTED));

        // The trimmed name goes both to the selected list row and to currentFilter, so the left
        // list updates while typing. setText in resetFieldEditors also fires this.
        myFilterNameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(@NotNull DocumentEvent event) {
                DocumentListener.super.documentChanged(event);
                final String newFilterName = event.getDocument().getText().trim();
                int currentIndex = myFiltersList.getSelectedIndex();
                if (currentIndex != -1) {
                    myFiltersListModel.setElementAt(newFilterName, currentIndex);
                }
                currentFilter.name = newFilterName;
            }
        });
        myLogLevelComboBox.addActionListener(e -> {
            if (currentFilter != null && myLogLevelComboBox.getSelectedItem() != null) {
                currentFilter.logLevel = myLogLevelComboBox.getSelectedItem().toString();
            }
        });
    }

    private void initFiltersList() {
        myFiltersListModel = new CollectionListModel<>();
        // Names are added in list order, which gives the index alignment between the model and
        // myFilters.
        myFilters.forEach(filter -> myFiltersListModel.add(filter.name));
        myFiltersList.setModel(myFiltersListModel);
        myFiltersList.setEmptyText("Click on the add icon to add new filter");
        myFiltersList.addListSelectionListener(selectionEvent -> {
            // Intermediate events during a mouse drag are skipped; only the final selection is
            // handled.
            if (selectionEvent.getValueIsAdjusting()) {
                return;
            }

            int index = myFiltersList.getSelectedIndex();
            // A list index is also a myFilters index, because the two are kept aligned.
            currentFilter = index == -1 ? null : myFilters.get(index);
            resetFieldEditors();
        });
    }

    private void initFiltersToolbar() {
        DefaultActionGroup group = new DefaultActionGroup();
        group.add(new MyAddFilterAction());
        group.add(new MyRemoveFilterAction());

        // A horizontal toolbar with the add and remove actions above the filter list.
        ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("HiLogEditCustomFilter", group, true);
        toolbar.setTargetComponent(myFiltersToolbarPanel);

        myFiltersToolbarPanel.add(toolbar.getComponent(), BorderLayout.CENTER);
    }

    private void resetFieldEditors() {
        // With no selected filter, every editor is disabled and keeps its previous text.
        boolean enable = (currentFilter != null);

        myFilterNameField.setEnabled(enable);
        myLogMessageField.setEnabled(enable);
        myPidComboBox.setEnabled(enable);
        myPackageNameField.setEnabled(enable);
        myLogLevelComboBox.setEnabled(enable);

        if (enable) {
            myFilterNameField.setText(currentFilter.name);
            myLogMessageField.setFilter(currentFilter.logMessage);
            myLogMessageField.setRegex(currentFilter.isLogMessageInRegex);
            myPidComboBox.setText(currentFilter.pId);
            myPackageNameField.setFilter(currentFilter.packageName);
            myPackageNameField.setRegex(currentFilter.isPackageNameInRegex);
            // A stored level string that HiLogLevel does not recognize is shown as VERBOSE.
            myLogLevelComboBox.setSelectedItem(HiLogLevel.getByStringValue(currentFilter.logLevel).orElse(HiLogLevel.VERBOSE));
        }
    }

    @Override
    public JComponent createCenterPanel() {
        return mySplitter;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        // The name field gets focus while it still holds a generated "Unnamed-" name. Otherwise
        // the log message field gets focus.
        return myFilterNameField.getText().startsWith(NEW_FILTER_NAME_PREFIX) ? myFilterNameField : myLogMessageField;
    }

    @Override
    public void doOKAction() {
        // The full list is stored first, and then the container is told which page asked for the
        // change.
        CustomizationFilter.getInstance(myProject).setAllFilters(myFilters);
        contentContainer.onCustomFilterChanged(myFilters, contentPage);
        super.doOKAction();
    }

    @Override
    public ValidationInfo doValidate() {
        // With no filter selected there is nothing to check, and OK is allowed.
        if (currentFilter == null) {
            return null;
        }

        String filterName = myFilterNameField.getText().trim();
        if (filterName.isEmpty()) {
            return new ValidationInfo("Filter name can not be empty!", myFilterNameField);
        }
        // These names are rejected, even when they are otherwise unique.
        if (filterName.equals("No filters") || filterName.equals("Show only selected application")
            || filterName.equals("Show only js log") || filterName.equals("Config custom filter")) {
            return new ValidationInfo(String.format(Locale.ROOT, "Filter name can not be \"%s\"!", filterName),
                myFilterNameField);
        }
        for (CustomizationFilter.Properties filter : myFilters) {
            // The name field listener keeps currentFilter.name trimmed, so it matches filterName;
            // the selected filter is checked against the others first.
            if (filter != currentFilter && filter.name.equals(currentFilter.name)) {
                return new ValidationInfo("Filter name already exists!", myFilterNameField);
            }
        }
        // This pairwise pass covers every filter, not only the selected one. For example, with
        // names A, B, A, it reports a duplicate when i is 0 and j is 2.
        for (int i = 0; i < myFilters.size(); i++) {
            String name = myFilters.get(i).name;
            if (name.trim().isEmpty()) {
                return new ValidationInfo("Filter name can not be empty!", myFiltersList);
            }
            for (int j = i + 1; j < myFilters.size(); j++) {
                if (name.equals(myFilters.get(j).name)) {
                    return new ValidationInfo("Filter name already exists!", myFiltersList);
                }
            }
        }
        if (myLogMessageField.isInputMessageInvalid()) {
            return new ValidationInfo("Invalid log message regex pattern!", myLogMessageField);
        }

        if (myPackageNameField.isInputMessageInvalid()) {
            return new ValidationInfo("Invalid application name regex pattern!", myPackageNameField);
        }

        try {
            final String pidTxt = myPidComboBox.getText().trim();
            // An empty PID is valid and means no PID restriction.
            if (pidTxt.isEmpty()) {
                return null;
            }
            int pid = Integer.parseInt(pidTxt);
            // Zero passes this check; only negative values are rejected.
            return pid < 0 ? new ValidationInfo("PID must be a positive integer", myPidComboBox) : null;
        } catch (NumberFormatException numberFormatException) {
            // Text such as "12a" or an unresolved "app[4567]" does not parse and is rejected here.
            return new ValidationInfo("PID must be a integer", myPidComboBox);
        }
    }

    private void updateFilters() {
        // The list is disabled when there are no filters, which leaves only the add action usable.
        myFiltersList.setEnabled(!myFilters.isEmpty());
        if (currentFilter != null) {
            // Selecting by name picks the first row with that name. The selection listener then
            // resets currentFilter to that row's filter.
            myFiltersList.setSelectedValue(currentFilter.name, true);
        } else if (!myFilters.isEmpty()) {
            myFiltersList.setSelectedIndex(0);
        }

        resetFieldEditors();
    }

    private CustomizationFilter.Properties createNewFilter() {
        // A new filter starts with a unique generated name, empty strings for the next three
        // fields and "Verbose" as the last argument.
        CustomizationFilter.Properties newFilter = new CustomizationFilter.Properties(getUniqueName(), "", "", "",
            "Verbose");
        // The filter is only appended to myFilters; each caller must also add its name to
        // myFiltersListModel to keep the two aligned.
        myFilters.add(newFilter);

        return newFilter;
    }

    private String getUniqueName() {
        int index = 0;
        // Counts up from 0 until a name is free. With "Unnamed-0" and "Unnamed-1" present this
        // returns "Unnamed-2"; with only "Unnamed-1" present it returns "Unnamed-0".
        while (myFiltersListModel.contains(NEW_FILTER_NAME_PREFIX + index)) {
            index++;
        }
        return NEW_FILTER_NAME_PREFIX + index;
    }

    public void initializeDialogWhenNoFilter() {
        // Called after construction. It seeds one filter so that an empty dialog opens with
        // something to edit.
        if (myFilters.size() == 0) {
            currentFilter = createNewFilter();
            myFiltersListModel.add(currentFilter.name);
            updateFilters();
            IdeFocusManager manager = IdeFocusManager.getGlobalInstance();
            // Focus is requested only after pending focus changes settle, so the dialog opening
            // does not take focus away again.
            manager.doWhenFocusSettlesDown(() -> manager.requestFocus(myFilterNameField, true));
        }
    }

    private void $$$setupUI$$$() {
        // This split pane only serves as a temporary parent; the constructor moves both panels
        // into mySplitter.
        JSplitPane splitPane = new JSplitPane();
        splitPane.setDividerLocation(30);

        myContentPanel = new JPanel();
        myContentPanel.setLayout(new GridLayoutManager(8, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        splitPane.setRightComponent(myContentPanel);

        JPanel fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new GridLayoutManager(7, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The fields panel spans all 8 rows and 2 columns of the content panel.
        myContentPanel.add(fieldsPanel, new GridConstraints(0, 0, 8, 2, 0, 3, 3, 3, null, null, null));

        myNameFieldLabel = new JBLabel();
        myNameFieldLabel.setText("Filter name");
        fieldsPanel.add(myNameFieldLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));

        // Row 6 is a spacer that takes the extra height, so the field rows stay packed at the top.
        fieldsPanel.add(new Spacer(), new GridConstraints(6, 0, 1, 1, 0, 2, 1, 6, null, null, null));

        myLogMessageLabel = new JBLabel();
        myLogMessageLabel.setText("Log message");
        fieldsPanel.add(myLogMessageLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));

        myPidLabel = new JBLabel();
        myPidLabel.setText("PID");
        fieldsPanel.add(myPidLabel, new GridConstraints(4, 0, 1, 1, 8, 0, 0, 0, null, null, null));

        myLogLevelLabel = new JLabel();
        myLogLevelLabel.setText("Log level");
        fieldsPanel.add(myLogLevelLabel, new GridConstraints(5, 0, 1, 1, 8, 0, 0, 0, null, null, null));

        myLogLevelComboBox = new LogLevelComboBox();
        fieldsPanel.add(myLogLevelComboBox, new GridConstraints(5, 1, 1, 1, 8, 1, 2, 0, null, null, null));

        myPackageNameLabel = new JBLabel();
        myPackageNameLabel.setText("Package name");
        fieldsPanel.add(myPackageNameLabel, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null));

        myPackageNameFieldWrapper = new JPanel();
        myPackageNameFieldWrapper.setLayout(new BorderLayout(0, 0));
        fieldsPanel.add(myPackageNameFieldWrapper, new GridConstraints(3, 1, 1, 1, 0, 3, 3, 3, null, null, null));

        myTooltipsLabel = new JBLabel();
        myTooltipsLabel.setText("Set the parameters as needed.");
        fieldsPanel.add(myTooltipsLabel, new GridConstraints(1, 0, 1, 2, 0, 3, 0, 0, null, null, null));

        myFilterNameField = new EditorTextField();
        fieldsPanel.add(myFilterNameField, new GridConstraints(0, 1, 1, 1, 0, 1, 2, 0, null, null, null));

        myLogMessageFieldWrapper = new JPanel();
        myLogMessageFieldWrapper.setLayout(new BorderLayout(0, 0));
        fieldsPanel.add(myLogMessageFieldWrapper, new GridConstraints(2, 1, 1, 1, 0, 3, 3, 3, null, null, null));

        myPidComboBox = new AutoProcessComboBox();
        // The PID box asks for a preferred width of 150 pixels; -1 leaves its height at the
        // default.
        fieldsPanel.add(myPidComboBox,
            new GridConstraints(4, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));

        myLeftPanel = new JPanel();
        myLeftPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 3), 0, 1, false, false));
        splitPane.setLeftComponent(myLeftPanel);

        JScrollPane filtersScrollPane = new JBScrollPane();
        // The filter list sits in row 1 under the toolbar and has a minimum width of 100 pixels.
        myLeftPanel.add(filtersScrollPane,
            new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, new Dimension(100, -1), null, null));

        myFiltersList = new JBList<>();
        filtersScrollPane.setViewportView(myFiltersList);

        myFiltersToolbarPanel = new JPanel();
        myFiltersToolbarPanel.setLayout(new BorderLayout(0, 0));
        myLeftPanel.add(myFiltersToolbarPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 0, 0, null, null, null));

        myLogLevelLabel.setLabelFor(myLogLevelComboBox);
    }

    private class MyAddFilterAction extends AnAction {
        public MyAddFilterAction() {
            super(CommonBundle.message("button.add"), "Add a new logcat filter", IconUtil.getAddIcon());
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            // Appends the filter, adds its name to the list, and then selects it by name through
            // updateFilters.
            currentFilter = createNewFilter();
            myFiltersListModel.add(currentFilter.name);
            updateFilters();

            IdeFocusManager manager = IdeFocusManager.getGlobalInstance();
            manager.doWhenFocusSettlesDown(() -> manager.requestFocus(myFilterNameField, true));
        }
    }

    private class MyRemoveFilterAction extends AnAction {
        public MyRemoveFilterAction() {
            super(CommonBundle.message("button.delete"), "Remove selected logcat filter", IconUtil.getRemoveIcon());
        }

        @Override
        public void update(@NotNull AnActionEvent event) {
            super.update(event);
            // Removal is offered only while a filter is selected.
            event.getPresentation().setEnabled(currentFilter != null);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            // The same index is removed from both myFilters and the model, which keeps them
            // aligned.
            int index = myFiltersList.getSelectedIndex();
            if (index != -1) {
                myFilters.remove(index);
                myFiltersListModel.remove(index);
                currentFilter = null;
                if (!myFilters.isEmpty()) {
                    // Removing the last row moves the selection up one. For example, removing
                    // index 2 from three filters leaves two, so index 1 is selected.
                    if (index >= myFilters.size()) {
                        index = myFilters.size() - 1;
                    }
                    currentFilter = myFilters.get(index);
                }
                updateFilters();
            }
        }
    }

    private class LogLevelListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // A level appears here only on selection; deselect events are ignored.
                currentFilter.logLevel = event.getItem().toString();
            }
        }
    }
}
