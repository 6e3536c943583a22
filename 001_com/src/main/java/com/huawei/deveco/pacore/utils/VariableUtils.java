package com.huawei.deveco.pacore.utils;

/**
 * Names of variables as the code graph keeps them.
 */
public final class VariableUtils {
    private VariableUtils() {
    }

    /**
     * The name under which a variable is kept in the graph's maps: the identifier's text without blanks.
     *
     * @param text text of the identifier
     * @return the variable's name
     */
    public static String processVariable(String text) {
        return text == null ? "" : text.replaceAll("\\s+", "");
    }
}
