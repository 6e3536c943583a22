/*
 * Parser node for the signingConfigs block. It is a name-keyed container rather than a fixed
 * block, and every child, whatever its name, gets the signing config item description. A
 * configuration named debug counts as existing even when the script omits it, and get() turns the
 * parsed children into item models.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElementMap;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslNamedDomainContainer;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.huawei.gradle.dsl.model.OhosSigningConfigItemModelImpl;
import com.huawei.gradle.dsl.ohos.OhosSigningConfigItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OhosSigningConfigsDslElement extends GradleDslElementMap implements GradleDslNamedDomainContainer{
  public final static PropertiesElementDescription<OhosSigningConfigsDslElement> OHOS_SIGNING_CONFIGS =
          new PropertiesElementDescription<>("signingConfigs", OhosSigningConfigsDslElement.class, OhosSigningConfigsDslElement::new);

  /**
   * Names reported by implicitlyExists; the singleton list cannot be modified.
   */
  public final List<String> implicitSigningConfigs = Collections.singletonList("debug");
  @Override
  public  PropertiesElementDescription<OhosSigningConfigItemDslElement> getChildPropertiesElementDescription(String name){
    return  OhosSigningConfigItemDslElement.OHOS_SIGNING_CONFIG_ITEM;
  }

  @Override
  public boolean implicitlyExists(@NotNull String name) {
    return implicitSigningConfigs.contains(name);
  }

  /**
   * Unlike the other ohos nodes, this one requires a non-null parent.
   */
  protected OhosSigningConfigsDslElement(@NotNull GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }

  /**
   * Reports itself as a block even though it extends a map element.
   */
  @Override
  public boolean isBlockElement() {
    return true;
  }

  /**
   * Builds a fresh list on each call, wrapping every parsed item element in a new model; the list
   * is empty when no configs are written.
   */
  public  List<OhosSigningConfigItemModel> get() {
    List<OhosSigningConfigItemModel> result = new ArrayList<>();
    for (OhosSigningConfigItemDslElement dslElement : getValues(OhosSigningConfigItemDslElement.class)) {
      result.add(new OhosSigningConfigItemModelImpl(dslElement));
    }
    return result;
  }

}
