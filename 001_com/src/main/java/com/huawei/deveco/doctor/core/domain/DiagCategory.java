package com.huawei.deveco.doctor.core.domain;

/**
 * A group of diagnosis tasks; the id is the message key of its title.
 */
public class DiagCategory {
    private final String id;

    public DiagCategory(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
