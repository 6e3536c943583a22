/*
 * Reports when the device list under "general" in a syscap JSON file differs from the device types
 * declared in the module's build profile in the same directory. buildVisitor returns a property
 * visitor only for valid syscap files that are outside node_modules/oh_modules and outside ohos
 * test code; otherwise the base class visitor is used. Each visited "devices" property runs
 * parseGeneral. parseGeneral picks config.json or module.json5 and the matching key from the
 * module's apiType, reads both lists, and registers a problem when they differ.
 */
package com.huawei.deveco.res.ohos.inspector;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.json.ModuleJsonUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.syscap.SysCapJsonUtil;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * inspector checking that the syscap json general devices match the module device types
 * <p>
 * standard pattern
 * <pre>
 * {
 * "module": {
 * // ...,
 *      "deviceTypes": [
 *      "wearable"
 *      ],
 *   }
 * }
 * </pre>
 * the pattern you must match
 * <pre>
 * {
 *  "general": {
 *      "devices": [
 *        "wearable"
 *      ],
 *      "versionName": "2.0.0",
 *      "versionCode": 2
 *  }
 * }
 * json internal items must consistency
 * </pre>
 */
public class SysCapDeviceTypeInspection extends BaseLocalInspection {
    private static final Logger LOG = LogLabelUtil.getLogger(SysCapDeviceTypeInspection.class);

    /**
     * These fields are overwritten on every buildVisitor call.
     */
    private InspectionManager inspectionManager;
    private boolean isOnTheFly;

    /**
     * entrance
     * @param holder holder
     * @param isOnTheFly is inspection on fly?
     * @return visitor for saving problems
     */
    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
        inspectionManager = holder.getManager();
        this.isOnTheFly = isOnTheFly;
        PsiFile psiFile = holder.getFile();
        // All three checks must pass for the custom visitor to be returned; if any fails, control
        // falls through to the base class visitor below.
        if (SysCapJsonUtil.isValidSysCapJson(psiFile)
                && !FileExtensions.isInNodeOrOhModules(psiFile)
                && !ResourceUtils.isInOhosTestPsiElement(psiFile)) {
            return new JsonElementVisitor() {
                @Override
                public void visitProperty(@NotNull JsonProperty jsonProperty) {
                    // Names are unquoted before comparing, so a quoted key still matches
                    // "devices". Any property with that name, at any depth, triggers parseGeneral.
                    String name = StringUtil.unquoteString(jsonProperty.getName());
                    if ("devices".equals(name)) {
                        parseGeneral(holder, jsonProperty);
                    }
                }
            };
        }
        return super.buildVisitor(holder, isOnTheFly);
    }

    private void parseGeneral(ProblemsHolder holder, @NotNull JsonProperty jsonProperty) {
        PsiFile currentFile = jsonProperty.getContainingFile();
        if (currentFile == null) {
            return;
        }
        // A missing module model and a model without an apiType both end as an empty string, which
        // is logged and stops the check.
        String apiType = Optional.ofNullable(ModuleUtils.findModuleModelByPsiElement(jsonProperty))
                .map(ModuleModel::getApiType)
                .orElse("");
        if (StringUtil.isEmpty(apiType)) {
            LOG.warn("Unknown apiType");
            return;
        }
        // For example, apiType "stageMode" gives module.json5 with the key deviceTypes, and
        // "faMode" gives config.json with deviceType. Any other value gives empty strings, and the
        // guard below then returns without reporting.
        String buildProfileFileName = StringUtil.equals(apiType, "faMode")
                ? "config.json"
                : StringUtil.equals(apiType, "stageMode")
                        ? "module.json5"
                        : "";
        String devicePropKey = StringUtil.equals(apiType, "faMode")
                ? "deviceType"
                : StringUtil.equals(apiType, "stageMode") ? "deviceTypes" : "";

        if (StringUtil.isEmpty(buildProfileFileName) || StringUtil.isEmpty(devicePropKey)) {
            return;
        }

        // 1. 获取同父节点下general节点的devices属性值数组
        List<String> generalDevices = SysCapJsonUtil.getDevicesGeneral(currentFile);

        // 2. 获取模块侧相同属性字段的值数组
        List<String> buildProfileDevices = Optional.ofNullable(currentFile.getParent())
                .map(dir -> dir.findFile(buildProfileFileName))
                .map(file -> ModuleJsonUtil.getDeviceTypes(file, devicePropKey))
                .orElse(Collections.emptyList())
                .stream().map(StringUtil::toLowerCase)
                .collect(Collectors.toList());

        // 3. 对比上面两组属性值数组
        if (!CollectionUtils.isEqualCollection(generalDevices, buildProfileDevices)) {
            // 4. 不相同标注问题
            // 4.1 找到general节点
            JsonProperty genPro = Optional.ofNullable(jsonProperty.getValue())
                    .map(value -> ObjectUtils.tryCast(value, JsonObject.class))
                    .map(obj -> obj.findProperty("general"))
                    .orElse(null);
            // Reached only when the lists differ as multisets: order is ignored but counts matter,
            // so [wearable, phone] equals [phone, wearable] while [wearable] differs from
            // [wearable, wearable]. Only the profile-side values were lowercased, and a missing
            // profile file yields an empty list. The problem is placed on a "general" property
            // inside the visited value when that value is an object, and otherwise on the
            // "devices" property's first child.
            PsiElement psiElement = genPro == null ? jsonProperty.getFirstChild() : genPro.getFirstChild();
            // 4.2 定位到要标注提示信息的位置
            ProblemDescriptor problemDescriptor = super.createProblemDescriptor(holder.getManager(),
                    holder.isOnTheFly(),
                    psiElement,
                    "harmony.editor.inspections.deviceType.consistency.check",
                    "general",
                    devicePropKey,
                    buildProfileFileName);
            // One problem is registered for each mismatching "devices" property visited. Its
            // message arguments are "general", the device key and the profile file name.
            holder.registerProblem(problemDescriptor);
        }
    }
}
