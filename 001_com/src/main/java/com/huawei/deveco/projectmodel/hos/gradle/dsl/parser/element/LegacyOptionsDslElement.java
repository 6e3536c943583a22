/*
 * Parser element for the legacy options block inside ohos; it behaves as a plain block element.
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
 * The legacyApkOptions block of ohos.
 */
public class LegacyOptionsDslElement extends GradleDslBlockElement {
    /**
     * Binds the name DslConstants.LEGACY_OPTIONS to this class and its constructor. OhosDslElement
     * registers it as a child, so the parser builds this element when it meets that name under
     * ohos.
     */
    public static final PropertiesElementDescription<LegacyOptionsDslElement> OHOS_LEGACY_OPTIONS =
        new PropertiesElementDescription<>(DslConstants.LEGACY_OPTIONS, LegacyOptionsDslElement.class, LegacyOptionsDslElement::new);

    public LegacyOptionsDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }
}
