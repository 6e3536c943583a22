/*
 * Wraps a valid SDK home directory and shares one instance per canonical path through a cache of
 * soft references, so repeated lookups return the same object as long as it is still reachable.
 * Equality and hashing go by the stored file location.
 */
package com.huawei.deveco.res.sdk;

import com.google.common.collect.Maps;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.reference.SoftReference;

import java.io.File;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The class containing Hos SDK data
 */
public class HosSdkData {
  private static final ConcurrentMap<String, SoftReference<HosSdkData>> HOS_SDK_CACHE = Maps.newConcurrentMap();
  private final File myLocalSdk;

  private HosSdkData(@NotNull File sdkPath) {
    myLocalSdk = sdkPath;
  }
  /**
   * @return null if the sdk is invalid or the data is not available
   */
  @Nullable
  public static HosSdkData getSdkData(@NotNull Sdk sdk) {
    // An SDK with no home path yields null.
    String sdkHomePath = sdk.getHomePath();
    if (sdkHomePath != null) {
      return getSdkData(new File(sdkHomePath));
    }
    return null;
  }

  private static HosSdkData getSdkData(@NotNull File sdkLocation) {
    // Canonicalizing lets different spellings of the same directory share one cache entry.
    String sdkCanonicalPath = FileUtil.toCanonicalPath(sdkLocation.getPath());
    SoftReference<HosSdkData> cachedRef = HOS_SDK_CACHE.get(sdkCanonicalPath);
    if (cachedRef != null) {
      HosSdkData cachedData = cachedRef.get();
      if (cachedData != null) {
        return cachedData;
      }
      // ref has been collected
      HOS_SDK_CACHE.remove(sdkCanonicalPath, cachedRef);
    }

    File canonicalLocation = new File(sdkCanonicalPath);
    // Invalid SDKs are not cached, so they are checked again on every call.
    if (!SdkUtil.hasValidSdk(sdkCanonicalPath)) {
      return null;
    }
    HosSdkData sdkData = new HosSdkData(canonicalLocation);
    HOS_SDK_CACHE.put(sdkCanonicalPath, new SoftReference<>(sdkData));
    return sdkData;
  }

  @NotNull
  public File getLocation() {
    return myLocalSdk;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj.getClass() != getClass()) {
      return false;
    }
    if (obj instanceof HosSdkData) {
      HosSdkData hosData = (HosSdkData)obj;
      // Compares locations with FileUtil.filesEqual instead of plain File.equals.
      return FileUtil.filesEqual(getLocation(), hosData.getLocation());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return FileUtil.fileHashCode(getLocation());
  }
}
