/*
 * Builds a two-column Swing view: a search field above a card-switched template list on the left,
 * and card-switched template details on the right. The constructor runs the layout builder first,
 * then sets borders, swaps in card layouts and registers the fixed cards: "loading", four list
 * message cards and the "detailNodata" card. Callers then flip cards. The list side moves between
 * "loading", the message cards and a "list" card added later. The details side moves between the
 * no-data card and one card per template name, created on first use and remembered in a set.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.Disposable;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * basic layout panel
 */
public class BasicLayoutPanel implements Disposable {
    private JPanel templateListPanel;
    private JPanel templateDetailsPanel;
    private JPanel rootPanel;
    private JPanel searchPanel;

    private final AsyncProcessIcon listPanelLoadingIcon;
    private final CardLayout detailsCardLayout;
    private final CardLayout listCardLayout;
    /**
     * Card keys already held by the details panel, so showTemplateDetailsPanel adds each
     * template's card once and afterwards only shows it.
     */
    private final Set<String> detailsSet;

    /**
     * Instantiates a new BasicLayoutPanel
     */
    public BasicLayoutPanel() {
        // Must run first: it creates rootPanel and the three inner panels that every following
        // line dereferences.
        $$$setupUI$$$();
        listPanelLoadingIcon = new AsyncProcessIcon.BigCentered("Loading...");
        detailsCardLayout = new CardLayout();
        listCardLayout = new CardLayout();
        detailsSet = new HashSet<>();
        rootPanel.setPreferredSize(new Dimension(896, 556));

        listPanelLoadingIcon.setOpaque(false);
        listPanelLoadingIcon.setPaintPassiveIcon(false);
        // Replaces the BorderLayout set by the builder; under CardLayout the first card added,
        // "loading", is the one visible initially.
        templateListPanel.setLayout(listCardLayout);
        templateListPanel.add("loading", listPanelLoadingIcon);
        // Widths are top, left, bottom, right, so this draws only left and bottom lines; together
        // with the search and details borders these form the dividers between the three areas.
        templateListPanel.setBorder(JBUI.Borders.customLine(
            new JBColor(Gray._211, Gray._50), 0, 1, 1, 0));
        searchPanel.setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 0, 1, 0, 0));
        templateDetailsPanel.setBorder(JBUI.Borders.customLine(
            new JBColor(Gray._211, Gray._50), 0, 1, 1, 1));
        templateDetailsPanel.setLayout(detailsCardLayout);
        addNoDataDetailsPanel();
    }

    /**
     * The four list keys registered here are the values callers pass to showNoDataListPanel;
     * "detailNodata" is also recorded in detailsSet like a template card.
     */
    private void addNoDataDetailsPanel() {
        templateListPanel.add("nothingFound", new NoDataPanel(false, 585,
            ProjectMgmtBundle.message("template.nothing.found")).getRootPanel());
        templateListPanel.add("comingSoon", new NoDataPanel(false, 585,
            ProjectMgmtBundle.message("template.coming.soon")).getRootPanel());
        templateListPanel.add("networkError", new NoDataPanel(false, 585,
            ProjectMgmtBundle.message("template.network.error")).getRootPanel());
        templateListPanel.add("networkErrorSearch", new NoDataPanel(false, 585,
            ProjectMgmtBundle.message("template.network.error.search")).getRootPanel());
        templateDetailsPanel.add("detailNodata", new NoDataPanel(true, 585,
            ProjectMgmtBundle.message("template.detail.no.data")).getRootPanel());
        detailsSet.add("detailNodata");
    }

    /**
     * Update / Add template list panel
     *
     * @param component template list component
     */
    public void addTemplateListPanel(JComponent component) {
        // showListPanel selects this card by the "list" key, so the component must be added before
        // that call to have any visible effect.
        templateListPanel.add(component, "list");
    }

    /**
     * Show no data details panel
     */
    public void showNoDataDetailsPanel() {
        detailsCardLayout.show(templateDetailsPanel, "detailNodata");
    }

    /**
     * show template details card
     *
     * @param component    details panel describe info component
     * @param templateName template name, used as the card key
     */
    public void showTemplateDetailsPanel(JComponent component, String templateName) {
        // Only the first component given for a name is kept; later calls with the same name ignore
        // the new component and just show the stored card.
        if (!detailsSet.contains(templateName)) {
            templateDetailsPanel.add(templateName, component);
            detailsSet.add(templateName);
        }
        detailsCardLayout.show(templateDetailsPanel, templateName);
    }

    /**
     * show No data`s info list panel briefly
     *
     * @param key card key of the no data panel
     */
    public void showNoDataListPanel(String key) {
        // An unknown key leaves the current card visible, since CardLayout ignores names it does
        // not hold.
        listCardLayout.show(templateListPanel, key);
    }

    /**
     * Show list panel
     */
    public void showListPanel() {
        listCardLayout.show(templateListPanel, "list");
    }

    /**
     * add search text field
     *
     * @param component search text field component
     */
    public void addSearchTextField(JComponent component) {
        searchPanel.add(component, BorderLayout.CENTER);
    }

    /**
     * Template list panel start loading
     */
    public void listPanelStartLoading() {
        // listPanelStopLoading only hides and pauses the icon without switching cards, so after
        // loading a caller must show "list" or a message card.
        listCardLayout.show(templateListPanel, "loading");
        listPanelLoadingIcon.setVisible(true);
        listPanelLoadingIcon.resume();
    }

    /**
     * Template list panel stop loading
     */
    public void listPanelStopLoading() {
        listPanelLoadingIcon.setVisible(false);
        listPanelLoadingIcon.suspend();
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    @Override
    public void dispose() {
        // Stops the icon's animation before detaching every child component from the three panels.
        listPanelLoadingIcon.dispose();
        rootPanel.removeAll();
        templateListPanel.removeAll();
        templateDetailsPanel.removeAll();
    }

    /**
     * Builds the form layout: search field above the template list on the left,
     * template details on the right.
     */
    private void $$$setupUI$$$() {
        JPanel panel = new JPanel();
        rootPanel = panel;
        // GridConstraints arguments below are row, column, row span, column span, anchor, fill,
        // horizontal and vertical size policy, then minimum, preferred and maximum size.
        panel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        Container container = new JPanel();
        container.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), 0, 0, false, false));
        panel.add(container, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JPanel listPanel = new JPanel();
        templateListPanel = listPanel;
        listPanel.setLayout(new BorderLayout(0, 0));
        // List sits in row 1, column 0 with a preferred width of 343, below the search field.
        container.add(listPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, new Dimension(343, -1), null));
        JPanel detailsPanel = new JPanel();
        templateDetailsPanel = detailsPanel;
        detailsPanel.setLayout(new BorderLayout(0, 0));
        // Details span both rows of column 1, preferred width 550, so they sit beside both the
        // search field and the list.
        container.add(detailsPanel,
            new GridConstraints(0, 1, 2, 1, 0, 3, 3, 3, null, new Dimension(550, -1), null));
        JPanel searchFieldPanel = new JPanel();
        searchPanel = searchFieldPanel;
        searchFieldPanel.setLayout(new BorderLayout(0, 0));
        // Size policies of 0 keep the search row fixed at its preferred 343 by 32 while the list
        // row takes the remaining height.
        container.add(searchFieldPanel,
            new GridConstraints(0, 0, 1, 1, 0, 3, 0, 0, null, new Dimension(343, 32), null));
    }

    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
