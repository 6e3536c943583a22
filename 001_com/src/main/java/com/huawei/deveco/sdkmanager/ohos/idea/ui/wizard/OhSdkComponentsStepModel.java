/*
 * Supplies the OpenHarmony parts of the SDK setup wizard's component step: it loads local and
 * remote components and validates the chosen SDK location for the base step model. The constructor
 * replaces null arguments with defaults before they reach the superclass. Remote loading runs as a
 * network request with a progress title and falls back to an empty list. Online validation checks
 * disk space before it looks at local components, while offline validation only checks for a valid
 * local SDK. The conflict and compatibility checks compare the location with the stored path under
 * huawei.sdk.location and route quick fixes through OhSdkStepDialogHandler.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.SdkCompatibilityHandler;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkComponentsStepModel;
import com.huawei.deveco.sdkmanager.idea.util.ThreadUtil;
import com.huawei.deveco.sdkmanager.idea.validator.IdeSdkValidation;
import com.huawei.deveco.sdkmanager.ohos.core.constants.OhComponentConstants;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.ohos.core.loader.OhRemoteComponentLoader;
import com.huawei.deveco.sdkmanager.ohos.idea.bundle.OhSdkIdeaBundle;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhSdkUtil;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.HttpConfigurable;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

/**
 * OhSdkComponentsStepModel
 * OpenHarmony Sdk设置向导模型
 *
 */
public class OhSdkComponentsStepModel extends AbstractSdkComponentsStepModel {
    /**
     * Constructor
     *
     * @param minComponentPath  minimal components path
     * @param downloadApiVersion download min api version
     * @param isFirstRunIde first run IDE
     */
    public OhSdkComponentsStepModel(Set<String> minComponentPath, Integer downloadApiVersion, boolean isFirstRunIde) {
        // Defaults are resolved in static helpers because no instance code can run before the
        // super call.
        super(getMinPath(minComponentPath), getApiVersion(downloadApiVersion), isFirstRunIde);
    }

    private static Set<String> getMinPath(Set<String> minComponentPath) {
        // Only null falls back to OH_MIN_COMPONENT_PATH. An empty set is passed through unchanged.
        return minComponentPath != null ? minComponentPath : OhComponentConstants.OH_MIN_COMPONENT_PATH;
    }

    private static int getApiVersion(Integer downloadApiVersion) {
        // A null version becomes 9, so new OhSdkComponentsStepModel(null, null, true) asks for API
        // 9.
        return downloadApiVersion != null ? downloadApiVersion : 9;
    }

    @Override
    public Collection<Component> loadLocalComponents(String sdkLocation) {
        return new OhLocalComponentLoader(sdkLocation, this.progress).load();
    }

    @Override
    public Collection<Component> loadRemoteComponents(SdkSettings settings) {
        // When the returned Optional is empty, callers get an empty collection rather than null.
        return ThreadUtil.requestNetworkInEdtWithProgress(() -> new OhRemoteComponentLoader(settings, netClient,
            progress).load(), IdeaBundle.message("sdk.request.component.title"))
            .orElse(Collections.emptyList());
    }

    /**
     * 验证sdk组件是否可安装的离线状态
     *
     * @param sdkLocation sdk路径
     * @return 验证结果
     */
    @Override
    protected IdeSdkValidation validateOffline(String sdkLocation) {
        // A valid local SDK turns the offline case into an informational message instead of an
        // error.
        if (OhSdkUtil.hasOhValidSdk(getLocalComponents())) {
            return IdeSdkValidation.info(IdeaBundle.message("oh.sdk.path.exist.info"));
        }
        String linkText = IdeaBundle.message("sdk.request.network.error.link");
        // The link opens the IDE's proxy settings and then runs the refresh callback, if one is
        // set, so the step is evaluated again with the new network settings.
        alarmLinkLabel.addHyperlinkAction(linkText, () -> {
            HttpConfigurable.editConfigurable(null);
            Optional.ofNullable(refreshDialogRunnable.get()).ifPresent(Runnable::run);
        });
        // The link's target equals its text, which is the same key the hyperlink action above was
        // registered under.
        HtmlBuilder htmlBuilder =
            new HtmlBuilder().append(IdeaBundle.message("sdk.request.network.error")).append(HtmlChunk.nbsp(1))
                .append(HtmlChunk.link(linkText, linkText));
        return IdeSdkValidation.error(htmlBuilder.toString(), IdeSdkValidation.Scene.ERROR_OFFLINE_AND_NO_LOCAL);
    }

    /**
     * 验证SDK组件是否可安装的线上状态
     *
     * @param sdkLocation SDK路径
     * @return 验证结果
     */
    @Override
    protected IdeSdkValidation validateOnline(String sdkLocation) {
        long freeDiskSpace = getFreeDiskSpace();
        long installComponentSize = getInstallComponentSize();
        // Disk space is checked before anything else, so even an existing SDK fails here. Equal
        // sizes pass.
        if (freeDiskSpace < installComponentSize) {
            return IdeSdkValidation.error(IdeaBundle.message("oh.sdk.file.space.enough.info"),
                IdeSdkValidation.Scene.ERROR_NO_ENOUGH_DISK_SPACE);
        }

        if (OhSdkUtil.hasOhValidSdk(getLocalComponents())) {
            // 基础包存在,判断是否需要下载安装
            if (skipMinimalDownload(getLocalComponents(), getRemoteComponents(), minComponentPath,
                downloadApiVersion)) {
                return IdeSdkValidation.info(IdeaBundle.message("oh.sdk.path.exist.info"));
            } else {
                return IdeSdkValidation.info(IdeaBundle.message("oh.sdk.existLocal.needDownloadMin.info"));
            }
        }

        // 本地没有可用的sdk包
        if (isNotEmptyPath(sdkLocation)) {
            return IdeSdkValidation.warn(IdeaBundle.message("oh.sdk.file.empty.info"));
        } else {
            return IdeSdkValidation.PASS;
        }
    }

    @Override
    protected IdeSdkValidation checkConflictPath(String sdkLocation) {
        String hosPath = PropertiesComponent.getInstance().getValue("huawei.sdk.location", "");
        // With no stored path there is nothing to conflict with.
        if (StringUtil.isEmpty(hosPath)) {
            return IdeSdkValidation.PASS;
        }
        // 判断OH和HOS的sdk包路径是否存在包含关系，存在则不放行
        String ohSdkLocation = sdkLocation + File.separator;
        String hosSdkLocation = hosPath + File.separator;
        if (ohSdkLocation.startsWith(hosSdkLocation) || hosSdkLocation.startsWith(ohSdkLocation)) {
            return IdeSdkValidation.error(OhSdkIdeaBundle.message("oh.validate.path.same.hos"),
                IdeSdkValidation.Scene.ERROR_CONFLICT_PATH);
        }
        return IdeSdkValidation.PASS;
    }

    /**
     * 检查OpenHarmony SDK的兼容性
     *
     * @param sdkLocation SDK路径
     * @return 检查状态
     */
    @Override
    protected IdeSdkValidation checkSdkCompatibility(String sdkLocation) {
        // A new loader reads sdkLocation directly, so the check reflects what is on disk now
        // rather than the cached local components.
        OhLocalComponentLoader localLoader = new OhLocalComponentLoader(sdkLocation, progress);
        localLoader.load();

        // The callback opens the quick-fix download dialog for the missing component with no
        // parent, then refreshes this dialog so it revalidates after the fix.
        SdkCompatibilityHandler.CheckStatus checkStatus =
            new SdkCompatibilityHandler(false, (RequiredComponent comp) -> {
                // 更新fix的dialog, parent置为空
                OhSdkStepDialogHandler.showQuickFixDialog(comp, null, sdkLocation);

                // 刷新当前dialog
                Optional.ofNullable(refreshDialogRunnable.get()).ifPresent(Runnable::run);
            }, localLoader, alarmLinkLabel).checkCompatibility();

        if (checkStatus != SdkCompatibilityHandler.CheckStatus.PASS) {
            // 设置错误图标
            alarmLinkLabel.setIcon(AllIcons.General.BalloonError);
            // The error carries an empty message. Only the icon is set on the label that was
            // handed to the compatibility handler.
            return IdeSdkValidation.error("", IdeSdkValidation.Scene.ERROR_INCOMPATIBLE_SDK);
        }

        return IdeSdkValidation.PASS;
    }
}
