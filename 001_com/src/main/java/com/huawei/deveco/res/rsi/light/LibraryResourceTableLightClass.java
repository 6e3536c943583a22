/*
 * Builds an in-memory Java class named ResourceTable in the library's package, with one int field
 * for each resource name in a HAR source repository. The field array and the set of resource types
 * are kept in two lazy cached values. Computing the fields reads the type cache first. Both caches
 * are dropped when the repository's modification count changes or when indexing starts or ends.
 * The containing file is a synthetic Java file whose text is only a comment; its job is to carry
 * the package name.
 */
package com.huawei.deveco.res.rsi.light;

import com.google.common.base.Verify;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.har.HarSourceResourceRepository;
import com.huawei.deveco.res.rrm.base.ResourceRepository;
import com.huawei.deveco.res.rsi.light.base.LightClassBase;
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

public class LibraryResourceTableLightClass extends LightClassBase {

    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(ResourceTableLightClass.class));

    private static final long serialVersionUID = -7196839173992479121L;

    /**
     * Synthetic file returned by getContainingFile. It holds no code, only a comment, and is given
     * the same package that getQualifiedName reports.
     */
    @NotNull
    protected final PsiJavaFile myFile;


    @Nullable
    private final String packageName;

    private final HarSourceResourceRepository mySource;

    /**
     * Resource types that currently have entries. The field computation reads this set, so the ids
     * handed out depend on it.
     */
    @NotNull
    private final CachedValue<Set<ResourceType>> myResourceTypeCache;

    /**
     * Built fields. They are recomputed only after the repository count or the dumb mode tracker
     * changes.
     */
    @NotNull
    private final CachedValue<PsiField[]> myResourceItemCache;

    public LibraryResourceTableLightClass(@NotNull PsiManager psiManager, @NotNull HarSourceResourceRepository resourcesSource) {
        super(psiManager);
        mySource = resourcesSource;

        this.packageName = mySource.getPackageName();
        // Creating the cached values only registers their providers. Nothing is computed until the
        // first getValue, so they can be set up before myFile exists.
        this.myResourceTypeCache = this.getResourceTypeCachedValue();
        this.myResourceItemCache = this.getResourceItemCachedValue();

        PsiFileFactory factory = PsiFileFactory.getInstance(this.getProject());

        myFile = (PsiJavaFile) factory.createFileFromText(
                "ResourceTable.java",
                JavaFileType.INSTANCE,
                "// This class is generated on-the-fly by the IDE.");
        // Gives the synthetic file the package that getQualifiedName prefixes.
        myFile.setPackageName(packageName);
    }

    @NotNull
    private CachedValue<Set<ResourceType>> getResourceTypeCachedValue() {
        return CachedValuesManager.getManager(this.getProject()).createCachedValue(
                () -> {
                    Set<ResourceType> resourceTypes = this.doGetResourceTypes();
                    ModificationTracker dependencies = this.getResourceDependencies();
                    // Verify throws if the dependency is the repository object itself. The lambda
                    // tracker only reads the count, so the repository is never held as a
                    // dependency of the cached value.
                    Verify.verify(!(dependencies instanceof ResourceRepository), "Resource rrm leaked in a CachedValue.");
                    // The cached set is dropped when either tracker moves: the repository count
                    // after a resource change, or the dumb mode tracker when indexing starts or
                    // ends.
                    return CachedValueProvider.Result.create(resourceTypes, dependencies,
                            DumbService.getInstance(this.getProject()).getModificationTracker());
                }
        );
    }

    @NotNull
    private CachedValue<PsiField[]> getResourceItemCachedValue() {
        return CachedValuesManager.getManager(this.getProject()).createCachedValue(
                () -> {
                    ModificationTracker dependencies = this.getResourceDependencies();
                    Verify.verify(!(dependencies instanceof ResourceRepository), "Resource rrm leaked in a CachedValue.");
                    return CachedValueProvider.Result.create(doGetFields(), dependencies,
                            DumbService.getInstance(this.getProject()).getModificationTracker());
                }
        );
    }

    @Override
    @Nullable
    public String getQualifiedName() {
        // String concatenation turns a null package name into the text "null.ResourceTable".
        return this.packageName + ".ResourceTable";
    }

    @Override
    @NotNull
    public PsiField[] getFields() {
        // Computed on the first call, and that computation first reads the type cache.
        return this.myResourceItemCache.getValue();
    }

    @NotNull
    @Override
    public PsiField[] getAllFields() {
        // Returns the same array as getFields; no inherited fields are added.
        return this.getFields();
    }

    @NotNull
    public HarSourceResourceRepository getResourcesSource() {
        return this.mySource;
    }

    @Override
    @NotNull
    public final PsiFile getContainingFile() {
        return this.myFile;
    }

    @Override
    public String getName() {
        return "ResourceTable";
    }

    @NotNull
    private Set<ResourceType> doGetResourceTypes() {
        // During indexing no resource types are reported, so the class has no fields. The result
        // is also cached against the dumb mode tracker, so the empty set is dropped once indexing
        // ends.
        if (DumbService.isDumb(this.getProject())) {
            LOG.debug("RESOURCE_TABLE_CLASS_AUGMENT: empty because of dumb mode");
            return Collections.emptySet();
        }
        Set<ResourceType> result = this.mySource.getAllResourceTypes();
        LOG.debug(String.format(Locale.ENGLISH, "RESOURCE_TABLE_AUGMENT: %d, resource type added", result.size()));
        return result;
    }

    @NotNull
    private PsiField[] doGetFields() {

        // Reading through the type cache keeps the dumb mode check. While indexing, the set is
        // empty, so the field array is empty too.
        Set<ResourceType> resourceTypes = this.myResourceTypeCache.getValue();

        ListMultimap<ResourceType, Set<String>> allFields = ArrayListMultimap.create();
        for (ResourceType type : resourceTypes) {
            // Each type comes once from the set, so the multimap holds one name set per type. The
            // iteration order of each name set decides which id each name receives.
            allFields.put(type,mySource.getOneTypeResources(type));
        }

        return LightClassHelper.buildResourceFields(allFields, this);
    }

    @NotNull
    private ModificationTracker getResourceDependencies() {
        // Reads the count each time it is asked, so the tracker follows the repository as it
        // changes rather than a value captured here.
        return () -> mySource.getModificationCount();
    }

}
