package com.huawei.bitfun.intellij.disassembly;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.utils.EdtRequestCallbacks;
import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.DapRuntimeException;
import com.huawei.bitfun.utils.Disposable;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.lsp4j.debug.DisassembleArguments;
import org.eclipse.lsp4j.debug.DisassembleResponse;
import org.eclipse.lsp4j.debug.DisassembledInstruction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One read-only file per debug process, listing instructions in ascending address order as blocks.
 * Document line N is the N-th instruction counted across all blocks, zero-based.
 */
public class DisassemblyVirtualFile extends LightVirtualFile {
    private static final Logger LOGGER = LoggerFactory.getLogger(DisassemblyVirtualFile.class);

    /**
     * Initial load requests 400 instructions centred on the address (200 before it). Later loads
     * of a new address request 100 (50 before it).
     */
    private static final int INITIAL_INSTRUCTION_REQUEST_COUNT = 400;
    private static final int MORE_INSTRUCTION_REQUEST_COUNT = 100;

    /**
     * The column separator string in disassembly view lines.
     */
    public static final String COLUMN_SEP = "   ";

    /**
     * All the blocks in a single disassembly document.
     */
    private final List<DisassemblyBlock> disassemblyBlocks = new ArrayList<>();

    /**
     * The address of current execution point.
     */
    private String curAddress = null;

    /**
     * The line offset of current execution point.
     * When this value is non-negative, the highlighter can be shown. <br/>
     * It is reset to -1 when the current address changes and is then
     * recalculated lazily.
     */
    private int curLineOffset = -1;

    /**
     * Reference to the DAP process.
     */
    private final DapXDebugProcess<?, ?> dapProcess;

    /**
     * ContentChangedCallback set.
     */
    private final Set<ContentChangedCallback> contentChangedCallbacks = new HashSet<>();

    /**
     * Column widths from the last content build. Read through the getters; 0 until content is
     * first built.
     */
    private int addressMaxLength;
    private int bytesMaxLength;
    private int insMaxLength;

    /**
     * Normal constructor.
     *
     * @param dapProcess DapXDebugProcess
     */
    public DisassemblyVirtualFile(DapXDebugProcess<?, ?> dapProcess) {
        // the content is initialized as empty, later updated when instructions are loaded
        super("Disassembly", DisassemblyFileType.INSTANCE, "");
        this.dapProcess = dapProcess;
        setWritable(false);
    }

    /**
     * Content changed callback, which has a
     * {@code isOnlyCalledAfterUserAction} property.
     */
    public abstract static class ContentChangedCallback implements Runnable {
        /**
         * When true, the callback is skipped for content changes that no user action triggered.
         */
        private final boolean isOnlyCalledAfterUserAction;

        protected ContentChangedCallback(boolean isOnlyCalledAfterUserAction) {
            this.isOnlyCalledAfterUserAction = isOnlyCalledAfterUserAction;
        }

        public boolean isOnlyCalledAfterUserAction() {
            return isOnlyCalledAfterUserAction;
        }
    }

    /**
     * Do not confuse this method with {@link LightVirtualFile#isTextFile()} !
     * This returns false when called from within {@code isTextFile},
     * otherwise it delegates to the super implementation.
     *
     * @return false when called from {@code isTextFile}, else the super result
     */
    @Override
    public boolean isValid() {
        // The call stack comes from a throwaway exception, so every call pays for a stack walk. A
        // frame named isTextFile in any class makes this return false.
        StackTraceElement[] stackTrace = new DapRuntimeException("").getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace) {
            if ("isTextFile".equals(stackTraceElement.getMethodName())) {
                return false;
            }
        }
        return super.isValid();
    }

    /**
     * Each process has one disassembly file.
     * 
     * @return the path of this
     */
    @NotNull
    @Override
    public String getPath() {
        String superPath = super.getPath();
        // The file system takes the text after the first '-' as the process creation time stamp,
        // so the base path must not contain '-'.
        return superPath + "-" + dapProcess.getCreationTimeStamp();
    }

    /**
     * Show highlighter of the line at the current execution address.
     * 
     * @param gutterIconRenderer can be null
     */
    public void navigateToCurLine(GutterIconRenderer gutterIconRenderer) {
        // The offset is computed lazily because setCurAddress resets it to -1, and the address may
        // not be loaded yet.
        if (curLineOffset < 0) {
            trySetCurLineOffset();
        }
        if (curLineOffset < 0) {
            return;
        }
        XSourcePosition position = XDebuggerUtil.getInstance().createPosition(this, curLineOffset);
        if (position == null) {
            return;
        }
        // Skips re-showing the highlighter when this position is already the execution point.
        if (DisassemblyUtils.isCurrentExecutionPoint(position, dapProcess.getProject())) {
            return;
        }
        ExecutionPointHighlighter projectExecutionPointHighlighter = dapProcess.getExecutionPointHighlighter();
        projectExecutionPointHighlighter.show(position, true, gutterIconRenderer);
    }

    /**
     * Try to calculate the line offset of current address.
     * Will do nothing when {@code curAddress} is null.
     */
    private void trySetCurLineOffset() {
        if (curAddress == null) {
            return;
        }
        curLineOffset = getLineOffsetOfAddress(curAddress);
    }

    /**
     * Iterate thru block, may cause time cost if huge amount of instructions are
     * loaded.
     * 
     * @param address target address
     * @return if not-found or no-block-at-all, {@code -1} will be returned
     */
    public int getLineOffsetOfAddress(String address) {
        // Starts at -1 so that counting instructions yields a zero-based line. Example: blocks of
        // 3 and 5 with the target second in block 2 give -1 + 3 + 2 = 4.
        int line = -1;
        boolean hasFound = false;
        for (DisassemblyBlock block : disassemblyBlocks) {
            // This relies on blocks staying sorted and on createContent writing every instruction
            // as one line, with no separators between blocks.
            if (!isAddressInBlock(address, block)) {
                line += block.getInstructions().size();
                continue;
            }
            // address in this region because block sorted, break loop here
            List<DisassembledInstruction> instructions = block.getInstructions();
            for (DisassembledInstruction instruction : instructions) {
                line++;
                if (instruction.getAddress().equals(address)) {
                    hasFound = true;
                    break;
                }
            }
            if (hasFound) {
                break;
            }
            // When the address is inside a block's range but no instruction matches, the result is
            // 0. The error is logged only off the EDT.
            if (IntellijThreadUtils.isInEdt()) {
                return 0;
            }
            LOGGER.error("wrong implementation: in range but no match");
            // falls back to the first line
            return 0;
        }
        if (hasFound) {
            return line;
        }
        return -1;
    }

    /**
     * Make sure instruction of {@code address} loaded.
     *
     * <p>
     * Note that this method is designed to be sync method and block waiting result.
     * </p>
     * 
     * @param address target address
     * @param isFromUserAction whether the load is triggered by a user action
     * @return the target address offset in all related blocks, may return 0 if
     *         error occurred
     * @throws Exception if anything failed/invalid
     */
    public int loadAddressSync(String address, boolean isFromUserAction) throws Exception {
        // Already loaded: no request is sent. Otherwise the call blocks until the response arrives
        // or the disassemble timeout ends.
        int lineOffsetOfAddress = getLineOffsetOfAddress(address);
        if (lineOffsetOfAddress >= 0) {
            return lineOffsetOfAddress;
        }
        // prepare to load
        DisassembleArguments disassembleArguments = createDisassembleArguments(address);
        // request
        DisassembleResponse response = dapProcess.getToServerService().getDisassembleRequester()
                .request(disassembleArguments, dapProcess.getTimeouts().disassemble());
        // An empty response raises the checked EmptyDisassembleResponseException, and the block
        // list stays unchanged.
        if (response.getInstructions().length == 0) {
            throw new EmptyDisassembleResponseException(address);
        }
        // A response that does not include the exact requested address fails here, before any
        // block is changed.
        responseSanityCheck(address, response);
        // update
        handleLoadAddressResponse(disassembleArguments, response, isFromUserAction);
        // sync load done
        return getLineOffsetOfAddress(address);
    }

    /**
     * Throws a runtime exception unless some instruction has exactly this address string.
     */
    private void responseSanityCheck(String address, DisassembleResponse response) {
        boolean isFound = false;
        for (DisassembledInstruction instruction : response.getInstructions()) {
            if (instruction.getAddress().equals(address)) {
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            throw CodeCheckByPassUtils.createRuntimeException("requested address is not in instructions");
        }
    }

    /**
     * Load more instructions before or after the given block asynchronously.
     * The callbacks are run in Edt-thread.
     * 
     * @param block   the block to load more upward/downward
     * @param isAbove the more is to load before/after this block
     */
    public void loadMoreOfBlockAsync(DisassemblyBlock block, boolean isAbove) {
        // Loading above starts from the block's first address; loading below starts from its last.
        String address = isAbove ? block.getStartAddress() : block.getEndAddress();
        // async load, thru requester
        DisassembleArguments disassembleArguments = createLoadMoreArguments(address, isAbove);
        dapProcess.getToServerService().getDisassembleRequester().requestAsync(disassembleArguments,
                dapProcess.getTimeouts().disassemble(), new EdtRequestCallbacks<DisassembleResponse>() {
                    @Override
                    public void whenSuccessEdt(DisassembleResponse disassembleResponse) {
                        if (disassembleResponse.getInstructions().length == 0) {
                            whenErrorEdt(new EmptyDisassembleResponseException(address));
                            return;
                        }
                        try {
                            handleLoadMoreResponse(block, isAbove, disassembleResponse);
                        } catch (Exception e) {
                            whenErrorEdt(e);
                        }
                    }

                    @Override
                    public void whenErrorEdt(Exception ex) {
                        // After a failure or empty reply, that edge is marked not updatable so it
                        // is not offered for loading again.
                        if (isAbove) {
                            block.setAboveUpdatable(false);
                        } else {
                            block.setBelowUpdatable(false);
                        }
                        // All callbacks run here, including those flagged as user-action only.
                        contentChangedCallbacks.forEach(Runnable::run);
                        // An empty reply is reported as a plain message; any other failure is
                        // reported as an error.
                        if (ex instanceof EmptyDisassembleResponseException) {
                            dapProcess.reportMsg(ExceptionUtils.getNonNullMsg(ex));
                        } else {
                            dapProcess.reportError(ExceptionUtils.getNonNullMsg(ex));
                        }
                    }
                });
    }

    @NotNull
    private DisassembleArguments createDisassembleArguments(String address) {
        DisassembleArguments disassembleArguments = new DisassembleArguments();
        disassembleArguments.setMemoryReference(address);
        disassembleArguments.setOffset(0);
        disassembleArguments.setResolveSymbols(Boolean.TRUE);
        int count;
        if (disassemblyBlocks.isEmpty()) {
            count = INITIAL_INSTRUCTION_REQUEST_COUNT;
        } else {
            count = MORE_INSTRUCTION_REQUEST_COUNT;
        }
        // Negative instruction offset centres the window on the address, e.g. 100 gives -50.
        disassembleArguments.setInstructionOffset(-count / 2);
        disassembleArguments.setInstructionCount(count);
        return disassembleArguments;
    }

    private DisassembleArguments createLoadMoreArguments(String address, boolean isAbove) {
        DisassembleArguments disassembleArguments;
        disassembleArguments = new DisassembleArguments();
        disassembleArguments.setMemoryReference(address);
        disassembleArguments.setOffset(0);
        disassembleArguments.setResolveSymbols(Boolean.TRUE);
        disassembleArguments.setInstructionCount(MORE_INSTRUCTION_REQUEST_COUNT);
        if (isAbove) {
            // -100 with count 100 asks for the 100 instructions ending just before the block
            // start. +1 asks for those starting just after the block end. Overlap is trimmed later
            // by mergeBlock.
            disassembleArguments.setInstructionOffset(-MORE_INSTRUCTION_REQUEST_COUNT);
        } else {
            disassembleArguments.setInstructionOffset(1);
        }
        return disassembleArguments;
    }

    private void handleLoadAddressResponse(DisassembleArguments arguments, DisassembleResponse disassembleResponse,
            boolean isFromUserAction) {
        DisassembledInstruction[] instructions = disassembleResponse.getInstructions();
        String newAddress = arguments.getMemoryReference();
        // The first block is open for loading at both edges.
        if (disassemblyBlocks.isEmpty()) {
            disassemblyBlocks.add(new DisassemblyBlock(Arrays.asList(instructions), true, true));
            updateContentAndInvokeCallbacks(isFromUserAction);
            return;
        }
        // examine tail first, as tail is most likely to see the real newAddress
        DisassemblyBlock lastBlock = disassemblyBlocks.get(disassemblyBlocks.size() - 1);
        // Addresses past the end of the last block are appended after it, merging if the ranges
        // overlap.
        if (isLeftSmaller(lastBlock.getEndAddress(), newAddress)) {
            mergeAndInsert(instructions, lastBlock, null, false, false);
            updateContentAndInvokeCallbacks(isFromUserAction);
            return;
        }
        for (int i = 0; i < disassemblyBlocks.size(); i++) {
            DisassemblyBlock block = disassemblyBlocks.get(i);
            // Otherwise the instructions go before the first block that starts after newAddress.
            // If no block does, nothing is inserted, but content is still rebuilt.
            if (isLeftSmaller(newAddress, block.getStartAddress())) {
                DisassemblyBlock left = null;
                if (i > 0) {
                    left = disassemblyBlocks.get(i - 1);
                }
                mergeAndInsert(instructions, left, block, false, false);
                break;
            }
        }
        updateContentAndInvokeCallbacks(isFromUserAction);
    }

    private void updateContentAndInvokeCallbacks(boolean isFromUserAction) {
        // Content is built on the calling thread; document update and callbacks run on the EDT,
        // and the caller waits for them.
        String content = createContent();
        IntellijThreadUtils.invokeAndWaitIfNeeded(() -> {
            // The file is made writable only for the duration of the update.
            setWritable(true);
            setContent(this, content, false);
            Document document = FileDocumentManager.getInstance().getDocument(this);
            // With no document, the method returns before any callback runs.
            if (document == null) {
                return;
            }
            ApplicationManager.getApplication().runWriteAction(() -> document.setText(content));
            setWritable(false);
            for (ContentChangedCallback callback : contentChangedCallbacks) {
                // Callbacks flagged as user-action only are skipped for loads that no user action
                // triggered.
                if (!isFromUserAction && callback.isOnlyCalledAfterUserAction()) {
                    continue;
                }
                callback.run();
            }
        });
    }

    private void handleLoadMoreResponse(DisassemblyBlock block, boolean isAbove, DisassembleResponse response) {
        DisassembledInstruction[] instructions = response.getInstructions();
        // The requesting block is always merged with the new instructions. The neighbour on the
        // loaded side is merged only if its range overlaps.
        int idx = disassemblyBlocks.indexOf(block);
        // check overlap, if not overlap put as new block,
        // else merge
        DisassemblyBlock mayMergeBlock = null;
        if (isAbove) {
            if (idx - 1 >= 0) {
                mayMergeBlock = disassemblyBlocks.get(idx - 1);
            }
            mergeAndInsert(instructions, mayMergeBlock, block, false, true);
        } else {
            if (idx + 1 < disassemblyBlocks.size()) {
                mayMergeBlock = disassemblyBlocks.get(idx + 1);
            }
            mergeAndInsert(instructions, block, mayMergeBlock, true, false);
        }
        // Load-more is always treated as a user action, so every callback runs.
        updateContentAndInvokeCallbacks(true);
    }

    /**
     * Create whole content string.
     *
     * @return the whole content to set
     */
    @NotNull
    private String createContent() {
        // First pass finds the column widths, so the second pass can pad each column to the widest
        // value across all blocks.
        addressMaxLength = 0;
        bytesMaxLength = 0;
        insMaxLength = 0;
        for (DisassemblyBlock block : disassemblyBlocks) {
            List<DisassembledInstruction> instructions = block.getInstructions();
            for (DisassembledInstruction instruction : instructions) {
                addressMaxLength = Math.max(addressMaxLength, instruction.getAddress().length());
                bytesMaxLength = Math.max(bytesMaxLength, instruction.getInstructionBytes().length());
                insMaxLength = Math.max(insMaxLength, instruction.getInstruction().length());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < disassemblyBlocks.size(); i++) {
            DisassemblyBlock block = disassemblyBlocks.get(i);
            List<DisassembledInstruction> instructions = block.getInstructions();
            for (int j = 0; j < instructions.size(); j++) {
                DisassembledInstruction instruction = instructions.get(j);
                String address = instruction.getAddress();
                sb.append(address);
                int addressMaxDiff = addressMaxLength - address.length();
                appendWhitespacesIfNeeded(sb, addressMaxDiff);
                sb.append(COLUMN_SEP);
                String instructionBytes = instruction.getInstructionBytes();
                sb.append(instructionBytes);
                int instructionBytesMaxDiff = bytesMaxLength - instructionBytes.length();
                appendWhitespacesIfNeeded(sb, instructionBytesMaxDiff);
                sb.append(COLUMN_SEP);
                String instructionStr = instruction.getInstruction();
                sb.append(instructionStr);
                int instructionMaxDiff = insMaxLength - instructionStr.length();
                appendWhitespacesIfNeeded(sb, instructionMaxDiff);
                // No newline after the last instruction, so the line count equals the instruction
                // count.
                if (i != disassemblyBlocks.size() - 1 || j != instructions.size() - 1) {
                    sb.append('\n');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Merge and insert the {@code instructions} to {@code disassemblyBlocks},
     * considering {@code leftBlock}/{@code rightBlock} is possible to be null.
     *
     * @param instructions             new instructions
     * @param leftBlock                the potential left block
     * @param rightBlock               the potential right block
     * @param isAlwaysMergeLeft        whether to enforce merging left, requested by
     *                                 {@code loadMore}
     * @param isAlwaysMergeRight       whether to enforce merging right, requested
     *                                 by {@code loadMore}
     */
    private void mergeAndInsert(DisassembledInstruction[] instructions, DisassemblyBlock leftBlock,
            DisassemblyBlock rightBlock, boolean isAlwaysMergeLeft, boolean isAlwaysMergeRight) {
        // for usage below
        String startAddress = instructions[0].getAddress();
        // using ArrayDeque to reduce merging array time
        Deque<DisassembledInstruction> mergedInstructions = new ArrayDeque<>(Arrays.asList(instructions));
        // calc insert idx
        int insertIdx = -1;
        boolean isAboveUpdatable = true;
        if (leftBlock != null) {
            // Overlap means the new start address is at or below the left block's end. The merged
            // block takes the left block's position in the list.
            if (isAlwaysMergeLeft || isLeftSmallerOrEqual(startAddress, leftBlock.getEndAddress())) {
                // overlap, merge into single
                mergeBlock(true, leftBlock, mergedInstructions, startAddress);
                insertIdx = disassemblyBlocks.indexOf(leftBlock);
                disassemblyBlocks.remove(leftBlock);
                // A non-updatable upper edge on a merged neighbour carries over to the new block;
                // the same applies below.
                if (!leftBlock.isAboveUpdatable()) {
                    isAboveUpdatable = false;
                }
            } else {
                // no overlap with the left block, insert right after it
                insertIdx = disassemblyBlocks.indexOf(leftBlock) + 1;
            }
        }
        boolean isBelowUpdatable = true;
        if (rightBlock != null) {
            // When there is no left block, the new block takes the right block's index. After the
            // right block is removed, inserting at that index keeps the order.
            if (insertIdx == -1) {
                insertIdx = disassemblyBlocks.indexOf(rightBlock);
            }
            String endAddress = instructions[instructions.length - 1].getAddress();
            if (isAlwaysMergeRight || isLeftSmallerOrEqual(rightBlock.getStartAddress(), endAddress)) {
                // overlap, merge into single
                mergeBlock(false, rightBlock, mergedInstructions, endAddress);
                disassemblyBlocks.remove(rightBlock);
                if (!rightBlock.isBelowUpdatable()) {
                    isBelowUpdatable = false;
                }
            }
        }
        // Reached only when both neighbours are null.
        if (insertIdx < 0) {
            throw CodeCheckByPassUtils.createRuntimeException("implementation error: insert index not set");
        }
        DisassemblyBlock newBlock = new DisassemblyBlock(new ArrayList<>(mergedInstructions), isAboveUpdatable,
                isBelowUpdatable);
        disassemblyBlocks.add(insertIdx, newBlock);
    }

    /**
     * Adds to the deque only instructions strictly beyond the boundary address, keeping it
     * ascending and without duplicates. Example: left block 10,20,30 with new start 20 prepends
     * only 10.
     */
    private void mergeBlock(boolean isLeft, DisassemblyBlock block,
                            Deque<DisassembledInstruction> mergedInstructions, String address) {
        if (isLeft) {
            // left merging right
            List<DisassembledInstruction> leftInstructions = block.getInstructions();
            // can be optimized by binary search
            for (int i = leftInstructions.size() - 1; i >= 0; i--) {
                DisassembledInstruction ins = leftInstructions.get(i);
                if (isLeftSmaller(ins.getAddress(), address)) {
                    mergedInstructions.addFirst(ins);
                }
            }
        } else {
            // right merging left
            List<DisassembledInstruction> rightInstructions = block.getInstructions();
            // can be optimized by binary search
            for (DisassembledInstruction ins : rightInstructions) {
                if (isLeftSmaller(address, ins.getAddress())) {
                    mergedInstructions.addLast(ins);
                }
            }
        }
    }

    @Nullable
    public String getAddressOfLine(int line) {
        // Inverse of getLineOffsetOfAddress with the same zero-based counting. Returns null for a
        // negative line or one past the last instruction.
        int temp = -1;
        for (DisassemblyBlock block : disassemblyBlocks) {
            int blockSize = block.getInstructions().size();
            if (blockSize + temp < line) {
                temp += blockSize;
                continue;
            }
            // the line lies within this block
            for (DisassembledInstruction ins : block.getInstructions()) {
                if (++temp == line) {
                    return ins.getAddress();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the live list; changes through it affect line mapping and content.
     */
    public List<DisassemblyBlock> getDisassemblyBlocks() {
        return disassemblyBlocks;
    }

    public void setCurAddress(String curAddress) {
        this.curAddress = curAddress;
        // Forces navigateToCurLine to look the line up again for the new address.
        curLineOffset = -1;
    }

    public DapXDebugProcess<?, ?> getDapProcess() {
        return dapProcess;
    }

    /**
     * Adding the same callback twice registers it once. The returned Disposable unregisters it.
     */
    public Disposable addContentChangedCallback(ContentChangedCallback callback) {
        contentChangedCallbacks.add(callback);
        return () -> contentChangedCallbacks.remove(callback);
    }

    public int getAddressMaxLength() {
        return addressMaxLength;
    }

    public int getBytesMaxLength() {
        return bytesMaxLength;
    }

    public int getInsMaxLength() {
        return insMaxLength;
    }

    /**
     * Addresses are ordered with String.compareTo, so order matches numeric order only when all
     * addresses share the same format, width and case. For example, "0x100" sorts before "0xff".
     */
    private static boolean isLeftSmallerOrEqual(String left, String right) {
        return left.compareTo(right) <= 0;
    }

    private static boolean isLeftSmaller(String left, String right) {
        return left.compareTo(right) < 0;
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean isAddressInBlock(String address, DisassemblyBlock block) {
        return isLeftSmallerOrEqual(block.getStartAddress(), address)
                && isLeftSmallerOrEqual(address, block.getEndAddress());
    }

    private static void appendWhitespacesIfNeeded(StringBuilder sb, int whitespaceCount) {
        if (whitespaceCount > 0) {
            sb.append(" ".repeat(whitespaceCount));
        }
    }
}
