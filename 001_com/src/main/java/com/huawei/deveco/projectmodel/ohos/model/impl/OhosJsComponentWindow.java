/*
 * Holds two width settings for a JS component window, designWidth and autoDesignWidth, as raw
 * strings that stay null until set.
 */
package com.huawei.deveco.projectmodel.ohos.model.impl;

/**
 * 本类功能是 OhosJsComponentWindow的model
 */


public class OhosJsComponentWindow {
    /**
     * designWidth
     */
    private String designWidth;

    /**
     * autoDesignWidth
     */
    private String autoDesignWidth;

    /**
     * 获取designWidth
     *
     * @return designWidth
     */
    public String getDesignWidth() {
        return designWidth;
    }

    /**
     * 设置 designWidth
     *
     * @param designWidth
     */
    public void setDesignWidth(String designWidth) {
        this.designWidth = designWidth;
    }

    /**
     * 获取autoDesignWidth
     *
     * @return autoDesignWidth
     */
    public String getAutoDesignWidth() {
        return autoDesignWidth;
    }

    /**
     * 设置autoDesignWidth
     *
     * @param autoDesignWidth
     */
    public void setAutoDesignWidth(String autoDesignWidth) {
        // Both values are stored unparsed, so any numeric meaning is left to the code that reads
        // them.
        this.autoDesignWidth = autoDesignWidth;
    }
}
