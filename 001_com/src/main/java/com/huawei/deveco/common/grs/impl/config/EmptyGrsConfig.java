/*
 * The config used when no GrsConfig is given; it returns a new EmptySslTrustStrategy on every
 * call.
 */
package com.huawei.deveco.common.grs.impl.config;

import com.huawei.deveco.common.grs.api.config.GrsConfig;
import com.huawei.deveco.common.grs.api.config.SslTrustStrategy;

public class EmptyGrsConfig implements GrsConfig {
    @Override
    public SslTrustStrategy getTrustStrategy() {
        return new EmptySslTrustStrategy();
    }
}
