/*
 * Deletes the entries of one string name, either in one resource folder or in all of them. onQuery
 * reads stringName and resourceFolder from the JSON request and rejects bad JSON or an empty name
 * with code -1. Otherwise it runs the deletion in a write command, which looks up the module's
 * STRING items, filters them by folder and removes each matching JSON object from its array.
 */
package com.huawei.deveco.res.ohos.json.stringeditor.cef;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.preview.utils.MyJsonPsiUtil;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 按名称删除字符串资源条目
 */
public class DeleteStringItemsByKey extends BaseCefHandler {
    private final ModuleModel myModule;

    /**
     * Is the constructor
     *
     * @param moduleModel moduleModel
     */
    public DeleteStringItemsByKey(@NotNull ModuleModel moduleModel) {
        this.myModule = moduleModel;
    }

    /**
     * override onQuery
     *
     * @param data 入参字符串
     * @param callback 回调
     */
    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        // A field missing from the request also stays null, and the checks below treat null as
        // empty.
        String stringName = null;
        String resourceFolder = null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(data);
            stringName = jsonObject.getString("stringName");
            resourceFolder = jsonObject.getString("resourceFolder");
        } catch (JSONException e) {
            callback.failure(-1, "parse json failed");
            return;
        }
        // A null or empty name is refused, but an absent resourceFolder is accepted and means
        // every folder.
        if (StringUtil.isEmpty(stringName)) {
            callback.failure(-1, "string name is empty");
            return;
        }
        deleteStringItemsByKey(myModule, resourceFolder, stringName);
        // Success is reported even when nothing matched and nothing was removed.
        callback.success("");
    }

    private void deleteStringItemsByKey(ModuleModel module, @Nullable String resourceFolder, @NotNull String stringName) {
        Project project = module.getProjectModel().getProject();
        // The PSI edits run inside a write command action, which also makes the whole deletion one
        // undoable command.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            LocalResourceRepository moduleResources = ResourceRepositoryManager.getModuleResources(module);
            ListMultimap<String, HosResourceItem> resources = moduleResources.getResources(ResourceType.STRING);
            // Items are keyed with a String_ prefix, so stringName app_name looks up
            // String_app_name. An unknown name yields an empty list, and the loop does nothing.
            List<HosResourceItem> hosResourceItems = resources.get("String_" + stringName);
            for (HosResourceItem hosResourceItem : hosResourceItems) {
                PathString source = hosResourceItem.getSource();
                // An item without a source file has nothing to edit and is skipped.
                if (source == null) {
                    continue;
                }
                // An empty resourceFolder deletes the name from every folder. Otherwise the folder
                // must stand as whole path segments, so "resources" does not match "resources_a".
                boolean canDelete = StringUtil.isEmpty(resourceFolder)
                    || source.getPortablePath().contains("/" + resourceFolder + "/");
                if (canDelete) {
                    String path = source.getNativePath();
                    // The native path and the item's original name locate the JSON object. If none
                    // is found, the item is left as it is.
                    JsonObject jsonObject = findStringItemByName(project, path, hosResourceItem.getOriginalName());
                    if (jsonObject != null) {
                        MyJsonPsiUtil.removeArrayItem(jsonObject);
                    }
                }
            }
        });
    }
}
