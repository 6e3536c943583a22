/*
 * Builds the wizard step that lets the user pick a sample source from a combo box and shows the
 * matching sample panel below it. The constructor makes one SelectSamplePanel for each registered
 * SearchSampleData extension. It stacks these panels in a CardLayout, naming each card by its node
 * title, which is also the combo item text. Choosing an item shows that card, refreshes its left
 * panel and sets the import action's help URL. The step and every panel share one canGoForward
 * value, which the wizard reads through canGoForward().
 */
package com.huawei.deveco.projectmgmt.ohos.sample;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.actions.sample.ImportSampleAction;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.sample.model.ImportSampleModel;
import com.huawei.common.ui.wizard.WizardModelStep;
import com.huawei.common.ui.binding.BooleanObserveValue;
import com.intellij.icons.AllIcons;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectSampleStep extends WizardModelStep<ImportSampleModel> {
    /**
     * Combo item that switches the help link to the OpenHarmony-specific key; any other title uses
     * the generic key.
     */
    private static final String OPEN_HARMONY_KEY = "OpenHarmony";

    private JPanel rootPanel;
    private JComboBox<String> comboBox;
    private JPanel topPanel;
    private JLabel tipLabel;
    /**
     * One observable shared by the step and every sample panel; it starts true only if the model
     * already holds data.
     */
    private final BooleanObserveValue canGoForward;

    public SelectSampleStep(ImportSampleModel model) {
        super(model, ProjectMgmtBundle.message("wizard.import.sample.browse"));
        // Must run first, because the loop below adds cards to topPanel and the later lines use
        // comboBox and tipLabel, all created there.
        setupUI();
        canGoForward = new BooleanObserveValue(model.getData() != null);
        Map<String, SelectSamplePanel> samplePanelMap = new HashMap<>();
        List<SearchSampleData> sampleDataList = ImportSampleModel.SEARCH_SAMPLE_DATA_EP_LIST.getExtensionList();
        for (SearchSampleData sampleData : sampleDataList) {
            SelectSamplePanel samplePanel = new SelectSamplePanel(model, sampleData.getNodeTitle(), canGoForward);
            // The title is both the map key and the card name; if two extensions share a title,
            // the map keeps the later panel.
            samplePanelMap.put(sampleData.getNodeTitle(), samplePanel);
            topPanel.add(samplePanel.getRootPanel(), sampleData.getNodeTitle());
        }
        tipLabel.setText(ProjectMgmtBundle.message("wizard.import.sample.description"));
        tipLabel.setIcon(AllIcons.General.BalloonInformation);
        // Combo items follow the extension list order, so each item text matches a card name added
        // in the loop above.
        comboBox.setModel(new DefaultComboBoxModel<>(sampleDataList.stream()
            .map(SearchSampleData::getNodeTitle).toArray(String[]::new)));
        comboBox.addItemListener(evt -> {
            LayoutManager layoutManager = topPanel.getLayout();
            // Guards the cast; setupUI gives topPanel a CardLayout, so this returns early only if
            // that layout is replaced.
            if (!(layoutManager instanceof CardLayout)) {
                return;
            }
            CardLayout cardLayout = (CardLayout) layoutManager;
            Object obj = evt.getItem();
            if (!(obj instanceof String)) {
                return;
            }
            String item = (String) obj;
            cardLayout.show(topPanel, item);
            samplePanelMap.get(item).refreshLeftPanel();
            // Example: choosing OpenHarmony shows that card, refreshes it and selects
            // ide.import.sample.help.ohos.url; any other title selects ide.import.sample.help.url.
            String helpKey = OPEN_HARMONY_KEY.equals(item) ? "ide.import.sample.help.ohos.url"
                : "ide.import.sample.help.url";
            ImportSampleAction.setHelpUrl(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(helpKey));
        });
    }

    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    public BooleanObserveValue canGoForward() {
        return canGoForward;
    }

    @Override
    public void dispose() {
    }

    private void setupUI() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        topPanel = new JPanel();
        topPanel.setLayout(new CardLayout(0, 0));
        rootPanel.add(topPanel, "Center");
        Container headerPanel = new JPanel();
        headerPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(headerPanel, "North");
        comboBox = new JComboBox<>();
        // The combo sits in column 0, anchored west, with a preferred width of 203 and its height
        // left to the layout (-1).
        headerPanel.add(comboBox,
            new GridConstraints(0, 0, 1, 1, 8, 0, 3, 3, null, new Dimension(203, -1), null));
        tipLabel = new JLabel();
        tipLabel.setText("Label");
        headerPanel.add(tipLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
