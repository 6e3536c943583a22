package com.huawei.ace.lsp.extensions;

import org.eclipse.lsp4j.Location;

/**
 * One place the move of a file or folder changes: where, and the new text there.
 */
public class PathsInfo {
    private Location location;

    private String newText;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getNewText() {
        return newText;
    }

    public void setNewText(String newText) {
        this.newText = newText;
    }
}
