/*
 * Offers completion choices for the production added capabilities of syscap.json. The choices are
 * all capabilities the SDK lists for any device, except those the base class reports as common to
 * every general device and also listed as custom.
 */
package com.huawei.deveco.res.ohos.json.syscap;

import com.huawei.deveco.res.syscap.SdkSysCapBean;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Options provider of syscap.json production capabilities.
 */
public class ProductionAddSystemCapabilityProvider extends BaseSysCapProvider {
    @Override
    protected void addCompletions(@NotNull final CompletionParameters completionParameters,
                                  @NotNull final ProcessingContext processingContext,
                                  @NotNull final CompletionResultSet completionResultSet) {
        final Map<String, SdkSysCapBean> systemCaps = getSdkSysCapBeanMap(completionParameters);
        if (systemCaps == null) {
            return;
        }
        final List<String> baseDeviceSysCaps = getBaseDeviceSysCaps(completionParameters, systemCaps);

        // This is the union across every device in the map, regardless of which devices the file
        // names.
        final Set<String> totalDeviceSysCaps = systemCaps.values().stream()
            .map(SdkSysCapBean::getSysCaps)
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
        // For example, a total of {A,B,C} with a base list of {B} leaves A and C; an empty base
        // list leaves the full union.
        if (!baseDeviceSysCaps.isEmpty()) {
            baseDeviceSysCaps.forEach(totalDeviceSysCaps::remove);
        }
        for (String systemAbility : totalDeviceSysCaps) {
            completionResultSet.addElement(LookupElementBuilder.create(systemAbility));
        }
    }
}
