package com.huawei.tools.idea.codecheck.model;

import java.util.List;

/**
 * A file given to the linter, with the keys of the findings to fix in it.
 */
public class CheckedFilePath {
    private String filePath;

    private List<String> fixKey;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public List<String> getFixKey() {
        return fixKey;
    }

    public void setFixKey(List<String> fixKey) {
        this.fixKey = fixKey;
    }
}
