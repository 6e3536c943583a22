/*
 * Holds the addedSysCaps and removedSysCaps lists that Gson fills from the production object of
 * syscap.json; each stays null when its key is missing, and getLspInitSysCapParam reads neither.
 */
package com.huawei.ace.syscap;

import java.util.List;

/**
 * Production
 */
public class Production {
    private List<String> addedSysCaps;
    private List<String> removedSysCaps;

    public List<String> getAddedSysCaps() {
        return addedSysCaps;
    }

    public void setAddedSysCaps(List<String> addedSysCaps) {
        this.addedSysCaps = addedSysCaps;
    }

    public List<String> getRemovedSysCaps() {
        return removedSysCaps;
    }

    public void setRemovedSysCaps(List<String> removedSysCaps) {
        this.removedSysCaps = removedSysCaps;
    }
}
