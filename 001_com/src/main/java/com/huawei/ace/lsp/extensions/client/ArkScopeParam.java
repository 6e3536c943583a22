package com.huawei.ace.lsp.extensions.client;

import java.util.Arrays;
import java.util.Objects;

/**
 * The scope of a rename: its kind (an ArkScopeType's value) and, for the current or open files, those files.
 */
public class ArkScopeParam {
    private int type;

    private String[] files;

    public void setType(int type) {
        this.type = type;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ArkScopeParam && type == ((ArkScopeParam) obj).type
            && Arrays.equals(files, ((ArkScopeParam) obj).files);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, Arrays.hashCode(files));
    }
}
