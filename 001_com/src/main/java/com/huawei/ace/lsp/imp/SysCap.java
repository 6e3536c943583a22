package com.huawei.ace.lsp.imp;

import java.util.List;
import java.util.Objects;

/**
 * The system capabilities of a module sent to the language server: those of each custom device, and those the
 * module adds in development.
 */
public class SysCap {
    private List<List<String>> nDeviceSysCaps;

    private List<String> addedSysCaps;

    public void setNDeviceSysCaps(List<List<String>> nDeviceSysCaps) {
        this.nDeviceSysCaps = nDeviceSysCaps;
    }

    public void setAddedSysCaps(List<String> addedSysCaps) {
        this.addedSysCaps = addedSysCaps;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SysCap && Objects.equals(nDeviceSysCaps, ((SysCap) obj).nDeviceSysCaps)
            && Objects.equals(addedSysCaps, ((SysCap) obj).addedSysCaps);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nDeviceSysCaps, addedSysCaps);
    }
}
