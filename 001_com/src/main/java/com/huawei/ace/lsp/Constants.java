package com.huawei.ace.lsp;

/**
 * Constants.
 *
 */
public final class Constants {
    /**
     * Fragment filename for js.
     */
    public final static String FRAGMENT_FILENAME_JS = "fragment.js";

    /**
     * Ends with .js.
     */
    public final static String DOT_JS = ".js";

    /**
     * Ends with .ts.
     */
    public final static String DOT_TS = ".ts";

    /**
     * Ends with .ets.
     */
    public final static String DOT_ETS = ".ets";
}
