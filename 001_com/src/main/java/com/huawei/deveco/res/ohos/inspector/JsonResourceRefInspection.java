/*
 * Checks string values in qualifying JSON resource and config files for "$type:name" resource
 * references and reports them when they are malformed, use an unknown type, use the wrong type for
 * certain properties, cannot be resolved in the module's app resources, or point at the element
 * being defined. buildVisitor decides once per file whether the file qualifies and hands each
 * string literal to handleReferenceValue. That method parses the reference, then
 * checkResourceTypeInConfigFile matches the type against the property name, and
 * checkCustomElementRes resolves the name in the LocalResourceRepository. Each finding is passed
 * to createProblemDescriptor as a message key with its arguments.
 */
package com.huawei.deveco.res.ohos.inspector;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.inspector.quickfix.CreateValueResourceQuickFix;
import com.huawei.deveco.res.ohos.json.schema.loader.JsonConfigUtil;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Json reference validation inspection.
 *
 */
public class JsonResourceRefInspection extends BaseLocalInspection {
    private static final Logger LOG = LogLabelUtil.getLogger(JsonResourceRefInspection.class);
    /**
     * Offset that skips the leading "$" of a reference.
     */
    private static final int RESOURCE_INDEX_FIRST = 1;
    /**
     * A well-formed reference splits on ":" into exactly two parts, the type and the name.
     */
    private static final int CUSTOM_RESOURCE_LENGTH = 2;
    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        final PsiFile psiFile = holder.getFile();
        // Files in test sources get the default visitor, so none of their references are checked.
        if (ResourceUtils.isInOhosTestPsiElement((psiFile))) {
            return super.buildVisitor(holder, isOnTheFly);
        }
        // Non-JSON files, non-OHOS projects and files under node or oh modules are also skipped.
        if (!(psiFile instanceof JsonFile) || !ProjectUtils.isOhosProject(holder.getProject())
            || FileExtensions.isInNodeOrOhModules(psiFile)) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        // Captured by the visitor below, and later used so that only element files get the
        // self-reference check.
        final boolean isElementJson = HosResourceUtil.isInResourceSubdirectory(psiFile, ResourceFolderType.ELEMENT);
        final boolean isConfigJson = HosResourceUtil.isValidProfileJson(psiFile);
        final boolean isAppJson = HosResourceUtil.isValidAppJson(psiFile);
        final Project project = holder.getProject();
        final VirtualFile virtualFile = psiFile.getVirtualFile();
        final boolean isShortcutsJson = JsonConfigUtil.isValidConfigFileUnderProfile("shortcuts", project, virtualFile);
        final boolean isFormsJson = JsonConfigUtil.isValidConfigFileUnderProfile("forms", project, virtualFile);
        // A file that matches none of the five kinds gets the default visitor, and no literal in
        // it is examined.
        if (!isElementJson && !isConfigJson && !isAppJson && !isShortcutsJson && !isFormsJson) {
            return super.buildVisitor(holder, isOnTheFly);
        }
        return new JsonElementVisitor() {
            @Override
            public void visitStringLiteral(@NotNull JsonStringLiteral literal) {
                handleReferenceValue(holder, literal, isElementJson);
            }
        };
    }

    private void handleReferenceValue(ProblemsHolder holder, JsonStringLiteral jsonStringLiteral, boolean isElementJson) {
        // Strips the quotes from the literal text, e.g. "\"$string:app_name\"" becomes
        // $string:app_name.
        final String realValue = StringUtil.unquoteString(jsonStringLiteral.getText());
        LOG.debug(String.format(Locale.ENGLISH, "realValue: %s", realValue));
        // Only values that start with "$" count as references; every other string is ignored.
        if (!StringUtil.startsWith(realValue, "$")) {
            return;
        }
        // A bare "$" names no type at all.
        if (realValue.length() == 1) {
            createProblemDescriptor(holder, jsonStringLiteral, getMissingTypeErrorInfoKey());
            return;
        }
        final String valueTmp = StringUtils.substring(realValue, RESOURCE_INDEX_FIRST);
        // For "$string:app_name", valueTmp is "string:app_name" and the split gives ["string",
        // "app_name"]; "$string" gives one part and goes to createCustomErrorInfo.
        String[] valueList = valueTmp.split(":");
        if (valueList.length != CUSTOM_RESOURCE_LENGTH) {
            createCustomErrorInfo(holder, jsonStringLiteral, valueTmp);
            return;
        }
        final String type = valueList[0];
        // fromTypeName returns null for a name it does not know, e.g. "$foo:x" is reported as an
        // unknown type "foo".
        final ResourceType resourceType = ResourceType.fromTypeName(type);
        if (resourceType == null) {
            createProblemDescriptor(holder, jsonStringLiteral, getUnknownTypeErrorInfoKey(), type);
            return;
        }
        // A type that is wrong for its property ends the checks, so the literal gets no second,
        // unresolved-name report.
        final boolean shouldStopNow = checkResourceTypeInConfigFile(holder, jsonStringLiteral, type);
        if (shouldStopNow) {
            return;
        }

        checkCustomElementRes(holder, jsonStringLiteral, realValue, isElementJson);
    }

    private boolean checkResourceTypeInConfigFile(ProblemsHolder holder, JsonStringLiteral jsonStringLiteral,
        String type) {
        // The property name is empty when the literal's parent is not a JsonProperty (e.g. an
        // array element), and then none of the type rules below apply.
        final String propertyName = Optional.ofNullable(jsonStringLiteral.getParent())
            .map(parent -> (parent instanceof JsonProperty) ? ((JsonProperty) parent).getName() : null)
            .map(StringUtil::unquoteString).orElse("");
        // label, description and reason must reference a string; e.g. "label": "$media:icon" is
        // reported with the property name and "string" as arguments.
        if ((propertyName.equals("label") || propertyName.equals("description")
            || propertyName.equals("reason")) && !ResourceType.STRING.getName().equals(type)) {
            createProblemDescriptor(holder, jsonStringLiteral, "harmony.editor.inspections.wrong.type.ref",
                    propertyName, ResourceType.STRING.getName());
            return true;
        }
        // icon and startWindowIcon require media, startWindowBackground requires color, and
        // resource requires profile.
        if (propertyName.equals("icon") && !ResourceType.MEDIA.getName().equals(type)) {
            createProblemDescriptor(holder, jsonStringLiteral, "harmony.editor.inspections.wrong.type.ref",
                    propertyName, ResourceType.MEDIA.getName());
            return true;
        }
        if (propertyName.equals("startWindowIcon") && !ResourceType.MEDIA.getName().equals(type)) {
            createProblemDescriptor(holder, jsonStringLiteral, "harmony.editor.inspections.wrong.type.ref",
                    propertyName, ResourceType.MEDIA.getName());
            return true;
        }
        if (propertyName.equals("startWindowBackground") && !ResourceType.COLOR.getName().equals(type)) {
            createProblemDescriptor(holder, jsonStringLiteral, "harmony.editor.inspections.wrong.type.ref",
                    propertyName, ResourceType.COLOR.getName());
            return true;
        }
        if (propertyName.equals("resource") && !ResourceType.PROFILE.getName().equals(type)) {
            createProblemDescriptor(holder, jsonStringLiteral, "harmony.editor.inspections.wrong.type.ref",
                    propertyName, ResourceType.PROFILE.getName());
            return true;
        }
        return false;
    }

    private void checkCustomElementRes(ProblemsHolder holder, JsonValue jsonValue, String realValue,
        boolean isElementJson) {
        // Parses realValue again because it receives the raw value; when called from
        // handleReferenceValue these format and type checks have already passed.
        final String valueTmp = StringUtils.substring(realValue, RESOURCE_INDEX_FIRST);
        String[] valueList = valueTmp.split(":");
        if (valueList.length != CUSTOM_RESOURCE_LENGTH) {
            createCustomErrorInfo(holder, jsonValue, valueTmp);
            return;
        }
        final String type = valueList[0];
        final ResourceType resourceType = ResourceType.fromTypeName(type);
        if (resourceType == null) {
            createProblemDescriptor(holder, jsonValue, getUnknownTypeErrorInfoKey(), type);
            return;
        }
        final String referenceValue = valueList[1];
        // Without a module there is no repository to search, so nothing is reported.
        final ModuleModel module = ModuleUtils.findModuleModelByPsiElement(jsonValue);
        if (module == null) {
            return;
        }
        final boolean isOhosTest = ResourceUtils.isInOhosTestPsiElement(jsonValue);
        // The repository depends on whether the literal is in test sources; if none is found, the
        // check ends silently.
        final LocalResourceRepository localResourceRepository = ResourceRepositoryManager.getAppResources(
                module, isOhosTest);
        if (localResourceRepository == null) {
            return;
        }
        // Counts the items of this type whose original name equals the referenced name; zero means
        // the reference does not resolve.
        final long count = localResourceRepository.getResources(resourceType).values().stream()
                .filter(hosResourceItem -> hosResourceItem.getOriginalName().equals(referenceValue)).count();
        if (count == 0) {
            final List<ResourceFolderType> resourceFolderTypes = FolderTypeRelationship.getRelatedFolders(resourceType);
            // Only types whose sole related folder is element get a quick fix that creates the
            // value resource; in test sources the fix array is empty.
            if (resourceFolderTypes.size() == 1 && resourceFolderTypes.contains(ResourceFolderType.ELEMENT)) {
                LocalQuickFix[] quickFixes = isOhosTest ? LocalQuickFix.EMPTY_ARRAY
                        : new LocalQuickFix[]{new CreateValueResourceQuickFix(module, resourceType,
                        referenceValue, holder.getFile())};
                createProblemDescriptor(holder, jsonValue, quickFixes,
                        getResolveErrorInfoKey(), realValue);
            } else {
                createProblemDescriptor(holder, jsonValue, getResolveErrorInfoKey(), realValue);
            }
            return;
        }
        // A reference that resolves is reported again only in element files, and only when it
        // names its own entry.
        if (!isElementJson || !isReferenceItself(jsonValue, referenceValue)) {
            return;
        }
        createProblemDescriptor(holder, jsonValue, "resourceTable.inspections.reference.itself",
                resourceType.getDisplayName(), referenceValue);
    }

    private void createCustomErrorInfo(ProblemsHolder holder, JsonValue jsonValue, String tmpValue) {
        // split drops trailing empty parts, so "a:b:c" gives three parts (invalid name), "string:"
        // gives one part and contains ":" (missing name), and "string" has no colon (missing
        // colon).
        String[] valueList = tmpValue.split(":");
        if (valueList.length != 1) {
            createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.invalid.resource.name");
            return;
        }
        if (tmpValue.contains(":")) {
            createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.missing.resource.name");
        } else {
            createProblemDescriptor(holder, jsonValue, "harmony.editor.inspections.missing.resource.colon");
        }
    }

    private boolean isReferenceItself(JsonValue jsonValue, String referenceValue) {
        // Compares the referenced name with the "name" property of the object returned for the
        // literal, e.g. {"name": "a", "value": "$string:a"}; with no object, text stays null and
        // the result is false.
        final JsonObject jsonObject = HosResourceUtil.getJsonFirstObject(jsonValue);
        String text = null;
        if (jsonObject != null) {
            text = HosResourceUtil.getJsonPropertyValue(jsonObject, "name");
        }
        return referenceValue.equals(text);
    }

    /**
     * Message keys for the reports; each is used in both handleReferenceValue and
     * checkCustomElementRes except the missing-type key.
     */
    private String getResolveErrorInfoKey() {
        return "harmony.editor.inspections.cannot.resolve.symbol";
    }

    private String getMissingTypeErrorInfoKey() {
        return "harmony.editor.inspections.missing.resource.type";
    }

    private String getUnknownTypeErrorInfoKey() {
        return "harmony.editor.inspections.unknown.resource.type";
    }
}
