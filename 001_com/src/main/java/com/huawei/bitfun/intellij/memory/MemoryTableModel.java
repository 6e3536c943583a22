/*
 * Table model that turns a MemoryBlock into rows of 16 byte cells shown in the number base from
 * the memory settings, with column 0 giving the address of the row's first cell. The block can
 * start part way into a row: the first getColOffsetBaseInputOffset() cells of row 0 are padding,
 * and the same value shifts every index and address below. Edits are parsed in the current base
 * and sent as one-byte writes through MemoryUtils. MemoryUtils patches the block and refreshes
 * this model once the write has been read back and matches.
 */
package com.huawei.bitfun.intellij.memory;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.memory.settings.MemorySettingsUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.huawei.bitfun.utils.Observable;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.StringUtils;

public class MemoryTableModel extends AbstractTableModel {

    /**
     * Column 0 is unnamed (addresses); columns 1..16 are named 0..F for the byte position within
     * the row.
     */
    private static final String[] COL_NAMES = new String[1 + 16];
    static {
        COL_NAMES[0] = "";
        for (int i = 1; i < COL_NAMES.length; i++) {
            COL_NAMES[i] = Integer.toHexString(i - 1).toUpperCase();
        }
    }

    private final MemoryTable memoryTable;
    /**
     * Reread from the settings on every fired table event, so cells switch to a new base only
     * after the next fire.
     */
    private NumberBase numberBase = NumberBase.HEXADECIMAL;
    private MemoryBlock memoryBlock = new MemoryBlock(new byte[0], 0);
    private final DapXDebugProcess<?,?> process;
    private final Observable<MemoryBlockRange> addrSelectionObservable;

    public MemoryTableModel(DapXDebugProcess<?,?> process, MemoryTable memoryTable,
                            Observable<MemoryBlockRange> addrSelectionObservable) {
        this.process = process;
        this.memoryTable = memoryTable;
        this.addrSelectionObservable = addrSelectionObservable;
    }

    public void setMemoryBlock(MemoryBlock memoryBlock) {
        this.memoryBlock = memoryBlock;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 0) { // address column
            return false;
        }
        // Row 0 cells up to the column offset are padding before the block's first byte.
        if (rowIndex == 0 && columnIndex <= memoryBlock.getColOffsetBaseInputOffset()) {
            return false;
        }
        // On the last row only cells up to the final byte are editable. Example: 20 bytes with
        // offset 3 give 23 cells, and 23 % 16 = 7, so columns 1..7 of row 1 are editable. A total
        // that is a multiple of 16 leaves the whole row editable.
        if (rowIndex == this.getRowCount() - 1) {
            if ((memoryBlock.getData().length + memoryBlock.getColOffsetBaseInputOffset()) % 16 == 0) {
                return columnIndex <= 16;
            } else {
                return columnIndex <= (memoryBlock.getData().length + memoryBlock.getColOffsetBaseInputOffset()) % 16;
            }
        }
        return true;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Blank input is ignored rather than read as zero.
        if (aValue == null || StringUtils.isBlank(aValue.toString())) {
            return;
        }
        String str = aValue.toString();
        byte by;
        try {
            by = numberBase.parseStr(str);
        } catch (Exception ex) {
            process.reportError("byte parse error: " + ExceptionUtils.getNonNullMsg(ex));
            return;
        }
        // A value equal to the current byte, compared after parsing, sends no write.
        String oldVal = getValueAt(rowIndex, columnIndex).toString();
        byte oldBy = numberBase.parseStr(oldVal);
        if (by == oldBy) {
            return;
        }
        byte[] bytes = {by};
        // Inverse of getValueAt's index; the address then adds the block start and the input
        // offset. Example: row 1, column 5, offset 3 gives idx 16 + 4 - 3 = 17.
        int idx = rowIndex * 16 + (columnIndex - 1) - memoryBlock.getColOffsetBaseInputOffset();
        long address = memoryBlock.getStartAddress() + MemoryUtils.getInputOffset() + idx ;
        MemoryUtils.writeMemoryAndValidateAndUpdateUI(
                this, memoryTable, address, bytes, process);
    }

    @Override
    public String getColumnName(int column) {
        return COL_NAMES[column];
    }

    @Override
    public int getRowCount() {
        int startLineOffset = memoryBlock.getColOffsetBaseInputOffset();
        int size = memoryBlock.getData().length;
        // An empty block shows no rows, even with a column offset.
        if (size == 0) {
            return 0;
        }
        // Rows cover the padding plus the data: 20 bytes with offset 3 give ceil(23 / 16) = 2.
        return (int) Math.ceil((size + startLineOffset) / 16.0);
    }

    @Override
    public int getColumnCount() {
        return COL_NAMES.length;
    }

    public MemoryBlock getMemoryBlock() {
        return memoryBlock;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        int startColOffset = memoryBlock.getColOffsetBaseInputOffset();
        // notice the first column is for address, not a memory column
        if (columnIndex > 0) {
            int offset = rowIndex * 16 + columnIndex - 1;
            offset -= startColOffset;
            // Padding cells before the first byte and after the last one return null.
            if (offset < 0 || offset >= memoryBlock.getData().length) {
                return null;
            }
            byte by = memoryBlock.getData()[offset];
            return numberBase.toStr(by);
        } else {
            // Address of the row's first byte column, counting padding: row 0 starts colOffset
            // bytes before the block's first address (start plus input offset).
            long startLineAddress = memoryBlock.getStartAddress()
                    + MemoryUtils.getInputOffset()
                    - startColOffset +
                    16L * rowIndex;
            return MemoryUtils.getMemAddressHexStr(startLineAddress);
        }
    }

    @Override
    public void fireTableDataChanged() {
        super.fireTableDataChanged();
        // Sets the selection range again to its current value after the data change, so observers
        // of the range are handed it along with the new bytes.
        addrSelectionObservable.set(addrSelectionObservable.get());
    }

    @Override
    public void fireTableChanged(TableModelEvent ev) {
        // AbstractTableModel routes fireTableDataChanged through this method too, so every refresh
        // rereads the base.
        this.numberBase = MemorySettingsUtils.getByteNumberBase();
        super.fireTableChanged(ev);
    }
}
