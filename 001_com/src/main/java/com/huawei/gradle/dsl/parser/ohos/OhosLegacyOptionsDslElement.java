/*
 * Parser node for the block written as legacyApkOptions under ohos, even though its class and
 * model type speak of legacy options. It carries OhosLegacyOptionsModelImpl as its generic
 * parameter and inherits all parsing behaviour. The script key comes from the description
 * constant, not from the class name.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.huawei.gradle.dsl.model.OhosLegacyOptionsModelImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ohos.legacyApkOptions {
 *   ...
 * }
 */
public class OhosLegacyOptionsDslElement extends OhosGradleDslBlockElement<OhosLegacyOptionsModelImpl>  {
  // ohos.legacyApkOptions{}
  public final static PropertiesElementDescription<OhosLegacyOptionsDslElement> OHOS_LEGACY_OPTIONS =
          new PropertiesElementDescription<>("legacyApkOptions", OhosLegacyOptionsDslElement.class, OhosLegacyOptionsDslElement::new);

  /**
   * 构造方法
   * ohos块的子节点，且自身不存在子节点，
   * 同属性对象一致
   *
   * @param parent 父节点
   * @param name   名称
   */
  public OhosLegacyOptionsDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    // Public, unlike the ohos and externalNativeBuild constructors; it only forwards to the base
    // class.
    super(parent, name);
  }
}
