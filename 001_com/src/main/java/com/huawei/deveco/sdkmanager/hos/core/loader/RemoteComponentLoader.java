/*
 * Serves as the HarmonyOS remote loader. It places downloads under <root>/hmscore using
 * HosLocationMapper, the same layout LocalComponentLoader expects on disk, tags them with provider
 * id hos, and adds the supported SDK version to the meta request.
 */
package com.huawei.deveco.sdkmanager.hos.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.hos.core.constants.HosComponentConstants;
import com.huawei.deveco.sdkmanager.hos.core.dto.MetaReqDto;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Remote component loader.
 *
 */
public final class RemoteComponentLoader extends AbstractRemoteComponentLoader {
    /**
     * Construction method of remote component loader
     *
     * @param settings sdk manager settings
     * @param netClient network client
     * @param progress progress
     */
    public RemoteComponentLoader(SdkSettings settings, NetClient netClient, Progress progress) {
        super(settings, netClient, progress);
    }

    @Override
    protected Path getLocation(Component component, String sdkRoot) {
        // Example: path "a,b" with no api version maps to <root>/hmscore/a/b on Unix-like systems.
        return Paths.get(sdkRoot).resolve("hmscore").resolve(HosLocationMapper.generatePath(component));
    }

    @Override
    protected String getProviderId() {
        return "hos";
    }

    @Override
    protected MetaReqDto createReqParam() throws ComponentException {
        // Extends the base request rather than replacing it, so OS type, architecture and the
        // China-only device id are kept.
        MetaReqDto metaReqDto = super.createReqParam();
        metaReqDto.setSupportVersion(HosComponentConstants.SUPPORT_HARMONYOS_SDK_VERSION);
        return metaReqDto;
    }
}
