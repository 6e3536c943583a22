/*
 * Shows a memory block as a table of 16 bytes per row after an address column, and keeps its own
 * text-like selection instead of Swing's rectangular one. The selection is a start cell and an
 * optional end cell, each a (row, column) pair. changeSelection updates them through updateAnchor,
 * and isCellSelected reads them back for painting. After each selection or block change, the
 * anchors are turned into a byte index range of the current block and published on an observable
 * that the table shares with its MemoryTableModel. setBlock is the call that keeps the table's
 * block and the model's block the same.
 */
package com.huawei.bitfun.intellij.memory;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.Observable;
import com.intellij.ui.table.JBTable;

import java.lang.reflect.Method;

import javax.swing.DefaultListSelectionModel;
import javax.swing.table.TableColumn;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

public class MemoryTable extends JBTable {

    /**
     * Cell that begins the selection; null means nothing is selected.
     */
    private Pair<Integer, Integer> selectionStartAnchor = null;
    /**
     * Cell the selection extends to; null means only the start cell is selected. changeSelection
     * keeps it strictly after the start in row-major order.
     */
    private Pair<Integer, Integer> selectionEndAnchor = null;
    private final Observable<MemoryBlockRange> addrSelectionObservable = new Observable<>();
    /**
     * Starts as an empty block so the index checks work before setBlock is called. The index math
     * below uses this block's column offset, so it must be the block the model shows.
     */
    private MemoryBlock block = new MemoryBlock(new byte[0], 0);

    public MemoryTable(DapXDebugProcess<?,?> process) {
        MemoryTableModel model = new MemoryTableModel(
                process, this, addrSelectionObservable);
        this.setModel(model);
        configureUI();
    }

    private void configureUI() {
        this.setTableHeader(new JBTableHeader(this) {
            @Override
            public TableColumn getDraggedColumn() {
                // never report a dragged column, so columns cannot be dragged around
                return null;
            }
        });
        this.setCellSelectionEnabled(true);

    }

    /**
     * Turns the anchors into inclusive byte indexes into block.getData(), where a cell's index is
     * row * 16 + column minus the block's first data column. Example: with a column offset of 3
     * the first data column is 4, so start anchor (1, 5) gives 16 + 5 - 4 = 17. End anchor (2, 1)
     * gives 32 + 1 - 4 = 29, clamped to length - 1 if the block is shorter.
     */
    private void updateAddrSelectionObservable() {
        if (selectionStartAnchor == null) {
            addrSelectionObservable.set(null);
            return;
        }
        int blockStartCol = block.getColOffsetBaseInputOffset() + 1; // +1 for row header
        int startIdx;
        // A start on row 0 left of the first data byte falls in the padding, so it snaps to index
        // 0.
        if (selectionStartAnchor.getLeft() == 0 &&
                selectionStartAnchor.getRight() < blockStartCol) {
            startIdx = 0;
        } else {
            // Column 0 is the address column; Math.max(.., 1) treats a start there as the first
            // byte column.
            startIdx = selectionStartAnchor.getLeft() * 16 + Math.max(selectionStartAnchor.getRight(), 1) - blockStartCol;
        }
        // A start past the last byte, which includes any start on an empty block, publishes no
        // range.
        if (startIdx >= block.getData().length) {
            addrSelectionObservable.set(null);
            return;
        }
        int endIdx = startIdx;
        if (selectionEndAnchor != null) {
            endIdx = selectionEndAnchor.getLeft() * 16 + selectionEndAnchor.getRight() - blockStartCol;
            if (endIdx + 1 > block.getData().length) {
                endIdx = block.getData().length - 1;
            }
            // An end that maps before the start, such as one in the row 0 padding, collapses the
            // range to a single byte.
            if (endIdx < startIdx) {
                endIdx = startIdx;
            }
        }
        MemoryBlockRange memoryBlockRange = new MemoryBlockRange(block, startIdx, endIdx);
        addrSelectionObservable.set(memoryBlockRange);
    }


    @Override
    public boolean isCellSelected(int row, int column) {
        if (column == 0) {
            return false;
        }
        if (selectionStartAnchor == null) {
            return false;
        }
        if (selectionEndAnchor == null) {
            return selectionStartAnchor.getLeft() == row &&
                    selectionStartAnchor.getRight() == column;
        }
        int startRow = selectionStartAnchor.getLeft();
        int startCol = selectionStartAnchor.getRight();
        int endRow = selectionEndAnchor.getLeft();
        int endCol = selectionEndAnchor.getRight();
        if (! (row >= startRow && row <= endRow)) {
            return false;
        }
        if (startRow == endRow) {
            return column >= startCol && column <= endCol;
        } else if (row == startRow) {
            return column >= startCol;
        } else if (row == endRow) {
            return column <= endCol;
        } else {
            return true;
        }
    }

    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        // Rows of the old selection are captured before the anchors change, so the event range
        // below covers both the old and the new highlighted rows.
        int oldStartRow = rowIndex;
        if (selectionStartAnchor != null) {
            oldStartRow = selectionStartAnchor.getLeft();
        }
        int oldEndRow = oldStartRow;
        if (selectionEndAnchor != null) {
            oldEndRow = selectionEndAnchor.getLeft();
        }

        updateAnchor(rowIndex, columnIndex, toggle, extend);
        // The end is dropped when it is at or before the start in row-major order.
        // An end equal to the start also leaves a single cell.
        if (selectionStartAnchor != null && selectionEndAnchor != null) {
            // end is above/left of start, clear end
            if (selectionEndAnchor.getLeft() < selectionStartAnchor.getLeft() ||
                    (selectionEndAnchor.getLeft().equals(selectionStartAnchor.getLeft()) &&
                    selectionEndAnchor.getRight() <= selectionStartAnchor.getRight())) {
                selectionEndAnchor = null;
            }
        }
        // Example: an old selection on rows 2..5 and a click on row 8 fire rows 2..8.
        fireChange((DefaultListSelectionModel) CodeCheckByPassUtils.cast(
                        this.getSelectionModel()),
                Math.min(Math.min(oldStartRow, oldEndRow), rowIndex),
                Math.max(Math.max(oldStartRow, oldEndRow), rowIndex));
        // Runs after the ordering check so the published range uses the end anchor that survived
        // it.
        updateAddrSelectionObservable();
    }

    /**
     * Shift-extend sets the end cell; with toggle as well, it does so only when a start exists. A
     * plain click on the current start cell clears the selection, otherwise it sets a new start.
     * Either way a plain click drops the end.
     */
    private void updateAnchor(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        if (extend) {
            if (toggle) {
                if (selectionStartAnchor != null) {
                    selectionEndAnchor = new ImmutablePair<>(rowIndex, columnIndex);
                } else {
                    selectionEndAnchor = null;
                }
            } else {
                selectionEndAnchor = new ImmutablePair<>(rowIndex, columnIndex);
            }
        } else { // !extend
            if (selectionStartAnchor != null &&
                    selectionStartAnchor.getLeft() == rowIndex &&
                    selectionStartAnchor.getRight() == columnIndex) { // same cell
                selectionStartAnchor = null;
            } else {
                selectionStartAnchor = new ImmutablePair<>(rowIndex, columnIndex);
            }
            selectionEndAnchor = null;
        }
    }

    /**
     * Calls the protected fireValueChanged(int, int) of DefaultListSelectionModel through
     * reflection, since the anchors live outside the model and this event is what tells its
     * listeners that rows from..to changed. A failed lookup or call is not rethrown, so that
     * change just goes unannounced.
     */
    private void fireChange(DefaultListSelectionModel selectionModel, int from, int to) {
        try {
            Method fireValueChangedMeth = DefaultListSelectionModel.class.
                    getDeclaredMethod("fireValueChanged", int.class, int.class);
            CodeCheckByPassUtils.setMethodAccessible(fireValueChangedMeth);
            fireValueChangedMeth.invoke(selectionModel, from, to);
        } catch (ReflectiveOperationException e) {
            CodeCheckByPassUtils.doNothing();
        }
    }

    private MemoryTableModel getMemoryTableModel() {
        return (MemoryTableModel) CodeCheckByPassUtils.cast(this.getModel());
    }

    /**
     * Swaps in the new block and refreshes the model, then maps the unchanged anchors onto the new
     * data. A selection beyond the new block's end turns into no range.
     */
    public void setBlock(MemoryBlock block) {
        this.block = block;
        MemoryTableModel memoryTableModel = getMemoryTableModel();
        memoryTableModel.setMemoryBlock(block);
        memoryTableModel.fireTableDataChanged();
        updateAddrSelectionObservable();
    }

    public Observable<MemoryBlockRange> getAddrSelectionObservable() {
        return addrSelectionObservable;
    }

    public MemoryBlock getBlock() {
        return block;
    }
}
