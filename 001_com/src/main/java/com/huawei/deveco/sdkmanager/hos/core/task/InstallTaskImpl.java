/*
 * Installs a component by first asking the SDK service where to download it, then fetching the
 * archive into the work directory. reqDownloadMeta posts the component path and version, OS type
 * and architecture, country and, in China only, a device UUID to the URL built from the grs
 * service setting. It then parses the JSON reply into DownRspDto. downloadComponent deletes any
 * earlier file at the target and uses a POST download with a device rule for gray versions, which
 * are allowed only in China, or a plain download otherwise. Network, parse and cleanup failures
 * become ComponentException with localized tips.
 */
package com.huawei.deveco.sdkmanager.hos.core.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.exception.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.task.AbstractInstallTask;
import com.huawei.deveco.sdkmanager.core.task.ErrorTipImpl;
import com.huawei.deveco.sdkmanager.core.task.TaskCode;
import com.huawei.deveco.sdkmanager.core.util.CountryUtil;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.hos.core.dto.DownReqDto;
import com.huawei.deveco.sdkmanager.hos.core.dto.DownRspDto;
import com.huawei.deveco.sdkmanager.hos.core.dto.PathDto;
import com.huawei.deveco.sdkmanager.hos.core.dto.VersionType;
import com.huawei.deveco.sdkmanager.hos.core.util.BizUrlUtil;
import com.huawei.deveco.sdkmanager.hos.core.util.UUIDUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 安装任务实现类
 */
public class InstallTaskImpl extends AbstractInstallTask {
    /**
     * Name returned by getIdentifiedFileName; subclasses override that method to use another name.
     */
    private static final String UNI_PACKAGE = "uni-package.json";
    private final Component component;
    private final NetClient netClient;
    private final SdkSettings settings;

    public InstallTaskImpl(Component component, SdkSettings settings, NetClient netClient) {
        this.component = component;
        this.settings = settings;
        this.netClient = netClient;
    }

    /**
     * The metadata request runs with the whole progress, while the file transfer gets a
     * sub-progress created with 0.5; the local file name comes from the URL the service returned.
     */
    @Override
    public Path downloadComponent(Progress progress) throws ComponentException, ProgressCancelException {
        DownRspDto downRspDto = this.reqDownloadMeta(progress);
        Path downloadLocation = getWorkDir().resolve(getFileName(downRspDto.getUrl()));
        downloadComponent(downloadLocation, downRspDto, progress.createSubProgress(0.5));
        return downloadLocation;
    }

    @Override
    public Path getSdkRoot() {
        // The root is the configured location string taken as a path, with no check that it
        // exists.
        return Paths.get(settings.getLocation());
    }

    protected void downloadComponent(Path downloadLocation, DownRspDto downRspDto, Progress progress)
            throws ComponentException, ProgressCancelException {
        // Cancellation is checked once, before cleanup and before any transfer starts.
        progress.checkCancelled();
        try {
            // Removes a leftover file or directory from an earlier attempt so the download starts
            // fresh; if removal fails, the error tip names the parent directory.
            FileUtils.deleteFileOrDir(downloadLocation);
        } catch (IOException e) {
            throw new ComponentException(TaskCode.CLEAN_LEGACY_FAILED_1,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.CleanLegacyFail.reason",
                            downloadLocation.getParent()),
                            SdkCoreMessageBundle.bundleMessage("install.CleanLegacyFail.fix")), e);
        }
        // Gray versions need a country that CountryUtil counts as China; elsewhere the install
        // stops with ARCHIVE_NOT_FOUND_3 before any download call.
        if (downRspDto.getVersionType() == VersionType.GRAY.value()) {
            if (!CountryUtil.isChina(settings.getCountry())) {
                throw new ComponentException(TaskCode.ARCHIVE_NOT_FOUND_3,
                        new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.FindGraySdkFail.reason",
                                settings.getCountry()),
                                SdkCoreMessageBundle.bundleMessage("install.FindGraySdkFail.fix")));
            }
            // The body is a JSON object such as {"rules":{"IMEI":"<uuid>"}}, with the device id
            // passed through UUIDUtil.getSafeUUID; Locale.ENGLISH keeps formatting independent of
            // the user locale.
            this.downloadGrayComponent(downloadLocation, downRspDto.getUrl(),
                    String.format(Locale.ENGLISH, "{\"rules\":{\"IMEI\":\"%s\"}}",
                        UUIDUtil.getSafeUUID(settings.getDeviceId())), progress);
        } else {
            this.downloadCommercialComponent(downloadLocation, downRspDto.getUrl(), progress);
        }
    }

    private void downloadGrayComponent(Path downloadLocation, String url, String param,
                                       Progress progress) throws ComponentException {
        // Both download paths report failure through a false return, which is turned into the same
        // DOWNLOAD_FAILED_1 error.
        if (!netClient.postDownload(url, param, downloadLocation, progress)) {
            throw new ComponentException(TaskCode.DOWNLOAD_FAILED_1,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.download.fail.msg"),
                            SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.reason"),
                            SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.fix",
                                    System.lineSeparator())));
        }
    }

    private void downloadCommercialComponent(Path downloadLocation, String url,
                                             Progress progress) throws ComponentException {
        if (!netClient.download(url, downloadLocation, progress)) {
            throw new ComponentException(TaskCode.DOWNLOAD_FAILED_1,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.download.fail.msg"),
                            SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.reason"),
                            SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.fix",
                                    System.lineSeparator())));
        }
    }

    protected DownRspDto reqDownloadMeta(Progress progress) throws ComponentException {
        PathDto pathDto = new PathDto();
        pathDto.setPath(this.component.getPath());
        pathDto.setVersion(this.component.getVersion());
        DownReqDto downReqDto = new DownReqDto();
        // The device UUID is sent only for China; for other countries the imei field stays unset.
        if (CountryUtil.isChina(settings.getCountry())) {
            downReqDto.setImei(UUIDUtil.getSafeUUID(settings.getDeviceId()));
        }
        downReqDto.setOsType(settings.getOsType());
        downReqDto.setOsArch(OsTypeUtil.getOsArch(progress));
        downReqDto.setPath(pathDto);
        downReqDto.setCountry(settings.getCountry());
        String result = netClient.doPost(BizUrlUtil.getSdkDownloadUrl(settings.getGrsService()), createHeaders(),
                downReqDto, progress);
        // An empty reply and unparsable JSON both end as archive-not-found and are told apart only
        // by codes 1 and 2.
        if (StringUtil.isEmpty(result)) {
            throw new ComponentException(TaskCode.ARCHIVE_NOT_FOUND_1,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.fail.ArchiveNotFound.msg"),
                            SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.reason"),
                            SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.fix",
                                    System.lineSeparator())));
        }
        try {
            return JSON.parseObject(result, DownRspDto.class);
        } catch (JSONException e) {
            throw new ComponentException(TaskCode.ARCHIVE_NOT_FOUND_2,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.fail.ArchiveNotFound.msg"),
                            SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.reason"),
                            SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.fix",
                                    System.lineSeparator())), e);
        }
    }

    /**
     * Builds a new map on each call with AppId and Version taken from settings; a null setting
     * value is stored as is, since HashMap allows null values.
     */
    private Map<String, String> createHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("AppId", settings.getAppId());
        headers.put("Version", settings.getClientVersion());
        return headers;
    }

    public SdkSettings getSdkSettings() {
        return this.settings;
    }

    public Component getComponent() {
        return this.component;
    }

    @Override
    public String getIdentifiedFileName() {
        return UNI_PACKAGE;
    }
}
