/*
 * Checks a resource name typed in a browser dialog against the naming rules and against names
 * already defined in the module, and reports the first problem found. onQuery reads resourceName
 * and sourceSet from the JSON query and passes them to getResourceNameValidateError. It returns
 * that method's message through callback.success, and a null message means the name is valid.
 * isResourceNameExists does the duplicate check by scanning the module resource repository for the
 * given type. It narrows matches to the chosen source set when that set has a usable path.
 */
package com.huawei.deveco.res.actions.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ValueResourceNameValidator;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.nio.file.Paths;
import java.util.Locale;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Validate resource name cef query handler
 *
 */
public class ValidateResourceNameHandler implements CefQueryHandler {
    private final Module module;
    private final ResourceType resourceType;

    public ValidateResourceNameHandler(@NotNull Module module, @NotNull ResourceType resourceType) {
        this.module = module;
        this.resourceType = resourceType;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        // Only JSON parse errors are caught and reported as failure code -1; any other runtime
        // exception thrown while validating leaves this method uncaught.
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            String resourceName = jsonObject.getString("resourceName");
            String sourceSet = jsonObject.getString("sourceSet");
            String error = getResourceNameValidateError(module, resourceType, sourceSet, resourceName);
            // The success payload is either an error message or null, and a null payload signals a
            // valid name.
            callback.success(error);
        } catch (JSONException jsonException) {
            callback.failure(-1, "parse json failed");
        }
    }

    /**
     * Returns the validation error for the resource name in the given source set, or null if it is valid
     */
    public static String getResourceNameValidateError(@NotNull Module module, @NotNull ResourceType resourceType,
                                                      @Nullable String sourceSet, @NotNull String resourceName) {
        // Checks run in a fixed order and the first failing one wins: empty name, empty source
        // set, name syntax, unresolvable source set URL, then duplicate name. For example, an
        // empty name together with an empty source set reports only the missing name.
        if (StringUtil.isEmpty(resourceName)) {
            return "Resource name is not specified.";
        }
        if (StringUtil.isEmpty(sourceSet)) {
            return "Source set is not specified";
        }
        String nameError = ValueResourceNameValidator.getErrorText(resourceName);
        if (nameError != null) {
            return nameError;
        }
        // sourceSet is looked up as a virtual file URL, and the canonical path of the resolved
        // file is what the duplicate check compares against.
        VirtualFile sourceVirtualFile = VirtualFileManager.getInstance().findFileByUrl(sourceSet);
        if (sourceVirtualFile == null) {
            return "Source set does not exist";
        }
        String independentSourceSet = sourceVirtualFile.getCanonicalPath();
        boolean isNameExists = isResourceNameExists(module, independentSourceSet, resourceName, resourceType);
        if (isNameExists) {
            // When the canonical path is empty or null, the duplicate search covered the whole
            // module, so the message comes from the bundle text and names no location.
            if (StringUtil.isNotEmpty(independentSourceSet)) {
                return String.format(Locale.ENGLISH, "%s already exists in %s.", resourceName, independentSourceSet);
            } else {
                return HarmonyEditorBundle.message("harmony.editor.resource.check.resource.file.error", resourceName);
            }
        }
        return null;
    }

    /**
     * When sourceSet exists, search within sourceSet. Otherwise, search within module
     */
    private static boolean isResourceNameExists(@NotNull Module module,
                                                @Nullable String sourceSet,
                                                @NotNull String resName, @NotNull ResourceType resourceType) {
        // Each resource of the requested type in the module repository is tested. One match is
        // enough to report the name as taken.
        LocalResourceRepository localResourceRepository = ResourceRepositoryManager.getModuleResources(module);
        long count =
            localResourceRepository.getResources(resourceType)
                .values()
                .stream()
                .filter(
                    hosResourceItem -> {
                        boolean isNameEqual = hosResourceItem.getOriginalName().equals(resName);
                        // With a known source set and an item that has a source file, a name match
                        // counts only if the directory three levels above that file equals the
                        // source set. For example, /p/s/x/y/f.json climbs to y, then x, then /p/s.
                        // Items whose source file cannot be found in the VFS are excluded even
                        // when the name matches.
                        if (StringUtil.isNotEmpty(sourceSet) && hosResourceItem.getSource() != null) {
                            VirtualFile virtualFile = VirtualFileManager.getInstance()
                                .findFileByNioPath(Paths.get(hosResourceItem.getSource().getPortablePath()));
                            if (virtualFile == null) {
                                return false;
                            } else {
                                // get file path
                                String parentPath = virtualFile.getParent().getParent().getParent().getCanonicalPath();
                                return isNameEqual && FileUtil.pathsEqual(sourceSet, parentPath);
                            }
                        }
                        // Without a source set path, or for an item with no source, an equal
                        // original name alone counts as a duplicate.
                        return isNameEqual;
                    })
                .count();
        return count > 0;
    }
}
