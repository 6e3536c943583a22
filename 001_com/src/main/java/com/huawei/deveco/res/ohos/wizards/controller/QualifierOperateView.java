/*
 * Builds a two-list picker: qualifiers move between an available list on the left and a chosen
 * list on its right through the > and < buttons. The editor of the selected chosen qualifier
 * appears as a card at the far right. Two FolderProperty objects hold what the lists contain, and
 * updateLists rebuilds the list models from them, so the lists stay empty until updateAll or a
 * button action runs. After each move the abstract applyEditors is called. doApplyEditors asks
 * each chosen qualifier's editor for its value and stores the result as the configuration that
 * getConfiguration returns.
 */
package com.huawei.deveco.res.ohos.wizards.controller;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.config.DensityQualifier;
import com.huawei.deveco.res.common.config.DeviceQualifier;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.config.LocaleQualifier;
import com.huawei.deveco.res.common.config.MccMncQualifier;
import com.huawei.deveco.res.common.config.NightModeQualifier;
import com.huawei.deveco.res.common.config.ResourceQualifier;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.wizards.InvalidValueException;
import com.huawei.deveco.res.wizards.util.IconUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.ui.CollectionListModel;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.AbstractLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Select qualifier and show the qualifier view: the qualifiers a resource folder name can have, of which the chosen
 * ones are set with an editor each (the device editor offers the device types of the module).
 */
public abstract class QualifierOperateView extends JPanel {
    private static final long serialVersionUID = 4906478260419135416L;

    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(QualifierOperateView.class));

    private static final int LABEL_GAP = 10;

    private static final int MIN_SIZE = 10;

    private static final int VIEW_GAP = 12;

    private static final int TOP_BORDER = 20;

    private static final int ALL_QUALIFIERS_WIDTH = 160;

    private static final int SELECTED_QUALIFIERS_MIN_WIDTH = 217;

    private static final int LIST_MIN_WIDTH = 600;

    private static final int LIST_MIN_HEIGHT = 200;

    private static final String EMPTY_VIEW_TAG = "empty";

    private static final String SELECTED_QUALIFIERS_LIST_TAG = "selected";

    private static final String ALL_QUALIFIERS_LIST_TAG = "all";

    /**
     * Contents of the chosen list. The button actions move a qualifier out of one of these two
     * FolderProperty objects and into the other. This one is reset in the constructor before any
     * editor is built.
     */
    private final FolderProperty myChosenQualifiersConfig = new FolderProperty();

    /**
     * Contents of the available list, starting from FolderProperty.createDefault. At construction
     * its qualifiers also decide which editors createSpecifyQualifierView builds.
     */
    private final FolderProperty myAvailableQualifiersConfig = FolderProperty.createDefault();

    /**
     * Editors are keyed by qualifier short name. The same name is the card name in
     * myQualifierOptionsPanel, so a lookup here and a card switch there use one key.
     */
    private final Map<String, BaseQualifierController<?>> myEditors = new HashMap<>();

    private JPanel myQualifierOptionsPanel;

    private JBList<ResourceQualifier> myAvailableQualifiersList;

    private JBList<ResourceQualifier> myChosenQualifiersList;

    private JButton myAddQualifierButton;

    private JButton myRemoveQualifierButton;

    /**
     * The configuration last built by doApplyEditors. It is an empty FolderProperty until that
     * method completes, and each run replaces the object rather than changing it.
     */
    private FolderProperty myActualQualifiersConfig = new FolderProperty();

    private JPanel selectedQualifierContentPanel;

    private JPanel allQualifierContentPanel;

    public QualifierOperateView(ModuleModel module) {
        super(new BorderLayout());
        // createUIComponents must run first: it creates the lists, the buttons and
        // myQualifierOptionsPanel, which createSpecifyQualifierView fills and the listener setters
        // attach to. Otherwise those fields would still be null.
        createUIComponents();
        myChosenQualifiersConfig.reset();
        createSpecifyQualifierView(module);
        setChosenQualifiersListener();
        setAddQualifierButtonListener();
        setRemoveQualifierButtonListener();
    }

    private void createUIComponents() {
        // Holds one card per qualifier editor, added later by createSpecifyQualifierView; the
        // panel is placed east of the lists.
        myQualifierOptionsPanel = new JPanel(new CardLayout());
        JPanel allQualifiersPanel = createAvailableQualifiersView();
        JPanel buttonPanel = createControlButtonsView();
        JPanel selectedQualifiersPanel = createChosenQualifiersView();
        JPanel listsPanel = createListPanel(allQualifiersPanel, buttonPanel, selectedQualifiersPanel);
        // The layout manager places these three panels through the references it captured, not by
        // child order. They must still be added so that they become children of listsPanel and are
        // displayed.
        listsPanel.add(allQualifiersPanel);
        listsPanel.add(buttonPanel);
        listsPanel.add(selectedQualifiersPanel);
        listsPanel.setMinimumSize(JBUI.size(LIST_MIN_WIDTH, LIST_MIN_HEIGHT));
        add(listsPanel, BorderLayout.CENTER);
        add(myQualifierOptionsPanel, BorderLayout.EAST);
    }

    private void createSpecifyQualifierView(ModuleModel module) {
        // Only the five handled qualifier kinds get an editor and a card. Any other kind is logged
        // and has no card, and doApplyEditors leaves it out of the configuration.
        for (ResourceQualifier qualifier : myAvailableQualifiersConfig.getQualifiers()) {
            BaseQualifierController<?> controller = null;
            if (qualifier instanceof DeviceQualifier) {
                controller = new DeviceController(this, module);
            } else if (qualifier instanceof DensityQualifier) {
                controller = new DensityController(this);
            } else if (qualifier instanceof MccMncQualifier) {
                controller = new MccMncController(this);
            } else if (qualifier instanceof NightModeQualifier) {
                controller = new NightController(this);
            } else if (qualifier instanceof LocaleQualifier) {
                controller = new LocaleController(this);
            } else {
                LOG.debug("unknown qualifier.");
            }
            String name = qualifier.getShortName();
            if (controller != null) {
                myEditors.put(name, controller);
                myQualifierOptionsPanel.add(controller.getComponent(), name);
            }
        }
    }

    private void setAddQualifierButtonListener() {
        myAddQualifierButton.addActionListener(e -> {
            // Moves the selected available qualifier to the chosen side. The two configs change
            // first, then the lists are rebuilt, then applyEditors runs, so doApplyEditors already
            // sees the new chosen set.
            ResourceQualifier selectedQualifier = myAvailableQualifiersList.getSelectedValue();
            if (selectedQualifier == null) {
                return;
            }
            // The index is read before the rebuild so the selection can stay at the same place
            // afterwards, clamped to the new last item. For example, moving item 2 of 3 leaves 2
            // items and selects min(2, 1) = 1.
            int index = myAvailableQualifiersList.getSelectedIndex();
            myAvailableQualifiersConfig.removeQualifier(selectedQualifier);
            myChosenQualifiersConfig.addQualifier(selectedQualifier);
            updateLists();
            applyEditors();
            if (index >= 0) {
                myAvailableQualifiersList.setSelectedIndex(Math.min(index, myAvailableQualifiersList.getItemsCount() - 1));
            }
            // Selecting the moved qualifier in the chosen list fires that list's selection
            // listeners, which enable the remove button and show the qualifier's editor.
            myChosenQualifiersList.setSelectedValue(selectedQualifier, true);
        });
    }

    private void setRemoveQualifierButtonListener() {
        myRemoveQualifierButton.addActionListener(e -> {
            ResourceQualifier selectedQualifier = myChosenQualifiersList.getSelectedValue();
            if (selectedQualifier == null) {
                return;
            }
            // Mirrors the add action: the chosen list keeps its position, clamped to its new size,
            // and the returned qualifier is not selected in the available list.
            int index = myChosenQualifiersList.getSelectedIndex();
            myAvailableQualifiersConfig.addQualifier(selectedQualifier);
            myChosenQualifiersConfig.removeQualifier(selectedQualifier);
            updateLists();
            applyEditors();
            if (index >= 0) {
                myChosenQualifiersList.setSelectedIndex(Math.min(index, myChosenQualifiersList.getItemsCount() - 1));
            }
        });
    }

    private void setChosenQualifiersListener() {
        myChosenQualifiersList.addListSelectionListener(e -> updateQualifierEditor());
    }

    /**
     * Matches the list item against the applied configuration by short name.
     */
    private ResourceQualifier getActualQualifier(ResourceQualifier qualifier) {
        for (ResourceQualifier actualQualifier : myActualQualifiersConfig.getQualifiers()) {
            if (Objects.equals(actualQualifier.getShortName(), qualifier.getShortName())) {
                return qualifier;
            }
        }
        return qualifier;
    }

    private JPanel createAvailableQualifiersView() {
        myAvailableQualifiersList = new JBList<>();
        myAvailableQualifiersList.setMinimumSize(JBUI.size(MIN_SIZE, MIN_SIZE));
        myAvailableQualifiersList.setCellRenderer(SimpleListCellRenderer.create((label, value, index) -> {
            // The renderer can be handed a null value; the label is then left unchanged.
            if (value == null) {
                return;
            }
            label.setText(value.getShortName());
        }));
        // A selection here only updates the buttons; the editor card follows the chosen list
        // alone.
        myAvailableQualifiersList.addListSelectionListener(ev -> updateButtonState());
        myAvailableQualifiersList.disableEmptyText();
        JBLabel label = new JBLabel(ResourceEditorBundle.message("new.resource.available.qualifiers"));
        label.setLabelFor(myAvailableQualifiersList);
        JPanel leftPanel = new JPanel(new BorderLayout(JBUIScale.scale(LABEL_GAP), JBUIScale.scale(LABEL_GAP)));
        leftPanel.setBorder(JBUI.Borders.emptyTop(TOP_BORDER));
        leftPanel.add(label, BorderLayout.NORTH);

        allQualifierContentPanel = new JPanel(new CardLayout());
        // Each list sits in a CardLayout panel next to an empty-state card, and
        // updateAllQualifiersView switches between the two.
        allQualifierContentPanel.add(EMPTY_VIEW_TAG,
                new JBScrollPane(createInfoEmptyPanel(IconUtil.NewResource.AVAILABLE_EMPTY,
                        "new.resource.no.qualifiers.left"),
                        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
        allQualifierContentPanel.add(ALL_QUALIFIERS_LIST_TAG,
                new JBScrollPane(myAvailableQualifiersList,
                        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
        leftPanel.add(allQualifierContentPanel, BorderLayout.CENTER);
        // The list has no items yet, so the empty card is shown until updateLists fills the model.
        updateAllQualifiersView(myAvailableQualifiersList.isEmpty());
        return leftPanel;
    }

    /**
     * Returns buttons panel (control to add/remove qualifiers).
     */
    private JPanel createControlButtonsView() {
        // Stacks the two buttons centred with VIEW_GAP between them, stretched to the column's
        // width but not its height.
        JPanel buttonsPanel = new JPanel(new VerticalFlowLayout(FlowLayout.CENTER, 0, VIEW_GAP, true, false));
        myAddQualifierButton = new JButton(">");
        buttonsPanel.add(myAddQualifierButton);

        myRemoveQualifierButton = new JButton("<");
        buttonsPanel.add(myRemoveQualifierButton);
        buttonsPanel.setBorder(JBUI.Borders.emptyTop(TOP_BORDER));
        return buttonsPanel;
    }

    /**
     * Returns the panel with the list of chosen qualifiers.
     */
    private JPanel createChosenQualifiersView() {
        myChosenQualifiersList = new JBList<>();
        myChosenQualifiersList.setMinimumSize(JBUI.size(MIN_SIZE, MIN_SIZE));
        myChosenQualifiersList.setCellRenderer(SimpleListCellRenderer.create((label, value, index) -> {
            if (value == null) {
                return;
            }
            ResourceQualifier qualifier = getActualQualifier(value);
            label.setText(qualifier.getShortName());
        }));
        myChosenQualifiersList.disableEmptyText();
        myChosenQualifiersList.addListSelectionListener(ev -> {
            updateButtonState();
            updateQualifierEditor();
        });
        JBLabel label = new JBLabel(ResourceEditorBundle.message("new.resource.selected.qualifiers"));
        label.setLabelFor(myChosenQualifiersList);

        JPanel selectedQualifiersPanel = new JPanel(new BorderLayout(JBUIScale.scale(LABEL_GAP), JBUIScale.scale(LABEL_GAP)));
        selectedQualifiersPanel.setBorder(JBUI.Borders.emptyTop(TOP_BORDER));
        selectedQualifiersPanel.add(label, BorderLayout.NORTH);

        selectedQualifierContentPanel = new JPanel(new CardLayout());
        selectedQualifierContentPanel.add(EMPTY_VIEW_TAG,
                new JBScrollPane(createInfoEmptyPanel(IconUtil.NewResource.SELECTED_EMPTY,
                        "new.resource.no.qualifiers.selected"),
                        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
        selectedQualifierContentPanel.add(SELECTED_QUALIFIERS_LIST_TAG,
                new JBScrollPane(myChosenQualifiersList,
                        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
        selectedQualifiersPanel.add(selectedQualifierContentPanel, BorderLayout.CENTER);
        // Starts on the empty card, since the chosen list has no items when it is built.
        updateQualifiersSelectedView(true);
        return selectedQualifiersPanel;
    }

    private void updateQualifiersSelectedView(boolean isEmpty) {
        LayoutManager panelLayout = selectedQualifierContentPanel.getLayout();
        // The pattern check guards the cast; the panel is created with a CardLayout in
        // createChosenQualifiersView.
        if (panelLayout instanceof CardLayout layout) {
            layout.show(selectedQualifierContentPanel, isEmpty ? EMPTY_VIEW_TAG : SELECTED_QUALIFIERS_LIST_TAG);
            selectedQualifierContentPanel.requestFocus(true);
        }
    }

    private void updateAllQualifiersView(boolean isEmpty) {
        LayoutManager panelLayout = allQualifierContentPanel.getLayout();
        if (panelLayout instanceof CardLayout layout) {
            layout.show(allQualifierContentPanel, isEmpty ? EMPTY_VIEW_TAG : ALL_QUALIFIERS_LIST_TAG);
        }
    }

    /**
     * msg is a bundle key, and its text is drawn centred below the icon.
     */
    private JPanel createInfoEmptyPanel(Icon icon, String msg) {
        JBLabel txtLabel = new JBLabel();
        txtLabel.setIcon(icon);
        txtLabel.setText(ResourceEditorBundle.message(msg));
        txtLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        txtLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        txtLabel.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel parentPanel = new JPanel(new BorderLayout());
        parentPanel.add(txtLabel, BorderLayout.CENTER);
        return parentPanel;
    }

    private JPanel createListPanel(JPanel allQualifiersPanel, JPanel buttonPanel, JPanel selectedQualifiersPanel) {
        // Lays out a fixed-width left column, the buttons between two gaps, and the chosen panel
        // taking the remaining width. The preferred size instead sums the preferred widths.
        return new JPanel(new AbstractLayoutManager() {
            @Override
            public Dimension preferredLayoutSize(Container target) {
                synchronized (target.getTreeLock()) {
                    Dimension leftPref = allQualifiersPanel.getPreferredSize();
                    Dimension middlePref = buttonPanel.getPreferredSize();
                    Dimension rightPref = selectedQualifiersPanel.getPreferredSize();
                    Insets insets = target.getInsets();

                    // Adds the three preferred widths, the side insets and the two gaps around the
                    // buttons. For example, 150, 60 and 250 with no insets give 150 + 60 + 250 +
                    // 24 = 484.
                    int width = leftPref.width + middlePref.width + rightPref.width + insets.left + insets.right
                            + VIEW_GAP * 2;
                    // The preferred height is the tallest of the three panels plus the top and
                    // bottom insets.
                    int height = Math.max(leftPref.height, Math.max(middlePref.height, rightPref.height))
                            + insets.top + insets.bottom;
                    return new Dimension(width, height);
                }
            }

            @Override
            public void layoutContainer(Container target) {
                synchronized (target.getTreeLock()) {
                    Insets insets = target.getInsets();
                    int top = insets.top;
                    // right and bottom are the inner edges, so every width and height below is
                    // measured inside the insets.
                    int bottom = target.getHeight() - insets.bottom;
                    int left = insets.left;
                    int right = target.getWidth() - insets.right;
                    // The middle column takes the button panel's preferred width plus two
                    // gaps, and the buttons sit inside those gaps. For example, a preferred width
                    // of 60 gives 60 + 24 = 84, and the buttons are drawn 60 wide at left + 172.
                    int middleWidth = buttonPanel.getPreferredSize().width + VIEW_GAP * 2;
                    // The chosen list takes whatever is left after the fixed left column. For
                    // example, 600 - 160 - 84 = 356 with zero insets. This can go negative in a
                    // narrow container.
                    int listWidth = right - left - middleWidth - ALL_QUALIFIERS_WIDTH;
                    int height = bottom - top;
                    allQualifiersPanel.setSize(ALL_QUALIFIERS_WIDTH, height);
                    buttonPanel.setSize(middleWidth, height);
                    // The chosen panel's scaled minimum size is set again on each layout pass,
                    // using the current height.
                    selectedQualifiersPanel.setMinimumSize(JBUI.size(SELECTED_QUALIFIERS_MIN_WIDTH, height));

                    allQualifiersPanel.setBounds(left, top, ALL_QUALIFIERS_WIDTH, height);
                    buttonPanel.setBounds(left + ALL_QUALIFIERS_WIDTH + VIEW_GAP, top, middleWidth - VIEW_GAP * 2,
                            height);
                    // The chosen panel starts after the left and middle columns, at left + 160 +
                    // 84 = left + 244 in the example above.
                    selectedQualifiersPanel.setBounds(left + ALL_QUALIFIERS_WIDTH + middleWidth, top, listWidth, height);
                }
            }
        });
    }

    private void updateLists() {
        // Rebuilds both models from the two configs. Each list keeps its old selection if that
        // qualifier is still in it; otherwise it selects its first item when not empty. It then
        // shows either its list card or its empty card.
        ResourceQualifier qualifier = myAvailableQualifiersList.getSelectedValue();
        myAvailableQualifiersList.setModel(new CollectionListModel<>(myAvailableQualifiersConfig.getQualifiers()));
        myAvailableQualifiersList.setSelectedValue(qualifier, true);
        boolean isQualifiersLeftEmpty = myAvailableQualifiersList.isEmpty();
        // setSelectedValue finds nothing once the qualifier has left this list, so the first item
        // is taken instead; an empty list stays without a selection.
        if (myAvailableQualifiersList.getSelectedValue() == null && !isQualifiersLeftEmpty) {
            myAvailableQualifiersList.setSelectedIndex(0);
        }
        updateAllQualifiersView(isQualifiersLeftEmpty);

        qualifier = myChosenQualifiersList.getSelectedValue();
        myChosenQualifiersList.setModel(new CollectionListModel<>(myChosenQualifiersConfig.getQualifiers()));
        myChosenQualifiersList.setSelectedValue(qualifier, true);
        boolean isQualifiersSelectedEmpty = myChosenQualifiersList.isEmpty();
        if (myChosenQualifiersList.getSelectedValue() == null && !isQualifiersSelectedEmpty) {
            myChosenQualifiersList.setSelectedIndex(0);
        }
        updateQualifiersSelectedView(isQualifiersSelectedEmpty);
    }

    private void updateQualifierEditor() {
        ResourceQualifier selectedQualifier = myChosenQualifiersList.getSelectedValue();
        // With nothing selected in the chosen list, the whole editor panel is hidden rather than
        // left on some card.
        if (selectedQualifier == null) {
            myQualifierOptionsPanel.setVisible(false);
            return;
        }
        LayoutManager layoutManager = myQualifierOptionsPanel.getLayout();
        if (layoutManager instanceof CardLayout layout) {
            // The card name is the qualifier's short name, the same key used when the editor cards
            // were added.
            layout.show(myQualifierOptionsPanel, selectedQualifier.getShortName());
            myQualifierOptionsPanel.setVisible(true);
        }
    }

    private void updateButtonState() {
        // Each button is enabled only while the list it takes from has a selection.
        myAddQualifierButton.setEnabled(myAvailableQualifiersList.getSelectedIndex() >= 0);
        myRemoveQualifierButton.setEnabled(myChosenQualifiersList.getSelectedIndex() >= 0);
    }

    public void updateAll() {
        // The lists are refreshed first, since the buttons and the editor read the selections that
        // updateLists sets; the editors are applied last.
        updateLists();
        updateButtonState();
        updateQualifierEditor();
        applyEditors();
    }

    /**
     * Called after each add and remove, and by updateAll. The subclass decides how to apply, and
     * doApplyEditors is the method here that rebuilds the configuration.
     */
    public abstract void applyEditors();

    /**
     * Get the qualifier configuration configured by editor.
     *
     * @return the qualifier configuration configured by editor
     */
    public FolderProperty getConfiguration() {
        return myActualQualifiersConfig;
    }

    /**
     * Builds the new configuration in chosen-list order from each editor's apply, looked up by
     * short name; a chosen qualifier with no editor is left out. If an apply throws
     * InvalidValueException, the field is not assigned and getConfiguration keeps the previous
     * result. The lists are repainted either way.
     */
    public void doApplyEditors() throws InvalidValueException {
        try {
            FolderProperty newConfig = new FolderProperty();
            for (ResourceQualifier qualifier : myChosenQualifiersConfig.getQualifiers()) {
                BaseQualifierController<?> editor = myEditors.get(qualifier.getShortName());
                if (editor != null) {
                    newConfig.addQualifier(editor.apply());
                }
            }
            myActualQualifiersConfig = newConfig;
        } finally {
            myAvailableQualifiersList.repaint();
            myChosenQualifiersList.repaint();
        }
    }
}
