/*
 * Parser node for the defaultConfig block inside ohos, tied to OhosDefaultConfigModelImpl through
 * its generic parameter. The description constant pairs the block name with this class and its
 * constructor, so a node can be created from the name alone.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.huawei.gradle.dsl.model.OhosDefaultConfigModelImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ohos.defaultConfig {
 *   ...
 * }
 */
public class OhosDefaultConfigDslElement extends OhosGradleDslBlockElement<OhosDefaultConfigModelImpl> {

  // ohos.defaultConfig{}
  public final static PropertiesElementDescription<OhosDefaultConfigDslElement> OHOS_DEFAULT_CONFIG =
          new PropertiesElementDescription<>("defaultConfig", OhosDefaultConfigDslElement.class, OhosDefaultConfigDslElement::new);

  /**
   * 构造方法
   * ohos块的子节点，且自身不存在子节点，
   * 同属性对象一致
   * @param parent 父节点
   * @param name 名称
   */
  public OhosDefaultConfigDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    // Adds no state of its own; all parsing behaviour is inherited from OhosGradleDslBlockElement.
    super(parent, name);
  }

}
