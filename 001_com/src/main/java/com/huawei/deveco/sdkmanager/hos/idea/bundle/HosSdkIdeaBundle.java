/*
 * Looks up localized plugin messages through one shared bundle instance whose resource base name
 * is picked from the IDE locale's language when the class loads.
 */
package com.huawei.deveco.sdkmanager.hos.idea.bundle;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;

public final class HosSdkIdeaBundle extends DynamicBundle {

  private static final HosSdkIdeaBundle INSTANCE = new HosSdkIdeaBundle();

  private HosSdkIdeaBundle() {
    super(getBundleName());
  }

  private static String getBundleName(){
    String bundleName="messages.HosSdkIdeaBundle";
    // Only the exact language code "zh" selects the Chinese file; any other language, such as
    // "en", keeps the default name.
    if("zh".equals(DynamicBundle.getLocale().getLanguage())){
      bundleName="messages.zh_HosSdkIdeaBundle";
    }
    return bundleName;
  }

  public static String message(@NotNull String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
