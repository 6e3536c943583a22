/*
 * Parser element for the signingConfigs block of ohos. As a named-domain map, it keys each child
 * by the name written in the file and creates every child as a SigningConfigItemDslElement. It
 * treats debug as present even when the file does not declare it. It turns its item elements into
 * models for callers.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.parser.element;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElementMap;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslNamedDomainContainer;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.impl.SigningConfigItemDslModelImpl;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.SigningConfigItemDslModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.utils.DslConstants;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The signingConfigs block of ohos: its items by name; debug exists even when not written.
 */
public class SigningConfigsDslElement extends GradleDslElementMap implements GradleDslNamedDomainContainer {
    public static final PropertiesElementDescription<SigningConfigsDslElement> OHOS_SIGNING_CONFIGS =
        new PropertiesElementDescription<>(DslConstants.SIGNING_CONFIG, SigningConfigsDslElement.class,
            SigningConfigsDslElement::new);

    public SigningConfigsDslElement(@NotNull GradleDslElement parent, @NotNull GradleNameElement name) {
        super(parent, name);
    }

    @Override
    public PropertiesElementDescription<SigningConfigItemDslElement> getChildPropertiesElementDescription(String name) {
        // The name is not consulted: debug, release or any other item gets the same element type.
        return SigningConfigItemDslElement.OHOS_SIGNING_CONFIG_ITEM;
    }

    @Override
    public boolean implicitlyExists(@NotNull String name) {
        // Only debug counts as implicitly present, so the container treats a debug item as
        // existing without a declaration; release or any other name must be written in the file.
        return DslConstants.DEBUG.equals(name);
    }

    /**
     * The items as models, in file order.
     *
     * @return the signing config models
     */
    public List<SigningConfigItemDslModel> get() {
        List<SigningConfigItemDslModel> result = new ArrayList<>();
        // Only children of the item class are taken. Each one is wrapped in a new model around the
        // parsed element, so changes made through a model act on that element.
        for (SigningConfigItemDslElement element : getValues(SigningConfigItemDslElement.class)) {
            result.add(new SigningConfigItemDslModelImpl(element));
        }
        return result;
    }
}
