/*
 * Gathers the modules, a file path map and the engine name for a check, and renders them as JSON
 * in toString. modules and filePathMap are final and start empty. Their getters return the live
 * collections, so callers fill them in place. engine stays null until set.
 */
package com.huawei.tools.idea.codecheck.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 代码检查的checkinfo信息
 */
public class CheckInfo {
    private static final Logger LOGGER = Logger.getInstance(CheckInfo.class);
    /**
     * 模块信息
     */
    private final List<ModuleModel> modules = new ArrayList<>();
    /**
     * 文件的路径集合
     */
    private final Map<String, String> filePathMap = new HashMap<>();
    /**
     * 对应的引擎
     */
    private String engine;

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public List<ModuleModel> getModules() {
        return modules;
    }

    public Map<String, String> getFilePathMap() {
        return filePathMap;
    }

    @Override
    public String toString() {
        try {
            // When fastjson serializes a property whose owning object is a ModuleModel, this
            // filter returns that module's name in place of the property's value. Every other
            // value passes through unchanged.
            return JSON.toJSONString(this, (ValueFilter) (object, name, value) -> {
                if (object instanceof ModuleModel) {
                    return ((ModuleModel) object).getModuleName();
                }
                return value;
            });
        } catch (JSONException exception) {
            // A serialization failure is logged and yields an empty string instead of throwing out
            // of toString.
            LOGGER.warn(String.format(Locale.ROOT, "write to json failed: %s", exception.getMessage()));
            return "";
        }
    }
}
