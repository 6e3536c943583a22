/*
 * Splits disassembly text into tokens by position alone, without reading any characters, assuming
 * every line holds fixed-width columns whose widths come from the DisassemblyVirtualFile. start
 * maps the start offset to a column index and that column's first offset. getTokenType and
 * getTokenEnd derive the type and end from the index alone. advance moves to the next column and
 * wraps to the next row after the line break. getState is always 0 because the column is
 * recomputed from the offset.
 */
package com.huawei.bitfun.intellij.disassembly;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DisassemblyLexer extends LexerBase {
    /**
     * Supplies the column widths and the full content length that the buffer is checked against.
     */
    private final DisassemblyVirtualFile file;
    /**
     * Column index from 0 to 5: address, gap, bytes, gap, instruction, line break.
     */
    private int curColIdx = 0;
    private int curTokenStart = 0;
    private CharSequence buffer;

    public DisassemblyLexer(DisassemblyVirtualFile file) {
        this.file = file;
    }

    @Override
    public void start(@NotNull CharSequence buffer,
                      int startOffset,
                      int endOffset,
                      int initialState) {
        // Only an empty buffer or one as long as the file content is accepted, because the column
        // arithmetic needs offsets counted from the start of the whole file; any other buffer
        // throws.
        if (buffer.length() == 0 || buffer.length() == file.getContent().length()) {
            this.buffer = buffer;
            // every line has fixed-width columns: address, gap, bytes, gap, instruction, line break
            int idx1 = file.getAddressMaxLength();
            int idx2 = idx1 + "   ".length();
            int idx3 = idx2 + file.getBytesMaxLength();
            int idx4 = idx3 + "   ".length();
            int idx5 = idx4 + file.getInsMaxLength();
            int idx6 = idx5 + CodeCheckByPassUtils.NEXT_LINE_STR.length();
            // idx6 is the full row width, so the remainder is the position within the row.
            // Example: address 10, bytes 8, instructions 20 and line break 1 give idx1 10, idx2
            // 13, idx3 21, idx4 24, idx5 44 and idx6 45. A startOffset of 60 then gives colPos 15
            // and rowStart 45, which selects column 2 starting at 58.
            int colPos = startOffset % idx6;

            int rowStart = startOffset - colPos;
            if (colPos < idx1) {
                curColIdx = 0;
                curTokenStart = rowStart;
            } else if (colPos < idx2) {
                curColIdx = 1;
                curTokenStart = rowStart + idx1;
            } else if (colPos < idx3) {
                curColIdx = 2;
                curTokenStart = rowStart + idx2;
            } else if (colPos < idx4) {
                curColIdx = 3;
                curTokenStart = rowStart + idx3;
            } else if (colPos < idx5) {
                curColIdx = 4;
                curTokenStart = rowStart + idx4;
            } else {
                curColIdx = 5;
                curTokenStart = rowStart + idx5;
            }
        } else {
            throw CodeCheckByPassUtils.createRuntimeException("error implementation, buffer not same size");
        }
    }

    @Override
    public int getState() {
        return 0;
    }

    @Nullable
    @Override
    public IElementType getTokenType() {
        // A null type signals the end of lexing once the token start reaches the buffer end.
        if (curTokenStart >= buffer.length()) {
            return null;
        }
        switch (curColIdx) {
            case 0:
                return DisassemblyElements.ADDRESS_ELEMENT_TYPE;
            case 2:
                return DisassemblyElements.BYTES_ELEMENT_TYPE;
            case 4:
                return DisassemblyElements.INSTRUCTION_ELEMENT_TYPE;
            case 1:
            case 3:
            case 5:
            default:
                // Gaps and line breaks are whitespace, so only columns 0, 2 and 4 get their own
                // highlighting types.
                return TokenType.WHITE_SPACE;
        }
    }

    @Override
    public int getTokenStart() {
        return curTokenStart;
    }

    @Override
    public int getTokenEnd() {
        // Each end is the column start plus its fixed width, so tokens follow one another with no
        // gaps or overlaps.
        switch (curColIdx) {
            case 0:
                return curTokenStart + file.getAddressMaxLength();
            case 2:
                return curTokenStart + file.getBytesMaxLength();
            case 4:
                return curTokenStart + file.getInsMaxLength();
            case 5:
                return curTokenStart + CodeCheckByPassUtils.NEXT_LINE_STR.length();
            case 1:
            case 3:
            default:
                return curTokenStart + "   ".length();
        }
    }

    @Override
    public void advance() {
        curTokenStart = getTokenEnd();
        // After the line break, the next token is the address of the following row.
        if (curColIdx == 5) {
            curColIdx = 0;
        } else {
            ++curColIdx;
        }
    }

    @NotNull
    @Override
    public CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return buffer.length();
    }
}
