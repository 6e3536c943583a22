// Stand-in for the host's read-only status handler of a project: no version control makes files writable here, so
// files that cannot be written stay read-only and are reported.
package com.intellij.openapi.vcs.readOnlyHandler;

import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ReadonlyStatusHandlerImpl extends ReadonlyStatusHandler {
    @Override
    public OperationStatus ensureFilesWritable(Collection<? extends VirtualFile> files) {
        List<VirtualFile> readOnly = files.stream().filter(file -> !file.isWritable()).collect(Collectors.toList());
        return new OperationStatus() {
            @Override
            public VirtualFile[] getReadonlyFiles() {
                return readOnly.toArray(VirtualFile.EMPTY_ARRAY);
            }

            @Override
            public boolean hasReadonlyFiles() {
                return !readOnly.isEmpty();
            }

            @Override
            public String getReadonlyFilesMessage() {
                return readOnly.stream().map(VirtualFile::getPresentableUrl)
                    .collect(Collectors.joining(", ", "Read-only: ", ""));
            }
        };
    }
}
