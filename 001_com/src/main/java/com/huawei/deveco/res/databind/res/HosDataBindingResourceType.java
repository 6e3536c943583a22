/*
 * Lists, for variable and import entries, the XML attribute names each entry type uses.
 */
package com.huawei.deveco.res.databind.res;

public enum HosDataBindingResourceType {
    VARIABLE(new String[]{"name", "class"}),
    IMPORT(new String[]{"type"});

    public final String[] attributes;

    private HosDataBindingResourceType(String[] attrs) {
        attributes = attrs;
    }
}
