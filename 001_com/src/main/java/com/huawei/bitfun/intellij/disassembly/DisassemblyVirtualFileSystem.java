/*
 * Maps disassembly file paths back to the live debug process that owns each file; nothing is read
 * from disk. Both path lookups share one private search, which scans the DAP debug processes of
 * every open project and returns the disassembly file of the first process whose creation time
 * stamp matches the text after the first '-'. Refresh does nothing, since there is no stored
 * content to reload.
 */
package com.huawei.bitfun.intellij.disassembly;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.DeprecatedVirtualFileSystem;
import com.intellij.openapi.vfs.NonPhysicalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.Arrays;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DisassemblyVirtualFileSystem extends DeprecatedVirtualFileSystem implements NonPhysicalFileSystem {

    public DisassemblyVirtualFileSystem() {
        // Lets listeners registered on this file system receive its file events.
        startEventPropagation();
    }

    @NonNls
    @NotNull
    @Override
    public String getProtocol() {
        return "mock";
    }

    @Nullable
    @Override
    public VirtualFile findFileByPath(@NotNull String path) {
        return getFile(path);
    }

    @Override
    public void refresh(boolean isAsynchronous) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    @Override
    public VirtualFile refreshAndFindFileByPath(@NotNull String path) {
        return getFile(path);
    }

    /**
     * Finds the disassembly file of the debug process whose creation time stamp
     * follows the first '-' in the path.
     */
    @Nullable
    private VirtualFile getFile(String path) {
        int idx = path.indexOf('-');
        // A path without '-' cannot carry a time stamp, so it matches no file.
        if (idx < 0) {
            return null;
        }
        String timeStamp = path.substring(idx + 1);
        // Yields null when no open project has a matching process, for example after that debug
        // session has ended.
        return Arrays.stream(ProjectManager.getInstance().getOpenProjects())
                .flatMap(pj -> XDebuggerManager.getInstance(pj)
                        .getDebugProcesses(DapXDebugProcess.class).stream())
                .filter(process -> String.valueOf(process.getCreationTimeStamp()).equals(timeStamp))
                .map(DapXDebugProcess::getDisassemblyFile).findFirst().orElse(null);
    }
}
