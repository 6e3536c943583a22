/*
 * Named endpoints resolved through the GRS routing service. Each constant pairs a service name,
 * global or region, with a service key, and a lookup sends both with a country code to a
 * GrsService created over the IDE caches directory. getGrsAddress uses the login-related region
 * from CommonUtils, while getGrsAddressFromChinaRegion always passes "CN". Both return an empty
 * string when the service yields a blank URL, so callers must supply their own fallback.
 */
package com.huawei.deveco.hos.login.util;

import com.huawei.deveco.common.grs.IdeaGrsFactory;
import com.huawei.deveco.common.grs.api.GrsService;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * 摘要：华为grs地址
 */

public enum GrsAddress {
    /**
     * Global-service entries; AGC and ALLIANCE both map to the key "alliance", so for a given
     * country they resolve to the same URL.
     */
    CDN(GrsServiceName.DEVECOSTUDIO_GLOBAL, GrsServiceKey.KEY_CDN, ""),
    ALLIANCE(GrsServiceName.DEVECOSTUDIO_GLOBAL, GrsServiceKey.KEY_ALLIANCE, ""),
    MIRROR_HUAWEICLOUD(GrsServiceName.DEVECOSTUDIO_GLOBAL, GrsServiceKey.KEY_MIRROR_HUAWEI_CLOUD, ""),
    HUAWEI_OFFICE(GrsServiceName.DEVECOSTUDIO_GLOBAL, GrsServiceKey.KEY_HUAWEI_OFFICE, ""),
    DEVECO_IDE(GrsServiceName.DEVECOSTUDIO_GLOBAL, GrsServiceKey.KEY_IDE_DEVECO, ""),
    DEVELOP(GrsServiceName.DEVECOSTUDIO_GLOBAL, GrsServiceKey.DEVELOP, ""),
    AGC(GrsServiceName.DEVECOSTUDIO_GLOBAL, GrsServiceKey.AGC, ""),
    /**
     * Region-service entries, looked up under the region service name and not the global one.
     */
    SPACE_CONSLOE(GrsServiceName.DEVECOSTUDIO_REGION, GrsServiceKey.KEY_SPACE_CONSOLE, ""),
    SPACE_INTRODUCE(GrsServiceName.DEVECOSTUDIO_REGION, GrsServiceKey.KEY_SPACE_INTRODUCE, ""),
    SPACE_CLOUD(GrsServiceName.DEVECOSTUDIO_REGION, GrsServiceKey.KEY_IDE_CLOUD, ""),
    SPACE_TMS(GrsServiceName.DEVECOSTUDIO_REGION, GrsServiceKey.KEY_IDE_TMS, ""),
    DEVECO_OFFICE(GrsServiceName.DEVECOSTUDIO_REGION, GrsServiceKey.KEY_DEVECO_OFFICE, ""),
    CONSUMER(GrsServiceName.DEVECOSTUDIO_GLOBAL, GrsServiceKey.KEY_CONSUMER, "");

    private static final Logger LOG = Logger.getInstance(GrsAddress.class);
    private final GrsServiceName grsServiceName;
    private final GrsServiceKey grsServiceKey;
    private final String description;

    GrsAddress(GrsServiceName grsServiceName, GrsServiceKey grsServiceKey, String description) {

        this.grsServiceName = grsServiceName;
        this.grsServiceKey = grsServiceKey;
        this.description = description;
    }

    public String getGrsAddressFromChinaRegion() {
        return getGrsAddressByCountryCode("CN");
    }

    /**
     * A new GrsService is created from the factory on every call; the request is logged, and a
     * null or whitespace-only URL becomes "".
     */
    private String getGrsAddressByCountryCode(String countryCode) {
        GrsService grsService = IdeaGrsFactory
            .create(PathManager.getSystemPath() + File.separator + "caches",
                false);
        LOG.info("request grsServiceName: " + grsServiceName.getGrsServiceName());
        LOG.info("request grsSericeKey: " + grsServiceKey.getGrsServiceKey());
        LOG.info("request region: " + countryCode);
        String grsServiceUrl = grsService.getUrl(grsServiceName.getGrsServiceName(),
            grsServiceKey.getGrsServiceKey(), countryCode);
        if (!StringUtils.isBlank(grsServiceUrl)) {
            LOG.info("post success, get grsURl: " + grsServiceUrl);
            return grsServiceUrl;
        } else {
            LOG.info("request grs failed, need to use back url");
            return "";
        }
    }

    /*1.如果用户登录则返回用户关联的地址
    2.否则返回用户设置的国家地区对应的地址*/
    public String getGrsAddress() {
        // The region comes from the account country code when it is set, and otherwise from the
        // user's region setting.
        return getGrsAddressByCountryCode(CommonUtils.getCountryRegionAboutLogin());
    }

    /**
     * GRS service names sent as the first lookup argument.
     */
    private enum GrsServiceName {
        DEVECOSTUDIO_GLOBAL("com.huawei.devecostudio.global", ""),
        DEVECOSTUDIO_REGION("com.huawei.devecostudio.region", ""),
        DEVECOSTUDIO_KIT("com.huawei.devecostudio.kitmanager", "");

        private final String grsServiceName;
        private final String description;

        GrsServiceName(String grsServiceName, String description) {
            this.grsServiceName = grsServiceName;
            this.description = description;
        }

        public String getGrsServiceName() {
            return grsServiceName;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * GRS service keys sent as the second lookup argument; more than one constant may share a key
     * string.
     */
    private enum GrsServiceKey {
        KEY_CDN("cdndevecoide", ""),
        KEY_DEVECO_OFFICE("devecostudio", ""),
        KEY_IDE_DEVECO("devecoide", ""),
        KEY_IDE_CLOUD("deveco", ""),
        KEY_IDE_TMS("agreementservice", ""),
        KEY_CONSUMER("consumer", ""),
        KEY_SPACE_CONSOLE("spaceconsole", ""),
        KEY_SPACE_INTRODUCE("spaceintroduce", ""),
        KEY_MIRROR_HUAWEI_CLOUD("mirrorcloud", ""),
        KEY_ALLIANCE("alliance", ""),
        KEY_HUAWEI_OFFICE("huawei", ""),
        DEVELOP("develop", ""),
        AGC("alliance", "");

        private final String grsServiceKey;
        private final String description;

        GrsServiceKey(String grsServiceKey, String description) {
            this.grsServiceKey = grsServiceKey;
            this.description = description;
        }

        public String getGrsServiceKey() {
            return grsServiceKey;
        }

        public String getDescription() {
            return description;
        }
    }
}
