/*
 * Resolves "$type:name" strings to resource declarations. The string is validated, every "$" is
 * stripped, and it is split at the first colon. The prefix is mapped to a ResourceType. In
 * module.json5, app.json5 or config.json, the enclosing property must allow that type. The module
 * is then found under a read action, and its LocalResourceManager collects the matching elements
 * into the result list.
 */
package com.huawei.deveco.res.ohos.json.gotodeclaration;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.rrm.LocalResourceManager;
import com.huawei.deveco.res.ohos.rrm.ModuleResourceManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public final class ResourceJsonToPsiResolver {
    public static final ResourceJsonToPsiResolver INSTANCE;

    static {
        INSTANCE = new ResourceJsonToPsiResolver();
    }

    private ResourceJsonToPsiResolver() {
    }

    @NotNull
    public PsiElement[] getJsonGotoDeclarationTargets(@NotNull PsiElement context) {
        String nameText = StringUtil.unquoteString(context.getText());
        return getReferenceGotoDeclarationTargets(nameText, context);
    }

    @NotNull
    public PsiElement[] getReferenceGotoDeclarationTargets(@NotNull String name, @NotNull PsiElement context) {
        // Elements that isInOhosTestPsiElement flags get no targets.
        if (ResourceUtils.isInOhosTestPsiElement(context)) {
            return PsiElement.EMPTY_ARRAY;
        }
        if (!ResourceUtils.isValidReference(name)) {
            return PsiElement.EMPTY_ARRAY;
        }
        // Every "$" is removed, not just the first. "$string:app_name" becomes "string:app_name",
        // with the colon at index 6, type "string" and name "app_name".
        String nameText = name.replace("$", "");
        int index = nameText.indexOf(":");
        if (index == -1) {
            return PsiElement.EMPTY_ARRAY;
        }
        String typeString = StringUtils.substring(nameText, 0, index);
        // An unknown type prefix yields null, which ends the lookup with no targets.
        ResourceType resType = ResourceType.fromTypeName(typeString);
        if (resType == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        // The property check applies only inside config files. Other JSON files accept any known
        // type.
        if (isInConfigFile(context) && !isValidRefInConfigFile(typeString, context)) {
            return PsiElement.EMPTY_ARRAY;
        }
        String nameValue = StringUtils.substring(nameText, index + 1);
        // The lookup key joins the type's display name and the bare name with an underscore.
        String resourceName = resType.getDisplayName() + "_" + nameValue;
        // The module lookup reads PSI, so it runs inside a read action. A null module means the
        // element lies outside any known module.
        ModuleModel currentModule = ApplicationManager.getApplication()
                .runReadAction((Computable<ModuleModel>) () -> ModuleUtils.findModuleModelByPsiElement(context));
        if (currentModule == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        List<PsiElement> resultList = new ArrayList<>();
        LocalResourceManager myLocalResourceManager = ModuleResourceManager.getInstance(context.getProject())
                .getLocalResourceManager(currentModule);
        myLocalResourceManager.collectLazyResourceElements(resType, resourceName, context, resultList);
        return resultList.toArray(PsiElement.EMPTY_ARRAY);
    }

    private boolean isInConfigFile(@NotNull PsiElement context) {
        PsiFile containingFile = context.getContainingFile();
        if (containingFile == null) {
            return false;
        }
        // A file with no virtual file gets an empty path and is not treated as config. The match
        // is by suffix, so any path ending in those names counts.
        String canonicalPath = Optional.ofNullable(containingFile.getVirtualFile()).map(VirtualFile::getCanonicalPath).orElse("");
        return canonicalPath.endsWith("module.json5")
                || canonicalPath.endsWith("app.json5")
                || canonicalPath.endsWith("config.json");
    }

    /**
     * Check the valid reference in the module.json5 or app.json5 or config.json.
     *
     * @param type    type of string
     * @param context current context
     * @return if we have checked the valid reference, return true, else return false.
     */
    private boolean isValidRefInConfigFile(String type, @NotNull PsiElement context) {
        // The leaf's parent is the literal, and its grandparent should be the property. For
        // "icon": "$media:icon" this gives "icon". A value inside an array has no property
        // grandparent and gives an empty string.
        String property = Optional.ofNullable(context.getParent())
                .map(PsiElement::getParent)
                .map(prop -> prop instanceof JsonProperty ? ((JsonProperty) prop).getName() : null)
                .map(StringUtil::unquoteString)
                .orElse("");
        // 1.Check the string type.
        // 2.Check the media type.
        // 3.Check the color jump.
        // 4.Check the profile jump.
        if (property.equals("label") || property.equals("description") || property.equals("reason")) {
            // "label", "description" and "reason" accept only string references.
            if (!ResourceType.STRING.getName().equals(type)) {
                return false;
            }
        } else if (property.equals("icon")) {
            if (!ResourceType.MEDIA.getName().equals(type)) {
                return false;
            }
        } else if (property.equals("startWindowIcon")) {
            if (!ResourceType.MEDIA.getName().equals(type)) {
                return false;
            }
        } else if (property.equals("startWindowBackground")) {
            // "startWindowBackground" accepts only color references.
            if (!ResourceType.COLOR.getName().equals(type)) {
                return false;
            }
        } else if (property.equals("resource")) {
            // "resource" accepts only profile references. Any other property, including the empty
            // name, allows every type.
            return ResourceType.PROFILE.getName().equals(type);
        }
        return true;
    }
}
