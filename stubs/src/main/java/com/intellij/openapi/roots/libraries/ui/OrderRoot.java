// Stand-in for the host's root of a library or SDK: a file and its kind (classes, docs, annotations).
package com.intellij.openapi.roots.libraries.ui;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

public class OrderRoot {
    private final VirtualFile file;
    private final OrderRootType type;

    public OrderRoot(VirtualFile file, OrderRootType type) {
        this.file = file;
        this.type = type;
    }

    public VirtualFile getFile() {
        return file;
    }

    public OrderRootType getType() {
        return type;
    }
}
