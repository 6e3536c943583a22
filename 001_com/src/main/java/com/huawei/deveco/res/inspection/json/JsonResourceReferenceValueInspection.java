package com.huawei.deveco.res.inspection.json;

import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.inspection.checkresource.CreateFileResourceQuickFix;
import com.huawei.deveco.res.inspection.checkresource.CreateValueResourceQuickFix;
import com.huawei.deveco.res.inspection.checkresource.HosResourceQuickFixProvider;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rrm.SystemResourceRepository;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Local inspection of resource references in element json files and in the config.json file
 */
public class JsonResourceReferenceValueInspection extends LocalInspectionTool {
    private static final Logger LOG = Logger.getInstance(
        LogLabelUtil.getTag(JsonResourceReferenceValueInspection.class));

    /**
     * Index, which first part in the resource name
     */
    private static final int RESOURCE_INDEX_FIRST = 1;

    /**
     * Index, which second part in the resource name
     */
    private static final int RESOURCE_INDEX_SECOND = 2;

    /**
     * Resource reference name length
     */
    private static final int CUSTOM_RESOURCE_LENGTH = 2;

    /**
     * System resource reference name length
     */
    private static final int HOS_SYSTEM_RESOURCE_LENGTH = 3;

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        PsiFile psiFile = holder.getFile();
        // For non-JSON files, projects that are not Hos projects, and files under node_modules,
        // the base visitor is returned and no reference checks run.
        if (!(psiFile instanceof JsonFile) || !ProjectUtil.isHosProject(holder.getProject())
            || FileExtensions.isInNodeModules(psiFile)) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        boolean isElementJson = HosResourceUtil.isInResourceSubdirectory(psiFile, ResourceFolderType.ELEMENT);
        boolean isConfigJson = HosResourceUtil.isValidConfigJson(psiFile);
        // Only element json files under a resource subdirectory and a valid config.json are
        // checked.
        if (!isElementJson && !isConfigJson) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        // isElementJson is captured here so the self-reference check applies only to element json
        // files.
        return new JsonElementVisitor() {
            @Override
            public void visitStringLiteral(@NotNull JsonStringLiteral literal) {
                handleReferenceValue(holder, literal, isElementJson);
            }
        };
    }

    /**
     * Handle resource reference value
     *
     * @param holder The ProblemsHolder to register problems
     * @param jsonStringLiteral The json property object to be inspected
     * @param isElementJson True is element json
     */
    private void handleReferenceValue(ProblemsHolder holder, JsonStringLiteral jsonStringLiteral, boolean isElementJson) {
        String realValue = StringUtil.unquoteString(jsonStringLiteral.getText());
        LOG.debug(String.format(Locale.ENGLISH, "realValue: %s", realValue));
        // Only string values starting with "$" are references. All other strings are ignored.
        if (!StringUtil.startsWith(realValue, "$")) {
            return;
        }

        // Reference name missing resource type
        if (realValue.length() == 1) {
            holder.registerProblem(jsonStringLiteral, createMissingTypeErrorInfo());
            return;
        }

        // This is a prefix test only, so any value starting with "$ohos" takes the system path and
        // must then have exactly three colon-separated parts.
        if (isSystemResource(realValue)) {
            checkSystemRes(holder, jsonStringLiteral, realValue);
        } else {
            checkCustomElementRes(holder, jsonStringLiteral, realValue, isElementJson);
        }
    }

    /**
     * Check that the referenced system resource exists
     *
     * @param holder The ProblemsHolder to register problems
     * @param jsonValue The json property object to be inspected
     * @param realValue The value of json property
     */
    private void checkSystemRes(ProblemsHolder holder, JsonValue jsonValue, String realValue) {
        // Drops the leading "$". For "$ohos:color:red" this gives "ohos:color:red", which splits
        // into ["ohos", "color", "red"]. Only that three-part form passes on.
        String valueTmp = realValue.substring(1);
        String[] valueList = valueTmp.split(":");

        if (valueList.length != HOS_SYSTEM_RESOURCE_LENGTH) {
            createSystemErrorInfo(holder, jsonValue, valueTmp);
            return;
        }

        // Index 0 holds the "ohos" prefix. The type is at index 1 and the name at index 2.
        String type = valueList[RESOURCE_INDEX_FIRST];
        ResourceType resourceType = ResourceType.fromTypeName(type);
        if (resourceType == null) {
            holder.registerProblem(jsonValue, createUnknownTypeErrorInfo(type));
            return;
        }

        // Resource repositories are looked up per module. Without a module, nothing is reported.
        Module module = ModuleUtil.findModuleForPsiElement(jsonValue);
        if (module == null) {
            return;
        }
        String referenceValue = valueList[RESOURCE_INDEX_SECOND];
        Project project = jsonValue.getProject();
        // System resource names carry the type's display name as a prefix, as in "Color_red" for
        // "$ohos:color:red". Only the name with exactly that prefix counts as a match.
        String systemName = resourceType.getDisplayName() + "_" + referenceValue;
        long cnt = SystemResourceRepository.getInstance(project).getResourceNames(resourceType, module).stream()
            .filter(resName -> resName.equals(systemName)).count();
        if (cnt == 0) {
            holder.registerProblem(jsonValue, createResolveErrorInfo(realValue));
        }
    }

    /**
     * Check reference resource
     *
     * @param holder The ProblemsHolder to register problems
     * @param jsonValue The json property object to be inspected
     * @param realValue The value of json property
     * @param isElementJson True is element json
     */
    private void checkCustomElementRes(ProblemsHolder holder, JsonValue jsonValue, String realValue,
        boolean isElementJson) {
        String valueTmp = realValue.substring(1);
        // For "$string:app_name" the parts are ["string", "app_name"]. The type is at index 0 and
        // the name at index 1, hence the "- 1" offsets below.
        String[] valueList = valueTmp.split(":");
        if (valueList.length != CUSTOM_RESOURCE_LENGTH) {
            createCustomErrorInfo(holder, jsonValue, valueTmp);
            return;
        }

        String type = valueList[RESOURCE_INDEX_FIRST - 1];
        ResourceType resourceType = ResourceType.fromTypeName(type);
        if (resourceType == null) {
            holder.registerProblem(jsonValue, createUnknownTypeErrorInfo(type));
            return;
        }

        Module module = ModuleUtil.findModuleForPsiElement(jsonValue);
        if (module == null) {
            return;
        }
        String referenceValue = valueList[RESOURCE_INDEX_SECOND - 1];
        // Custom references need an exact match on the item's original name within the module's
        // app resources.
        long count = ResourceRepositoryManager.getAppResources(module).getResources(resourceType).values().stream()
                .filter(hosResourceItem -> hosResourceItem.getOriginalName().equals(referenceValue)).count();
        if (count == 0) {
            PsiFile psiFile = holder.getFile();
            boolean isOhosTest = HosResourceUtil.isInOhosTestPsiElement(psiFile);
            // Files under the ohosTest sources get the plain error with no quick fix.
            if (isOhosTest) {
                holder.registerProblem(jsonValue, createResolveErrorInfo(realValue));
            } else {
                handleMainResources(holder, jsonValue, realValue, resourceType, referenceValue);
            }
        }

        // Check whether the resource references itself
        if (isElementJson && isReferenceItself(jsonValue, referenceValue)) {
            createProblemDescriptor(holder, jsonValue, "resourceTable.inspections.reference.itself",
                resourceType.getDisplayName(), referenceValue);
        }
    }

    /**
     * Register an unresolved reference problem, with a quick fix to create the resource where possible
     */
    private void handleMainResources(ProblemsHolder holder, JsonValue jsonValue, String realValue,
                                     ResourceType resourceType, String referenceValue) {
        PsiFile psiFile = holder.getFile();
        Module module = ModuleUtil.findModuleForPsiElement(jsonValue);
        if (module == null) {
            return;
        }
        // Element resource types are created as a value entry in an element file. Other types may
        // instead get a new file in their related folder.
        if (HosResourceQuickFixProvider.ELEMENT_RESOURCE_TYPES.contains(resourceType)) {
            holder.registerProblem(jsonValue, createResolveErrorInfo(realValue), new CreateValueResourceQuickFix(module,
                    resourceType, referenceValue, psiFile));
            return;
        }
        ResourceFolderType folderType = FolderTypeRelationship.getNonValuesRelatedFolder(resourceType);
        // No create-file fix is offered when the type has no related non-values folder, or when
        // that folder is media, profile or rawfile.
        if (folderType == null || folderType == ResourceFolderType.MEDIA
                || folderType == ResourceFolderType.PROFILE || folderType == ResourceFolderType.RAWFILE) {
            holder.registerProblem(jsonValue, createResolveErrorInfo(realValue));
        } else {
            holder.registerProblem(jsonValue, createResolveErrorInfo(realValue), new CreateFileResourceQuickFix(module,
                    folderType, referenceValue, psiFile));
        }
    }

    /**
     * Judge whether the reference name is system resources
     *
     * @param realValue The value of json property
     * @return true if system resources, false if not
     */
    private boolean isSystemResource(String realValue) {
        if (StringUtil.isEmpty(realValue)) {
            return false;
        }
        return realValue.startsWith("$ohos");
    }

    /**
     * Check the reference system name
     *
     * @param holder The ProblemsHolder to register problems
     * @param jsonValue The json property object to be inspected
     * @param valueTmp The value of json property
     */
    private void createSystemErrorInfo(ProblemsHolder holder, JsonValue jsonValue, String valueTmp) {
        // String.split drops trailing empty parts. So "ohos:color:" gives two parts (missing
        // name), "ohos:" gives one part with a colon (missing type), and "ohos" gives one part
        // with no colon (missing colon).
        String[] valueList = valueTmp.split(":");
        if (valueList == null) {
            createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.missing.resource.type");
        } else if (valueList.length == 1) {
            if (valueTmp.contains(":")) {
                createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.missing.resource.type");
            } else {
                createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.missing.resource.colon");
            }
        } else if (valueList.length == 2) {
            createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.missing.resource.name");
        } else {
            createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.invalid.resource.name");
        }
    }

    /**
     * Check the custom reference name
     *
     * @param holder The ProblemsHolder to register problems
     * @param jsonValue The json property object to be inspected
     * @param tmpValue The value of json property
     */
    private void createCustomErrorInfo(ProblemsHolder holder, JsonValue jsonValue, String tmpValue) {
        // As with system references, trailing empty parts are dropped. "string:" gives one part
        // with a colon (missing name), "string" gives one part with no colon (missing colon), and
        // "a:b:c" falls to invalid name. "$:" leaves ":", which splits into zero parts and also
        // falls to invalid name.
        String[] valueList = tmpValue.split(":");
        if (valueList == null) {
            createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.missing.resource.type");
        } else if (valueList.length == 1) {
            if (tmpValue.contains(":")) {
                createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.missing.resource.name");
            } else {
                createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.missing.resource.colon");
            }
        } else {
            createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.invalid.resource.name");
        }
    }

    /**
     * Judging whether the reference name is to refer to itself
     *
     * @param jsonValue The json value to check
     * @param referenceValue The reference name
     * @return true is reference itself, false is not
     */
    private boolean isReferenceItself(JsonValue jsonValue, String referenceValue) {
        // The reference is compared with the "name" value of the object that getJsonFirstObject
        // returns for this literal.
        JsonObject jsonObject = HosResourceUtil.getJsonFirstObject(jsonValue);
        String text = null;
        if (jsonObject != null) {
            text = HosResourceUtil.getJsonPropertyValue(jsonObject, "name");
        }
        return referenceValue.equals(text);
    }

    /**
     * Register a new problem for ProblemsHolder
     *
     * @param holder The ProblemsHolder to register problems
     * @param psiElement The PsiElement to register problems
     * @param key The key to the message
     * @param params Optional parameters to be embedded in the message
     */
    private void createProblemDescriptor(ProblemsHolder holder, PsiElement psiElement, String key,
        Object... params) {
        holder.registerProblem(psiElement, HarmonyEditorBundle.message(key, params));
    }

    /**
     * Set cannot resolve symbol error information
     */
    private String createResolveErrorInfo(String realValue) {
        return HarmonyEditorBundle.message("harmony.editor.inspections.cannot.resolve.symbol", realValue);
    }

    /**
     * Set missing resource type error information
     */
    private String createMissingTypeErrorInfo() {
        return HarmonyEditorBundle.message("harmony.editor.inspections.missing.resource.type");
    }

    /**
     * Set unknown resource type error information
     */
    private String createUnknownTypeErrorInfo(String type) {
        return HarmonyEditorBundle.message("harmony.editor.inspections.unknown.resource.type", type);
    }
}
