/*
 * Language and region editor with a filterable language list next to a region list. A combo above
 * the regions chooses between all countries and only the regions that fit the selected language. A
 * selection change in either list makes the owning view apply its editors again, and apply builds
 * a LocaleQualifier from the selected language and the optional region. getComponent must run
 * first, because it fills the lists and creates the region combo that the language listener uses.
 */
package com.huawei.deveco.res.ohos.wizards.controller;

import com.huawei.deveco.res.common.config.LocaleQualifier;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.wizards.InvalidValueException;
import com.huawei.deveco.res.wizards.locale.LocaleManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.speedSearch.ListWithFilter;
import com.intellij.util.Function;
import com.intellij.util.ui.JBUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;

/**
 * Controller used for setting language and region qualifiers.
 */
class LocaleController extends BaseQualifierController<LocaleQualifier> {
    /**
     * Index 0 shows every country with nothing preselected, and index 1 narrows the regions to the
     * selected language. The listeners compare against these entries by value.
     */
    private static final String[] REGION_RANGE_ARRAY = {
            "All Regions",
            "Specific Region only"
    };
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
     * Created in createLabelView, so it is null until getComponent runs.
     */
    private ComboBox<String> regionComboBox;

    LocaleController(QualifierOperateView view) {
        qualifierOperateView = view;
    }

    @Override
    JComponent getComponent() {
        // Data and renderers are set before any listener is attached, so the initial fill triggers
        // no listener.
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

    /**
     * Grid row one holds the language label, then the region-range combo, which ends the row
     * through REMAINDER. The range listener is attached after the initial selection, so choosing
     * "All Regions" here does not reload the regions.
     */
    private void createLabelView(JPanel panel) {
        JBLabel languageLabel = new JBLabel(LANGUAGE_LABEL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = JBUI.insetsLeft(LANGUAGE_LEFT_OFFSET);
        languageLabel.setLabelFor(myLanguageList);
        panel.add(languageLabel, gridBagConstraints);
        regionComboBox = new ComboBox<>(REGION_RANGE_ARRAY);
        regionComboBox.setSelectedItem(REGION_RANGE_ARRAY[0]);
        addRegionRangeListener();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = JBUI.insetsLeft(REGION_LEFT_OFFSET);
        panel.add(regionComboBox, gridBagConstraints);
    }

    /**
     * Grid row two holds the language list, wrapped in a speed-search filter that matches on
     * display names, and the region list in a scroll pane. Both have equal weights, so they split
     * any extra space evenly.
     */
    private void createLanguageAndRegionListView(JPanel panel) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = JBUI.insets(LANGUAGE_TOP_OFFSET, OFFSET, 0, 0);
        JBScrollPane scroll = new JBScrollPane(myLanguageList);
        JComponent languagePane = ListWithFilter
                .wrap(myLanguageList, scroll, LocaleManager.getLanguageNameMapper());
        panel.add(languagePane, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = JBUI.insets(REGION_TOP_OFFSET, OFFSET, 0, 0);
        JComponent regionPane = new JBScrollPane(myRegionList);
        panel.add(regionPane, gridBagConstraints);
    }

    private void addLanguageData() {
        // CollectionComboBoxModel is used as a plain list model of language codes, and the name
        // mapper turns each code into its display name.
        ListModel<String> listModel = new CollectionComboBoxModel<>(LocaleManager.getDisplayLanguageList());
        myLanguageList.setModel(listModel);
        myLanguageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        Function<String, String> nameMapper = LocaleManager.getLanguageNameMapper();
        myLanguageList.setCellRenderer(SimpleListCellRenderer
                .create((jbLabel, value, index) -> jbLabel.setText(nameMapper.fun(value))));
    }

    private void addLanguageListener() {
        // The view is updated first and the regions second. If the range is still "All Regions",
        // it switches to the specific option, and that combo's item listener reloads the regions
        // for this language. Otherwise the regions reload directly. For example, picking a
        // language while on "All Regions" changes the combo, which then calls updateRegionList
        // with that language.
        myLanguageList.addListSelectionListener(event -> {
            qualifierOperateView.applyEditors();
            if (StringUtil.equals(REGION_RANGE_ARRAY[0], String.valueOf(regionComboBox.getSelectedItem()))) {
                regionComboBox.setSelectedItem(REGION_RANGE_ARRAY[1]);
            } else {
                updateRegionList(myLanguageList.getSelectedValue());
            }
        });
    }

    private void addRegionData() {
        myRegionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        Function<String, String> nameMapper = LocaleManager.getRegionNameMapper();
        myRegionList.setCellRenderer(SimpleListCellRenderer
                .create((jbLabel, value, index) -> jbLabel.setText(nameMapper.fun(value))));
        // Starts with the full country list and no region selected.
        updateRegionList(null);
    }

    private void addRegionListener() {
        myRegionList.addListSelectionListener(event -> qualifierOperateView.applyEditors());
    }

    private void addRegionRangeListener() {
        // Swing sends a DESELECTED event for the old item and then a SELECTED event for the new
        // one, and each reloads the list. The last event, for the newly selected item, decides the
        // final contents.
        regionComboBox.addItemListener(event -> {
            Object item = event.getItem();
            if (!(item instanceof String)) {
                return;
            }
            String name = (String) item;
            if (StringUtil.equals(REGION_RANGE_ARRAY[0], name)) {
                updateRegionList(null);
            } else {
                updateRegionList(myLanguageList.getSelectedValue());
            }
        });
    }

    /**
     * A non-empty code loads its relevant regions and selects the first one if there is any. A
     * null or empty code loads every country and selects nothing. Replacing the model clears any
     * earlier region selection.
     */
    private void updateRegionList(String languageCode) {
        List<String> regionModelList = StringUtil.isNotEmpty(languageCode) ? LocaleManager
                .getRelevantRegions(languageCode) : LocaleManager.getAllCountryList();
        ListModel<String> regionModel = new CollectionComboBoxModel<>(regionModelList);
        myRegionList.setModel(regionModel);
        if (StringUtil.isNotEmpty(languageCode) && regionModel.getSize() > 0) {
            myRegionList.setSelectedIndex(0);
        }
    }

    @Override
    @NotNull
    LocaleQualifier apply() throws InvalidValueException {
        // The qualifier cannot be built without a selected language, so the bundle message is
        // thrown.
        String language = myLanguageList.getSelectedValue();
        if (StringUtil.isEmpty(language)) {
            throw new InvalidValueException(ResourceEditorBundle.message("new.resource.language.empty.info"));
        }
        String region = myRegionList.getSelectedValue();
        // A region equal to "__" is passed on as null, the same as having no region selected.
        if (StringUtil.equals("__", region)) {
            region = null;
        }
        // Only language and region are set, and the first and last constructor arguments are null.
        return new LocaleQualifier(null, language, region, null);
    }
}
