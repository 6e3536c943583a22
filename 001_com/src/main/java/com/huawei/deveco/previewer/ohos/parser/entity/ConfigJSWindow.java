/*
 * Window settings for a JS entry: a design width and a flag for automatic design width.
 */
package com.huawei.deveco.previewer.ohos.parser.entity;

public class ConfigJSWindow {
    private int designWidth;
    private boolean isAutoDesignWidth;

    public ConfigJSWindow() {
        // Defaults kept until the setters overwrite them: width 720 and automatic width off.
        this.designWidth = 720;
        this.isAutoDesignWidth = false;
    }

    public int getDesignWidth() {
        return this.designWidth;
    }

    public void setDesignWidth(int designWidth) {
        this.designWidth = designWidth;
    }

    public boolean getAutoDesignWidth() {
        return this.isAutoDesignWidth;
    }

    public void setAutoDesignWidth(boolean isAutoDesignWidth) {
        this.isAutoDesignWidth = isAutoDesignWidth;
    }

}
