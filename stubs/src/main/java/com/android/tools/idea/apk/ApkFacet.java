// Stand-in for the Android plug-in's facet of a module imported from an APK (its debug symbol folders per ABI).
// No APK is imported here; a module that has one is found among its facets.
package com.android.tools.idea.apk;

import com.android.sdklib.devices.Abi;
import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.openapi.module.Module;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApkFacet extends Facet<ApkFacet.Configuration> {
  public static final FacetTypeId<ApkFacet> ID = new FacetTypeId<>("apk");

  protected ApkFacet(@NotNull FacetType type, @NotNull Module module, @NotNull String name,
                     @NotNull Configuration configuration) {
    super(type, module, name, configuration, null);
  }

  @Nullable
  public static ApkFacet getInstance(@NotNull Module module) {
    return module.isDisposed() ? null : FacetManager.getInstance(module).getFacetByType(ID);
  }

  /** The symbol folders the user gave, per ABI name. */
  public static class Configuration implements FacetConfiguration {
    public final Map<String, List<String>> symbolFolderPathsByAbi = new TreeMap<>();

    @NotNull
    public Collection<String> getDebugSymbolFolderPaths(@NotNull List<Abi> abis) {
      List<String> paths = new ArrayList<>();
      for (Abi abi : abis) {
        paths.addAll(symbolFolderPathsByAbi.getOrDefault(abi.toString(), List.of()));
      }
      return paths;
    }

    @Override
    public FacetEditorTab[] createEditorTabs(FacetEditorContext editorContext, FacetValidatorsManager validatorsManager) {
      return new FacetEditorTab[0];
    }
  }
}
