/*
 * Builds the remote component catalog. It sends one POST with the supported version, OS type and
 * architecture to a meta query URL from the GRS service, then parses the JSON list. Each entry
 * gets its provider id, display name and install location under the local SDK folder, computed
 * with the inherited getLocation. Entries that are valid and not beaten by an earlier entry with
 * the same path and API version are kept. A ComponentException, a null response or a JSON error
 * becomes a progress warning and an empty list.
 */
package com.huawei.deveco.sdkmanager.ohos.core.loader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.loader.AbstractComponentLoader;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.sdkmanager.ohos.core.constants.OhComponentConstants;
import com.huawei.deveco.sdkmanager.ohos.core.dto.OhArchiveReqDto;
import com.huawei.deveco.sdkmanager.ohos.core.dto.OhComponentDto;
import com.huawei.deveco.sdkmanager.ohos.core.util.OhBizUrlUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OhRemoteComponentLoader extends AbstractComponentLoader {
    private final SdkSettings settings;
    private final NetClient netClient;
    /**
     * Kept here as well as passed to super, for the request, the OS architecture lookup and the
     * warnings.
     */
    private final Progress progress;

    public OhRemoteComponentLoader(SdkSettings settings, NetClient netClient, Progress progress) {
        super(progress);
        this.settings = settings;
        this.netClient = netClient;
        this.progress = progress;
    }

    @Override
    public Collection<Component> load() {
        String metaUrl = OhBizUrlUtil.getQueryMetaUrl(settings.getGrsService());
        try {
            String result = netClient.doPost(metaUrl, createReqBody(), progress);
            if (result == null) {
                progress.warn("Failed to request remote OpenHarmony sdk");
                return Collections.emptyList();
            }

            List<OhComponentDto> ohComponentDtos = JSON.parseObject(result, new OhComponentDtoType());
            if (ohComponentDtos == null) {
                progress.warn("Unable to obtain remote sdk, parse json failed");
                return Collections.emptyList();
            }
            HashMap<String, Component> remotes = new HashMap<>();
            for (OhComponentDto ohComponentDto : ohComponentDtos) {
                configComponent(ohComponentDto);
                // configComponent runs first because it may change the API version that genKey
                // reads.
                if (isValidComponent(ohComponentDto) && notDuplicate(ohComponentDto, remotes)) {
                    remotes.put(genKey(ohComponentDto), ohComponentDto);
                }
            }
            return remotes.values();
        } catch (ComponentException componentException) {
            progress.warn(componentException.getErrorTip());
        } catch (JSONException e) {
            progress.warn("Unable to obtain remote sdk, parse json failed", e);
        }
        return Collections.emptyList();
    }

    private OhArchiveReqDto createReqBody() {
        OhArchiveReqDto req = new OhArchiveReqDto();
        req.setSupportVersion(OhComponentConstants.OH_SUPPORT_VERSION);
        req.setOsType(covertOsType());
        req.setOsArch(OsTypeUtil.getOsArch(progress));
        return req;
    }

    /**
     * OsTypeUtil's "mac" is sent as "darwin"; any other value is sent unchanged.
     */
    private String covertOsType() {
        String osType = OsTypeUtil.getOsType();
        if ("mac".equals(osType)) {
            return "darwin";
        }
        return osType;
    }

    private String genKey(Component component) {
        // Example key: a path "p" with API version 7 gives "p#7". A null path or API version
        // becomes the text "null" in the key.
        return component.getPath() + "#" + component.getApiVersion();
    }

    private boolean notDuplicate(Component component, HashMap<String, Component> remotes) {
        String key = genKey(component);
        if (!remotes.containsKey(key)) {
            return true;
        }
        Component previousComponent = remotes.get(key);
        // Only a strictly greater component replaces the stored one, so on a tie the entry listed
        // first stays.
        return component.compareTo(previousComponent) > 0;
    }

    @Override
    protected String getProviderId() {
        return "ohos";
    }

    private static class OhComponentDtoType extends TypeReference<List<OhComponentDto>> {
    }

    private void configComponent(OhComponentDto dto) {
        if (ComponentPath.TOOLCHAINS.value().equals(dto.getPath())
            && OhComponentConstants.MIGRATE_TOOLCHAINS_VERSION.contains(dto.getVersion())) {
            dto.setApiVersion(7);
        }

        dto.setProviderId(getProviderId());
        dto.setDisplayName(convertDisplayName(dto));
        dto.setLocation(getLocation(dto, settings.getLocation()));
    }
}
