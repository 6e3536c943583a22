/*
 * Parser element for the externalNativeBuild block inside ohos; it behaves as a plain block
 * element.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.parser.element;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.utils.DslConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The externalNativeBuild block of ohos.
 */
public class ExternalNativeBuildDslElement extends GradleDslBlockElement {
    /**
     * Ties DslConstants.EXTERNAL_NATIVE_BUILD to this class and its constructor. OhosDslElement
     * lists this description among its children, so that name in an ohos block yields this
     * element.
     */
    public static final PropertiesElementDescription<ExternalNativeBuildDslElement> OHOS_EXTERNAL_NATIVE_BUILD =
        new PropertiesElementDescription<>(DslConstants.EXTERNAL_NATIVE_BUILD, ExternalNativeBuildDslElement.class, ExternalNativeBuildDslElement::new);

    public ExternalNativeBuildDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }
}
