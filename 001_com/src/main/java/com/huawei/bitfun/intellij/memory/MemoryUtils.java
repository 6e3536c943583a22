/*
 * Static helpers for the memory view: hex address parsing and formatting, table and scroll-pane
 * sizing, and the write path. The write path sends bytes to the debug adapter, reads them back,
 * and on a match copies them into the shown MemoryBlock. The input offset and size live in static
 * fields shared by every caller. The offset is added to a block's start address both when the
 * model shows addresses and when a write is mapped back to a block index, so both sides must see
 * the same value.
 */
package com.huawei.bitfun.intellij.memory;

import com.google.common.primitives.Bytes;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.memory.settings.MemorySettingsUtils;
import com.huawei.bitfun.protocol.extend.WriteMemoryArguments;
import com.huawei.bitfun.protocol.extend.WriteMemoryResponse;
import com.huawei.bitfun.request.requester.RequestCallbacks;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Dimension;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.Enumeration;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.eclipse.lsp4j.debug.ReadMemoryArguments;
import org.eclipse.lsp4j.debug.ReadMemoryResponse;

public class MemoryUtils {

    public static final int OFFSET_DEFAULT = 0;
    public static final int SIZE_DEFAULT = 600;
    public static final int LIMIT_SIZE = 10000;
    public static final int LIMIT_OFFSET = -1000;
    /**
     * An optional lowercase 0x prefix and 1 to 16 hex digits, the form getMemAddressLong parses.
     */
    public static final String ADDRESS_REGEX = "(0x)?[A-Fa-f0-9]{1,16}";
    /**
     * An optional minus sign and 1 to 10 decimal digits.
     */
    public static final String NUMBER_REGEX = "(-)?[0-9]{1,10}";

    private static int inputOffset = OFFSET_DEFAULT;
    private static int inputSize = SIZE_DEFAULT;

    /**
     * @return the parsed hex address; an optional 0x prefix is removed first.
     */
    public static long getMemAddressLong(String addressStr) {
        // Only a lowercase prefix is stripped. parseUnsignedLong accepts all 16 hex digits, so
        // FFFFFFFFFFFFFFFF gives -1 as a long.
        if (addressStr.startsWith("0x")) {
            addressStr = addressStr.substring(2);
        }
        return Long.parseUnsignedLong(addressStr, 16);
    }

    public static String getMemAddressHexStr(long addressLong) {
        // Always 16 zero-padded uppercase digits: 255 becomes 0x00000000000000FF, and a negative
        // long prints its two's complement bits.
        return "0x" + String.format("%016X", addressLong);
    }

    /**
     * @return a new buffer holding the remaining bytes of the input in reverse order, or null for null input
     */
    @Nullable
    public static ByteBuffer bufferReverse(ByteBuffer buffer) {
        if (buffer == null) {
            return buffer;
        }
        // Reading advances the input buffer's position to its limit.
        int len = buffer.remaining();
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        Bytes.reverse(bytes);
        return ByteBuffer.wrap(bytes);
    }

    /**
     * Sizes each column to the widest of its header and all of its cells, plus the intercell
     * spacing, by asking the renderers for preferred sizes. Every cell is rendered once, so the
     * cost grows with the row count.
     */
    public static void fitTableColumns(JTable memoryTable) {
        JTableHeader header = memoryTable.getTableHeader();
        int rowCount = memoryTable.getRowCount();

        Enumeration columns = memoryTable.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            Object object = columns.nextElement();
            // A non-TableColumn element ends the whole pass and leaves later columns as they are.
            if (!(object instanceof TableColumn)) {
                return;
            }
            TableColumn column = (TableColumn) object;
            int col = header.getColumnModel().getColumnIndex(column.getIdentifier());
            int width = (int)memoryTable.getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(memoryTable, column.getIdentifier()
                            , false, false, -1, col).getPreferredSize().getWidth();
            for(int row = 0; row < rowCount; row++) {
                int preferredWidth = (int)memoryTable.getCellRenderer(row, col)
                        .getTableCellRendererComponent(memoryTable, memoryTable.getValueAt(row, col)
                                , false, false, row, col).getPreferredSize().getWidth();
                width = Math.max(width, preferredWidth);
            }
            // Marking the column as being resized lets the table keep the width set next instead
            // of redistributing it.
            header.setResizingColumn(column);
            column.setWidth(width + memoryTable.getIntercellSpacing().width);
        }
    }

    /**
     * Fixes the scroll pane at a width per number base, wider for bases whose byte text is longer,
     * and 400 pixels high. Equal preferred, minimum and maximum sizes keep layouts from stretching
     * it.
     */
    public static void setTableScrollSize(JBScrollPane tableScrollPane) {
        NumberBase numberBase = MemorySettingsUtils.getByteNumberBase();
        int width;
        switch (numberBase) {
            case HEXADECIMAL:
                width = 550;
                break;
            case OCTAL:
            case DECIMAL:
                width = 650;
                break;
            case BINARY:
                width = 750;
                break;
            default:
                throw CodeCheckByPassUtils.createRuntimeException("not possible");
        }
        tableScrollPane.setPreferredSize(new Dimension(width, 400));
        tableScrollPane.setMaximumSize(new Dimension(width, 400));
        tableScrollPane.setMinimumSize(new Dimension(width, 400));
    }

    public static void writeMemoryAndValidateAndUpdateUI(
            MemoryTableModel model,
            MemoryTable memoryTable,
            long startAddress,
            byte[] data,
            DapXDebugProcess<?,?> process) {
        // Same write with no result callback.
        writeMemoryAndValidateAndUpdateUI(model, memoryTable, startAddress, data, process, null);
    }

    /**
     * Sends data as Base64 in an asynchronous write request addressed by the hex string of
     * startAddress. On success the bytes are read back and compared, and only after that are they
     * copied into the model's block and the table refreshed and refitted. Any failure, including a
     * mismatch, goes to whenError, which reports it and hands the exception to resultCallback with
     * a null response.
     */
    public static void writeMemoryAndValidateAndUpdateUI(
            MemoryTableModel model,
            MemoryTable memoryTable,
            long startAddress,
            byte[] data,
            DapXDebugProcess<?,?> process,
            BiConsumer<WriteMemoryResponse, Exception> resultCallback) {
        String encoded = Base64.getEncoder().encodeToString(data);
        WriteMemoryArguments args = new WriteMemoryArguments();
        args.setData(encoded);
        args.setMemoryReference(getMemAddressHexStr(startAddress));
        process.getToServerService().getWriteMemoryRequester().requestAsync(
                args, process.getTimeouts().writeMemory(),
                new RequestCallbacks<WriteMemoryResponse>() {
            @Override
            public void whenSuccess(WriteMemoryResponse writeMemoryResponse) {
                try {
                    // A blocking read, run inside the success callback.
                    validateWrittenMemory(data, startAddress, process);
                } catch (Exception ex) {
                    whenError(ex);
                    return;
                }
                MemoryBlock memoryBlock = model.getMemoryBlock();
                long blockStartAddress = memoryBlock.getStartAddress();
                // Inverts the model's rule address = block start + input offset + index. Example:
                // a block at 0x1000, input offset 16 and a write at 0x1015 give index 5.
                long offset = startAddress - blockStartAddress - MemoryUtils.getInputOffset();
                for (int i = 0; i < data.length; i++) {
                    byte by = data[i];
                    memoryBlock.getData()[(int) (offset + i)] = by;
                }
                // Only the local copy the table reads is updated; the block is not read again as a
                // whole.
                model.fireTableDataChanged();
                MemoryUtils.fitTableColumns(memoryTable);

                if (resultCallback != null) {
                    resultCallback.accept(writeMemoryResponse, null);
                }
            }

            public void whenError(Exception ex) {
                process.reportError("write memory error: " +
                        ExceptionUtils.getNonNullMsg(ex));
                if (resultCallback != null) {
                    resultCallback.accept(null, ex);
                }
            }
        });
    }

    /**
     * Reads expectedArr.length bytes from the written address and throws on the first difference,
     * naming its address and both values in the current number base.
     */
    private static void validateWrittenMemory(byte[] expectedArr, long startAddress,
                                              DapXDebugProcess<?,?> process)
            throws Exception {
        ReadMemoryArguments args = new ReadMemoryArguments();
        args.setMemoryReference(getMemAddressHexStr(startAddress));
        args.setCount(expectedArr.length);
        args.setOffset(0);
        ReadMemoryResponse response =
                process.getToServerService().getReadMemoryRequester().request(
                args, process.getTimeouts().readMemory());

        byte[] decodedArr = Base64.getDecoder().decode(response.getData());
        NumberBase base = MemorySettingsUtils.getByteNumberBase();
        // A short read fails here, before the loop would index past the end of decodedArr.
        if (decodedArr.length < expectedArr.length) {
            throw CodeCheckByPassUtils.createRuntimeException(String.format(
                    "validation failed: read back %d bytes but %d were written",
                    decodedArr.length, expectedArr.length));
        }

        for (int i = 0; i < expectedArr.length; i++) {
            byte expected = expectedArr[i];
            byte decoded = decodedArr[i];
            if (expected != decoded) {
                String wrongAddr = getMemAddressHexStr(startAddress + i);
                String msg = String.format(
                        "validation failed: the byte in address %s should be %s but is %s",
                        wrongAddr, base.toStr(expected), base.toStr(decoded)
                );
                throw CodeCheckByPassUtils.createRuntimeException(msg);
            }
        }
    }

    public static int getInputSize() {
        return inputSize;
    }

    public static void setInputSize(int inputSize) {
        MemoryUtils.inputSize = inputSize;
    }

    public static int getInputOffset() {
        return inputOffset;
    }

    /**
     * Changing this while a block is shown shifts the addresses that are displayed and written,
     * without reloading the data.
     */
    public static void setInputOffset(int inputOffset) {
        MemoryUtils.inputOffset = inputOffset;
    }

}
