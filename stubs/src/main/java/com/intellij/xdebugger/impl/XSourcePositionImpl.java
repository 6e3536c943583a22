// Stand-in for the host's debugger API: a source position in a file, by line or by offset; the other of the two is
// taken from the file's text.
package com.intellij.xdebugger.impl;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.xdebugger.XSourcePosition;

import java.io.IOException;

public final class XSourcePositionImpl implements XSourcePosition {
    private final VirtualFile file;

    private final int line;

    private final int offset;

    private XSourcePositionImpl(VirtualFile file, int line, int offset) {
        this.file = file;
        this.line = line;
        this.offset = offset;
    }

    public static XSourcePositionImpl create(VirtualFile file, int line) {
        return create(file, line, 0);
    }

    public static XSourcePositionImpl create(VirtualFile file, int line, int column) {
        if (file == null || line < 0) {
            return null;
        }
        int[] starts = lineStarts(file);
        int offset = line < starts.length ? starts[line] + Math.max(column, 0) : -1;
        return new XSourcePositionImpl(file, line, offset);
    }

    public static XSourcePositionImpl createByOffset(VirtualFile file, int offset) {
        if (file == null || offset < 0) {
            return null;
        }
        int[] starts = lineStarts(file);
        int line = 0;
        while (line + 1 < starts.length && starts[line + 1] <= offset) {
            line++;
        }
        return new XSourcePositionImpl(file, line, offset);
    }

    private static int[] lineStarts(VirtualFile file) {
        String text;
        try {
            // This stub takes offsets from the file's bytes on disk, not from its document as the
            // platform does, so unsaved edits are missed and, with CRLF line ends, each carriage
            // return counts toward the offset.
            text = file.isDirectory() ? "" : new String(file.contentsToByteArray(), file.getCharset());
        } catch (IOException e) {
            text = "";
        }
        int count = StringUtil.countNewLines(text) + 1;
        int[] starts = new int[count];
        int index = 1;
        for (int i = 0; i < text.length() && index < count; i++) {
            if (text.charAt(i) == '\n') {
                starts[index++] = i + 1;
            }
        }
        return starts;
    }

    @Override
    public int getLine() {
        return line;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public VirtualFile getFile() {
        return file;
    }

    @Override
    public Navigatable createNavigatable(Project project) {
        return new OpenFileDescriptor(project, file, Math.max(offset, 0));
    }

    @Override
    public String toString() {
        return file.getPath() + ":" + (line + 1);
    }
}
