/*
 * Holds a result code, a JSON schema string and a schema type for the front end; the one-argument
 * constructor sets both strings to null, so readers must allow for null.
 */
package com.huawei.deveco.res.preview.comm.protocol;

/**
 * PC处理后返回的给前端使用的Schema响应
 */
public class JsonSchemaRsp {
    int errorCode;

    String jsonSchema;

    String schemaType;

    public JsonSchemaRsp(int errorCode, String jsonSchema, String schemaType) {
        this.errorCode = errorCode;
        this.jsonSchema = jsonSchema;
        this.schemaType = schemaType;
    }

    public JsonSchemaRsp(int errorCode) {
        this(errorCode, null, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getJsonSchema() {
        return jsonSchema;
    }

    public String getSchemaType() {
        return schemaType;
    }
}
