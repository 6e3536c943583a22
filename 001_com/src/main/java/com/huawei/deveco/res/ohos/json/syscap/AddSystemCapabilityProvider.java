/*
 * Offers completion choices for the added-capabilities list of syscap.json. The choices are every
 * capability the SDK knows for any device, minus those already covered by the devices in the
 * file's general list, and minus those already written as custom capabilities. The device table
 * comes from the base class, and the file's current contents come from SysCapJsonUtil. Each
 * remaining name is offered as a plain string lookup.
 */
package com.huawei.deveco.res.ohos.json.syscap;

import com.huawei.deveco.res.syscap.SdkSysCapBean;
import com.huawei.deveco.res.syscap.SysCapJsonUtil;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Options provider of syscap.json added capabilities.
 */
public class AddSystemCapabilityProvider extends BaseSysCapProvider {
    @Override
    protected void addCompletions(@NotNull final CompletionParameters completionParameters,
        @NotNull final ProcessingContext processingContext, @NotNull final CompletionResultSet completionResultSet) {
        // A null map means the base class refused this position (leading '.', or a module or
        // project that is not ohos), so nothing is offered.
        final Map<String, SdkSysCapBean> systemCaps = getSdkSysCapBeanMap(completionParameters);
        if (systemCaps == null) {
            return;
        }
        final PsiFile sysCapJson = completionParameters.getOriginalFile();
        // Files under node or oh module folders get no suggestions.
        if (FileExtensions.isInNodeOrOhModules(sysCapJson)) {
            return;
        }
        final List<String> generalList = SysCapJsonUtil.getDevicesGeneral(sysCapJson);
        // This is the union of the capabilities of every general device; device names absent from
        // the SDK map are dropped by the null filter rather than failing.
        final Set<String> generalSysCaps = generalList.stream()
            .map(systemCaps::get)
            .filter(Objects::nonNull)
            .map(SdkSysCapBean::getSysCaps)
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
        // Custom capabilities are grouped per entry, and flattening merges them into one set.
        final Set<String> customSysCaps = SysCapJsonUtil.getDevicesCustomSysCaps(sysCapJson).stream()
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
        final Set<String> totalDeviceSysCaps = systemCaps.values().stream()
            .map(SdkSysCapBean::getSysCaps)
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
        // For example, if the SDK devices give {A,B,C,D}, the general devices give {A,B} and
        // custom holds {C}, then only D is suggested.
        totalDeviceSysCaps.removeAll(generalSysCaps);
        totalDeviceSysCaps.removeAll(customSysCaps);
        for (String systemAbility : totalDeviceSysCaps) {
            completionResultSet.addElement(LookupElementBuilder.create(systemAbility));
        }
    }
}
