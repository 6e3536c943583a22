/*
 * Supplies code completion in oh-package.json5 by pairing the shared base completion logic with
 * this package's file pattern and a dependencies path provider.
 */
package com.huawei.deveco.res.ohos.pm.oh;

import com.huawei.deveco.res.ohos.pm.BasePackageJsonCompletionContributor;
import com.huawei.deveco.res.ohos.pm.PackageJsonDependenciesPathProvider;

/**
 * The type Completion contributor.
 */
public class OhPackageJson5CompletionContributor extends BasePackageJsonCompletionContributor {
    /**
     * Instantiates a new Completion contributor.
     */
    public OhPackageJson5CompletionContributor() {
        // Passes false for the pattern flag, while the reference contributor passes true for the
        // same factory.
        super(new OhPackageJson5PatternFactory(false), new PackageJsonDependenciesPathProvider(true));
    }
}
