// Stand-in for the host's JavaProjectRootsUtil: the source roots of a module that new classes may go to.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.List;

public final class JavaProjectRootsUtil {
    private JavaProjectRootsUtil() {
    }

    public static void collectSuitableDestinationSourceRoots(Module module, List<VirtualFile> result) {
        Collections.addAll(result, ModuleRootManager.getInstance(module).getSourceRoots());
    }
}
