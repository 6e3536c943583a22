/*
 * Holds a line, an offset and a file as an XSourcePosition, so debugger UI code can highlight or
 * navigate to that spot. The values are fixed at construction and there are no setters.
 */
package com.huawei.xray.debug.hos.stackview;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.impl.XDebuggerUtilImpl;

import org.jetbrains.annotations.NotNull;

/**
 * 跳转方法的位置信息 项目中的编辑模块的光标对应于 XSourcePosition
 */
public class PositionImpl implements XSourcePosition {
    private int line;
    /**
     * GoToMethodLine passes -1 here, leaving the line as the only locator.
     */
    private int offset;
    private VirtualFile file;

    /**
     * 构造跳转位置
     *
     * @param line 行数
     * @param offset 偏移
     * @param file 文件
     */
    public PositionImpl(int line, int offset, @NotNull VirtualFile file) {
        this.line = line;
        this.offset = offset;
        this.file = file;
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
    public Navigatable createNavigatable(@NotNull Project project) {
        // Navigation is delegated to the debugger utility, which builds it from this position.
        return XDebuggerUtilImpl.createNavigatable(project, this);
    }
}
