/*
 * Applies a string edit sent from a CEF-hosted string editor to the module's resource files.
 * onQuery parses the JSON payload into a StringItem on the event thread and passes it to
 * updateStringItem, which answers with an errorCode. Code 0 sends the whole response to success,
 * and any other code goes to failure. When the item names no file, the first string file already
 * found in the requested folder is used. If there is none, a new string.json holding just this
 * entry is created and the response is marked "add". A file path given in the request, and the
 * folders used for a new file, must lie inside the module, or code 2 is returned.
 */
package com.huawei.deveco.res.ohos.json.stringeditor.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonParseException;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.ohos.wizards.CreateResourceDialogUtils;
import com.huawei.deveco.res.stringeditor.StringItem;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.utils.PathString;
import com.huawei.deveco.res.wizards.dialog.CreateResourceUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * UpdateStringItem
 */
public class UpdateStringItem extends BaseCefHandler {
    /**
     * Module whose repository and directory are used for lookups and containment checks; set once
     * in the constructor.
     */
    private final ModuleModel myModule;

    /**
     * UpdateStringItem 构造函数
     *
     * @param moduleModel 模块模型
     */
    public UpdateStringItem(@NotNull ModuleModel moduleModel) {
        this.myModule = moduleModel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        // invokeLater runs the work later on the event dispatch thread, so onQuery returns at once
        // and the callback is answered from that thread.
        ApplicationManager.getApplication().invokeLater(() -> {
            try {
                StringItem stringItem = JSON.parseObject(data, StringItem.class);
                JSONObject jsonObject = updateStringItem(this.myModule, stringItem);
                // This method's own branches return 0 or 2. Any non-zero code is passed to failure
                // unchanged with a fixed message.
                int errorCode = jsonObject.getInteger("errorCode");
                if (errorCode == 0) {
                    callback.success(JSON.toJSONString(jsonObject));
                } else {
                    callback.failure(errorCode, "update string failed");
                }
            } catch (JsonParseException | JSONException ex) {
                // Both fastjson's JSONException and Gson's JsonParseException are reported as code
                // -1.
                callback.failure(-1, "parse json failed");
            }
        });
    }

    private JSONObject updateStringItem(@NotNull ModuleModel module, StringItem stringItem) {
        String filePath = stringItem.getFilePath();
        // A path sent by the page is rejected, before any lookup or write, if it normalizes to a
        // place outside the module directory.
        if (filePath != null && !isInsideModule(module, filePath)) {
            JSONObject errorResp = new JSONObject();
            errorResp.put("errorCode", 2);
            return errorResp;
        }
        if (filePath == null) {
            filePath = getFirstStringFileByFolderName(module, stringItem.getFolderPath(), stringItem.getFolderName());
        }
        Project project = module.getProjectModel().getProject();
        if (filePath == null) {
            String resDirUrl = module.getModulePath() + "/" + stringItem.getFolderPath();
            JSONObject errorResp = new JSONObject();
            errorResp.put("errorCode", 2);
            // Both the resource root and the qualifier folder under it must stay inside the
            // module, so a folderPath or folderName with ".." cannot reach past it.
            if (!isInsideModule(module, resDirUrl)
                || !isInsideModule(module, resDirUrl + "/" + stringItem.getFolderName())) {
                return errorResp;
            }
            PsiDirectory resourceDir = CreateResourceDialogUtils.getOrCreateResourceDirectory(project, resDirUrl, module);
            if (resourceDir == null) {
                return errorResp;
            }
            // Without an origin name there is no key to write, so nothing is created and code 2 is
            // returned.
            if (StringUtil.isEmpty(stringItem.getOriginName())) {
                return errorResp;
            }
            CreateResourceUtil.createSingleResource(project, resourceDir.getVirtualFile(), ResourceType.STRING,
                Pair.create(stringItem.getFolderName(), "string.json"),
                Pair.create(stringItem.getOriginName(), stringItem.getValue()));
            // The reported path is built from the same parts. Module "/p/entry", folderPath
            // "src/main/resources" and folderName "base" give
            // "/p/entry/src/main/resources/base/element/string.json" with platform separators.
            String newFilePath = Paths.get(resDirUrl, stringItem.getFolderName(),
                "element", "string.json").toString();
            stringItem.setFilePath(newFilePath);
            JSONObject successResp = new JSONObject();
            successResp.put("errorCode", 0);
            successResp.put("stringItem", stringItem);
            successResp.put("action", "add");
            return successResp;
        } else {
            // An existing file, whether given or found, is handled by the project-level overload,
            // and its response is returned unchanged.
            return updateStringItem(project, stringItem, filePath);
        }
    }

    private static boolean isInsideModule(@NotNull ModuleModel module, @NotNull String path) {
        try {
            // Both paths are made absolute and normalized before comparing, so ".." segments
            // collapse. Path.startsWith matches whole name elements. With module "/p/entry", the
            // path "/p/entry/../other" becomes "/p/other" and fails, and "/p/entry2" fails as
            // well.
            Path base = Paths.get(module.getModulePath()).toAbsolutePath().normalize();
            Path target = Paths.get(path).toAbsolutePath().normalize();
            return target.startsWith(base);
        } catch (InvalidPathException ex) {
            // A string that cannot form a path on this platform counts as outside the module.
            return false;
        }
    }

    @Nullable
    private String getFirstStringFileByFolderName(ModuleModel module, @NotNull String resourceFolder, @NotNull String findFolderName) {
        LocalResourceRepository moduleResources = ResourceRepositoryManager.getModuleResources(module);
        ListMultimap<String, HosResourceItem> resources = moduleResources.getResources(ResourceType.STRING);
        // Keys are visited in distinct encounter order and the first match wins, so with several
        // string files in that folder the result follows repository order.
        List<String> keys = resources.keys().stream().distinct().collect(Collectors.toList());
        for (String key : keys) {
            String nativePath = getNativePath(key, resourceFolder, findFolderName, resources);
            if (nativePath != null) {
                return nativePath;
            }
        }
        return null;
    }

    @Nullable
    private String getNativePath(String key, @NotNull String resourceFolder, @NotNull String findFolderName, ListMultimap<String, HosResourceItem> resources) {
        List<HosResourceItem> hosResourceItems = resources.get(key);
        for (HosResourceItem hosResourceItem : hosResourceItems) {
            PathString source = hosResourceItem.getSource();
            if (source == null) {
                continue;
            }
            String path = source.getPortablePath();
            // The folder name is matched as given, case included, against the
            // '/'-separated portable path.
            if (path.contains(resourceFolder + "/" + findFolderName)) {
                // The native path is returned so the caller can use it directly as the target
                // file.
                return source.getNativePath();
            }
        }
        return null;
    }
}
