/*
 * Reads a module JSON profile once in the constructor, keeping the first js entry as the default
 * component and the name of every object entry in the js array. getInstances filters those names
 * on each call, so the constructor's output is the only state the getters share.
 */
package com.huawei.deveco.ace.debug.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * model json configuration, use this class to read module configuration
 */
public class ModuleConfig {
    /**
     * js instance name pre-verification pattern
     */
    private static final Pattern INSTANCE_PATTERN = Pattern.compile("\\w{1,31}");
    /**
     * Raw names in array order, which may include null where an entry has no name.
     */
    private final List<String> jsInstances;
    private final JSONObject jsComponent;

    /**
     * constructor
     */
    public ModuleConfig(@NotNull File profile) throws IOException {
        // The file must hold a top-level "module" object with a "js" array, because both are used
        // without checks.
        final String content = FileUtil.loadFile(profile, "UTF-8");
        final JSONObject jsonObject = JSON.parseObject(content);
        final JSONObject moduleObj = jsonObject.getJSONObject("module");
        final JSONArray js = moduleObj.getJSONArray("js");
        // An empty js array, or a first element that isn't an object, leaves no default component.
        if (js.size() > 0 && js.get(0) instanceof JSONObject) {
            jsComponent = (JSONObject) js.get(0);
        } else {
            jsComponent = null;
        }
        final List<String> nameList = new ArrayList<>();
        // Non-object array elements are skipped, so the name list can be shorter than the array.
        js.forEach(arr -> {
            if (arr instanceof JSONObject) {
                final JSONObject jsJsonObject = (JSONObject) arr;
                nameList.add(jsJsonObject.getString("name"));
            }
        });
        jsInstances = nameList;
    }

    /**
     * get all instance names
     *
     * @return instances
     */
    public List<String> getInstances() {
        final List<String> instances = new ArrayList<>();
        for (String jsInstance : jsInstances) {
            // Only names of 1 to 31 word characters are kept: "entry" passes, "my-page" fails
            // because of the hyphen, and a 32-character name fails.
            if (jsInstance != null && INSTANCE_PATTERN.matcher(jsInstance).matches()) {
                instances.add(jsInstance);
            }
        }
        return instances;
    }

    /**
     * get default js component config
     *
     * @return default instance config
     */
    public JSONObject getJsComponent() {
        return jsComponent;
    }
}
