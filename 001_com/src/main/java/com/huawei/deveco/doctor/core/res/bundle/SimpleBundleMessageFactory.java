/*
 * Default factory, used when no provider is registered, giving a SimpleBundleMessage for each base
 * name.
 */
package com.huawei.deveco.doctor.core.res.bundle;

import com.huawei.deveco.doctor.core.res.spi.BundleMessageFactory;

public class SimpleBundleMessageFactory implements BundleMessageFactory {

    @Override
    public BundleMessage createBundleMessage(String baseName) {
        return new SimpleBundleMessage(baseName);
    }

}
