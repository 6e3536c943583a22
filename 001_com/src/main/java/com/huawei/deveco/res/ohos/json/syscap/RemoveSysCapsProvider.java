/*
 * Offers completion choices for capabilities removed from syscap.json, taken directly from
 * getBaseDeviceSysCaps: the capabilities common to all general devices that are also listed as
 * custom.
 */
package com.huawei.deveco.res.ohos.json.syscap;

import com.huawei.deveco.res.syscap.SdkSysCapBean;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.util.ProcessingContext;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Options provider of syscap.json removed from development capabilities.
 */
public class RemoveSysCapsProvider extends BaseSysCapProvider {
    @Override
    protected void addCompletions(@NotNull final CompletionParameters parameters,
                                  @NotNull final ProcessingContext context,
                                  @NotNull final CompletionResultSet result) {
        final Map<String, SdkSysCapBean> systemCaps = getSdkSysCapBeanMap(parameters);
        if (systemCaps == null) {
            return;
        }
        final List<String> baseDeviceSysCaps = getBaseDeviceSysCaps(parameters, systemCaps);
        // Nothing is offered when no capability is both common to the general devices and custom.
        if (baseDeviceSysCaps == null || baseDeviceSysCaps.isEmpty()) {
            return;
        }
        // Suggestions keep the list's order, which comes from the iteration order of the first
        // device's set.
        for (String systemAbility : baseDeviceSysCaps) {
            result.addElement(LookupElementBuilder.create(systemAbility));
        }
    }
}
