/*
 * Parser node for the top-level ohos block, whose description constant creates it under the name
 * "ohos". The child map keys each nested block description by name: defaultConfig, signingConfigs,
 * legacyApkOptions and externalNativeBuild. Every key is read from the child description's own
 * name field, so renaming a block in its class keeps the map in step. If two children shared a
 * name, the Guava builder would throw while this class is being initialised.
 */
package com.huawei.gradle.dsl.parser.ohos;

import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.google.common.collect.ImmutableMap;
import com.huawei.gradle.dsl.model.OhosModelImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ohos {
 *   ...
 * }
 */
public class OhosDslElement extends OhosGradleDslBlockElement<OhosModelImpl> {

  // ohos{}
  public final static PropertiesElementDescription<OhosDslElement> OHOS = new PropertiesElementDescription<>("ohos", OhosDslElement.class, OhosDslElement::new);

  // ohos子节点集
  public final static ImmutableMap<String, PropertiesElementDescription> CHILD_PROPERTIES_ELEMENTS_MAP =
          new ImmutableMap.Builder<String, PropertiesElementDescription>()
                  // ohos.defaultConfig{}
                  .put(OhosDefaultConfigDslElement.OHOS_DEFAULT_CONFIG.name, OhosDefaultConfigDslElement.OHOS_DEFAULT_CONFIG)
                  // ohos.signingConfigs{}
                  .put(OhosSigningConfigsDslElement.OHOS_SIGNING_CONFIGS.name, OhosSigningConfigsDslElement.OHOS_SIGNING_CONFIGS)
                  // ohos.legacyApkOptions{}
                  .put(OhosLegacyOptionsDslElement.OHOS_LEGACY_OPTIONS.name, OhosLegacyOptionsDslElement.OHOS_LEGACY_OPTIONS)
                  // ohos.externalNativeBuild{}
                  .put(OhosExternalNativeBuildElement.OHOS_EXTERNAL_NATIVE_BUILD.name, OhosExternalNativeBuildElement.OHOS_EXTERNAL_NATIVE_BUILD)
                  .build();

  /**
   * Protected, yet still reachable through the OHOS constructor reference declared in this class.
   */
  protected OhosDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }

  // 获取当前节点的子节点集合，及子节点创建的方法
  @NotNull
  @Override
  protected ImmutableMap<String, PropertiesElementDescription> getChildPropertiesElementsDescriptionMap() {
    // Returns the same shared immutable map on every call, so callers cannot change the set of
    // children.
    return CHILD_PROPERTIES_ELEMENTS_MAP;
  }

}
