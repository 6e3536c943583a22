/*
 * Defines the parser element for one named entry of the signing configs block, typed by its model
 * OhosSigningConfigItemModelImpl and created through the description below.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.huawei.gradle.dsl.model.OhosSigningConfigItemModelImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One named item of ohos.signingConfigs.
 */
public class OhosSigningConfigItemDslElement extends OhosGradleDslBlockElement<OhosSigningConfigItemModelImpl> {
    /**
     * Gives the DSL parser a null name, this element class, and the constructor as the factory
     * that builds an element from a parent and a name element.
     */
    public static final PropertiesElementDescription<OhosSigningConfigItemDslElement> OHOS_SIGNING_CONFIG_ITEM =
        new PropertiesElementDescription<>(null, OhosSigningConfigItemDslElement.class,
            OhosSigningConfigItemDslElement::new);

    public OhosSigningConfigItemDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }
}
