/*
 * Builds the list of constructor overloads for one component from a JSON array, with one inner
 * list of named parameters per overload. Each array element's "parameters" entries become
 * ConstructorParam objects. Any overload that ends up with no named parameter is dropped.
 */
package com.huawei.deveco.previewer.ohos.inspector.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 组件描述对象
 */
public class ComponentConstructor {
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_PARAMETERS = "parameters";
    private static final String KEY_TYPES = "types";
    private static final String KEY_OBJECT_PARAMS = "objectParams";
    private String identifier;
    /**
     * Each inner list is one overload, kept in the order of the source array, and only non-empty
     * lists are stored.
     */
    private ArrayList<ArrayList<ConstructorParam>> constructors = new ArrayList<>();

    public ComponentConstructor(String name, JSONArray constructors) {
        identifier = name;
        for (int i = 0; i < constructors.size(); i++) {
            JSONObject constructor = constructors.getJSONObject(i);
            ArrayList<ConstructorParam> params = getConstructorParams(constructor);
            // An overload whose parameters were absent or all nameless is skipped, so
            // getConstructors never holds an empty inner list.
            if (params.size() >= 1) {
                this.constructors.add(params);
            }
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public ArrayList<ArrayList<ConstructorParam>> getConstructors() {
        return constructors;
    }

    private ArrayList<ConstructorParam> getConstructorParams(JSONObject constructor) {
        ArrayList<ConstructorParam> result = new ArrayList<>();
        JSONArray params = constructor.getJSONArray(KEY_PARAMETERS);
        // A constructor with no "parameters" key yields an empty list, which the caller then
        // discards.
        if (params == null) {
            return result;
        }
        for (int i = 0; i < params.size(); i++) {
            JSONObject param = params.getJSONObject(i);
            String name = param.getString(KEY_IDENTIFIER);
            JSONArray types = param.getJSONArray(KEY_TYPES);
            JSONArray objectNames = param.getJSONArray(KEY_OBJECT_PARAMS);
            // A parameter counts as object-typed only when "types" is empty and "objectParams" has
            // entries. For example, types [] with objectParams [{identifier:"w"}] gives an object
            // parameter with one nested name, while types ["number"] gives a plain one.
            ConstructorParam constructorParam = new ConstructorParam(name,
                    types.size() == 0 && objectNames.size() > 0, objectNames);
            // The parameter is built first and only kept if its identifier is non-null and
            // non-empty.
            if (name != null && !"".equals(name)) {
                result.add(constructorParam);
            }
        }
        return result;
    }
}
