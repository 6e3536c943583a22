/*
 * Holds the addedSysCaps strings that Gson reads from the development object of syscap.json; the
 * list stays null when that key is absent.
 */
package com.huawei.ace.syscap;

import java.util.List;

/**
 * Development
 */
public class Development {
    private List<String> addedSysCaps;

    public List<String> getAddedSysCaps() {
        return addedSysCaps;
    }

    public void setAddedSysCaps(List<String> addedSysCaps) {
        this.addedSysCaps = addedSysCaps;
    }
}
