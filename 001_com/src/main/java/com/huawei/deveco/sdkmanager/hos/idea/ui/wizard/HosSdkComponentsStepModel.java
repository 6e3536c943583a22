/*
 * Model for the component step that tracks a second "uniOh" set of components next to the "hos"
 * components once the download API version is at least 8. The constructor replaces null arguments
 * with defaults, and configUniOh then sets uniOhMinComponentPath, whose being non-null switches on
 * all uniOh handling. The load methods return the "hos" components to the base class and keep the
 * uniOh results in fields, and the validation, skipMinimalDownload and computeMinComponent steps
 * then combine both sets. Until the load methods run, the uniOh collections are empty lists, so
 * the combined checks see no uniOh components.
 */
package com.huawei.deveco.sdkmanager.hos.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.hos.core.constants.HosComponentConstants;
import com.huawei.deveco.sdkmanager.hos.core.constants.UniOhComponentConstants;
import com.huawei.deveco.sdkmanager.hos.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.UniOhLocalComponentLoader;
import com.huawei.deveco.sdkmanager.hos.core.loader.UniOhosRemoteComponentLoader;
import com.huawei.deveco.sdkmanager.hos.idea.bundle.HosSdkIdeaBundle;
import com.huawei.deveco.sdkmanager.hos.idea.ui.SdkWithCustomCompatibilityHandler;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.SdkCompatibilityHandler;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkComponentsStepModel;
import com.huawei.deveco.sdkmanager.idea.util.ThreadUtil;
import com.huawei.deveco.sdkmanager.idea.validator.IdeSdkValidation;
import com.huawei.deveco.sdkmanager.ohos.idea.util.OhPropertyUtil;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.HttpConfigurable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * hos model层
 *
 */
public class HosSdkComponentsStepModel extends AbstractSdkComponentsStepModel {
    /**
     * configUniOh compares this with downloadApiVersion, so an API of 8 or more turns uniOh
     * handling on.
     */
    private static final int UNI_OH_START_API = 8;

    /**
     * null means uniOh handling is off for the life of this model.
     */
    private Set<String> uniOhMinComponentPath;
    /**
     * Stays -1 unless configUniOh turns uniOh handling on.
     */
    private int uniOhDownloadMinApi = -1;

    /**
     * Both are replaced by the load methods and read by the validation and minimum-component
     * methods.
     */
    private Collection<Component> uniOhLocalComponents = Collections.emptyList();
    private Collection<Component> uniOhRemoteComponents = Collections.emptyList();

    /**
     * 构造函数
     */
    public HosSdkComponentsStepModel() {
        // Defaults to API 9, which is at least UNI_OH_START_API, so this constructor always turns
        // uniOh handling on.
        this(HosComponentConstants.HOS_MIN_COMPONENT_PATH, 9, false);
    }

    /**
     * 构造函数
     *
     * @param minComponentPath 页面最小组件集合
     * @param downloadApiVersion 页面最小api版本
     * @param isFirstRunIde 首次启动
     */
    public HosSdkComponentsStepModel(Set<String> minComponentPath, Integer downloadApiVersion, boolean isFirstRunIde) {
        // Static helpers are used because nothing can run before super: a null path falls back to
        // the "hos" minimum set, and a null API falls back to 9.
        super(getMinPath(minComponentPath), getApiVersion(downloadApiVersion), isFirstRunIde);

        // 判断是否需要加载统一Oh工程的组件
        configUniOh();
    }

    /**
     * Reads minComponentPath and downloadApiVersion as stored by the base constructor. For
     * example, API 7 returns here and leaves uniOh off, while API 9 with the native path requested
     * gives the uniOh minimum set plus native, and uniOh API 9.
     */
    private void configUniOh() {
        // 仅当downloadApiVersion >= UNI_OH_START_API时加载统一Oh工程
        if (downloadApiVersion < UNI_OH_START_API) {
            return;
        }
        uniOhMinComponentPath = UniOhComponentConstants.UNI_OH_MIN_COMPONENT_PATH;
        if (minComponentPath.contains(ComponentPath.NATIVE.value())) {
            // 设置了下载native则设置为UNI_OH_MIN_COMPONENT_PATH + native
            Set<String> paths = new HashSet<>(UniOhComponentConstants.UNI_OH_MIN_COMPONENT_PATH);
            paths.add(ComponentPath.NATIVE.value());
            uniOhMinComponentPath = paths;
        }

        uniOhDownloadMinApi = downloadApiVersion;
    }

    private static Set<String> getMinPath(Set<String> minComponentPath) {
        return minComponentPath != null ? minComponentPath : HosComponentConstants.HOS_MIN_COMPONENT_PATH;
    }

    private static int getApiVersion(Integer downloadApiVersion) {
        return downloadApiVersion != null ? downloadApiVersion : 9;
    }

    // 是否需要加载统一Oh工程的组件
    private boolean shouldLoadUniOhComponents() {
        return uniOhMinComponentPath != null;
    }

    @Override
    public Collection<Component> loadLocalComponents(String sdkLocation) {
        // 加载统一Oh工程
        if (shouldLoadUniOhComponents()) {
            // The uniOh components are loaded from the same folder as the "hos" ones and kept in a
            // field instead of being returned.
            uniOhLocalComponents = new UniOhLocalComponentLoader(sdkLocation, progress).load();
        }

        // 加载Hos工程
        return new LocalComponentLoader(sdkLocation, progress).load();
    }

    @Override
    public Collection<Component> loadRemoteComponents(SdkSettings settings) {
        // AtomicReference lets the lambda pass results out. Both references start as empty lists,
        // so a loader that never sets one yields an empty collection.
        AtomicReference<Collection<Component>> hosSdkRef = new AtomicReference<>(Collections.emptyList());
        AtomicReference<Collection<Component>> uniOhSdkRef = new AtomicReference<>(Collections.emptyList());
        ThreadUtil.requestNetworkInEdtWithProgress(() -> {
            if (shouldLoadUniOhComponents()) {
                // uniOh is fetched before "hos" in the same background request, with one shared
                // progress title.
                uniOhSdkRef.set(new UniOhosRemoteComponentLoader(settings, netClient, progress).load());
            }
            hosSdkRef.set(new RemoteComponentLoader(settings, netClient, progress).load());
            return Optional.empty();
        }, IdeaBundle.message("sdk.request.component.title"));
        // Only the "hos" list goes back to the base class, while the uniOh list is kept for the
        // combined checks.
        uniOhRemoteComponents = uniOhSdkRef.get();
        return hosSdkRef.get();
    }

    @Override
    protected IdeSdkValidation validateOffline(String sdkLocation) {
        // Offline with a usable local SDK of either kind is only informational, not an error.
        if (hasValidSdk()) {
            return IdeSdkValidation.info(HosSdkIdeaBundle.message("sdk.path.exist.info"));
        }
        String linkText = IdeaBundle.message("sdk.request.network.error.link");
        // The link opens the IDE's HTTP proxy settings, then refreshes the dialog so the checks
        // run again.
        alarmLinkLabel.addHyperlinkAction(linkText, () -> {
            HttpConfigurable.editConfigurable(null);
            Optional.ofNullable(refreshDialogRunnable.get()).ifPresent(Runnable::run);
        });
        // The error text is the message, one non-breaking space, then a link whose target and
        // label are the same text, matching the action added above.
        HtmlBuilder htmlBuilder = new HtmlBuilder();
        htmlBuilder.append(IdeaBundle.message("sdk.request.network.error"));
        htmlBuilder.append(HtmlChunk.nbsp(1));
        htmlBuilder.append(HtmlChunk.link(linkText, linkText));
        return IdeSdkValidation.error(htmlBuilder.toString(), IdeSdkValidation.Scene.ERROR_OFFLINE_AND_NO_LOCAL);
    }

    @Override
    protected IdeSdkValidation validateOnline(String sdkLocation) {
        // Disk space is checked first, so even a usable existing SDK fails when the pending
        // install does not fit.
        long freeDiskSpace = getFreeDiskSpace();
        long installComponentSize = getInstallComponentSize();
        if (freeDiskSpace < installComponentSize) {
            return IdeSdkValidation.error(HosSdkIdeaBundle.message("sdk.file.space.enough.info"),
                IdeSdkValidation.Scene.ERROR_NO_ENOUGH_DISK_SPACE);
        }
        if (hasValidSdk()) {
            // This call goes through the override below, so uniOh components count toward the
            // decision as well.
            if (skipMinimalDownload(getLocalComponents(), getRemoteComponents(), minComponentPath, downloadApiVersion)) {
                return IdeSdkValidation.info(HosSdkIdeaBundle.message("sdk.path.exist.info"));
            }
            return IdeSdkValidation.info(HosSdkIdeaBundle.message("sdk.existLocal.needDownloadMin.info"));
        }
        // When isNotEmptyPath holds for the location, the result is a warning instead of PASS.
        if (isNotEmptyPath(sdkLocation)) {
            return IdeSdkValidation.warn(HosSdkIdeaBundle.message("sdk.file.empty.info"));
        }
        return IdeSdkValidation.PASS;
    }

    // 获取是否含有合法的local sdk, hos或uniOh任意一个存在即为true
    private boolean hasValidSdk() {
        // The "hos" components are checked first, and uniOh ones only count when uniOh handling is
        // on.
        boolean isHosHasValidSdk = SdkUtil.hasValidSdk(getLocalComponents());
        if (isHosHasValidSdk) {
            return true;
        }
        if (shouldLoadUniOhComponents()) {
            return SdkUtil.hasValidSdk(uniOhLocalComponents);
        }
        return false;
    }

    @Override
    protected IdeSdkValidation checkConflictPath(String sdkLocation) {
        // No IDE-configured oh SDK location means there is nothing to conflict with.
        String ohSdkPath = OhPropertyUtil.getIdeOhSdkLocation();
        if (StringUtil.isEmpty(ohSdkPath)) {
            return IdeSdkValidation.PASS;
        }
        // Adding a separator stops sibling folders from matching by prefix. For example, "/sdk"
        // and "/sdk/oh" give "/sdk/oh/", which starts with "/sdk/", so they conflict, while
        // "/sdk/oh" and "/sdk/ohx" do not.
        String ohSdkLocation = ohSdkPath + File.separator;
        String hosSdkLocation = sdkLocation + File.separator;
        if (ohSdkLocation.startsWith(hosSdkLocation) || hosSdkLocation.startsWith(ohSdkLocation)) {
            return IdeSdkValidation.error(HosSdkIdeaBundle.message("sdk.validate.path.same.ohos"),
                IdeSdkValidation.Scene.ERROR_CONFLICT_PATH);
        }
        return IdeSdkValidation.PASS;
    }

    /**
     * hos检测兼容性, 同时检查hos和uniOh的本地组件
     *
     * @param sdkLocation sdk位置
     * @return 校验结果
     */
    @Override
    protected IdeSdkValidation checkSdkCompatibility(String sdkLocation) {
        // Both loaders read the given location fresh, whether or not uniOh handling is on, and
        // their results are not stored in the component fields.
        LocalComponentLoader hosLocalLoader = new LocalComponentLoader(sdkLocation, progress);
        hosLocalLoader.load();
        UniOhLocalComponentLoader uniOhLocalLoader
            = new UniOhLocalComponentLoader(sdkLocation, progress);
        uniOhLocalLoader.load();

        // 判断兼容性
        SdkCompatibilityHandler.CheckStatus checkStatus = new SdkWithCustomCompatibilityHandler(false, requiredComponent -> {
            // The quick-fix callback shows the fix dialog for the reported components, then
            // refreshes the step.
            HosSdkStepDialogHandler.showQuickFixDialog(requiredComponent, null, sdkLocation);
            Optional.ofNullable(refreshDialogRunnable.get()).ifPresent(Runnable::run);
        }, hosLocalLoader, uniOhLocalLoader, alarmLinkLabel).checkCompatibility();
        if (checkStatus != SdkCompatibilityHandler.CheckStatus.PASS) {
            // Any status other than PASS becomes an error with an empty message, so the alarm
            // label carries the details and the error icon.
            alarmLinkLabel.setIcon(AllIcons.General.BalloonError);
            return IdeSdkValidation.error("", IdeSdkValidation.Scene.ERROR_INCOMPATIBLE_SDK);
        }

        return IdeSdkValidation.PASS;
    }

    /**
     * hos使用传入的minPath和minApi, uniOh使用uniOhMinComponentPath和uniOhDownloadMinApi,
     *  两部分的结果合并决定是否跳过最小安装
     * @param localComps 本地组件列表
     * @param remoteComps 远程组件列表
     * @param minComponentPath 最小组件路径集合
     * @param downloadMinApiVersion 最小下载api版本
     * @return 是否跳过最小安装
     */
    @Override
    protected boolean skipMinimalDownload(Collection<Component> localComps, Collection<Component> remoteComps,
        Set<String> minComponentPath, int downloadMinApiVersion) {
        // The "hos" decision comes from the base logic. When uniOh is on, mixed results are
        // settled below by looking only at the side that still needs components. For example, if
        // "hos" can skip but uniOh cannot, the download is skipped only when the uniOh remote list
        // has nothing at uniOhDownloadMinApi.
        boolean isSkipHos = super.skipMinimalDownload(localComps, remoteComps, minComponentPath, downloadMinApiVersion);

        // 不需要加载统一鸿蒙工程直接返回
        if (!shouldLoadUniOhComponents()) {
            return isSkipHos;
        }

        // 使用uniOh的本地和远程组件校验
        boolean isSkipUniOh = super.skipMinimalDownload(uniOhLocalComponents, uniOhRemoteComponents,
                uniOhMinComponentPath, uniOhDownloadMinApi);

        // 判断是否跳过
        if (isSkipHos && !isSkipUniOh) {
            // 只需要uniOh工程的下载组件
            return withoutRemoteComponents(uniOhRemoteComponents, uniOhDownloadMinApi);
        } else if (!isSkipHos && isSkipUniOh) {
            // 只需要hos工程的下载组件
            return withoutRemoteComponents(remoteComps, downloadMinApiVersion);
        } else {
            // Both sides agree here, so their shared answer is returned, where true skips the
            // minimal download and false requires it.
            return isSkipHos;
        }
    }

    /**
     * Returns true when there is nothing to fetch: the remote list is null or empty, or it has no
     * component at exactly this API. For example, remote APIs 8 and 10 with a minimum of 9 return
     * true.
     */
    private boolean withoutRemoteComponents(Collection<Component> remoteComps, int downloadMinApiVersion) {
        // 远程文件为空, 跳过
        if (remoteComps == null || remoteComps.isEmpty()) {
            return true;
        }

        // 远程不存在该api版本的组件时跳过
        return remoteComps.stream().noneMatch(comp -> comp.getApiVersion() == downloadMinApiVersion);
    }

    @Override
    protected RequiredComponent computeMinComponent(Collection<Component> localComps,
        Collection<Component> remoteComps, Set<String> minComponentPath, int downloadMinApiVersion) {
        // 计算hos最小组件
        RequiredComponent hosComponent
            = super.computeMinComponent(localComps, remoteComps, minComponentPath, downloadMinApiVersion);

        // 不需要加载统一鸿蒙工程直接返回
        if (!shouldLoadUniOhComponents()) {
            return hosComponent;
        }

        // 计算uniOh最小组件
        RequiredComponent uniOhComponent = super.computeMinComponent(uniOhLocalComponents, uniOhRemoteComponents,
            uniOhMinComponentPath, uniOhDownloadMinApi);

        // The "hos" components come before the uniOh ones, and the lists are joined without
        // removing duplicates.
        List<Component> installComponents = new ArrayList<>();
        installComponents.addAll(hosComponent.getInstallComponents());
        installComponents.addAll(uniOhComponent.getInstallComponents());
        List<Component> unInstallComponents = new ArrayList<>();
        unInstallComponents.addAll(hosComponent.getUninstallComponents());
        unInstallComponents.addAll(uniOhComponent.getUninstallComponents());
        return new RequiredComponent(installComponents, unInstallComponents);
    }
}
