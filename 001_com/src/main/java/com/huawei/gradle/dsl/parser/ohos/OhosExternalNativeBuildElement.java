/*
 * Parser node for the externalNativeBuild block, bound to OhosExternalNativeBuildModelImpl through
 * the generic parameter of OhosGradleDslBlockElement.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.huawei.gradle.dsl.model.OhosExternalNativeBuildModelImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OhosExternalNativeBuildElement extends OhosGradleDslBlockElement<OhosExternalNativeBuildModelImpl> {

  /**
   * Listed in OhosDslElement's child map under its own name, which is how externalNativeBuild
   * becomes a child of the ohos block.
   */
  public final static PropertiesElementDescription<OhosExternalNativeBuildElement>  OHOS_EXTERNAL_NATIVE_BUILD =
    new PropertiesElementDescription<>("externalNativeBuild", OhosExternalNativeBuildElement.class, OhosExternalNativeBuildElement::new);

  /**
   * 构造方法
   * ohos块的子节点，且自身不存在子节点，
   * 同属性对象一致
   *
   * @param parent 父节点
   * @param name   名称
   */
  protected OhosExternalNativeBuildElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    // Protected; instances come from the OHOS_EXTERNAL_NATIVE_BUILD constructor reference.
    super(parent, name);
  }

}
