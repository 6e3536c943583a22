/*
 * Lists two business component kinds, each carrying a lowercase string identifier returned by
 * getType.
 */
package com.huawei.bitfun.uidesigner.handler.router;

/**
 * business component type
 *
 */
enum BusinessComponentType {
    PAY("huaweiPay"),
    LOGIN("huaweiLogin");
    private final String type;

    BusinessComponentType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
