// Stand-in for the host's diff request factory: the title of comparing two files.
package com.intellij.diff;

import com.intellij.openapi.vfs.VirtualFile;

public class DiffRequestFactory {
    private static final DiffRequestFactory INSTANCE = new DiffRequestFactory();

    public static DiffRequestFactory getInstance() {
        return INSTANCE;
    }

    public String getTitle(VirtualFile file1, VirtualFile file2) {
        return file1.getPresentableUrl() + " vs " + file2.getPresentableUrl();
    }
}
