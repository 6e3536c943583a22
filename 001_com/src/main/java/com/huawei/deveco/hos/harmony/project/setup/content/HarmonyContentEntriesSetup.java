/*
 * Registers a Harmony module's folders on the module's content entries during sync, then marks
 * build output as excluded. execute draws on the main artifact of the selected variant and of the
 * "_ohosTest_" test variant, the default config's source-set providers, and the providers of the
 * selected build type and flavors, tagging each folder as a production or test source or resource
 * root. Artifact-generated folders are flagged as generated and the rest are not. Every folder
 * goes through the inherited addSourceFolder, and exclusions attach to the content entry that
 * holds the build folder.
 */
package com.huawei.deveco.hos.harmony.project.setup.content;

import com.huawei.deveco.hos.harmony.project.gradle.model.IdeHarmonyArtifact;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariant;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.setup.util.ContentEntriesUtil;
import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.DefaultConfigModel;
import com.huawei.ohos.zbuild.model.SourceSetsProvider;
import com.huawei.ohos.zbuild.model.VariantFlavorContainer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.java.JavaResourceRootProperties;
import org.jetbrains.jps.model.java.JavaResourceRootType;
import org.jetbrains.jps.model.java.JavaSourceRootProperties;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public class HarmonyContentEntriesSetup extends ContentEntriesSetup {

    @NotNull
    private static final Logger LOG = Logger.getInstance(HarmonyContentEntriesSetup.class);
    /**
     * Shared by every method here: supplies the selected variant and test variant, the default
     * config, the build type and flavor containers, and the build folder with its extra excludes.
     */
    @NotNull private final HarmonyModuleModel harmonyModuleModel;

    @SuppressWarnings("unused")
    @NotNull private final List<File> generatedSourceFolders;

    public HarmonyContentEntriesSetup(
            @NotNull HarmonyModuleModel harmonyModuleModel,
            @NotNull ModifiableRootModel moduleModel) {
        super(moduleModel);
        this.harmonyModuleModel = harmonyModuleModel;
        generatedSourceFolders = new ArrayList<>();
    }

    /**
     * Maps the test flag to a resource root type: true gives TEST_RESOURCE, false gives RESOURCE.
     */
    private static JpsModuleSourceRootType<JavaResourceRootProperties> getResourceType(boolean forTest) {
        return forTest ? JavaResourceRootType.TEST_RESOURCE : JavaResourceRootType.RESOURCE;
    }

    /**
     * Adds all folders first, and only then the exclusions and addOrphans. Main artifact folders
     * become production roots and the test variant's folders become test roots. Of the default
     * config providers, only the main one is production; the extra ohosTest and unit test
     * providers are added as test roots.
     */
    @Override
    public void execute(@NotNull List<ContentEntry> contentEntries) {
        LOG.debug("This is harmonyContentEntriesSetup...");
        IdeVariant selectedVariant = harmonyModuleModel.getSelectedVariant();
        IdeHarmonyArtifact mainArtifact = selectedVariant.getMainHarmonyArtifacts();
        IdeHarmonyArtifact selectedTestVariant = harmonyModuleModel.getSelectedTestVariant("_ohosTest_").getMainHarmonyArtifacts();
        addArtifactSourceSetsFolders(mainArtifact, contentEntries, false);
        addArtifactSourceSetsFolders(selectedTestVariant, contentEntries, true);

        DefaultConfigModel defaultConfig = harmonyModuleModel.getHarmonyProject().getDefaultConfig();
        addProviderSourceSetsFolder(defaultConfig.getSourceSetsProvider(), contentEntries, false);
        addProviderSourceSetsFolder(defaultConfig.getExtraOhosTestSourceSetsProvider(), contentEntries, true);
        addProviderSourceSetsFolder(defaultConfig.getExtraUnitTestSourceSetsProvider(), contentEntries, true);

        String artifactBuildTypeName = selectedVariant.getBuildTypeName();
        BuildTypeContainer buildTypeContainer = harmonyModuleModel.findBuildTypeContainer(artifactBuildTypeName);
        // A null container means no build type matches the variant's build type name, so its
        // folders are skipped.
        if (buildTypeContainer != null) {
            addProviderSourceSetsFolder(buildTypeContainer.getSourceSetsProvider(), contentEntries, false);
        }
      // Each flavor name is looked up separately. For example, with names [a, b] where only a has
      // a container, only a's folders are added, as production roots.
      for (String variantFlavorName : selectedVariant.getVariantFlavorNames()) {
        VariantFlavorContainer variantFlavorContainer = harmonyModuleModel.findVariantFlavorContainer(variantFlavorName);
        if (variantFlavorContainer != null) {
          addProviderSourceSetsFolder(variantFlavorContainer.getSourceSetsProvider(), contentEntries, false);
        }
      }
        addExcludedOutputFolders(contentEntries);
        addOrphans();
    }

    /**
     * Adds one provider's folders, none of them flagged as generated. Java and zidl directories,
     * plus JS and ETS directories unless skipped below, become source roots of the test or
     * production type. Resource directories become resource roots.
     */
    private void addProviderSourceSetsFolder(
            SourceSetsProvider artifactSourceSetsProvider, List<ContentEntry> contentEntries, boolean isTest) {
        JpsModuleSourceRootType<JavaSourceRootProperties> sourceRootType = getSourceType(isTest);
        addSourceSetsFolders(artifactSourceSetsProvider.getJavaSourceDirectories(), contentEntries, sourceRootType, false);
        addSourceSetsFolders(artifactSourceSetsProvider.getZidlDirectories(), contentEntries, sourceRootType, false);
        // JS and ETS directories are skipped for the "test" source set
        if (!"test".equals(artifactSourceSetsProvider.getName())) {
            addSourceSetsFolders(artifactSourceSetsProvider.getJsDirectories(), contentEntries, sourceRootType, false);
            addSourceSetsFolders(artifactSourceSetsProvider.getEtsDirectories(), contentEntries, sourceRootType, false);
        }

        JpsModuleSourceRootType<JavaResourceRootProperties> resourceRootType = getResourceType(isTest);
        addSourceSetsFolders(artifactSourceSetsProvider.getResourcesDirectories(), contentEntries, resourceRootType, false);
    }

    /**
     * Registers the artifact's generated source and resource folders with the generated flag set
     * to true, using the test or production root type.
     */
    private void addGeneratedSourceSetsFolders(
            IdeHarmonyArtifact mainArtifact, List<ContentEntry> contentEntries, boolean isTest) {
        JpsModuleSourceRootType<JavaSourceRootProperties> generatedSourceType = getSourceType(isTest);
        addSourceSetsFolders(mainArtifact.getGeneratedSourceFolders(), contentEntries, generatedSourceType, true);
        JpsModuleSourceRootType<JavaResourceRootProperties> resourceRootType = getResourceType(isTest);
        addSourceSetsFolders(mainArtifact.getGeneratedResourceFolders(), contentEntries, resourceRootType, true);
    }

    /**
     * The parameter shadows the field of the same name, so only the passed collection is read; an
     * empty collection adds nothing.
     */
    private void addSourceSetsFolders(Collection<File> generatedSourceFolders, List<ContentEntry> contentEntries,
                                      JpsModuleSourceRootType<? extends JpsElement> sourceRootType, boolean isGenerated) {
        for (File generatedSourceFile : generatedSourceFolders) {
            addSourceFolder(generatedSourceFile, contentEntries, sourceRootType, isGenerated);
        }
    }

    private static JpsModuleSourceRootType<JavaSourceRootProperties> getSourceType(boolean isTest) {
        return isTest ? JavaSourceRootType.TEST_SOURCE : JavaSourceRootType.SOURCE;
    }

    /**
     * Generated folders go first, then the artifact's own provider, then its multi-flavor
     * provider. Either provider may be null, in which case it is skipped.
     */
    private void addArtifactSourceSetsFolders(@NotNull IdeHarmonyArtifact mainArtifact,
                                              @NotNull List<ContentEntry> contentEntries, boolean isTest) {
        addGeneratedSourceSetsFolders(mainArtifact, contentEntries, isTest);
        SourceSetsProvider artifactSourceSetsProvider = mainArtifact.getSourceSetsProvider();
        if (artifactSourceSetsProvider != null) {
            addProviderSourceSetsFolder(artifactSourceSetsProvider, contentEntries, isTest);
        }
        SourceSetsProvider multiFlavorSourceSetsProvider = mainArtifact.getMultiFlavorSourceSetsProvider();
        if (multiFlavorSourceSetsProvider != null) {
            addProviderSourceSetsFolder(multiFlavorSourceSetsProvider, contentEntries, isTest);
        }
    }

    /**
     * Exclusions hang on the content entry that contains the build folder. If no entry does, for
     * example when the build folder is outside the module root, then neither the build folder nor
     * any extra exclude folder is excluded.
     */
    private void addExcludedOutputFolders(@NotNull List<ContentEntry> contentEntries) {
        File buildFolderPath = harmonyModuleModel.getHarmonyProject().getBuildFolder();
        ContentEntry parentContentEntry = ContentEntriesUtil.findParentContentEntry(buildFolderPath, contentEntries.stream());
        if (parentContentEntry != null) {
            addExcludedFolder(parentContentEntry, buildFolderPath);
            for (File excludeFile : harmonyModuleModel.getHarmonyProject().getExtraExcludeFolders()) {
                addExcludedFolder(parentContentEntry, excludeFile);
            }
        }
    }
}
