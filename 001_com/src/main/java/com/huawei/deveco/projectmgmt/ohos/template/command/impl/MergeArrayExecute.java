/*
 * Merges a rendered JSON template into an existing JSON target. exec creates the target from the
 * whole content when it is missing and merges only when the name ends in .json; other existing
 * files are left alone. mergeJson walks each top-level source entry through doMerge, which
 * descends into objects under matching keys. Where both sides hold arrays, it merges array objects
 * whose keyName values are equal, and the result is pretty-printed back into the target.
 */
package com.huawei.deveco.projectmgmt.ohos.template.command.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.util.DocumentUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.Map;

/**
 * Merges array elements of the rendered content into the target file, matched by key.
 */
public class MergeArrayExecute implements CommandExecuteEx {
    private static final String MERGE_FILE_JSON = ".json";
    private final String content;
    private final File target;
    private final String keyName;
    /**
     * Reset before each top-level source entry and set by doMerge; if it is still false
     * afterwards, mergeJson puts the whole source entry into the target, replacing any value
     * there.
     */
    private boolean isMerged;
    private final Project project;

    public MergeArrayExecute(String content, File target, String keyName, Project project) {
        this.content = content;
        this.target = target;
        this.keyName = keyName;
        this.project = project;
    }

    @Override
    public void exec() throws TemplateRenderException {
        if (StringUtil.isEmpty(content) || target == null) {
            return;
        }
        if (!target.exists()) {
            InstantiateExecute.doInstantiateFile(target, content, project);
            return;
        }
        if (target.getName().endsWith(MERGE_FILE_JSON)) {
            mergeJson();
        }
    }

    private void mergeJson() throws TemplateRenderException {
        try {
            JSONObject targetJson = JSON.parseObject(DocumentUtil.getDocumentString(target.toPath()), JSONObject.class);
            JSONObject sourceJson = JSON.parseObject(content);
            for (Map.Entry<String, Object> sourceEntry : sourceJson.entrySet()) {
                isMerged = false;
                doMerge(targetJson, sourceEntry);
                if (!isMerged) {
                    targetJson.put(sourceEntry.getKey(), sourceEntry.getValue());
                }
            }
            Project renderProject = project == null ? ProjectManager.getInstance().getDefaultProject() : project;
            FileUtils.writeTextToFile(target, JSON.toJSONString(targetJson, SerializerFeature.PrettyFormat),
                    renderProject);
        } catch (JSONException exception) {
            // Malformed JSON in either the target file or the rendered content is rethrown as a
            // TemplateRenderException.
            throw new TemplateRenderException(exception);
        }
    }

    private void doMerge(JSONObject targetJson, Map.Entry<String, Object> srcEntry) {
        String srcKey = srcEntry.getKey();
        Object srcValue = srcEntry.getValue();
        // A key missing from the target returns without marking a merge. At top level this leads
        // to insertion, but inside a nested object the source key is simply not added.
        if (!targetJson.containsKey(srcKey)) {
            return;
        }
        // An object source value whose key exists counts as merged even when the target value is
        // not an object, so the target keeps its own value.
        if (srcValue instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject)srcValue).entrySet()) {
                Object targetValue = targetJson.get(srcKey);
                if (targetValue instanceof JSONObject) {
                    doMerge((JSONObject)targetValue, entry);
                }
            }
        } else if (srcValue instanceof JSONArray) {
            Object targetValue = targetJson.get(srcKey);
            if (!(targetValue instanceof JSONArray)) {
                return;
            }
            mergeJsonArray((JSONArray) srcValue, (JSONArray) targetValue);
        } else {
            return;
        }
        isMerged = true;
    }

    private void mergeJsonArray(JSONArray srcValue, JSONArray targetValue) {
        for (Object srcArrayElement : srcValue) {
            // The first non-object element in either array ends the whole array merge. Source
            // elements with no matching target element are not appended.
            if (!(srcArrayElement instanceof JSONObject)) {
                return;
            }
            for (Object targetArrayElement : targetValue) {
                if (!(targetArrayElement instanceof JSONObject)) {
                    return;
                }
                mergeJsonArrayElement((JSONObject) srcArrayElement, (JSONObject) targetArrayElement);
            }
        }
    }

    private void mergeJsonArrayElement(JSONObject srcArrayElement, JSONObject targetArrayElement) {
        // Elements match only when both carry equal non-null values under keyName. Example with
        // keyName name: source {name:a, perms:[x]} and target {name:a, perms:[y], v:1} give
        // {name:a, perms:[y, x], v:1}.
        Object identifyValue = srcArrayElement.get(keyName);
        if (identifyValue == null || !identifyValue.equals(targetArrayElement.get(keyName))) {
            return;
        }
        for (Map.Entry<String, Object> entry : srcArrayElement.entrySet()) {
            if (keyName.equals(entry.getKey())) {
                continue;
            }
            Object srcObjectToMerge = entry.getValue();
            Object targetObjectToMerge = targetArrayElement.get(entry.getKey());
            // Arrays on both sides are concatenated without removing duplicates, and any other
            // value overwrites the target field.
            if (srcObjectToMerge instanceof JSONArray && targetObjectToMerge instanceof JSONArray) {
                ((JSONArray) targetObjectToMerge).addAll((JSONArray) srcObjectToMerge);
            } else {
                targetArrayElement.put(entry.getKey(), srcObjectToMerge);
            }
        }
    }
}
