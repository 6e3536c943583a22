/*
 * Models the ohos block of a build file and hands out sub-models for its nested blocks and scalar
 * settings. Scalar keys go through the inherited property lookup on the wrapped element. Nested
 * blocks handle absence differently: defaultConfig is created on demand, externalNativeBuild and
 * legacyOptions return null when missing, and signing configs return an empty list until one is
 * added, which creates their container.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.impl;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.DefaultConfigDslModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.ExternalNativeBuildDslModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.LegacyOptionsDslModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.OhosDslModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.SigningConfigItemDslModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.parser.element.DefaultConfigDslElement;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.parser.element.ExternalNativeBuildDslElement;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.parser.element.LegacyOptionsDslElement;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.parser.element.OhosDslElement;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.parser.element.SigningConfigItemDslElement;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.parser.element.SigningConfigsDslElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OhosDslModelImpl extends GradleDslBlockModel implements OhosDslModel {
    /**
     * Position passed when the signingConfigs container has to be created, so a new container
     * becomes the first child of the ohos block.
     */
    private static final int INDEX = 0;

    public OhosDslModelImpl(@NotNull OhosDslElement dslElement) {
        super(dslElement);
    }

    @Override
    public ResolvedPropertyModel compileSdkVersion() {
        return getModelForProperty("compileSdkVersion");
    }

    @NotNull
    @Override
    public DefaultConfigDslModel defaultConfig() {
        // Created if absent, so callers can edit defaultConfig without a null check.
        DefaultConfigDslElement defaultConfigElement = myDslElement.ensurePropertyElement(DefaultConfigDslElement.OHOS_DEFAULT_CONFIG);
        return new DefaultConfigDslModelImpl(defaultConfigElement);
    }

    @Override
    public ExternalNativeBuildDslModel externalNativeBuild() {
        // Read without creating, so the result is null when the file has no externalNativeBuild
        // block.
        ExternalNativeBuildDslElement externalNativeBuildElement = myDslElement.getPropertyElement(ExternalNativeBuildDslElement.OHOS_EXTERNAL_NATIVE_BUILD);
        if (externalNativeBuildElement == null) {
            return null;
        }
        return new ExternalNativeBuildDslModelImpl(externalNativeBuildElement);
    }

    @NotNull
    @Override
    public List<SigningConfigItemDslModel> signingConfigs() {
        SigningConfigsDslElement signingConfigs = myDslElement.getPropertyElement(SigningConfigsDslElement.OHOS_SIGNING_CONFIGS);
        // When there is no container a fresh empty list is returned, so adding to that list does
        // not change the file; addSigningConfig is what adds entries.
        return signingConfigs == null ? new ArrayList<>() : signingConfigs.get();
    }

    @NotNull
    @Override
    public SigningConfigItemDslModel addSigningConfig(@NotNull String config) {
        SigningConfigsDslElement signingConfigs = myDslElement.ensurePropertyElementAt(SigningConfigsDslElement.OHOS_SIGNING_CONFIGS, INDEX);
        // Finds or creates the item with this name inside the container, so a name already present
        // yields its existing item.
        SigningConfigItemDslElement configElement = signingConfigs.ensureNamedPropertyElement(
                SigningConfigItemDslElement.OHOS_SIGNING_CONFIG_ITEM, GradleNameElement.create(config));
        return new SigningConfigItemDslModelImpl(configElement);
    }

    @Override
    public void removeSigningConfig(@NotNull String configName) {
        // Nothing is created on removal; with no container the call does nothing.
        SigningConfigsDslElement signingConfigs = myDslElement.getPropertyElement(SigningConfigsDslElement.OHOS_SIGNING_CONFIGS);
        if (signingConfigs != null) {
            signingConfigs.removeProperty(configName);
        }
    }

    @Override
    public ResolvedPropertyModel entryModules() {
        return getModelForProperty("entryModules");
    }

    @Nullable
    @Override
    public LegacyOptionsDslModel legacyOptions() {
        LegacyOptionsDslElement legacyOptionsDslElement = myDslElement.getPropertyElement(LegacyOptionsDslElement.OHOS_LEGACY_OPTIONS);
        return legacyOptionsDslElement == null ? null : new LegacyOptionsDslModelImpl(legacyOptionsDslElement);
    }

    @Override
    public ResolvedPropertyModel showInServiceCenter() {
        return getModelForProperty("showInServiceCenter");
    }

    @Override
    public ResolvedPropertyModel arkEnabled() {
        return getModelForProperty("arkEnabled");
    }

    @Override
    public ResolvedPropertyModel supportSystem() {
        return getModelForProperty("supportSystem");
    }

    @Override
    public ResolvedPropertyModel isMultiBytecode() {
        // The accessor name and the stored key differ: the key read from the file is
        // multiBytecode.
        return getModelForProperty("multiBytecode");
    }
}
