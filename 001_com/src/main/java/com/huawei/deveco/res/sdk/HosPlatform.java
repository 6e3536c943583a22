/*
 * Resolves, for a module, a platform value that pairs the module's SDK data with the version name
 * of the installed "java" SDK component matching the module's compile SDK version. getInstance
 * checks the module and its SDK, then consults the shared cache, and on a miss calls parse. parse
 * needs three things to succeed: a version name from getBuildVersion, SDK data from
 * HosSdkData.getSdkData, and an attrs file located by getAttrXmlPath under that version's folder.
 * Two platforms are equal when both their SDK data and their version name are equal.
 */
package com.huawei.deveco.res.sdk;

import com.google.common.base.Objects;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaSdkInfoHandler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The class containing Hos platform data
 */
public class HosPlatform {
  public static final String JAVA = "java";
  /**
   * Map of platforms per SDK and module compile SDK version, created on first use. Only successful
   * parses are stored, so a pair that fails is parsed again on every call. The shown code never
   * removes entries.
   */
  private static final AtomicReference<Map<Pair<Sdk, Optional<Integer>>, HosPlatform>> HOS_PLATFORM_CACHE =
      new AtomicReference<>();
  @NotNull
  private final HosSdkData mySdkData;
  @NotNull
  private final String myVersionName;

  public HosPlatform(@NotNull HosSdkData sdkData,
                     @NotNull String versionName) {
    mySdkData = sdkData;
    myVersionName = versionName;
  }

  @Nullable
  public static HosPlatform getInstance(@NotNull Module module) {
    // A disposed module yields null before its root manager is queried.
    if (module.isDisposed()) {
      return null;
    }
    Sdk sdk = ModuleRootManager.getInstance(module).getSdk();
    if (sdk == null) {
      return null;
    }
    // The map is created lazily; compareAndSet lets only one thread install it, and reading the
    // reference again hands a thread that lost the race the map that won.
    Map<Pair<Sdk, Optional<Integer>>, HosPlatform> map = HOS_PLATFORM_CACHE.get();
    if (map == null) {
      HOS_PLATFORM_CACHE.compareAndSet(null, new ConcurrentHashMap<>());
      map = HOS_PLATFORM_CACHE.get();
    }
    // The version name comes from the module's compile SDK version, so modules sharing this SDK
    // share a platform only when they declare the same compile SDK version.
    Pair<Sdk, Optional<Integer>> key = Pair.create(sdk, BuildGradleUtil.getModuleCompileSdkVersion(module));
    // Stored values are never null, so a present key always returns a platform.
    if (map.containsKey(key)) {
      return map.get(key);
    }
    // parse reads the compile SDK version again instead of taking it from the key.
    Optional<HosPlatform> hosPlatformOptional = parse(module, sdk);
    HosPlatform hosPlatform = null;
    if (hosPlatformOptional.isPresent()) {
      hosPlatform = hosPlatformOptional.get();
      map.put(key, hosPlatform);
    }
    return hosPlatform;
  }

  /**
   * Gives a platform only if all three steps succeed; if the version is found but the SDK home is
   * invalid, or the attrs file is absent, the result is empty.
   */
  private static Optional<HosPlatform> parse(Module module, Sdk sdk) {
    Optional<String> versionNameOptional = getBuildVersion(module);
    if (!versionNameOptional.isPresent()) {
      return Optional.empty();
    }

    HosSdkData sdkData = HosSdkData.getSdkData(sdk);
    if (sdkData == null) {
      return Optional.empty();
    }
    String versionName = versionNameOptional.get();
    Optional<String> attrsXml = getAttrXmlPath(sdkData.getLocation(), versionName);
    return attrsXml.isPresent() ? Optional.of(new HosPlatform(sdkData, versionName)) : Optional.empty();
  }

  /**
   * A module with no compile SDK version gives empty. Otherwise the local SDK components are
   * looked up by the key ("java", compile version), and the matching component's version string is
   * returned; parse later uses it as a folder name under "java".
   */
  private static Optional<String> getBuildVersion(Module module) {
    Optional<Integer> moduleCompileSdkVersion = BuildGradleUtil.getModuleCompileSdkVersion(module);
    if (moduleCompileSdkVersion.isEmpty()) {
      return Optional.empty();
    }
    SdkInfoHandler sdkInfoHandler = new HosIdeaSdkInfoHandler();
    Map<PathAndApiVersion, Component> pathAndApiVersionComponentMap = sdkInfoHandler.getLocalSdks();
    PathAndApiVersion pathAndApiVersion = new PathAndApiVersion(JAVA, moduleCompileSdkVersion.get());
    Component sdkComponent = pathAndApiVersionComponentMap.get(pathAndApiVersion);
    if (sdkComponent == null) {
      return Optional.empty();
    }
    return Optional.of(sdkComponent.getVersion());
  }

  /**
   * Walks sdkFile, then "java", then version, then the attrs relative path, and returns empty at
   * the first missing step. For example, an SDK at /sdk with version v resolves to the canonical
   * path of /sdk/java/v followed by the attrs path.
   */
  public static Optional<String> getAttrXmlPath(File sdkFile, String version) {
    VirtualFile sdkVirtualFile = LocalFileSystem.getInstance().findFileByIoFile(sdkFile);
    if (sdkVirtualFile == null) {
      return Optional.empty();
    }
    VirtualFile javaVirtualFile = sdkVirtualFile.findChild(JAVA);
    if (javaVirtualFile == null) {
      return Optional.empty();
    }
    VirtualFile versionVirtualFile = javaVirtualFile.findChild(version);
    if (versionVirtualFile == null) {
      return Optional.empty();
    }
    // findFileByRelativePath expects '/' separators, so the constant is converted from system form
    // first.
    VirtualFile attrsVirtualFile = versionVirtualFile.findFileByRelativePath(FileUtil.toSystemIndependentName(HarmonyConstants.OS_PLATFORM_ATTRS_XML));
    if (attrsVirtualFile == null) {
      return Optional.empty();
    }
    return Optional.ofNullable(attrsVirtualFile.getCanonicalPath());
  }

  @NotNull
  public String getVersionName() {
    return myVersionName;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The getClass comparison means an instance of a subclass is never equal to a HosPlatform.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    if (obj instanceof HosPlatform) {
      HosPlatform that = (HosPlatform)obj;
      return Objects.equal(mySdkData, that.mySdkData) && Objects.equal(myVersionName, that.myVersionName);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Built from the same two fields that equals compares, so equal platforms hash alike.
    return Objects.hashCode(mySdkData, myVersionName);
  }
}
