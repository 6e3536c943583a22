/*
 * Validates a proposed resource name sent from the embedded browser panel and answers with an
 * error message, or null when the name is acceptable. onQuery reads the source set and name from
 * the JSON request. getResourceNameValidateError then checks, in order, that the name is
 * non-empty, passes the OpenHarmony naming rules, and does not already exist among the module's
 * resources of the handler's type. The existence check scans the module resource repository and
 * narrows to one source set when one is given.
 */
package com.huawei.deveco.res.ohos.wizards.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ValueResourceNameValidator;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.utils.PathString;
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
 * handle resource name validation queries from cef preview panel, check if the name is valid or not
 */
public class ValidateResourceNameHandler implements CefQueryHandler {
    private final ModuleModel module;
    private final ResourceType resourceType;

    public ValidateResourceNameHandler(@NotNull ModuleModel module, @NotNull ResourceType resourceType) {
        this.module = module;
        this.resourceType = resourceType;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            String sourceSet = jsonObject.getString("sourceSet");
            String resourceName = jsonObject.getString("resourceName");
            String error = getResourceNameValidateError(module, resourceType, sourceSet, resourceName);
            callback.success(error);
        } catch (JSONException e) {
            // Malformed JSON ends in a failure with code -1 instead of a success carrying an error
            // string, which keeps bad requests apart from invalid names.
            callback.failure(-1, "parse json failed");
        }
    }

    /**
     * Validates a resource name for the given module and source set
     *
     * @param module       the current module
     * @param resourceType the current resource type
     * @param sourceSet    the current source set
     * @param resourceName the resource name to check
     * @return the error message, or null if the name is valid
     */
    public static String getResourceNameValidateError(@NotNull ModuleModel module,
                                                      @NotNull ResourceType resourceType,
                                                      @Nullable String sourceSet,
                                                      @NotNull String resourceName) {
        String myErrorMessage;
        // A missing resourceName key also lands here, since getString returns null for it and
        // isEmpty treats null as empty.
        if (StringUtil.isEmpty(resourceName)) {
            return "Resource name is not specified.";
        }
        myErrorMessage = ValueResourceNameValidator.getErrorTextInOpenHarmony(resourceName);
        if (myErrorMessage != null) {
            return myErrorMessage;
        }
        boolean isNameExists = checkResourceNameExists(module, sourceSet, resourceName, resourceType);
        if (isNameExists) {
            // A duplicate message names the source set when one was given; otherwise a bundled
            // message with the name is used.
            if (StringUtil.isNotEmpty(sourceSet)) {
                myErrorMessage = String.format(Locale.ENGLISH,
                        "%s already exists in %s.", resourceName, sourceSet);
            } else {
                myErrorMessage = ResourceEditorBundle.message("harmony.editor.resource.check.resource.file.error", resourceName);
            }
        }
        return myErrorMessage;
    }

    private static boolean checkResourceNameExists(@NotNull ModuleModel module,
                                                   @Nullable String sourceSet,
                                                   @NotNull String resourceName,
                                                   @NotNull ResourceType resourceType) {
        LocalResourceRepository localResourceRepository = ResourceRepositoryManager.getModuleResources(module);
        // Every item is counted rather than stopping at the first match; only whether the count is
        // above zero matters.
        final long count = localResourceRepository.getResources(resourceType).values().stream()
                .filter(item -> {
                    boolean bool = item.getOriginalName().equals(resourceName);
                    // Without a source set, a name match anywhere in the module counts; an item
                    // with no source path also counts on its name alone.
                    if (StringUtil.isNotEmpty(sourceSet)) {
                        PathString source = item.getSource();
                        if (source != null) {
                            VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(Paths.get(source.getPortablePath()));
                            // An item whose source file is absent from the virtual file system
                            // never matches, even with the same name.
                            if(virtualFile == null) {
                                return false;
                            }
                            // The source file's third ancestor is compared: for
                            // src/main/resources/base/element/string.json that is
                            // src/main/resources, so sourceSet is expected to be such a resources
                            // directory.
                            String parent = virtualFile.getParent().getParent().getParent().getCanonicalPath();
                            // Converted to forward slashes to match the canonical path form before
                            // pathsEqual compares the two.
                            String target = FileUtil.toSystemIndependentName(sourceSet);
                            bool = bool && FileUtil.pathsEqual(target, parent);
                        }
                    }
                    return bool;
                }).count();
        return count > 0;
    }
}
