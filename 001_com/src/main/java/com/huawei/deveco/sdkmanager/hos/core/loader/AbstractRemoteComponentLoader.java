/*
 * Fetches the remote component catalogue and turns it into Component objects. load posts the
 * MetaReqDto from createReqParam, with AppId and Version headers, to the meta query URL. It parses
 * the reply as a JSON array and keeps only entries whose experimentalFlag equals
 * Experimental.DISABLE's value. Each kept entry becomes a ComponentDto, and configRemoteComponent
 * sets its provider, display name and location before the validity check. Network and JSON
 * failures are logged as warnings on progress and produce an empty collection instead of an
 * exception. Subclasses supply the provider id and install location, and may add request fields.
 */
package com.huawei.deveco.sdkmanager.hos.core.loader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.loader.AbstractComponentLoader;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.util.CountryUtil;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.hos.core.dto.ComponentDto;
import com.huawei.deveco.sdkmanager.hos.core.dto.Experimental;
import com.huawei.deveco.sdkmanager.hos.core.dto.MetaReqDto;
import com.huawei.deveco.sdkmanager.hos.core.util.BizUrlUtil;
import com.huawei.deveco.sdkmanager.hos.core.util.LoaderUtil;
import com.huawei.deveco.sdkmanager.hos.core.util.UUIDUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract remote component loader.
 *
 */
public abstract class AbstractRemoteComponentLoader extends AbstractComponentLoader {
    /**
     * Set once in the constructor; settings supply the GRS service for the URL, the header values,
     * the request fields and the base location passed to getLocation.
     */
    private final SdkSettings settings;
    private final NetClient netClient;
    private final Progress progress;

    /**
     * Construction method of abstract remote component loader.
     *
     * @param settings sdk manager settings
     * @param netClient network client
     * @param progress progress
     */
    public AbstractRemoteComponentLoader(SdkSettings settings, NetClient netClient, Progress progress) {
        super(progress);
        this.settings = settings;
        this.netClient = netClient;
        this.progress = progress;
    }

    public NetClient getNetClient() {
        return netClient;
    }

    public Progress getProgress() {
        return progress;
    }

    public SdkSettings getSettings() {
        return settings;
    }

    /**
     * Returns an empty list when the request fails, the reply is empty or not JSON, or the parsed
     * array is null; otherwise a new list in reply order, with any extra toolchains copies placed
     * just before their original.
     */
    @Override
    public Collection<Component> load() {
        String url = BizUrlUtil.getQueryMetaUrl(settings.getGrsService());
        String metaResult = null;
        try {
            // A ComponentException is only warned about, so metaResult stays null and the
            // emptiness check below ends the load.
            metaResult = netClient.doPost(url, createHeaders(), createReqParam(), progress);
        } catch (ComponentException componentException) {
            progress.warn(componentException.getErrorTip());
        }
        if (StringUtil.isEmpty(metaResult)) {
            return Collections.emptyList();
        }
        try {
            // A reply that is not a JSON array throws JSONException, which the catch at the end
            // turns into a warning and an empty list.
            JSONArray jsonArray = JSONArray.parseArray(metaResult);
            if (jsonArray == null) {
                return Collections.emptyList();
            }
            Collection<Component> remoteComponents = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Filtering happens on the raw JSON before conversion; an entry without
                // experimentalFlag is dropped too, because getString yields null and equals(null)
                // is false.
                if (shouldNotShow(jsonObject)) {
                    continue;
                }
                ComponentDto remoteComponent = JSON.toJavaObject(jsonObject, ComponentDto.class);
                // Configuration must come before isValidComponent so the check sees the provider
                // id, display name and location that configRemoteComponent sets.
                configRemoteComponent(remoteComponent);
                if (!isValidComponent(remoteComponent)) {
                    continue;
                }
                if (ComponentPath.TOOLCHAINS.value().equals(remoteComponent.getPath())
                        && "2.2.0.3".equals(remoteComponent.getVersion())) {
                    // Toolchains 2.2.0.3 is also offered for api versions 4 and 5
                    ComponentDto toolchainsApi4 = JSON.toJavaObject(jsonObject, ComponentDto.class);
                    // Each copy is converted afresh from the same JSON and configured while its
                    // api version is 6, so its location and display name are derived as for api 6.
                    // Only afterwards is the api version changed to 4 (or 5 for the second copy).
                    // The copies are added without passing isValidComponent.
                    toolchainsApi4.setApiVersion(6);
                    compatibleRemoteToolchains(remoteComponents, toolchainsApi4);
                    toolchainsApi4.setApiVersion(4);
                    ComponentDto toolchainsApi5 = JSON.toJavaObject(jsonObject, ComponentDto.class);
                    toolchainsApi5.setApiVersion(6);
                    compatibleRemoteToolchains(remoteComponents, toolchainsApi5);
                    toolchainsApi5.setApiVersion(5);
                }
                remoteComponents.add(remoteComponent);
            }
            return remoteComponents;
        } catch (JSONException e) {
            progress.warn("Unable to obtain remote sdk, parse json failed", e);
            return Collections.emptyList();
        }
    }

    /**
     * Configures the DTO and appends it; only the toolchains copies go through here.
     */
    private void compatibleRemoteToolchains(Collection<Component> remoteComponents, ComponentDto componentDto) {
        configRemoteComponent(componentDto);
        remoteComponents.add(componentDto);
    }

    /**
     * Header values come straight from settings; a null app id or client version is put into the
     * map as is.
     */
    private Map<String, String> createHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("AppId", settings.getAppId());
        headers.put("Version", settings.getClientVersion());
        return headers;
    }

    /**
     * The toolchains path is matched ignoring case here. LoaderUtil.mapToolchainsApiVersion runs
     * only when no api version is present, and it runs before getLocation so the location sees any
     * api version it sets.
     */
    private void configRemoteComponent(ComponentDto componentDto) {
        if (ComponentPath.TOOLCHAINS.value().equalsIgnoreCase(componentDto.getPath()) && !componentDto.hasApiVersion()) {
            // Compatible with old versions that does not support apiVersion or apiVersion is miss
            LoaderUtil.mapToolchainsApiVersion(componentDto);
        }
        componentDto.setProviderId(getProviderId());
        componentDto.setDisplayName(convertDisplayName(componentDto));
        // getLocation is supplied by the subclass and receives settings.getLocation() as the base
        // directory.
        componentDto.setLocation(getLocation(componentDto, settings.getLocation()));
    }

    /**
     * Create meta request param
     * @return MetaReqDto
     * @throws ComponentException component exception
     */
    protected MetaReqDto createReqParam() throws ComponentException {
        MetaReqDto metaReqDto = new MetaReqDto();
        metaReqDto.setOsType(settings.getOsType());
        metaReqDto.setOsArch(OsTypeUtil.getOsArch(progress));
        // The device id is sent only when CountryUtil treats the configured country as China, and
        // only after UUIDUtil.getSafeUUID processes it; otherwise the imei field stays unset.
        if (CountryUtil.isChina(settings.getCountry())) {
            metaReqDto.setImei(UUIDUtil.getSafeUUID(settings.getDeviceId()));
        }
        return metaReqDto;
    }

    /**
     * Returns true, meaning skip, for every entry whose experimentalFlag differs from
     * Experimental.DISABLE's value.
     */
    private boolean shouldNotShow(JSONObject jsonObject) {
        return !Experimental.DISABLE.getValue().equals(jsonObject.getString("experimentalFlag"));
    }
}
