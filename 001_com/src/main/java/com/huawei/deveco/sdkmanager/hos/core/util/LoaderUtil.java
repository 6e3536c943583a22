package com.huawei.deveco.sdkmanager.hos.core.util;

import com.huawei.deveco.sdkmanager.hos.core.constants.HosComponentConstants;
import com.huawei.deveco.sdkmanager.hos.core.dto.ComponentDto;

public class LoaderUtil {
    /**
     * 映射工具链的apiVersion。
     */
    public static void mapToolchainsApiVersion(ComponentDto componentDto) {
        if (HosComponentConstants.TOOLCHAINS_7_VERSION_PATTERN.matcher(componentDto.getVersion()).matches()) {
            componentDto.setApiVersion(7);
        } else if ("2.2.0.3".equals(componentDto.getVersion())) {
            componentDto.setApiVersion(6);
        }
    }
}
