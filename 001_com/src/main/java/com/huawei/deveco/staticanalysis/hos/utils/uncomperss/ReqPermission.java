package com.huawei.deveco.staticanalysis.hos.utils.uncomperss;

/**
 * A permission a module requests ("reqPermissions" of config.json).
 */
public class ReqPermission {
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
