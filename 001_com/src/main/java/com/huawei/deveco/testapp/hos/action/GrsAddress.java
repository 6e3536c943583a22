/*
 * Resolves a named remote address to a URL through a GrsService lookup keyed by a service name, a
 * service key and the user's country or region. Each constant pairs one GrsServiceName with one
 * GrsServiceKey, and the two nested enums only hold the string identifiers sent in the query.
 * getGrsAddress reads the current country setting and hands it to getGrsAddressByCountryCode. That
 * method builds a service, queries it, and returns the URL or an empty string.
 */
package com.huawei.deveco.testapp.hos.action;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.IdeaGrsFactory;
import com.huawei.deveco.common.grs.api.GrsService;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public enum GrsAddress {
    SPACE_CLOUD(GrsServiceName.DEVECOSTUDIO_REGION, GrsServiceKey.KEY_IDE_CLOUD, "");

    private static final Logger LOG = Logger.getInstance(GrsAddress.class);

    private final GrsServiceName grsServiceName;
    private final GrsServiceKey grsServiceKey;

    private final String description;

    GrsAddress(GrsServiceName grsServiceName, GrsServiceKey grsServiceKey, String description) {
        this.grsServiceName = grsServiceName;
        this.grsServiceKey = grsServiceKey;
        this.description = description;
    }

    private String getGrsAddressByCountryCode(String countryCode) {
        // A service is built on every lookup, pointed at the caches folder under the IDE system
        // directory, for example <system path>/caches.
        GrsService grsService = IdeaGrsFactory.create(PathManager.getSystemPath() + File.separator + "caches", false);
        String grsServiceUrl;
        LOG.info(String.format(Locale.ROOT, "request grsServiceName:%s", grsServiceName.getGrsServiceName()));
        grsServiceUrl = grsService.getUrl(grsServiceName.getGrsServiceName(), grsServiceKey.getGrsServiceKey(), countryCode);
        // A null or empty answer from the service falls through to the empty string, so callers
        // only ever see a URL or "".
        if (!StringUtils.isEmpty(grsServiceUrl)) {
            LOG.info(String.format(Locale.ROOT, "post success, get grsURl:%s", grsServiceUrl));
            return grsServiceUrl;
        }
        return "";
    }

    private enum GrsServiceName {
        DEVECOSTUDIO_REGION("com.huawei.devecostudio.region", "");

        private final String grsServiceName;

        private final String description;

        GrsServiceName(String grsServiceName, String description) {
            this.grsServiceName = grsServiceName;
            this.description = description;
        }

        public String getGrsServiceName() {
            return this.grsServiceName;
        }

        public String getDescription() {
            return this.description;
        }
    }

    private enum GrsServiceKey {
        KEY_IDE_CLOUD("spaceintroduce", "");

        private final String grsServiceKey;

        private final String description;

        GrsServiceKey(String grsServiceKey, String description) {
            this.grsServiceKey = grsServiceKey;
            this.description = description;
        }

        public String getGrsServiceKey() {
            return this.grsServiceKey;
        }

        public String getDescription() {
            return this.description;
        }
    }

    /**
     * get grs service address
     *
     * @return grs address
     */
    public String getGrsAddress() {
        // The setting is read on each call, so a changed region applies to the next lookup. The
        // value is passed on unchanged, even when it is empty.
        String userSettingCountryRegion = CountryRegionSetting.getInstance().getUserCountryRegion();
        return getGrsAddressByCountryCode(userSettingCountryRegion);
    }
}
