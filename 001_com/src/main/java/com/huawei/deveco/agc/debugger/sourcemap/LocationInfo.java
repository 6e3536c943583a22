package com.huawei.deveco.agc.debugger.sourcemap;

/**
 * A place in a script or source file: its URL and its zero-based line and column.
 */
public class LocationInfo {
    private final String url;

    private final int line;

    private final int column;

    /**
     * The location
     *
     * @param url the script or source url
     * @param line the line
     * @param column the column
     */
    public LocationInfo(String url, int line, int column) {
        this.url = url;
        this.line = line;
        this.column = column;
    }

    public String getUrl() {
        return url;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }
}
