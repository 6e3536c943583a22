package com.huawei.deveco.agc.debugger.sourcemap;

/**
 * Source Map Index Info
 *
 */
public class SourceMapIndexInfo {
    private String sourceUrl;
    private String bundleUrl;
    /**
     * Position of the source in the bundle map's sources array. For sources [a.ts, b.ts], b.ts has
     * index 1, which is the value findSourceMappings expects.
     */
    private int index;

    /**
     * Source Map Index Info a new one
     *
     * @param sourceUrl a source' url
     * @param bundleUrl a bundle' url
     * @param index the source to bundle index
     */
    public SourceMapIndexInfo(String sourceUrl, String bundleUrl, int index) {
        this.sourceUrl = sourceUrl;
        this.bundleUrl = bundleUrl;
        this.index = index;
    }

    /**
     * get the source url
     *
     * @return string of url
     */
    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * set the source url
     *
     * @param sourceUrl the sourceUrl
     */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * get the bundle url
     *
     * @return string of url
     */
    public String getBundleUrl() {
        return bundleUrl;
    }

    /**
     * set the bundle url
     *
     * @param bundleUrl the bundleUrl
     */
    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    /**
     * get the index
     *
     * @return int index
     */
    public int getIndex() {
        return index;
    }

    /**
     * set the index
     *
     * @param index the index
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
