/*
 * Service interface that builds a BundleMessage for a resource bundle base name.
 */
package com.huawei.deveco.doctor.core.res.spi;

import com.huawei.deveco.doctor.core.res.bundle.BundleMessage;

public interface BundleMessageFactory {

    BundleMessage createBundleMessage(String baseName);

}
