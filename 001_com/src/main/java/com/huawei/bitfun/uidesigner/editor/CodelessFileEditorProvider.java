/*
 * Decides whether a file with the visual extension opens in the designer or in an error page.
 * createEditor looks up the ConfigProvider registered for the project's base path and reads the
 * file's domain from CompatibilityManager. When the file belongs to a module model, it runs the
 * device, source-file and SDK checks in that order. The first non-empty message becomes a
 * ProjectConfigErrorEditor, and if every check returns an empty string, CodelessFileEditor opens.
 * All three checks share the rule that an empty string means pass.
 */
package com.huawei.bitfun.uidesigner.editor;

import com.huawei.bitfun.uidesigner.manager.CompatibilityManager;
import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * CodelessFileEditorProvider
 */
public class CodelessFileEditorProvider
    implements FileEditorProvider, DumbAware {
    /**
     * accept or not
     *
     * @param project project
     * @param file visual file
     * @return accept or not
     */
    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        // The match ignores case, so "Page.VISUAL" is accepted too; a file with no extension
        // yields null, which equalsIgnoreCase treats as not equal.
        return CodelessFileType.INSTANCE.getDefaultExtension().equalsIgnoreCase(file.getExtension());
    }

    /**
     * checkDevices
     *
     * @param configProvider configProvider
     * @param file file
     * @param deviceTypeList supported device list
     * @return result
     */
    private String checkDevices(@NotNull ConfigProvider configProvider,
        @NotNull VirtualFile file,
        Collection<String> deviceTypeList,
        int domain) {
        String errorTip = "";
        // A null or empty device list skips both branches and returns the "No devices" message, so
        // createEditor shows an error instead of the designer.
        if (deviceTypeList != null && !deviceTypeList.isEmpty()) {
            boolean isArkProj = configProvider.isOhosProject();
            boolean hasEtsRuntime = configProvider.hasHosRuntime(file);
            // HarLibrary check
            if (domain == 2) {
                Set<String> etsSupportedDevices = configProvider.getETSSupportedDevices(isArkProj, hasEtsRuntime);
                // A file with no module model counts as not a HAR library.
                boolean isHarLibrary = configProvider.getModuleModel(file)
                    .map(ModuleModel::isHarLibrary)
                    .orElse(Boolean.FALSE);
                // The union adds "default" and "phone", so a HAR module listing only "phone"
                // passes even when the ETS set lacks it.
                if (isHarLibrary) {
                    // adapt har library
                    etsSupportedDevices = Stream.concat(etsSupportedDevices.stream(), Stream.of("default", "phone"))
                        .collect(Collectors.toSet());
                }
                // One shared entry is enough: a list of "phone" and "car" passes when the
                // supported set holds only "phone".
                boolean isEtsDeviceSupported = deviceTypeList.stream().anyMatch(etsSupportedDevices::contains);
                if (!isEtsDeviceSupported) {
                    // For Ark projects the text depends on whether the file has an ETS runtime;
                    // other projects always get the phone-and-tablet text.
                    String runtimeTip = hasEtsRuntime ? "Only phone and tablet is supported." : "Only default and tablet is supported.";
                    errorTip = isArkProj ? runtimeTip : "Only phone and tablet is supported.";
                }
                return errorTip;
            }
            // The FA set also depends on the SDK version read for this file, so the same device
            // list can pass on one SDK and fail on another.
            int sdkVersion = configProvider.getSDKVersion(file);
            Set<String> faSupportedDevices = configProvider.getFASupportedDevices(isArkProj, sdkVersion, hasEtsRuntime);
            boolean isJSDeviceSupported = deviceTypeList.stream().anyMatch(faSupportedDevices::contains);
            if (!isJSDeviceSupported) {
                String runtimeTip = hasEtsRuntime ? "Only phone and tablet is supported." : "Only default and tablet is supported.";
                errorTip = isArkProj ? runtimeTip : "Only phone and tablet is supported.";
            }
            return errorTip;
        }
        return "No devices found in configuration file";
    }

    /**
     * checkOriginFile
     *
     * @param configProvider configProvider
     * @param file file
     * @param domain domain
     * @return result
     */
    private String checkOriginFile(@NotNull ConfigProvider configProvider,
        @NotNull VirtualFile file,
        int domain) {
        String errorTip = "";
        if (domain == 1) {
            // form files are not checked
            return errorTip;
        }
        // Domain 2 maps to "ets"; every other domain that reaches this line, domain 3 included,
        // uses "js".
        String type = domain == 2 ? "ets" : "js";
        // The provider returns a path ending in a dot, so "pages/index." becomes
        // "pages/index.ets". When it returns no path, orElse(TRUE) lets the check pass instead of
        // blocking the editor.
        boolean isOriginFileExisted = configProvider.getOriginFilePathWithDot(type, file)
            .map(fileWithDot -> fileWithDot.concat(type))
            .map(FileUtil::exists)
            .orElse(Boolean.TRUE);
        return isOriginFileExisted ? ""
            : "Can not find original ArkTS/js file for this visualFile, please check ArkTS/js file directory, or establish a visualFile by rightClick on ArkTS/js directory";
    }

    /**
     * checkCompatibility
     *
     * @param configProvider configProvider
     * @param file file
     * @param domain domain
     * @return result
     */
    private String checkCompatibility(@NotNull ConfigProvider configProvider,
        @NotNull VirtualFile file,
        int domain) {
        String errorTip = "";
        // Traced per domain: SDK 7 blocks domain 2 (<= 7) but allows domain 1 (< 7 is false); SDK
        // 6 blocks domain 1 but allows domain 3; SDK 5 blocks domain 3.
        int version = configProvider.getSDKVersion(file);
        int type = CompatibilityManager.getFileCompatibilityType(file);
        boolean isUnsupportedForm = version < 7 && domain == 1;
        boolean isUnsupportedETS = version <= 7 && domain == 2;
        // FA visual files need SDK version 6 or later
        boolean isUnsupportedFA = version < 6 && domain == 3;
        // FA visual file on SDK version 6 with compatibility type 1
        boolean isUnsupportedOldVersionFA = version == 6 && domain == 3
                && type == 1;
        if (isUnsupportedForm || isUnsupportedETS || isUnsupportedFA) {
            errorTip = "The current SDK version doesn't support SuperVisual, please upgrade SDK version first";
        }
        return errorTip;
    }

    /**
     * createEditor
     *
     * @param project project
     * @param file file
     * @return editor
     */
    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        // Providers are keyed by base path and registered during project setup, so null means none
        // is registered yet; the message attributes this to indexing.
        ConfigProvider configProvider = VisualProjectManager.getProvider(project.getBasePath());
        if (configProvider == null) {
            return new ProjectConfigErrorEditor(project, file, "Please reopen this file when the project indexing finished");
        }

        Optional<ModuleModel> modelOpt = configProvider.getModuleModel(file);
        int domain = CompatibilityManager.getFileDomain(file);
        // A negative domain marks the file as unreadable, and this is reported before any module
        // or device check runs.
        if (domain < 0) {
            String errorTip = "Visual file damaged due to illegal json string, please check and fix it";
            return new ProjectConfigErrorEditor(project, file, errorTip);
        }
        // Without a module model, all three checks are skipped and the designer opens directly.
        if (modelOpt.isPresent()) {
            List<String> supportedDeviceList = modelOpt.get().getDeviceTypeList();
            // The order is device, then source file, then SDK, and only the first failing message
            // reaches the error page.
            String errorTip = checkDevices(configProvider, file, supportedDeviceList, domain);
            if (!StringUtil.isEmpty(errorTip)) {
                return new ProjectConfigErrorEditor(project, file, errorTip);
            }
            errorTip = checkOriginFile(configProvider, file, domain);
            if (!StringUtil.isEmpty(errorTip)) {
                return new ProjectConfigErrorEditor(project, file, errorTip);
            }
            errorTip = checkCompatibility(configProvider, file, domain);
            if (!StringUtil.isEmpty(errorTip)) {
                return new ProjectConfigErrorEditor(project, file, errorTip);
            }
        }
        return new CodelessFileEditor(project, file);
    }

    /**
     * getEditorTypeId
     *
     * @return result
     */
    @NotNull
    @Override
    public String getEditorTypeId() {
        // The platform identifies this editor type by this id, so it must stay stable and distinct
        // from other providers' ids.
        return "bitfun codeless UI designer";
    }

    /**
     * getPolicy
     *
     * @return result
     */
    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        // The default editor is hidden for accepted files, so the designer or the error page is
        // the only editor shown.
        return FileEditorPolicy.HIDE_DEFAULT_EDITOR;
    }
}
