package com.huawei.ace.refactor.rename;

/**
 * The scopes of a rename that the plug-in and the language server both know: all places, the project's files, the
 * open editors, the current module, the current file
 */
public enum ArkScopeType {
    ALL_PLACE(0),
    PROJECT_FILES(1),
    OPEN_FILES(2),
    CURRENT_MODULE(3),
    CURRENT_FILE(4);

    private final int type;

    ArkScopeType(int type) {
        this.type = type;
    }

    /**
     * The value the server is sent
     *
     * @return the scope's value
     */
    public int getType() {
        return type;
    }
}
