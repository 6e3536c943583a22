/*
 * Parser element for one named item under signingConfigs, such as debug or release;
 * SigningConfigsDslElement hands out this description for every child name.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.parser.element;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One named item of ohos.signingConfigs, such as debug or release.
 */
public class SigningConfigItemDslElement extends GradleDslBlockElement {
    /**
     * The description's name is null because an item takes the name written in the file, not a
     * fixed block name.
     */
    public static final PropertiesElementDescription<SigningConfigItemDslElement> OHOS_SIGNING_CONFIG_ITEM =
        new PropertiesElementDescription<>(null, SigningConfigItemDslElement.class, SigningConfigItemDslElement::new);

    public SigningConfigItemDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }
}
