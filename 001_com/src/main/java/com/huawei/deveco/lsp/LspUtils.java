package com.huawei.deveco.lsp;

import com.huawei.impl.CppXDebugProcess;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * What the C/C++ language server (clangd) answers for: the C and C++ sources and headers.
 */
public class LspUtils {
    /**
     * Whether the language server knows the file's language.
     *
     * @param file the file
     * @return true for a C/C++ file
     */
    public static boolean isVirtualFileSupportedByLsp(VirtualFile file) {
        return file != null && CppXDebugProcess.isCppFile(file);
    }
}
