/*
 * Connects package.json completion to the shared base contributor, using a pattern factory and a
 * dependency path provider both constructed with false.
 */
package com.huawei.deveco.res.ohos.pm.node;

import com.huawei.deveco.res.ohos.pm.BasePackageJsonCompletionContributor;
import com.huawei.deveco.res.ohos.pm.PackageJsonDependenciesPathProvider;

/**
 * package.json CompletionContributor
 */
public class PackageJsonCompletionContributor extends BasePackageJsonCompletionContributor {
    public PackageJsonCompletionContributor() {
        super(new PackageJsonPatternFactory(false), new PackageJsonDependenciesPathProvider(false));
    }
}
