/*
 * Builds the list of string resources for a CEF-hosted string editor and returns it as JSON. On
 * each query, onQuery reads every STRING resource of the module under a read action and groups the
 * items by resource key into StringsViewModel entries. Each item becomes a StringItem holding its
 * original name, value, file and folder paths, folder name and qualifiers. The list is serialized
 * with fastjson and passed to the callback's success.
 */
package com.huawei.deveco.res.ohos.json.stringeditor.cef;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.stringeditor.StringItem;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.stringeditor.cef.StringsViewModel;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.util.io.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * LoadStringsHandler
 */
public class LoadStringsHandler extends BaseCefHandler {
    /**
     * Module whose resource repository is read again on every query; set once in the constructor.
     */
    private final ModuleModel myModule;

    /**
     * LoadStringsHandler 构造函数
     *
     * @param moduleModel 模块模型
     */
    public LoadStringsHandler(@NotNull ModuleModel moduleModel) {
        this.myModule = moduleModel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        List<StringsViewModel> stringsViewModels = loadStrings(this.myModule);
        callback.success(JSON.toJSONString(stringsViewModels));
    }

    @NotNull
    private List<StringsViewModel> loadStrings(ModuleModel module) {
        // ReadAction.compute holds the platform read lock while the repository and its items are
        // walked, and returns the list built inside the lambda.
        return ReadAction.compute(() -> {
            List<StringsViewModel> resourceList = new ArrayList<>();
            LocalResourceRepository moduleResources = ResourceRepositoryManager.getModuleResources(module);
            ListMultimap<String, HosResourceItem> resources = moduleResources.getResources(ResourceType.STRING);
            // keys() of a ListMultimap repeats a key once per stored value, so distinct() is
            // needed to get one view model per key rather than one per item.
            List<String> keys = resources.keys().stream().distinct().collect(Collectors.toList());
            for (String key : keys) {
                String stringKey = key;
                // Only the displayed key loses a leading "String_" prefix, so "String_app_name"
                // becomes "app_name"; resources.get below still uses the full key.
                if (key.startsWith("String_")) {
                    stringKey = StringUtils.substring(key, "String_".length());
                }
                StringsViewModel stringsViewModel = new StringsViewModel(stringKey);
                resourceList.add(stringsViewModel);
                List<HosResourceItem> hosResourceItems = resources.get(key);
                // Every resource item stored under the key becomes its own StringItem in the same
                // view model, so one key can list several values.
                for (HosResourceItem hosResourceItem : hosResourceItems) {
                    StringItem item = new StringItem();
                    stringsViewModel.getItems().add(item);
                    String originName = hosResourceItem.getOriginalName();
                    item.setOriginName(originName);

                    ResourceValue resourceValue = hosResourceItem.getResourceValue();
                    if (resourceValue != null) {
                        String value = resourceValue.getValue();
                        item.setValue(value);
                    }

                    PathString source = hosResourceItem.getSource();
                    if (source != null) {
                        String modulePath = FileUtil.toSystemIndependentName(module.getModulePath());

                        String sourcePathSystemIndependent = source.getPortablePath();
                        // folderPath is the text between the module path plus its slash and the
                        // slash before "element". With module path "/p/entry" and source
                        // "/p/entry/src/main/resources/base/element/string.json", start is 0 + 8 +
                        // 1 = 9 and end is 33 - 1 = 32, giving "src/main/resources/base". Both
                        // sides use '/' separators.
                        String folderPath = StringUtils.substring(sourcePathSystemIndependent, sourcePathSystemIndependent.indexOf(modulePath) + modulePath.length() + 1, sourcePathSystemIndependent.indexOf("element") - 1);
                        String path = source.getNativePath();
                        item.setFilePath(path);
                        item.setFolderPath(folderPath);
                    }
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
