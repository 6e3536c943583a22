/*
 * Project service that finds the config-check directory inside the toolchains SDK component for a
 * given compile SDK version. isSupportSystemStandard chooses which handler to use,
 * OhIdeaSdkInfoHandler or HosIdeaSdkInfoHandler, and each handler has its own cache of toolchains
 * components keyed by compile SDK version. The constructor subscribes to the SDK change topic, and
 * any change clears both caches, as does disposal, so the next lookup asks the handler again.
 */
package com.huawei.deveco.res.sdk;

import com.huawei.deveco.common.message.sdk.SdkChangeListener;
import com.huawei.deveco.common.message.sdk.SdkChangeTopic;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaSdkInfoHandler;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.history.core.Paths;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class HosSdkManager implements Disposable {
  private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(HosSdkManager.class));
  private static final String TOOL_CHAINS = "toolchains";
  private static final String FD_CONFIG_CHECK = "configcheck";

  private final Map<Integer, Component> hosToolchainsMap = new ConcurrentHashMap<>();
  private final Map<Integer, Component> ohosToolchainsMap = new ConcurrentHashMap<>();
  private final Project project;

  /**
   * Private, so the instance comes from getInstance; the subscription starts when the project
   * service is first created.
   */
  private HosSdkManager(Project project) {
    this.project = project;
    MessageBusConnection connection = project.getMessageBus().connect();
    connection.subscribe(SdkChangeTopic.SDK_CHANGE_TOPIC, new SdkPathChangeListener());
  }

  public static HosSdkManager getInstance(Project project) {
    return project.getService(HosSdkManager.class);
  }

  @Override
  public void dispose() {
    clearCache();
  }

  @NotNull
  public Optional<String> getConfigCheckPath(int compileSdkVersion) {
    boolean isGradleOhProject = BuildGradleUtil.isSupportSystemStandard(project);
    String toolChainsPath = isGradleOhProject ? getOhosToolChainsPath(compileSdkVersion) : getHosToolChainsPath(compileSdkVersion);
    return StringUtil.isEmpty(toolChainsPath) ? Optional.empty() : Optional.of(Paths.appended(toolChainsPath, FD_CONFIG_CHECK));
  }

  /**
   * Only hits are cached; a version with no installed toolchains is looked up through a new
   * handler on every call.
   */
  private String getHosToolChainsPath(int compileSdkVersion) {
    Component toolChains = hosToolchainsMap.get(compileSdkVersion);
    if (toolChains != null) {
      return toolChains.getLocation().toString();
    }
    SdkInfoHandler handler = new HosIdeaSdkInfoHandler();
    toolChains = getToolChainsPath(handler, compileSdkVersion);
    if (toolChains != null) {
      hosToolchainsMap.put(compileSdkVersion, toolChains);
      return toolChains.getLocation().toString();
    }
    return null;
  }

  /**
   * Same lookup-and-cache pattern as the HarmonyOS path, but with its own map and handler, so
   * results from the two handlers never mix.
   */
  private String getOhosToolChainsPath(int compileSdkVersion) {
    Component toolchains = ohosToolchainsMap.get(compileSdkVersion);
    if (toolchains != null) {
      return toolchains.getLocation().toString();
    }
    SdkInfoHandler handler = new OhIdeaSdkInfoHandler();
    toolchains = getToolChainsPath(handler, compileSdkVersion);
    if (toolchains != null) {
      ohosToolchainsMap.put(compileSdkVersion, toolchains);
      return toolchains.getLocation().toString();
    }
    return null;
  }

  /**
   * The key is ("toolchains", compile version); the result is null when no such component is
   * installed locally.
   */
  private Component getToolChainsPath(SdkInfoHandler handler, int compileSdkVersion) {
    Map<PathAndApiVersion, Component> localComponentMap = handler.getLocalSdks();
    PathAndApiVersion pathAndApiVersion = new PathAndApiVersion(TOOL_CHAINS, compileSdkVersion);
    return localComponentMap.get(pathAndApiVersion);
  }

  private class SdkPathChangeListener implements SdkChangeListener {
    @Override
    public void actionPerformed(String path) {
      // The changed path is ignored: every change empties both caches.
      LOG.info("sdk changed");
      clearCache();
    }
  }

  /**
   * Clearing both maps together means the selected handler is asked again on the next lookup.
   */
  private void clearCache() {
    hosToolchainsMap.clear();
    ohosToolchainsMap.clear();
  }
}
