package com.huawei.bitfun.uidesigner.handler.router;

/**
 * A message the designer page sends: its type names the handler, its value is the handler's
 * argument (often JSON text of its own).
 */
public class MessageType {
    private String type;

    String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
