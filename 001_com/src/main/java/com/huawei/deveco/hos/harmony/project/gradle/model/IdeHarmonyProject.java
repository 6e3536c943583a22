/*
 * A serializable IDE view of a Harmony project that adds callbacks over variants, variant flavor
 * containers and build type containers, plus a flat list of all variants.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.BuildTypeContainer;
import com.huawei.ohos.zbuild.model.HarmonyProject;
import com.huawei.ohos.zbuild.model.VariantFlavorContainer;
import com.huawei.ohos.zbuild.model.VariantModel;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/**
 * IDE IdeHarmonyProject
 */
public interface IdeHarmonyProject extends HarmonyProject, Serializable {
    /**
     * The caller passes the zbuild variant collection to walk, and the consumer receives IDE-typed
     * variants.
     */
    void forEachVariant(Consumer<IdeVariant> consumer, Collection<VariantModel> variants);

    /**
     * Works like forEachVariant, but for variant flavor containers.
     */
    void forEachVariantFlavorContainer(Consumer<IdeVariantFlavorContainer> consumer, Collection<VariantFlavorContainer> variants);

    /**
     * The parameter holds build type containers despite its name.
     */
    void forEachBuildTypeContainer(Consumer<IdeBuildTypeContainer> consumer, Collection<BuildTypeContainer> variants);

    List<VariantModel> getAllVariants();
}
