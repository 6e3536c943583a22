/*
 * Deletes every resource item stored under one string name, given by the page, from the module's
 * JSON resource files. onQuery reads stringName from the request JSON and rejects an empty or
 * missing name with failure code -1. Otherwise it runs the deletion and reports success. The
 * deletion looks up all STRING items under "String_" plus the name, which can come from several
 * source files, and removes the matching JSON object found in each file.
 */
package com.huawei.deveco.res.json.stringeditor.cef;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonParseException;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.preview.utils.MyJsonPsiUtil;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.json.psi.JsonObject;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * DeleteStringItemsByKeyHandler
 *
 */
public class DeleteStringItemsByKeyHandler extends BaseCefHandler {
    private final Module myModule;

    /**
     * DeleteStringItemsByKeyHandler constructs
     *
     * @param moduleModel Module
     */
    public DeleteStringItemsByKeyHandler(@NotNull Module moduleModel) {
        myModule = moduleModel;
    }

    @Override
    public void onQuery(@NotNull final String data, @NotNull final CefQueryCallback callback) {
        String stringName = null;
        try {
            // getString yields null when the field is absent, so a body without stringName reaches
            // the empty check below; for {"stringName":"app_name"} the name is app_name.
            final JSONObject jsonObject = JSONObject.parseObject(data);
            stringName = jsonObject.getString("stringName");
        } catch (JsonParseException e) {
            callback.failure(-1, "parse json failed");
            return;
        }
        // StringUtil.isEmpty treats both null and "" as empty, so either case ends with failure
        // code -1 and no write.
        if (StringUtil.isEmpty(stringName)) {
            callback.failure(-1, "string name is empty");
            return;
        }
        deleteStringItemsByKey(myModule, stringName);
        callback.success("");
    }

    private void deleteStringItemsByKey(Module module, @NotNull String deleteKey) {
        final Project project = module.getProject();
        // PSI edits need write access, which runWriteCommandAction grants, and it records all
        // removals as one undoable command.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            final LocalResourceRepository moduleResources = ResourceRepositoryManager.getModuleResources(module);
            final ListMultimap<String, HosResourceItem> resources = moduleResources.getResources(ResourceType.STRING);
            // For the name app_name the lookup key is String_app_name. ListMultimap.get returns an
            // empty list for an unknown key, so nothing is deleted and the page still gets
            // success.
            List<HosResourceItem> hosResourceItems = resources.get("String_" + deleteKey);

            for (HosResourceItem hosResourceItem : hosResourceItems) {
                final PathString source = hosResourceItem.getSource();
                // Items without a source path are skipped because there is no file to edit.
                if (source != null) {
                    final String path = source.getNativePath();
                    // The entry is found by the item's original name inside the file at that path,
                    // not by the String_ lookup key.
                    final JsonObject jsonObject = findStringItemByName(project, path, hosResourceItem.getOriginalName());
                    // A null result means no entry matched in that file, so that file is left
                    // unchanged.
                    if (jsonObject != null) {
                        MyJsonPsiUtil.removeArrayItem(jsonObject);
                    }
                }
            }
        });
    }
}
