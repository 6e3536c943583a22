/*
 * Fetches license texts from a remote service for the license handling in AbstractLicenseManager.
 * retrieveLicenses builds a request from the wanted ids and the configured country, then posts it
 * to the license URL resolved from the settings' GRS service. It turns the JSON array reply into a
 * map from license name to LicenseImpl. A ComponentException or JSONException is reported as a
 * warning on the given progress and yields an empty map instead of propagating.
 */
package com.huawei.deveco.sdkmanager.hos.core.license;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.license.AbstractLicenseManager;
import com.huawei.deveco.sdkmanager.core.license.LicenseImpl;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.hos.core.dto.LicenseReqDto;
import com.huawei.deveco.sdkmanager.hos.core.dto.LicenseRspDto;
import com.huawei.deveco.sdkmanager.hos.core.util.BizUrlUtil;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A default implement of the {@link AbstractLicenseManager}, get the license content from remote server by HTTP method
 *
 */
public class HosLicenseManager extends AbstractLicenseManager {
    private final NetClient netClient;
    private final SdkSettings settings;

    public HosLicenseManager(NetClient netClient, SdkSettings sdkSettings) {
        this.netClient = netClient;
        this.settings = sdkSettings;
    }

    public SdkSettings getSettings() {
        return settings;
    }

    @Override
    protected Path getLicensesRootLocation() {
        // The settings location string is taken as the root path for licenses.
        return Path.of(settings.getLocation());
    }

    @Override
    protected Map<String, License> retrieveLicenses(Collection<String> licenseIds, Progress progress) {
        LicenseReqDto licenseReqDto = createLicenseReqDto(licenseIds);

        try {
            String result = netClient.doPost(BizUrlUtil.getSdkLicenseUrl(settings.getGrsService()), licenseReqDto, progress);
            return parseResult(result);
        } catch (ComponentException componentException) {
            progress.warn(componentException.getErrorTip());
        } catch (JSONException ex) {
            progress.warn(ex.getMessage());
        }

        return Collections.emptyMap();
    }

    private LicenseReqDto createLicenseReqDto(Collection<String> licenseId) {
        LicenseReqDto reqDto = new LicenseReqDto();
        // The request always asks for English text, whatever the settings' country.
        reqDto.setLanguage("en");
        // Copying the ids into a HashSet drops duplicates, so a collection holding the same id
        // twice plus one other sends two ids.
        reqDto.setLicenseIds(new HashSet<>(licenseId));
        reqDto.setCountryCode(settings.getCountry());
        return reqDto;
    }

    private Map<String, License> parseResult(String result) {
        List<LicenseRspDto> licensesDto = JSON.parseArray(result, LicenseRspDto.class);
        // A null parse result yields an empty map rather than a NullPointerException in the loop
        // below.
        if (licensesDto == null) {
            return Collections.emptyMap();
        }
        Map<String, License> licenses = new HashMap<>();
        for (LicenseRspDto licenseRspDto : licensesDto) {
            // Entries are keyed by license name, so when two entries share a name the later one
            // replaces the earlier.
            licenses.put(licenseRspDto.getName(), convertToLicenseImpl(licenseRspDto));
        }
        return licenses;
    }

    private LicenseImpl convertToLicenseImpl(LicenseRspDto licenseRspDto) {
        LicenseImpl license = new LicenseImpl();
        if (licenseRspDto != null) {
            license.setId(licenseRspDto.getName());
            license.setContent(licenseRspDto.getContent());
        }
        return license;
    }
}
