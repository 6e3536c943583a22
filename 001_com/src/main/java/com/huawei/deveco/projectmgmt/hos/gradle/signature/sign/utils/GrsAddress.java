/*
 * Resolves service URLs through a GRS client. Each constant pairs one service name,
 * DEVECOSTUDIO_REGION for all four, with its own service key. getGrsAddress reads the user's
 * country/region setting on each call and asks a freshly created GRS service, whose cache sits
 * under the IDE system path, for the URL of that name, key and region. An empty lookup becomes "".
 * The description strings are all empty here.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.IdeaGrsFactory;
import com.huawei.deveco.common.grs.api.GrsService;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * grs aea address enum.
 */
public enum GrsAddress {
    /**
     * Space Address.
     */
    SPACE_CLOUD(GrsServiceName.DEVECOSTUDIO_REGION, GrsServiceKey.KEY_AGC_SIGN, ""),

    /**
     * Key Space Address introduce.
     */
    KEY_SPACE_INTRODUCE(GrsServiceName.DEVECOSTUDIO_REGION, GrsServiceKey.KEY_SPACE_INTRODUCE, ""),

    /**
     * Agc cloudgw address.
     */
    AGC_CLOUDGW(GrsServiceName.DEVECOSTUDIO_REGION, GrsServiceKey.KEY_AGC_CLOUDGW, ""),

    /**
     * Agc developer address.
     */
    AGC_DEVELOPER(GrsServiceName.DEVECOSTUDIO_REGION, GrsServiceKey.KEY_AGC_DEVELOPER, "");

    private static final Logger LOGGER = Logger.getInstance(GrsAddress.class);

    private final GrsServiceName grsServiceName;

    private final GrsServiceKey grsServiceKey;

    private final String description;

    /**
     * The constants hold only a name, a key and a description, so one lookup path serves every
     * constant.
     */
    GrsAddress(GrsServiceName grsServiceName, GrsServiceKey grsServiceKey, String description) {
        this.grsServiceName = grsServiceName;
        this.grsServiceKey = grsServiceKey;
        this.description = description;
    }

    /**
     * Get grs address
     *
     * @param countryCode country code
     * @return grs address
     */
    private String getGrsAddressByCountryCode(String countryCode) {
        // A new GrsService is created on every lookup, rooted at the IDE system directory's
        // "caches" subfolder.
        GrsService grsService =
            IdeaGrsFactory.create(PathManager.getSystemPath() + File.separator + "caches", false);
        LOGGER.info(String.format(Locale.ENGLISH, "request grsServiceName: %s", grsServiceName.getGrsServiceName()));
        // The country code is passed as given; the setting read in getGrsAddress decides the
        // region.
        String grsServiceUrl =
            grsService.getUrl(grsServiceName.getGrsServiceName(), grsServiceKey.getGrsServiceKey(), countryCode);
        // Only a non-empty URL is logged and returned; null or empty comes back as "".
        if (!StringUtils.isEmpty(grsServiceUrl)) {
            LOGGER.info(String.format(Locale.ENGLISH, "post success, get grsURl: %s", grsServiceUrl));
            return grsServiceUrl;
        }
        return "";
    }

    /**
     * get grs address
     *
     * @return grsAddress
     */
    public String getGrsAddress() {
        // Read on each call, so a change to the region setting applies on the next lookup.
        String userSettingCountryRegion =
            CountryRegionSetting.getInstance().getUserCountryRegion();
        return getGrsAddressByCountryCode(userSettingCountryRegion);
    }

    /**
     * Grs ServiceName enum
     */
    private enum GrsServiceName {
        /**
         * com.huawei.devecostudio.region.
         */
        DEVECOSTUDIO_REGION("com.huawei.devecostudio.region", "");

        private final String grsServiceName;
        private final String description;

        GrsServiceName(String grsServiceName, String description) {
            this.grsServiceName = grsServiceName;
            this.description = description;
        }

        /**
         * Supplies the GRS service name sent with every lookup.
         */
        public String getGrsServiceName() {
            return grsServiceName;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Grs ServiceKey enum
     */
    private enum GrsServiceKey {
        /**
         * agcsign.
         */
        KEY_AGC_SIGN("agcsign", ""),

        /**
         * spaceintroduce.
         */
        KEY_SPACE_INTRODUCE("spaceintroduce", ""),

        /**
         * agccloudgw.
         */
        KEY_AGC_CLOUDGW("agccloudgw", ""),

        /**
         * agcdeveloper.
         */
        KEY_AGC_DEVELOPER("agcdeveloper", "");

        private final String grsServiceKey;
        private final String description;

        GrsServiceKey(String grsServiceKey, String description) {
            this.grsServiceKey = grsServiceKey;
            this.description = description;
        }

        /**
         * Supplies the key that selects which URL the service returns.
         */
        public String getGrsServiceKey() {
            return grsServiceKey;
        }

        public String getDescription() {
            return description;
        }
    }
}
