/*
 * Fixed set of component kinds, each mapped to the lowercase path string that value() returns,
 * e.g. COMMAND_LINE_TOOLS to "command-line-tools".
 */
package com.huawei.deveco.sdkmanager.core.constants;

public enum ComponentPath {
    JAVA("java"),
    JS("js"),
    NATIVE("native"),
    PREVIEWER("previewer"),
    TOOLCHAINS("toolchains"),
    EMULATOR("emulator"),
    ETS("ets"),
    COMMAND_LINE_TOOLS("command-line-tools");

    private final String path;

    ComponentPath(String path) {
        this.path = path;
    }

    public String value() {
        return path;
    }
}
