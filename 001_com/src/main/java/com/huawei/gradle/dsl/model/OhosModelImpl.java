/*
 * Wraps one Ohos DSL block element and exposes its scalar properties and nested blocks as models.
 * Scalar properties are read through getModelForProperty using their DSL names. Each nested-block
 * accessor looks the block up on the same element and wraps it in a new model object on every
 * call, so this class keeps no state beyond the wrapped element. defaultConfig and
 * addSigningConfig go through ensure-style lookups and always return a model. externalNativeBuild,
 * legacyOptions, signingConfigs and removeSigningConfig handle a missing block by returning null,
 * returning an empty list or doing nothing.
 */
package com.huawei.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.huawei.gradle.dsl.ohos.OhosDefaultConfigModel;
import com.huawei.gradle.dsl.ohos.OhosExternalNativeBuildModel;
import com.huawei.gradle.dsl.ohos.OhosLegacyOptionsModel;
import com.huawei.gradle.dsl.ohos.OhosModel;
import com.huawei.gradle.dsl.ohos.OhosSigningConfigItemModel;
import com.huawei.gradle.dsl.parser.ohos.OhosDefaultConfigDslElement;
import com.huawei.gradle.dsl.parser.ohos.OhosDslElement;
import com.huawei.gradle.dsl.parser.ohos.OhosExternalNativeBuildElement;
import com.huawei.gradle.dsl.parser.ohos.OhosLegacyOptionsDslElement;
import com.huawei.gradle.dsl.parser.ohos.OhosSigningConfigItemDslElement;
import com.huawei.gradle.dsl.parser.ohos.OhosSigningConfigsDslElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ohos model;
 */
public class OhosModelImpl extends GradleDslBlockModel implements OhosModel {
    private static final int INDEX = 0;

    public OhosModelImpl(
            @NotNull OhosDslElement dslElement) {
        super(dslElement);
    }

    @NotNull
    @Override
    public ResolvedPropertyModel compileSdkVersion() {
        return getModelForProperty("compileSdkVersion");
    }

    @Override
    @NotNull
    public OhosDefaultConfigModel defaultConfig() {
        // The ensure lookup lets this method always return a model, unlike the get-based accessors
        // below that can see no block.
        OhosDefaultConfigDslElement defaultConfigElement = myDslElement
                .ensurePropertyElement(OhosDefaultConfigDslElement.OHOS_DEFAULT_CONFIG);
        return new OhosDefaultConfigModelImpl(defaultConfigElement);
    }

    @Override
    public OhosExternalNativeBuildModel externalNativeBuild() {
        // getPropertyElement can give null when the build file has no such block, hence the null
        // result.
        OhosExternalNativeBuildElement externalNativeBuildElement =
            myDslElement.getPropertyElement(OhosExternalNativeBuildElement.OHOS_EXTERNAL_NATIVE_BUILD);
        return (externalNativeBuildElement == null) ? null :
                new OhosExternalNativeBuildModelImpl(externalNativeBuildElement);
    }

    @NotNull
    @Override
    public List<OhosSigningConfigItemModel> signingConfigs() {
        OhosSigningConfigsDslElement signingConfigs
                = myDslElement.getPropertyElement(OhosSigningConfigsDslElement.OHOS_SIGNING_CONFIGS);

        // With no signingConfigs block the caller gets a new empty list rather than null, matching
        // the @NotNull contract.
        return signingConfigs == null ? new ArrayList<>() : signingConfigs.get();
    }

    @NotNull
    @Override
    public OhosSigningConfigItemModel addSigningConfig(@NotNull String config) {
        // Index 0 is passed as the position argument, so the signingConfigs block is obtained or
        // added at that position before the named item is looked up.
        OhosSigningConfigsDslElement signingConfigs =
                myDslElement.ensurePropertyElementAt(OhosSigningConfigsDslElement.OHOS_SIGNING_CONFIGS, 0);
        // The item is found or added under the given config name inside the signingConfigs block.
        OhosSigningConfigItemDslElement configElement =
                signingConfigs.ensureNamedPropertyElement(OhosSigningConfigItemDslElement.OHOS_SIGNING_CONFIG_ITEM,
                        GradleNameElement.create(config));
        return new OhosSigningConfigItemModelImpl(configElement);
    }

    @Override
    public void removeSigningConfig(@NotNull String configName) {
        OhosSigningConfigsDslElement signingConfigs
                = myDslElement.getPropertyElement(OhosSigningConfigsDslElement.OHOS_SIGNING_CONFIGS);
        // With no signingConfigs block there is nothing to remove, so the call does nothing.
        if (signingConfigs != null) {
            signingConfigs.removeProperty(configName);
        }
    }

    @Override
    public ResolvedPropertyModel entryModules() {
        return getModelForProperty("entryModules");
    }

    @Override
    public @Nullable
    OhosLegacyOptionsModel legacyOptions() {
        OhosLegacyOptionsDslElement legacyOptionsDslElement
                = myDslElement.getPropertyElement(OhosLegacyOptionsDslElement.OHOS_LEGACY_OPTIONS);
        return legacyOptionsDslElement == null ? null : new OhosLegacyOptionsModelImpl(legacyOptionsDslElement);
    }

    @Override
    public ResolvedPropertyModel isShowInCenter() {
        // The DSL property name differs from the method name, so the string must stay
        // "showInServiceCenter" whatever the method is called.
        return getModelForProperty("showInServiceCenter");
    }

    @Override
    public ResolvedPropertyModel supportSystem() {
        return getModelForProperty("supportSystem");
    }

    @Override
    public ResolvedPropertyModel isMultiBytecode() {
        return getModelForProperty("multiBytecode");
    }
}
