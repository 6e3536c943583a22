package com.huawei.deveco.doctor.core.domain;

import com.huawei.deveco.doctor.core.res.bundle.CoreMessageBundle;

/**
 * What a diagnosis task checks; the id is the message key of its description.
 */
public class DiagType {
    private final String id;

    public DiagType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return CoreMessageBundle.message(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
