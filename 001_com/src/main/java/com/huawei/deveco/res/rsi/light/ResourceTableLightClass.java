/*
 * Builds an in-memory Java class named ResourceTable in a module's package, with one int field for
 * each distinct resource name in the module's resource repository. The types and the fields are
 * held in two lazy cached values, and the field provider reads the type cache. Both are
 * invalidated by the repository's modification count and by the dumb mode tracker. The containing
 * file is synthetic: its text is only a comment, and its package is set to match the qualified
 * name.
 */
package com.huawei.deveco.res.rsi.light;

import com.google.common.base.Verify;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.base.ResourceRepository;
import com.huawei.deveco.res.rsi.light.base.LightClassBase;
import com.huawei.deveco.res.rsi.source.ModuleResourcesSource;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResourceTableLightClass extends LightClassBase {

    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(ResourceTableLightClass.class));

    private static final long serialVersionUID = -291564195292906895L;

    /**
     * Synthetic file returned by getContainingFile. It carries only the package name, and its text
     * is a comment.
     */
    @NotNull
    protected final PsiJavaFile myFile;


    @Nullable
    private final String packageName;

    /**
     * The source is resolved to its repository on every use rather than once. Each computation and
     * the tracker therefore see whichever repository the source returns at that moment.
     */
    private final ModuleResourcesSource mySource;

    @NotNull
    private final CachedValue<Set<ResourceType>> myResourceTypeCache;

    @NotNull
    private final CachedValue<PsiField[]> myResourceItemCache;

    public ResourceTableLightClass(@NotNull PsiManager psiManager, @NotNull ModuleResourcesSource resourcesSource) {
        super(psiManager);
        this.packageName = resourcesSource.getPackageName();
        this.mySource = resourcesSource;
        this.myResourceTypeCache = this.getResTypeCachedValue();
        // Creating the cached values only registers their providers, so nothing runs before myFile
        // is assigned below.
        this.myResourceItemCache = this.getResItemCachedValue();

        PsiFileFactory factory = PsiFileFactory.getInstance(this.getProject());

        myFile = (PsiJavaFile) factory.createFileFromText(
                "ResourceTable.java",
                JavaFileType.INSTANCE,
                "// This class is generated on-the-fly by the IDE.");
        // Matches the package used in getQualifiedName.
        myFile.setPackageName(packageName);
    }

    @NotNull
    private CachedValue<Set<ResourceType>> getResTypeCachedValue() {
        return CachedValuesManager.getManager(this.getProject()).createCachedValue(
                () -> {
                    ModificationTracker dependencies = this.getResourceDependencies();
                    // Verify throws if the tracker is the repository itself. The lambda only reads
                    // the count, so the cached value never keeps the repository object as a
                    // dependency.
                    Verify.verify(!(dependencies instanceof ResourceRepository), "Resource rrm leaked in a CachedValue.");
                    // The cached set is dropped when either the repository count changes or
                    // indexing starts or ends.
                    return CachedValueProvider.Result.create(this.doGetResourceTypes(), dependencies,
                            DumbService.getInstance(this.getProject()).getModificationTracker());
                });
    }

    @NotNull
    private CachedValue<PsiField[]> getResItemCachedValue() {
        return CachedValuesManager.getManager(this.getProject()).createCachedValue(
                () -> {
                    ModificationTracker dependencies = this.getResourceDependencies();
                    Verify.verify(!(dependencies instanceof ResourceRepository), "Resource rrm leaked in a CachedValue.");
                    PsiField[] psiFields = this.doGetFields();
                    return CachedValueProvider.Result.create(psiFields, dependencies,
                            DumbService.getInstance(this.getProject()).getModificationTracker());
                });
    }

    @Override
    @Nullable
    public String getQualifiedName() {
        // A null package name yields the text "null.ResourceTable".
        return this.packageName + ".ResourceTable";
    }

    @Override
    @NotNull
    public PsiField[] getFields() {
        // Computed on first access, and that computation first pulls the type cache.
        return myResourceItemCache.getValue();
    }

    @NotNull
    public ModuleResourcesSource getResourcesSource() {
        return this.mySource;
    }

    @NotNull
    private Set<ResourceType> doGetResourceTypes() {
        // During indexing no types are reported, so there are no fields. This empty result stays
        // cached until the repository's count changes or indexing starts or ends.
        if (DumbService.isDumb(this.getProject())) {
            LOG.debug("RESOURCE_TABLE_CLASS_AUGMENT: empty because of dumb mode");
            return Collections.emptySet();
        }
        Set<ResourceType> result = this.mySource.getResourceRepository().getResourceTypes();
        LOG.debug(String.format(Locale.ENGLISH, "RESOURCE_TABLE_AUGMENT: %d, resource type added", result.size()));
        return result;
    }

    @NotNull
    private PsiField[] doGetFields() {
        // Going through the type cache keeps the dumb mode check. During indexing no types come
        // back, so no fields are built.
        Set<ResourceType> resourceTypes = this.myResourceTypeCache.getValue();

        ListMultimap<ResourceType, Set<String>> allFields = ArrayListMultimap.create();
        ResourceRepository repository = this.mySource.getResourceRepository();
        for (ResourceType type : resourceTypes) {
            ListMultimap<String, HosResourceItem> map = repository.getResources(type);
            // keySet holds each name once, so a name with several items (for example, several
            // variants of one string) produces a single field. The order of the key set decides
            // the ids.
            allFields.put(type, map.keySet());
        }

        return LightClassHelper.buildResourceFields(allFields, this);
    }

    @NotNull
    private ModificationTracker getResourceDependencies() {
        // Looks up the repository and its count on each call, so the tracker reflects the current
        // state.
        return () -> this.mySource.getResourceRepository().getModificationCount();
    }

    @NotNull
    @Override
    public PsiField[] getAllFields() {
        // Same array as getFields; no inherited fields are added.
        return this.getFields();
    }


    @Override
    public String getName() {
        return "ResourceTable";
    }

    @Override
    @NotNull
    public final PsiFile getContainingFile() {
        return this.myFile;
    }

}
