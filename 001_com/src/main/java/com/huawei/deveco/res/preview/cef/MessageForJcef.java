package com.huawei.deveco.res.preview.cef;

/**
 * The data of a LOAD_DATA_RESPONSE event for the visualised config page: the schema, the config
 * file's text, the kind of schema and the result code.
 */
public class MessageForJcef {
    private final String schema;

    private final String config;

    private final String schemaType;

    private final int ret;

    public MessageForJcef(String schema, String config, String schemaType, int ret) {
        this.schema = schema;
        this.config = config;
        this.schemaType = schemaType;
        this.ret = ret;
    }

    public String getSchema() {
        return schema;
    }

    public String getConfig() {
        return config;
    }

    public String getSchemaType() {
        return schemaType;
    }

    public int getRet() {
        return ret;
    }
}
