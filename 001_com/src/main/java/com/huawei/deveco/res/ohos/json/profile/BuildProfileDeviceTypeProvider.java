/*
 * Completes "deviceType" values from the module the caret belongs to. For modules whose API type
 * is "stageMode", the values come from ModuleJsonUtil reading the original build-profile file; for
 * any other type they come from ConfigJsonUtil for the module model. Each value is added as both
 * the lookup string and its display text, and no quote check is made.
 */
package com.huawei.deveco.res.ohos.json.profile;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.json.ConfigJsonUtil;
import com.huawei.deveco.res.ohos.json.ModuleJsonUtil;
import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * BuildProfileDeviceTypeProvider
 * Provides auto completion for the "deviceType" field .
 *
 */
public class BuildProfileDeviceTypeProvider extends CompletionProvider<CompletionParameters> {

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters,
        @NotNull ProcessingContext processingContext,
        @NotNull CompletionResultSet completionResultSet) {
        PsiElement currentElement = completionParameters.getPosition();
        // get the module model of the current element
        OhosModuleModel ohosModuleModel = ProfileUtils.getOhosModuleModel(currentElement);
        // No module means nothing to suggest.
        if (ohosModuleModel == null) {
            return;
        }
        // getOriginalFile is the file being edited, not the completion copy that holds the dummy
        // identifier, so the device types are read from the real text.
        List<String> deviceTypes = "stageMode".equals(ohosModuleModel.getApiType())
                ? ModuleJsonUtil.getModuleDeviceTypesByBuildProfile(completionParameters.getOriginalFile())
                : ConfigJsonUtil.getModuleDeviceType(ohosModuleModel);
        // Either source can return null, and then nothing is offered.
        if (deviceTypes == null) {
            return;
        }
        deviceTypes.forEach(item -> ProfileUtils.addElement(item, completionResultSet, item));
    }
}
