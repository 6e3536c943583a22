/*
 * Builds a debugger tab that reads a block of target memory and shows it in a table beside an
 * editor panel. The user types a hex address and presses View or Enter. updateMemory validates the
 * text, and readMemory then sends an asynchronous read-memory request whose offset and size come
 * from the memory settings. On success, the Base64 payload becomes a new MemoryBlock on the table,
 * the columns are refitted and the cell for the start address is selected. The right panel shares
 * the table's model and is subscribed to the table's address-selection observable.
 */
package com.huawei.bitfun.intellij.memory;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.memory.settings.MemorySettingsUtils;
import com.huawei.bitfun.intellij.utils.DebugTabView;
import com.huawei.bitfun.intellij.utils.EdtRequestCallbacks;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.execution.ui.layout.impl.RunnerLayoutUiImpl;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.content.Content;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.eclipse.lsp4j.debug.ReadMemoryArguments;
import org.eclipse.lsp4j.debug.ReadMemoryResponse;
import org.jetbrains.annotations.NotNull;

/**
 * memory read calculate view window
 */
public class MemoryView implements DebugTabView {
    /**
     * Tags the tab content in registerContent, and is matched again in
     * updateInputTextFieldAndReadMemory to find that content for focusing.
     */
    private static final String MEMORY_VIEW_CONTENT_ID = "MEMORY_VIEW_CONTENT";
    private final MemoryTable memoryTable;
    private final StartAddressInputPanel startAddressInputPanel;
    private final MemoryEditorRightPanel memoryEditorRightPanel;
    /**
     * Outer container holding the input row, the table and the right panel; registerContent puts
     * this panel into the tab.
     */
    private final JPanel root = new JPanel();
    private final DapXDebugProcess<?, ?> myProcess;

    /**
     * Sets the table to an empty block at address 0 so it has a model before any read, then builds
     * the two panels around it. Both the View button and the Enter key are wired to updateMemory.
     * The right panel receives the table's model, the process and the table, and subscribes to the
     * table's address selection only after layout.
     */
    public MemoryView(DapXDebugProcess<?, ?> myProcess) {
        this.myProcess = myProcess;
        MemoryBlock memoryBlock = new MemoryBlock(new byte[0], 0L);
        memoryTable = new MemoryTable(myProcess);
        final MemoryTableModel tableModel =
            CodeCheckByPassUtils.cast(memoryTable.getModel());
        memoryTable.setBlock(memoryBlock);
        memoryTable.setFillsViewportHeight(true);
        // set table scroll
        JBScrollPane tableScrollPane = new JBScrollPane(memoryTable);
        // panel with start address and view button
        startAddressInputPanel = new StartAddressInputPanel(memoryTable, tableScrollPane);
        memoryEditorRightPanel = new MemoryEditorRightPanel(tableModel, myProcess, memoryTable);
        // set view layout;
        setMemoryViewLayout(tableScrollPane);
        memoryEditorRightPanel.listenToObservable(memoryTable.getAddrSelectionObservable());
        startAddressInputPanel.getView()
            .addActionListener(e -> updateMemory());
        // if enter button is pressed, read memory
        startAddressInputPanel.getStartAddressTextField()
            .addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent keyEvent) {
                    if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                        updateMemory();
                    }
                }
            });
    }

    /**
     * Lays out a two-row GridBag: the input panel spans the first row, and the table and the right
     * panel share the second. One constraints object is reused, so fields not reset carry over.
     * The right panel inherits gridwidth 1, weighty 0.2 and vertical fill from the table step,
     * which keeps it in the same row.
     */
    private void setMemoryViewLayout(JBScrollPane tableScrollPane) {
        JBScrollPane editorRightScrollPane = new JBScrollPane(memoryEditorRightPanel.getPanel());
        startAddressInputPanel.setPreferredSize(new Dimension(100, 100));
        memoryTable.setPreferredScrollableViewportSize(new Dimension(550, 400));
        memoryTable.setMaximumSize(new Dimension(600, 400));
        memoryTable.setMinimumSize(new Dimension(550, 400));
        MemoryUtils.setTableScrollSize(tableScrollPane);
        memoryEditorRightPanel.getPanel().setPreferredSize(new Dimension(400, 400));
        memoryEditorRightPanel.getPanel().setMaximumSize(new Dimension(400, 400));
        memoryEditorRightPanel.getPanel().setMinimumSize(new Dimension(400, 400));
        editorRightScrollPane.setPreferredSize(new Dimension(400, 400));
        editorRightScrollPane.setMaximumSize(new Dimension(400, 400));
        editorRightScrollPane.setMinimumSize(new Dimension(400, 400));

        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        root.setLayout(gridBagLayout);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.0;
        // REMAINDER ends the first row after the input panel, which pushes the table onto a new
        // row.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagLayout.setConstraints(startAddressInputPanel.getPanel(), constraints);
        root.add(startAddressInputPanel.getPanel());

        // A weightx of 0.8 against 0.0 on the right panel gives the table any extra width.
        constraints.weightx = 0.8;
        constraints.weighty = 0.2;
        constraints.gridwidth = 1;
        constraints.insets.set(0, 0, 0, 20);
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.anchor = GridBagConstraints.WEST;
        gridBagLayout.setConstraints(tableScrollPane, constraints);
        root.add(tableScrollPane);

        constraints.weightx = 0.0;
        constraints.weighty = 0.2;
        constraints.insets.set(20, 0, 0, 20);
        constraints.anchor = GridBagConstraints.EAST;
        gridBagLayout.setConstraints(editorRightScrollPane, constraints);
        root.add(editorRightScrollPane);
        tableScrollPane.setOpaque(true);
        editorRightScrollPane.setOpaque(true);
    }

    /**
     * Guards before any request is sent: blank or non-hex input only reports an error through the
     * process and reads nothing.
     */
    private void updateMemory() {
        JTextField startAddressTextField = startAddressInputPanel.getStartAddressTextField();
        String startAddress = startAddressTextField.getText().trim();
        // if text field is empty, report an error
        if (startAddress.isBlank()) {
            myProcess.reportError("The input address is empty");
            return;
        }
        // set regex limit, input can only be a hexadecimal address.
        if (!startAddress.matches("(0x)?[A-Fa-f0-9]{1,16}")) {
            myProcess.reportError("The input address is invalid");
            return;
        }
        readMemory(startAddress);
    }

    /**
     * put the address into the input field and read memory
     *
     * @param address      address
     * @param shouldFocus whether to focus the memory view
     */
    public void updateInputTextFieldAndReadMemory(String address, boolean shouldFocus) {
        // put data into text-label
        JTextField textField = startAddressInputPanel.getStartAddressTextField();
        // The text goes through the same validation as typed input, and the focus steps below
        // still run when that validation rejects it.
        textField.setText(address);

        // call read memory
        updateMemory();

        // set focus
        if (!shouldFocus) {
            return;
        }
        // Focusing first activates the Debug tool window and then selects this view's content in
        // the session tab; a missing window or tab ends the method silently.
        final ToolWindow debugWindow = ToolWindowManager.getInstance(myProcess.getProject())
            .getToolWindow("Debug");
        if (debugWindow == null) {
            return;
        }
        debugWindow.activate(null);
        final XDebugSessionImpl xDebugSessionImpl = myProcess.getXDebugSessionImpl();
        final XDebugSessionTab sessionTab = xDebugSessionImpl.getSessionTab();
        if (sessionTab == null) {
            return;
        }
        final RunnerLayoutUi tabUi = sessionTab.getUi();
        // Content is found when its CONTENT_TYPE user data equals the id used in registerContent;
        // if none matches, nothing is focused.
        Arrays.stream(tabUi.getContents())
            .filter(con -> {
                String id = con.getUserData(RunnerLayoutUiImpl.CONTENT_TYPE);
                return MEMORY_VIEW_CONTENT_ID.equals(id);
            }).findAny().ifPresent(con -> tabUi.selectAndFocus(con, true, true));
    }

    /**
     * The offset and size from the memory settings are also stored in MemoryUtils, where highlight
     * reads the offset back once the response arrives.
     */
    private void readMemory(String startAddress) {
        final ReadMemoryArguments readMemoryArguments =
            new ReadMemoryArguments();
        // The address goes to the server as the memory reference exactly as typed, with or without
        // the 0x prefix.
        readMemoryArguments.setMemoryReference(startAddress);

        MemoryUtils.setInputOffset(MemorySettingsUtils.getOffset());
        MemoryUtils.setInputSize(MemorySettingsUtils.getSize());
        readMemoryArguments.setOffset(MemoryUtils.getInputOffset());
        readMemoryArguments.setCount(MemoryUtils.getInputSize());
        myProcess.getToServerService()
            .getReadMemoryRequester()
            .requestAsync(
                readMemoryArguments,
                myProcess.getTimeouts().readMemory(),
                new EdtRequestCallbacks<ReadMemoryResponse>() {
                    @Override
                    public void whenSuccessEdt(ReadMemoryResponse readMemoryResponse) {
                        String data = readMemoryResponse.getData();
                        // A response without data leaves the table showing the previous block.
                        if (data == null) {
                            myProcess.reportMsg("No memory data received from server");
                            return;
                        }
                        // The decoded bytes become the table's block, keyed to the typed start
                        // address rather than to that address plus the offset.
                        byte[] bytes = Base64.getDecoder().decode(data);
                        ByteBuffer buffer = ByteBuffer.wrap(bytes);
                        long startAddressLong = MemoryUtils.getMemAddressLong(startAddress);
                        MemoryBlock updateMemoryBlock = new MemoryBlock(buffer.array(), startAddressLong);
                        memoryTable.setBlock(updateMemoryBlock);
                        // Auto-resize is turned off before fitTableColumns so the table does not
                        // readjust the fitted widths to the viewport.
                        memoryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                        MemoryUtils.fitTableColumns(memoryTable);
                        highlight(startAddress);
                    }

                    @Override
                    public void whenErrorEdt(Exception ex) {
                        // On failure only an error is reported, and the table keeps its old block.
                        myProcess.reportError("Read memory error: " + ExceptionUtils.getNonNullMsg(ex));
                    }
                }
            );
    }

    /**
     * Get JPanel of memory view
     *
     * @return JPanel
     */
    public JPanel getJPanel() {
        return root;
    }

    /**
     * Get start address input panel;
     *
     * @return StartAddressInputPanel
     */
    public StartAddressInputPanel getStartAddressInputPanel() {
        return startAddressInputPanel;
    }

    /**
     * Get memory table.
     *
     * @return MemoryTable
     */
    public MemoryTable getMemoryTable() {
        return memoryTable;
    }

    /**
     * Selects the cell for the start address. The column is the address's last hex digit plus one.
     * The row is 0 unless that column is at most the absolute offset, in which case it is
     * abs(column + offset) / 16 + 1. Example: 0x1000 with offset -32 gives column 1 and row abs(1
     * - 32) / 16 + 1 = 2; with offset 0 it gives row 0.
     */
    private void highlight(String startAddress) {
        int startAddrColumn = Integer.parseInt(startAddress.substring(startAddress.length() - 1), 16) + 1;
        int memoryRequestOffset = MemoryUtils.getInputOffset();
        int row = startAddrColumn <= Math.abs(memoryRequestOffset)
            ? Math.abs(startAddrColumn + memoryRequestOffset) / 16 + 1
            : 0;
        // The selection is only changed when the target cell is not already selected.
        if (!memoryTable.isCellSelected(row, startAddrColumn)) {
            memoryTable.changeSelection(row, startAddrColumn, false, false);
        }
    }

    @Override
    public void registerContent(@NotNull RunnerLayoutUi layout) {
        // updateInputTextFieldAndReadMemory later searches for the id passed here. The content
        // cannot be closed and sits in the center of the grid.
        final Content memoryContent = layout.createContent(
            MEMORY_VIEW_CONTENT_ID, getJPanel(), "Memory View", null, null);
        memoryContent.setCloseable(false);
        layout.addContent(memoryContent, 0, PlaceInGrid.center, false);
    }

    @Override
    public void clearContent() {
        // Clears only the address field; the table keeps the block it last showed.
        final JTextField textField = startAddressInputPanel.getStartAddressTextField();
        if (textField != null) {
            textField.setText("");
        }
    }

    @Override
    public String toString() {
        return "MemoryView{"
            + "memoryTable=" + memoryTable
            + ", startAddressInputPanel=" + startAddressInputPanel
            + ", root=" + root
            + ", myProcess=" + myProcess
            + '}';
    }
}
