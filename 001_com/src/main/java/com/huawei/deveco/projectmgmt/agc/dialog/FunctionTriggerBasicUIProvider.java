/*
 * Builds the function trigger window: a split pane with the trigger form on one side and, on the
 * other, a search field above a scrolling column of saved-event cells. Cells come from the data
 * manager's stored list at start and from the form whenever it saves an event. Every add, delete
 * and search edit redraws the column through showCells. Loading a cell looks its event up in the
 * data manager by key and fills the form's function, environment and event body.
 */
package com.huawei.deveco.projectmgmt.agc.dialog;

import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.EventCellManager;
import com.huawei.deveco.projectmgmt.agc.model.EventDataManager;
import com.huawei.deveco.projectmgmt.agc.model.EventInfo;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The function trigger window: the trigger form (function, environment, event and result) beside the saved
 * events, which can be searched by name, loaded back into the form and deleted.
 */
public class FunctionTriggerBasicUIProvider {
    private final JPanel rootPanel = new JPanel(new BorderLayout());

    private final FunctionTriggerForm triggerForm;

    private final EventSearchPanel searchPanel = new EventSearchPanel();

    private final JPanel eventListPanel = new JPanel();

    private final EventCellManager cellManager = new EventCellManager();

    public FunctionTriggerBasicUIProvider(Project project, AgcCloudProject cloudProjectInfo) {
        triggerForm = new FunctionTriggerForm(project, cloudProjectInfo);
        eventListPanel.setLayout(new BoxLayout(eventListPanel, BoxLayout.Y_AXIS));
        List<EventInfo> saved = EventDataManager.getInstance().getEventInfoList();
        // A null stored list just leaves the column empty.
        if (saved != null) {
            saved.forEach(eventInfo -> addCell(new EventCell(eventInfo)));
        }
        // Newly saved events arrive as cells and go through addCell, so they get the same load and
        // delete wiring as stored ones.
        triggerForm.addSaveEventListener(this::addCell);
        searchPanel.addSearchTextListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent event) {
                showCells();
            }

            @Override
            public void removeUpdate(DocumentEvent event) {
                showCells();
            }

            @Override
            public void changedUpdate(DocumentEvent event) {
                showCells();
            }
        });
        JPanel eventsPanel = new JPanel(new BorderLayout());
        eventsPanel.add(searchPanel, BorderLayout.NORTH);
        eventsPanel.add(new JBScrollPane(eventListPanel), BorderLayout.CENTER);
        rootPanel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, triggerForm.getContent(), eventsPanel),
            BorderLayout.CENTER);
        // While the search field is empty, every cell passes the filter, since any name contains
        // the empty string.
        showCells();
    }

    private void addCell(EventCell cell) {
        cell.addLoadListener(this::load);
        cell.addDeleteListener(deleted -> {
            // The stored event goes first, by key; then the cell leaves the manager and the column
            // is redrawn without it.
            EventDataManager.getInstance().removeEventInfo(deleted.getEventInfoKey());
            cellManager.removeCell(deleted);
            showCells();
        });
        cellManager.addCell(cell);
        showCells();
    }

    private void load(EventCell cell) {
        EventInfo eventInfo = EventDataManager.getInstance().getEventData(cell.getEventInfoKey());
        // A key with no stored event leaves the form unchanged.
        if (eventInfo == null) {
            return;
        }
        triggerForm.setFunctionNameSelectedItem(eventInfo.getFunction());
        triggerForm.setEnvironmentSelectedItem(eventInfo.getEnvironment());
        triggerForm.setEventEditorText(eventInfo.getEventBody());
    }

    /**
     * Shows the saved events whose name holds the search text, oldest first.
     */
    private void showCells() {
        // Search text and names are both lowered with the root locale, so "ord" matches
        // "NewOrder".
        String search = searchPanel.getTextEditor().getText().toLowerCase(Locale.ROOT);
        cellManager.sortCell();
        eventListPanel.removeAll();
        for (EventCell cell : cellManager.getCellList()) {
            if (cell.getEventName().toLowerCase(Locale.ROOT).contains(search)) {
                eventListPanel.add(cell.getRootPanel());
            }
        }
        eventListPanel.revalidate();
        eventListPanel.repaint();
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }
}
