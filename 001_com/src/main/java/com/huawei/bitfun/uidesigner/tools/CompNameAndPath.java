package com.huawei.bitfun.uidesigner.tools;

/**
 * Where a visual file sits under a module's src/main/supervisual folder: the JS component (or
 * widget) it belongs to, and its page path without extension ("card/pages/index.visual" gives
 * component "card" and path "pages/index")
 */
public class CompNameAndPath {
    private String compName;

    private String path;

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
