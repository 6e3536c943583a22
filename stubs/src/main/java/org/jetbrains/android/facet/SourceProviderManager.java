// Stand-in for the Android plug-in's source providers of an Android facet. No Android Gradle project is synced here:
// the facet's sources are the Java folders of its module's content roots.
package org.jetbrains.android.facet;

import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class SourceProviderManager {
  private final AndroidFacet myFacet;

  private SourceProviderManager(@NotNull AndroidFacet facet) {
    myFacet = facet;
  }

  @NotNull
  public static SourceProviderManager getInstance(@NotNull AndroidFacet facet) {
    return new SourceProviderManager(facet);
  }

  @NotNull
  public Sources getSources() {
    return new Sources();
  }

  /** The facet's sources of all its source sets. */
  public final class Sources {
    @NotNull
    public Collection<VirtualFile> getJavaDirectories() {
      return List.of(ModuleRootManager.getInstance(myFacet.getModule()).getSourceRoots());
    }
  }
}
