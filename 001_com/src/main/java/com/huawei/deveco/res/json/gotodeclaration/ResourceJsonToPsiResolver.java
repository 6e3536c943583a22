/*
 * Resolves a resource reference written in JSON, such as a quoted "$type:name" value, into PSI
 * targets for go-to-declaration. getJsonGotoDeclarationTargets strips the quotes and hands the
 * text to getReferenceGotoDeclarationTargets. That method rejects invalid references and sends
 * system references to a search of the system resource table class for matching fields. Every
 * other reference goes to a LocalResourceManager built for the element's module. Both paths build
 * a lookup name of the form displayName_name and add hits to one list, which is returned as an
 * array that is empty when nothing matches.
 */
package com.huawei.deveco.res.json.gotodeclaration;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.wrapper.FieldElementWrapper;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 资源json与PsiElement映射的工具类
 *
 */
public final class ResourceJsonToPsiResolver {
    /**
     * Shared instance; the class holds no fields besides constants, so one instance serves every
     * caller.
     */
    @NotNull
    public static final ResourceJsonToPsiResolver INSTANCE = new ResourceJsonToPsiResolver();

    private static final String SYSTEM_RESOURCE_TABLE_NAME = "ohos.global.systemres.ResourceTable";

    private ResourceJsonToPsiResolver() {
    }

    /**
     * 跳转到声明
     *
     * @param context 上下文
     * @return Target[]
     */
    @NotNull
    public PsiElement[] getJsonGotoDeclarationTargets(@NotNull PsiElement context) {
        // Removes every double quote, so element text "\"$string:app_name\"" becomes
        // $string:app_name before parsing.
        String nameText = context.getText().replace("\"", "");
        return getReferenceGotoDeclarationTargets(nameText, context);
    }

    private void getSystemResourceGotoDeclarationTargets(@NotNull String nameText, @NotNull PsiElement context, Collection<PsiElement> resultList) {
        // Drops the "$ohos:" prefix to leave "type:name"; e.g. "$ohos:color:white" becomes
        // "color:white", with type "color" and name "white".
        String resourceText = nameText.replace("$ohos:", "");
        int index = resourceText.indexOf(":");
        // Without a colon there is no type part, so nothing is added to the results.
        if (index == -1) {
            return;
        }
        String resTypeStr = resourceText.substring(0, index);
        ResourceType type = ResourceType.fromTypeName(resTypeStr);
        // An unknown type name gives null and ends the lookup with no results.
        if (type == null) {
            return;
        }
        // Field names in the table are the type's display name, an underscore and the resource
        // name; for display name D and name "white" this gives "D_white".
        String resourceId = type.getDisplayName() + "_" + resourceText.substring(index + 1);

        Module currentModule = ModuleUtilCore.findModuleForPsiElement(context);
        if (currentModule == null) {
            return;
        }
        // The search scope covers the module plus its dependencies and libraries, so a class
        // defined outside the module's own sources is found.
        PsiClass globalResourceTable = JavaPsiFacade.getInstance(currentModule.getProject())
            .findClass(SYSTEM_RESOURCE_TABLE_NAME, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));
        if (globalResourceTable == null) {
            return;
        }
        // getAllFields includes inherited fields, and every exact name match is kept, so several
        // matches give several targets.
        List<PsiField> fields = Arrays.stream(globalResourceTable.getAllFields())
            .filter(field -> resourceId.equals(field.getName()))
            .collect(Collectors.toList());
        // Each field is wrapped in a FieldElementWrapper and added to the caller's list rather
        // than returned.
        fields.forEach(field -> resultList.add(new FieldElementWrapper(field)));
    }

    /**
     * json特定字段的索引跳转
     *
     * @param name    特定字段的值
     * @param context 上下文
     * @return PsiElement[]
     */
    @NotNull
    public PsiElement[] getReferenceGotoDeclarationTargets(@NotNull String name, @NotNull PsiElement context) {
        // One list is filled by the helpers; every exit returns it as an array, which is never
        // null.
        List<PsiElement> resultList = new ArrayList<>();
        if (!ResourceUtils.isValidReference(name)) {
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }

        // System references take their own path and return here whether or not anything was found.
        if (HosResourceUtil.isSystemdReference(name)) {
            getSystemResourceGotoDeclarationTargets(name, context, resultList);
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }
        // Removes every "$", then splits at the first colon; e.g. "$string:app_name" gives type
        // "string" and name "app_name".
        String nameText = name.replace("$", "");
        int index = nameText.indexOf(":");
        if (index == -1) {
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }
        String typeString = nameText.substring(0, index);
        ResourceType resType = ResourceType.fromTypeName(typeString);
        if (resType == null) {
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }
        // Everything after the first colon is kept, so any further colons stay part of the name.
        String nameValue = nameText.substring(index + 1);
        String resourceName = resType.getDisplayName() + "_" + nameValue;
        // The module is found inside a read action, so this lookup works from a thread that does
        // not already hold read access.
        Module currentModule = ApplicationManager.getApplication().runReadAction((Computable<Module>) () -> ModuleUtilCore.findModuleForPsiElement(context));
        if (currentModule == null) {
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }
        // A new manager is made on each call; it adds the elements matching the type and name to
        // resultList.
        LocalResourceManager myLocalResourceManager = new LocalResourceManager(currentModule);
        myLocalResourceManager.collectLazyResourceElements(resType, resourceName, context, resultList);
        return resultList.toArray(PsiElement.EMPTY_ARRAY);
    }
}
