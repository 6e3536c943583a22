/*
 * Parser element for the ohos block of a build.gradle. Its child map tells the parser which
 * element class to create for each nested block name. The four named blocks (default config,
 * signing configs, legacy options and external native build) become typed elements, each created
 * from the description constant of its class.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.parser.element;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslBlockElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.google.common.collect.ImmutableMap;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.utils.DslConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ohos block of a build.gradle, with its nested blocks.
 */
public class OhosDslElement extends GradleDslBlockElement {
    /**
     * Pairs DslConstants.OHOS_STR with this class and its constructor, for whichever parent
     * element registers the ohos block.
     */
    public static final PropertiesElementDescription<OhosDslElement> OHOS =
        new PropertiesElementDescription<>(DslConstants.OHOS_STR, OhosDslElement.class, OhosDslElement::new);

    /**
     * Keys are the nested block names as written in the file, and each value is the description
     * holding the class and constructor for that block. The map is built once and shared by every
     * ohos element.
     */
    private static final ImmutableMap<String, PropertiesElementDescription> CHILD_PROPERTIES_ELEMENTS_MAP =
        ImmutableMap.<String, PropertiesElementDescription>builder()
            .put(DslConstants.DEFAULT_CONFIG, DefaultConfigDslElement.OHOS_DEFAULT_CONFIG)
            .put(DslConstants.SIGNING_CONFIG, SigningConfigsDslElement.OHOS_SIGNING_CONFIGS)
            .put(DslConstants.LEGACY_OPTIONS, LegacyOptionsDslElement.OHOS_LEGACY_OPTIONS)
            .put(DslConstants.EXTERNAL_NATIVE_BUILD, ExternalNativeBuildDslElement.OHOS_EXTERNAL_NATIVE_BUILD)
            .build();

    public OhosDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }

    @NotNull
    @Override
    protected ImmutableMap<String, PropertiesElementDescription> getChildPropertiesElementsDescriptionMap() {
        // Read by the parser while it walks the ohos block's body, to pick the element type for a
        // nested block by its name.
        return CHILD_PROPERTIES_ELEMENTS_MAP;
    }
}
