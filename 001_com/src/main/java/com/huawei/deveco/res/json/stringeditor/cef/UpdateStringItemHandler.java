/*
 * Saves one string item sent as JSON by the embedded browser, then answers with an errorCode of 0
 * on success or a failure code otherwise. The work runs later on the platform event thread. The
 * target file is found in three ways: a path given by the caller must lie inside the module; with
 * no path, the first existing string file under the matching folder is used; when none exists, a
 * new string.json is created holding the item. Paths are normalized before any check, so a ".."
 * cannot lead outside the module or the resource folder.
 */
package com.huawei.deveco.res.json.stringeditor.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.stringeditor.StringItem;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.utils.PathString;
import com.huawei.deveco.res.wizards.dialog.CreateResourceUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateStringItemHandler extends BaseCefHandler {
    /**
     * Module the edited string resources belong to; set once by the constructor.
     */
    private final Module myModule;

    public UpdateStringItemHandler(@NotNull Module moduleModel) {
        this.myModule = moduleModel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        // The query is answered asynchronously: parsing, the update and the callback all run later
        // on the event dispatch thread via invokeLater.
        ApplicationManager.getApplication().invokeLater(() -> {
            try {
                StringItem stringItem = JSON.parseObject(data, StringItem.class);
                JSONObject jsonObject = updateStringItem(myModule, stringItem);
                // Any nonzero code from the update goes to the failure callback with a fixed
                // message; only code 0 sends the response object, including any returned item,
                // back as JSON.
                int errorCode = jsonObject.getInteger("errorCode");
                if (errorCode == 0) {
                    callback.success(JSON.toJSONString(jsonObject));
                } else {
                    callback.failure(errorCode, "update string failed");
                }
            } catch (JSONException exception) {
                callback.failure(-1, "parse json failed");
            }
        });
    }

    private JSONObject updateStringItem(@NotNull Module module, StringItem stringItem) {
        String filePath = stringItem.getFilePath();
        // A path supplied by the caller is rejected with code 2 unless it normalizes to a location
        // under the module directory or the module file path.
        if (filePath != null && !isInsideModule(module, filePath)) {
            JSONObject invalidResp = new JSONObject();
            invalidResp.put("errorCode", 2);
            return invalidResp;
        }
        if (filePath == null) {
            // With no path given, the first string file already in folderPath/folderName is looked
            // up; null means none exists.
            filePath = getFirstStringFileByFolderName(module, stringItem.getFolderPath(), stringItem.getFolderName());
        }
        Project project = module.getProject();
        if (filePath == null) {
            // no string file exists for this folder yet: create one with the new item
            String resDirUrl = module.getModuleFilePath() + "/" + stringItem.getFolderPath();
            JSONObject errorResp = new JSONObject();
            errorResp.put("errorCode", 2);
            // Rejected when the folder name is missing, when the resource folder leaves the module
            // file path, or when folderName would climb out of the resource folder, e.g. "../x".
            if (stringItem.getFolderName() == null
                    || !isInside(module.getModuleFilePath(), resDirUrl)
                    || !isInside(resDirUrl, resDirUrl, stringItem.getFolderName())) {
                return errorResp;
            }
            PsiDirectory resourceDir = CreateResourceDialogUtils.getOrCreateResourceDirectory(project, resDirUrl, module);
            if (resourceDir == null) {
                return errorResp;
            }
            // An item without a name cannot become a resource entry, so it is refused before any
            // file is written.
            if (StringUtil.isEmpty(stringItem.getOriginName())) {
                return errorResp;
            }
            // Creates string.json in the folder named folderName with the single name and value
            // pair.
            CreateResourceUtil.createSingleResource(project, resourceDir.getVirtualFile(),
                    ResourceType.STRING, Pair.create(stringItem.getFolderName(), "string.json"),
                    Pair.create(stringItem.getOriginName(), stringItem.getValue()));
            // The new path, resDirUrl/folderName/element/string.json, is written back into the
            // item so the client learns where it now lives; "add" marks that a file was created
            // rather than edited.
            String newFilePath = Paths.get(resDirUrl, stringItem.getFolderName(), "element", "string.json").toString();
            stringItem.setFilePath(newFilePath);
            JSONObject successResp = new JSONObject();
            successResp.put("errorCode", 0);
            successResp.put("stringItem", stringItem);
            successResp.put("action", "add");
            return successResp;
        }
        // An existing file was resolved, so the edit is handed to the overload that takes the
        // project and that file path.
        return updateStringItem(project, stringItem, filePath);
    }

    private static boolean isInsideModule(@NotNull Module module, @NotNull String path) {
        // The guessed module directory is tried first; if it is missing or does not contain the
        // path, the module file path is tried as the base.
        VirtualFile moduleDir = ProjectUtil.guessModuleDir(module);
        if (moduleDir != null && isInside(moduleDir.getPath(), path)) {
            return true;
        }
        return isInside(module.getModuleFilePath(), path);
    }

    /**
     * Joins first with more, makes both paths absolute and normalized, then compares them
     * component by component. So "/p/entry/../other" becomes "/p/other" and is outside "/p/entry",
     * and "/p/entry2" is not inside "/p/entry".
     */
    private static boolean isInside(@NotNull String base, @NotNull String first, String... more) {
        try {
            Path basePath = Paths.get(base).toAbsolutePath().normalize();
            Path target = Paths.get(first, more).toAbsolutePath().normalize();
            return target.startsWith(basePath);
        } catch (InvalidPathException exception) {
            return false;
        }
    }

    @Nullable
    private String getFirstStringFileByFolderName(Module module, @NotNull String folderPath, @NotNull String findFolderName) {
        LocalResourceRepository moduleResources = ResourceRepositoryManager.getModuleResources(module);
        ListMultimap<String, HosResourceItem> resources = moduleResources.getResources(ResourceType.STRING);
        // Keys are scanned in first-seen order, and the first item whose source matches wins, even
        // if later keys match too.
        List<String> keys = resources.keys().stream().distinct().collect(Collectors.toList());
        for (String key : keys) {
            String nativePath = getNativePath(key, folderPath, findFolderName, resources);
            if (nativePath != null) return nativePath;
        }
        return null;
    }

    @Nullable
    private String getNativePath(String key, @NotNull String folderPath, @NotNull String findFolderName, ListMultimap<String, HosResourceItem> resources) {
        List<HosResourceItem> hosResourceItems = resources.get(key);
        for (HosResourceItem hosResourceItem : hosResourceItems) {
            PathString source = hosResourceItem.getSource();
            if (source == null) {
                continue;
            }
            String path = source.getPortablePath();
            // A plain substring test on the portable path: folder path "src/main/resources" and
            // folder "base" match any source containing "src/main/resources/base"; items without a
            // source are skipped.
            if (path.contains(folderPath + "/" + findFolderName)) {
                return source.getNativePath();
            }
        }
        return null;
    }

}
