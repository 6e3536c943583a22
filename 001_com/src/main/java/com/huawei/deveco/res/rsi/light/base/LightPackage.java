/*
 * Supplies package PSI elements for package names, one per name per project while cached: withName
 * asks the project's InstanceCache service. That service keeps instances in a soft-valued Guava
 * cache and builds a new LightPackage when the name is absent.
 */
package com.huawei.deveco.res.rsi.light.base;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.huawei.deveco.res.utils.CacheUtils;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.impl.file.PsiPackageImpl;

public final class LightPackage extends PsiPackageImpl {

    private static final long serialVersionUID = -7287269719412677734L;

    private LightPackage(PsiManager manager, String qualifiedName) {
        super(manager, qualifiedName);
    }

    public static PsiPackage withName(String packageName, Project project) {
        return project.getService(InstanceCache.class).get(packageName);
    }

    @Override
    public boolean isValid() {
        // Validity depends only on the owning project, so the package stays valid until the
        // project is disposed.
        return !getProject().isDisposed();
    }

    static class InstanceCache {

        private final Project project;
        /**
         * Soft values let the garbage collector drop unused packages under memory pressure, and a
         * later get then builds a fresh instance that is not the same object.
         */
        private final Cache<String, PsiPackage> packageCache = CacheBuilder.newBuilder()
                .softValues()
                .build();

        InstanceCache(Project project) {
            this.project = project;
        }

        public PsiPackage get(String packageName) {
            return CacheUtils.getAndUnwrap(packageCache, packageName, () -> loadPackage(packageName));
        }

        private PsiPackage loadPackage(String packageName) {
            return new LightPackage(PsiManager.getInstance(project), packageName);
        }
    }
}
