/*
 * Registers package.json references through the base contributor, using a pattern factory built
 * for references.
 */
package com.huawei.deveco.res.ohos.pm.node;

import com.huawei.deveco.res.ohos.pm.BasePackageJsonReferenceContributor;

public class PackageJsonReferenceContributor extends BasePackageJsonReferenceContributor {
    public PackageJsonReferenceContributor() {
        super(new PackageJsonPatternFactory(true));
    }
}
