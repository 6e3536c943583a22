/*
 * Keeps a list of EventCell items without duplicates, which callers can sort by creation time and
 * read directly.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import com.huawei.deveco.projectmgmt.agc.dialog.EventCell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventCellManager {
    private final List<EventCell> eventCellList;

    public EventCellManager() {
        eventCellList = new ArrayList<>();
    }

    public void addCell(EventCell cell) {
        // Duplicates are judged by EventCell.equals, and a repeated add is ignored.
        if (eventCellList.contains(cell)) {
            return;
        }
        eventCellList.add(cell);
    }

    public void sortCell() {
        // Sorts in place, comparing the creation time strings as text; getCellList returns this
        // same live list.
        eventCellList.sort(Comparator.comparing(EventCell::getEventCreatTime));
    }

    public void removeCell(EventCell cell) {
        eventCellList.remove(cell);
    }

    public List<EventCell> getCellList() {
        return eventCellList;
    }

}
