/*
 * Two independent flags, fix and fixAll, both false until set. Nothing links one to the other.
 */
package com.huawei.tools.idea.codecheck.model;

public class FixParams {
    private boolean fix;
    private boolean fixAll;

    public boolean isFix() {
        return fix;
    }

    public void setFix(boolean fix) {
        this.fix = fix;
    }

    public boolean isFixAll() {
        return fixAll;
    }

    public void setFixAll(boolean fixAll) {
        this.fixAll = fixAll;
    }
}
