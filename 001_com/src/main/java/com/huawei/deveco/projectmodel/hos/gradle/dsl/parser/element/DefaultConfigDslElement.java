/*
 * Parser element for the defaultConfig block inside ohos; it adds no behaviour beyond a plain
 * block element.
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
 * The defaultConfig block of ohos.
 */
public class DefaultConfigDslElement extends GradleDslBlockElement {
    /**
     * Pairs the name DslConstants.DEFAULT_CONFIG with this class and its constructor.
     * OhosDslElement's child map holds this description, so the parser creates this element for
     * that block.
     */
    public static final PropertiesElementDescription<DefaultConfigDslElement> OHOS_DEFAULT_CONFIG =
        new PropertiesElementDescription<>(DslConstants.DEFAULT_CONFIG, DefaultConfigDslElement.class, DefaultConfigDslElement::new);

    public DefaultConfigDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }
}
