package com.huawei.ace.lsp.extensions;

import java.util.List;

/**
 * The files shown in the editors, which the language server checks again (forced: even when unchanged).
 */
public class CheckCurrentlyEditFilesParams {
    private List<String> filePaths;

    private boolean forced;

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }
}
