/*
 * Builds, under a read lock, the list of every string resource in one module and sends it as JSON
 * to the embedded browser query that asked for it. Each distinct resource key becomes one
 * StringsViewModel, and each resource item stored under that key becomes one StringItem in it. An
 * item carries its original name, its value, its file paths and its folder name and qualifiers.
 * The query data is not read, so every call returns the module's full list.
 */
package com.huawei.deveco.res.json.stringeditor.cef;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.stringeditor.StringItem;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.stringeditor.cef.StringsViewModel;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class LoadStringsHandler extends BaseCefHandler {
    /**
     * Module whose string resources are listed; fixed at construction and used on every query.
     */
    private final Module myModule;

    public LoadStringsHandler(@NotNull Module moduleModel) {
        this.myModule = moduleModel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        // The query payload is ignored; the whole list is rebuilt on each call and serialized by
        // fastjson straight into the success callback.
        List<StringsViewModel> stringsViewModels = loadStrings(myModule);
        callback.success(JSON.toJSONString(stringsViewModels));
    }

    @NotNull
    private List<StringsViewModel> loadStrings(Module module) {
        // Repository lookups and virtual file access happen inside ReadAction.compute so they run
        // under the platform read lock; the list is built and returned in one step.
        return ReadAction.compute(() -> {
            List<StringsViewModel> resourceList = new ArrayList<>();
            LocalResourceRepository moduleResources = ResourceRepositoryManager.getModuleResources(module);
            ListMultimap<String, HosResourceItem> resources = moduleResources.getResources(ResourceType.STRING);
            // A multimap's keys() repeats a key once per value, so distinct() keeps one entry per
            // key in first-seen order and yields one view model each.
            List<String> keys = resources.keys().stream().distinct().collect(Collectors.toList());
            for (String key : keys) {
                // strip the "String_" prefix from the displayed key
                String stringKey = key;
                // For example "String_app_name" is shown as "app_name"; keys without the prefix
                // are shown unchanged.
                if (key.startsWith("String_")) {
                    stringKey = StringUtils.substring(key, "String_".length());
                }
                StringsViewModel stringsViewModel = new StringsViewModel(stringKey);
                resourceList.add(stringsViewModel);
                List<HosResourceItem> hosResourceItems = resources.get(key);
                for (HosResourceItem hosResourceItem : hosResourceItems) {
                    StringItem item = new StringItem();
                    // The item is added before its fields are set; since the list holds the same
                    // object, the later setters still show in the result.
                    stringsViewModel.getItems().add(item);
                    String originName = hosResourceItem.getOriginalName();
                    item.setOriginName(originName);
                    ResourceValue resourceValue = hosResourceItem.getResourceValue();
                    // When the item has no resource value, the value field is simply left unset.
                    if (resourceValue != null) {
                        String value = resourceValue.getValue();
                        item.setValue(value);
                    }
                    PathString source = hosResourceItem.getSource();
                    if (source != null) {
                        // The module directory is worked out again for each item; if none can be
                        // guessed, the empty string is used as its path.
                        String modulePath = Optional.of(module).map(ProjectUtil::guessModuleDir).map(VirtualFile::getCanonicalPath).orElse("");
                        String sourcePath = source.getPortablePath();
                        // part of the path between the module directory and the "element" folder
                        String folderPath = sourcePath.substring(sourcePath.indexOf(modulePath) + modulePath.length() + 1, sourcePath.indexOf("element") - 1);
                        String path = source.getNativePath();
                        item.setFilePath(path);
                        item.setFolderPath(folderPath);
                    }
                    // The folder name and qualifier string come from the item's configuration
                    // whether or not the item has a source.
                    FolderProperty folderProperty = hosResourceItem.getConfiguration();
                    String folderName = folderProperty.getFolderName();
                    item.setFolderName(folderName);
                    String qualifierString = folderProperty.getQualifierString();
                    item.setQualifierString(qualifierString);
                }
            }
            return resourceList;
        });
    }
}
