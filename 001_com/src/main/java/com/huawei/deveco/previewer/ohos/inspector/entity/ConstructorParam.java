/*
 * Holds one named constructor parameter and, when it is object-typed, the names of its fields read
 * from a JSON array. Nested entries are always created as non-object with an empty array, so
 * nesting stops after one level.
 */
package com.huawei.deveco.previewer.ohos.inspector.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 组件参数对象
 */
public class ConstructorParam {
    private static final String KEY_IDENTIFIER = "identifier";
    private String name;
    private ArrayList<ConstructorParam> objectParams;
    private boolean isObjectType;

    /**
     * The object-type flag is stored as given and is not checked against whether any nested names
     * were found.
     */
    public ConstructorParam(String name, boolean isObjectType, JSONArray objectParams) {
        this.name = name;
        this.isObjectType = isObjectType;
        this.objectParams = getObjectParams(objectParams);
    }

    /**
     * Keeps the array order and skips entries whose identifier is null or empty. The array must
     * not be null, because size() is called on it directly.
     */
    private ArrayList<ConstructorParam> getObjectParams(JSONArray objectParams) {
        ArrayList<ConstructorParam> result = new ArrayList<>();
        for (int i = 0; i < objectParams.size(); i++) {
            JSONObject param = objectParams.getJSONObject(i);
            String identifier = param.getString(KEY_IDENTIFIER);
            ConstructorParam constructorParam = new ConstructorParam(identifier, false, new JSONArray());
            if (identifier != null && !"".equals(identifier)) {
                result.add(constructorParam);
            }
        }
        return result;
    }

    public ArrayList<ConstructorParam> getObjectParams() {
        return objectParams;
    }

    public String getParamName() {
        return name;
    }

    public boolean isObjectType() {
        return isObjectType;
    }
}
