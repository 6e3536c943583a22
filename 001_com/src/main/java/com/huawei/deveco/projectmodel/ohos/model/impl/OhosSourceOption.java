/*
 * Holds one list of worker entries, starting empty, behind synchronized accessors.
 */
package com.huawei.deveco.projectmodel.ohos.model.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents source options in build-profile.json5
 *
 */
public class OhosSourceOption {
    private List<String> workers = new ArrayList<>();

    public synchronized List<String> getWorkers() {
        return workers;
    }

    public synchronized void setWorkers(List<String> workers) {
        // Stores the given list by reference, null included, replacing the empty default.
        this.workers = workers;
    }
}
