/*
 * Fetches license texts for a set of license ids in two network steps. First it sends one POST
 * with the ids to a query URL resolved from the settings' GRS service. The JSON list that comes
 * back pairs each license id with a download URL. Then it sends one GET per entry to download the
 * text. Errors from the network client or the JSON parser become progress warnings and an empty
 * map. The root folder for local licenses is the SDK settings location.
 */
package com.huawei.deveco.sdkmanager.ohos.core.license;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.license.AbstractLicenseManager;
import com.huawei.deveco.sdkmanager.core.license.LicenseImpl;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.ErrorTipImpl;
import com.huawei.deveco.sdkmanager.ohos.core.dto.OhLicenseReqDto;
import com.huawei.deveco.sdkmanager.ohos.core.dto.OhLicenseRspDto;
import com.huawei.deveco.sdkmanager.ohos.core.util.OhBizUrlUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OhLicenseManager extends AbstractLicenseManager {
    private final NetClient netClient;
    private final SdkSettings settings;

    public OhLicenseManager(NetClient netClient, SdkSettings sdkSettings) {
        this.netClient = netClient;
        this.settings = sdkSettings;
    }

    /**
     * The result map is keyed by the id the server returns, not by the requested id, so a
     * duplicated id keeps the text downloaded last. Entries whose download returns null are
     * skipped, so the map can hold fewer licenses than were asked for. A ComponentException from
     * any request, including a later GET, drops the licenses already downloaded and returns an
     * empty map.
     */
    protected Map<String, License> retrieveLicenses(Collection<String> licenseIds, Progress progress) {
        try {
            Map<String, License> resultMap = new HashMap<>();
            String queryLicenseUrl = OhBizUrlUtil.getQueryLicenseUrl(settings.getGrsService());
            String result = netClient.doPost(queryLicenseUrl, createReqBody(licenseIds), progress);
            List<OhLicenseRspDto> ohComponentDtos = JSON.parseObject(result, new OhLicenseDtoType());
            // A null parse result yields an empty map before the loop is reached.
            if (ohComponentDtos == null) {
                return Collections.emptyMap();
            }
            for (OhLicenseRspDto rsp : ohComponentDtos) {
                String licenseContent = netClient.doGet(rsp.getUrl(), progress);
                if (licenseContent != null) {
                    LicenseImpl license = new LicenseImpl();
                    license.setId(rsp.getLicenseId());
                    license.setContent(licenseContent);
                    resultMap.put(rsp.getLicenseId(), license);
                }
            }
            return resultMap;
        } catch (ComponentException componentException) {
            progress.warn(componentException.getErrorTip());
        } catch (JSONException e) {
            progress.warn(e.getMessage());
        }
        return Collections.emptyMap();
    }

    /**
     * The anonymous-style subclass keeps the generic element type at runtime, so fastjson builds
     * OhLicenseRspDto elements rather than plain JSON objects.
     */
    private static class OhLicenseDtoType extends TypeReference<List<OhLicenseRspDto>> {
    }

    private OhLicenseReqDto createReqBody(Collection<String> licenseIds) {
        OhLicenseReqDto req = new OhLicenseReqDto();
        req.setLicenseIds(licenseIds);
        return req;
    }

    @Override
    protected ErrorTipImpl getReadLocalHashErrorMessage(String licenseFolderPath) {
        // Only the fix text takes the folder path as an argument, so the user is told which folder
        // to check.
        return new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("oh.license.read.local.error.msg"),
                SdkCoreMessageBundle.bundleMessage("oh.license.read.local.error.reason"),
                SdkCoreMessageBundle.bundleMessage("oh.license.read.local.error.fix", licenseFolderPath));
    }

    @Override
    protected Path getLicensesRootLocation() {
        return Paths.get(settings.getLocation());
    }
}
