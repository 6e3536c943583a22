/*
 * Builds a panel where the user picks a language from a filterable list and a region from a second
 * list, then turns that selection into a LocaleQualifier. getComponent fills both list models and
 * lays out a label and a region-range combo box on the first grid row and the two lists on the
 * second. It attaches the selection listeners last. The combo box decides whether the region list
 * holds every country or only the regions relevant to the selected language, and choosing a
 * language switches it to the specific mode. Each language or region selection change calls
 * applyEditors on the owning view, and apply reads the current selections.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.config.LocaleQualifier;
import com.huawei.deveco.res.wizards.InvalidValueException;
import com.huawei.deveco.res.wizards.locale.LocaleManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.speedSearch.ListWithFilter;
import com.intellij.util.Function;
import com.intellij.util.ui.JBUI;
import com.jgoodies.common.collect.ArrayListModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;

/**
 * Controller for choosing the language and region of a locale qualifier.
 */
class LocaleController extends BaseQualifierController<LocaleQualifier> {
    /**
     * Entry 0 lists every country and entry 1 limits regions to the selected language; listeners
     * compare the combo box item against these strings by value.
     */
    private static final String[] REGION_RANGE_ARRAY = {"All Regions", "Specific Region only"};

    private static final String LANGUAGE_LABEL = "Language";

    private static final int OFFSET = 12;

    private static final int REGION_TOP_OFFSET = 6;

    private static final int LANGUAGE_TOP_OFFSET = 6;

    private static final int LANGUAGE_LEFT_OFFSET = 11;

    private static final int REGION_LEFT_OFFSET = 9;

    private static final int TOTAL_TOP_OFFSET = 12;

    private final JBList<String> myLanguageList = new JBList<>();

    private final JBList<String> myRegionList = new JBList<>();

    private final QualifierOperateView qualifierOperateView;

    /**
     * Assigned in createLabelView, so it is null until getComponent has run; the language listener
     * reads it.
     */
    private ComboBox<String> regionComboBox;

    LocaleController(QualifierOperateView view) {
        qualifierOperateView = view;
    }

    @Override
    JComponent getComponent() {
        // Models and renderers are set before any listener is attached, so loading the initial
        // region list here does not call applyEditors.
        addLanguageData();
        addRegionData();

        JPanel totalPanel = new JPanel(new GridBagLayout());
        totalPanel.setBorder(JBUI.Borders.emptyTop(TOTAL_TOP_OFFSET));
        createLabelView(totalPanel);

        createLanguageAndRegionListView(totalPanel);

        addLanguageListener();
        addRegionListener();
        return totalPanel;
    }

    private void createLabelView(JPanel panel) {
        JBLabel languageLabel = new JBLabel(LANGUAGE_LABEL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = JBUI.insetsLeft(LANGUAGE_LEFT_OFFSET);
        languageLabel.setLabelFor(myLanguageList);
        panel.add(languageLabel, gridBagConstraints);

        // Entry 0 is selected before addRegionRangeListener runs, so no item event fires here;
        // addRegionData has already loaded all countries, which matches that entry.
        regionComboBox = new ComboBox<>(REGION_RANGE_ARRAY);
        regionComboBox.setSelectedItem(REGION_RANGE_ARRAY[0]);
        addRegionRangeListener();
        gridBagConstraints = new GridBagConstraints();
        // REMAINDER ends the first grid row, so the list panes added by
        // createLanguageAndRegionListView start a new row under the label and combo box.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = JBUI.insetsLeft(REGION_LEFT_OFFSET);
        panel.add(regionComboBox, gridBagConstraints);
    }

    private void createLanguageAndRegionListView(JPanel panel) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = JBUI.insets(LANGUAGE_TOP_OFFSET, OFFSET, 0, 0);
        JBScrollPane scroll = new JBScrollPane(myLanguageList);
        // Speed search matches the mapped display names rather than the raw language codes stored
        // in the model.
        JComponent languagePane = ListWithFilter.wrap(myLanguageList, scroll, LocaleManager.getLanguageNameMapper());
        panel.add(languagePane, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = JBUI.insets(REGION_TOP_OFFSET, OFFSET, 0, 0);
        JComponent regionPane = new JBScrollPane(myRegionList);
        panel.add(regionPane, gridBagConstraints);
    }

    private void addLanguageData() {
        // The model holds language codes while the renderer shows their display names, so
        // getSelectedValue in apply returns a code.
        ListModel<String> listModel = new ArrayListModel<>(LocaleManager.getDisplayLanguageList());
        myLanguageList.setModel(listModel);
        myLanguageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        Function<String, String> nameMapper = LocaleManager.getLanguageNameMapper();
        myLanguageList.setCellRenderer(SimpleListCellRenderer.create((jbLabel, value, index) -> jbLabel.setText(nameMapper.fun(value))));
    }

    private void addLanguageListener() {
        // If the combo box still shows entry 0, switching it to entry 1 fires the range listener,
        // which refills the regions for the new language; otherwise the region list is refilled
        // directly, so each case is handled on one path.
        myLanguageList.addListSelectionListener(event -> {
            qualifierOperateView.applyEditors();
            Object selectedItem = regionComboBox.getSelectedItem();
            if (selectedItem instanceof String) {
                if (StringUtil.equals(REGION_RANGE_ARRAY[0], (String) selectedItem)) {
                    regionComboBox.setSelectedItem(REGION_RANGE_ARRAY[1]);
                } else {
                    updateRegionList(myLanguageList.getSelectedValue());
                }
            } else {
                updateRegionList(myLanguageList.getSelectedValue());
            }
        });
    }

    private void addRegionData() {
        myRegionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        Function<String, String> nameMapper = LocaleManager.getRegionNameMapper();
        myRegionList.setCellRenderer(SimpleListCellRenderer.create((jbLabel, value, index) -> jbLabel.setText(nameMapper.fun(value))));
        // A null code loads every country and selects nothing.
        updateRegionList(null);
    }

    private void addRegionListener() {
        myRegionList.addListSelectionListener(event -> qualifierOperateView.applyEditors());
    }

    private void addRegionRangeListener() {
        regionComboBox.addItemListener(event -> {
            Object item = event.getItem();
            // A combo box change fires a deselect event for the old item and a select event for
            // the new one, and both reach this handler. For example, going from entry 0 to entry 1
            // first loads all countries, then loads the language's regions, so the later event
            // sets the final list.
            if (!(item instanceof String name)) {
                return;
            }
            if (StringUtil.equals(REGION_RANGE_ARRAY[0], name)) {
                updateRegionList(null);
            } else {
                updateRegionList(myLanguageList.getSelectedValue());
            }
        });
    }

    private void updateRegionList(String languageCode) {
        List<String> regionModelList;
        // With a language code only its relevant regions are shown, and the first is preselected
        // when the list is non-empty; with a null or empty code every country is shown with no
        // selection.
        if (StringUtil.isNotEmpty(languageCode)) {
            regionModelList = LocaleManager.getRelevantRegions(languageCode);
        } else {
            regionModelList = LocaleManager.getAllCountryList();
        }
        ListModel<String> regionModel = new ArrayListModel<>(regionModelList);
        myRegionList.setModel(regionModel);
        if (StringUtil.isNotEmpty(languageCode) && regionModel.getSize() > 0) {
            myRegionList.setSelectedIndex(0);
        }
    }

    /**
     * The body is empty, so the lists keep their current selections.
     */
    @Override
    void reset(@NotNull LocaleQualifier qualifier) {
    }

    @NotNull
    @Override
    LocaleQualifier apply() throws InvalidValueException {
        // A language is required, while the region may be unselected and then reaches the
        // qualifier as null.
        String language = myLanguageList.getSelectedValue();
        if (StringUtil.isEmpty(language)) {
            throw new InvalidValueException(HarmonyEditorBundle.message("new.resource.language.empty.info"));
        }
        String region = myRegionList.getSelectedValue();
        // The region value "__" is treated as no region and becomes null.
        if (StringUtil.equals("__", region)) {
            region = null;
        }
        return new LocaleQualifier(null, language, region, null);
    }
}
