/*
 * Gives the BundleMessage service a new locale-aware CommonIdeBundleMessage for each base name it
 * is asked for, with no caching.
 */
package com.huawei.deveco.doctor.ide.res.spi;

import com.huawei.deveco.doctor.core.res.bundle.BundleMessage;
import com.huawei.deveco.doctor.core.res.spi.BundleMessageFactory;
import com.huawei.deveco.doctor.ide.res.bundle.CommonIdeBundleMessage;

/**
 * Idea BundleMessage Factory
 */
public class IdeaBundleMessageFactory implements BundleMessageFactory {
    @Override
    public BundleMessage createBundleMessage(String baseName) {
        return new CommonIdeBundleMessage(baseName);
    }
}
