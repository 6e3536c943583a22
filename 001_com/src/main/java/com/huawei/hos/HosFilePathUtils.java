/*
 * Resolves where the native debugging tools for a module live on disk: the native SDK directory,
 * the lldb-mi binary, the DAP server binary, the lldb start script and the ABI-specific
 * lldb-server. Most lookups start from getNativeDir, which takes one of two paths depending on
 * whether the ModuleWrapper is an Ohos module. For an Ohos module it asks the OPENHARMONY SDK
 * handler for the "native" component at the project model's compile SDK version. Otherwise it asks
 * the local SDK handler at the core module's Gradle compile version, falling back to the
 * native.dir local property. The core module is the one behind the project's selected run
 * configuration, and the IDE-bundled tool paths are built once from the IDE home directory.
 */
package com.huawei.hos;

import com.android.tools.idea.gradle.util.LocalProperties;
import com.android.tools.idea.run.AndroidAppRunConfigurationBase;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.common.BuildGradleUtil;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaSdkInfoHandler;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.huawei.ohos.OhAbi;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.system.CpuArch;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * hos file path utils
 */
public class HosFilePathUtils {
    /**
     * local symbol directory. partial path.
     */
    public static final String LOCAL_SYMBOL_DIR = "/intermediates/cmake/debug/obj/";

    private static final Logger LOGGER = Logger.getInstance(HosFilePathUtils.class);
    /**
     * These three paths chain tools, then llvm, then scripts under the IDE installation and are
     * computed once at class load, so they never depend on the project's SDK.
     */
    private static final String IDE_TOOLS_BASE_PATH = CodeCheckByPassUtils.getPath(PathManager.getHomePath(), "tools")
        .toString();
    private static final String IDE_LLVM_BASE_PATH = CodeCheckByPassUtils.getPath(IDE_TOOLS_BASE_PATH, "llvm")
        .toString();
    private static final String IDE_LLVM_SCRIPTS_PATH = CodeCheckByPassUtils.getPath(IDE_LLVM_BASE_PATH, "scripts")
        .toString();
    private static final String DAP_SERVER_NAME_BASE = "dap_server";
    /**
     * Joined under the native SDK directory; the folder it names holds the version-named
     * subfolders that getVersionDir scans.
     */
    private static final String HW_CLANG_BIN_DIR = "/llvm/lib/clang/";
    private static final String HW_LLVM_BIN_DIR = "/llvm/bin";

    /**
     * get lldb-mi path
     *
     * @param moduleWrapper module wrapper
     * @return lldb-mi path
     */
    public static String getLldbMiExecutablePath(ModuleWrapper moduleWrapper) {
        // Only a null native directory is rejected here; unlike validateNativeDir, nothing checks
        // that the directory exists on disk.
        String nativeDir = getNativeDir(moduleWrapper);
        if (nativeDir == null) {
            throw CodeCheckByPassUtils.createRuntimeException("native dir not exist");
        }
        String lldbMiDir = CodeCheckByPassUtils.getPath(nativeDir, HW_LLVM_BIN_DIR).toString();
        // Windows resolves to nativeDir/llvm/bin/lldb-mi.exe and macOS or Linux to
        // nativeDir/llvm/bin/lldb-mi; any other OS falls back to the IDE-bundled StartLldb.sh
        // script rather than an SDK binary.
        if (SystemInfo.isWindows) {
            return CodeCheckByPassUtils.getPath(lldbMiDir, "lldb-mi.exe").toString();
        } else if (SystemInfo.isMac || SystemInfo.isLinux) {
            return CodeCheckByPassUtils.getPath(lldbMiDir, "lldb-mi").toString();
        }
        return CodeCheckByPassUtils.getPath(IDE_LLVM_SCRIPTS_PATH, "StartLldb.sh").toString();
    }

    /**
     * Verify that the native directory exists
     *
     * @param moduleWrapper module wrapper
     */
    public static void validateNativeDir(ModuleWrapper moduleWrapper) {
        String nativeDir = getNativeDir(moduleWrapper);
        // Fails both when no directory was resolved and when the resolved path does not exist on
        // disk.
        if (nativeDir == null || !(CodeCheckByPassUtils.createFile(nativeDir).exists())) {
            throw CodeCheckByPassUtils.createRuntimeException(
                "native.dir doesn't exist. Please download Native from OpenHarmony SDK.");
        }
    }

    /**
     * native dir
     *
     * @param moduleWrapper module wrapper
     * @return native dir
     */
    @Nullable
    public static String getNativeDir(ModuleWrapper moduleWrapper) {
        // An Ohos module is resolved through its project model, so a missing component gives a
        // null result; any other module goes through the core module of its project, which may
        // throw when no run configuration module is selected.
        String nativeDir = "";
        if (moduleWrapper.isOhosModule()) {
            nativeDir = getOhosNativeDir(moduleWrapper.getOhosModule().getProjectModel());
        } else {
            nativeDir = getHosNativeDir(getProject(moduleWrapper));
        }
        // As a side effect of every call, the current global progress indicator, when a task is
        // running, is switched to indeterminate after the SDK lookup.
        ProgressIndicator globalProgressIndicator = ProgressIndicatorProvider.getGlobalProgressIndicator();
        if (globalProgressIndicator != null) {
            globalProgressIndicator.setIndeterminate(true);
        }
        return nativeDir;
    }

    private static String getOhosNativeDir(ProjectModel projectModel) {
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        SdkInfoHandler sdkInfoHandler = prjSdkHandler.getSdkHandler(HosPrjSdkType.OPENHARMONY);
        // The lookup key pairs the "native" component with the project's compile SDK version and
        // must match exactly; there is no local-property fallback on this path, so a missing
        // component ends the lookup.
        PathAndApiVersion pathAndApiVersion = new PathAndApiVersion("native", projectModel.getCompileSdkVersion());
        Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
        Component component = localComponents.get(pathAndApiVersion);
        if (component == null) {
            return CodeCheckByPassUtils.getNull();
        }
        return component.getLocation().toString();
    }

    private static String getHosNativeDir(Project project) {
        // The core module comes from the selected run configuration and is needed to read its
        // compile SDK version from Gradle.
        Module module = getCoreModule(project);
        if (module == null) {
            throw CodeCheckByPassUtils.createRuntimeException("The module to debug cannot be empty.");
        }
        String nativeDir = "";
        try {
            // Any IOException from the reads in this block is logged and leaves the result as the
            // empty string, because nativeDir is still empty at every point where one can be
            // thrown.
            int sdkVersion = BuildGradleUtil.getModuleCompileSdkVersion(module);
            SdkInfoHandler sdkInfoHandler = new HosIdeaSdkInfoHandler();
            Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
            PathAndApiVersion pathAndApiVersion = new PathAndApiVersion("native", sdkVersion);
            Component component = localComponents.get(pathAndApiVersion);
            if (component != null) {
                LOGGER.info(String.format(Locale.ENGLISH, "get nativeDir form sdk manager, native dir is: %s",
                    component.getLocation()));
                nativeDir = component.getLocation().toString();
            } else {
                LOGGER.warn("sdk component is null. module is: " + module.getModuleFilePath());
            }
            // When the SDK manager has no matching native component, the native.dir entry of the
            // project's local properties is used instead.
            if (nativeDir == null || nativeDir.isEmpty()) {
                LocalProperties localProperties = new LocalProperties(project);
                nativeDir = localProperties.getProperty("native.dir");
            }
        } catch (IOException e) {
            LOGGER.error("Error occurred when reading the native.dir property.");
        }
        return nativeDir;
    }

    /**
     * getServerInstallPath
     *
     * @param moduleWrapper module wrapper
     * @return server install path
     */
    public static String getServerInstallPath(ModuleWrapper moduleWrapper) {
        // DAP server binaries live under the IDE's llvm/server/dap folder, with one subfolder per
        // OS: win, mac or linux.
        String ideDapServerBasePath = CodeCheckByPassUtils.getPath(IDE_LLVM_BASE_PATH, "server", "dap").toString();
        if (SystemInfo.isWindows) {
            return CodeCheckByPassUtils.getPath(ideDapServerBasePath, "win", "dap_server.exe").toString();
        } else if (SystemInfo.isMac) {
            String macServerName;
            // The Arm64 macOS binary is chosen only when running on Arm64 and the module is an
            // Ohos module whose compile SDK version is exactly 9. For example, an Ohos module at
            // version 8, or any non-Ohos module on Arm64, gets dap_server_macos-x64.
            if (CpuArch.isArm64() && moduleWrapper.isOhosModule()
                && moduleWrapper.getOhosModule().getProjectModel().getCompileSdkVersion() == 9) {
                macServerName = DAP_SERVER_NAME_BASE + "_macos-aarch64";
            } else {
                macServerName = DAP_SERVER_NAME_BASE + "_macos-x64";
            }
            return CodeCheckByPassUtils.getPath(ideDapServerBasePath, "mac", macServerName).toString();
        } else if (SystemInfo.isLinux) {
            return CodeCheckByPassUtils.getPath(ideDapServerBasePath, "linux", DAP_SERVER_NAME_BASE).toString();
        } else {
            // Any OS other than Windows, macOS or Linux is rejected with an exception instead of a
            // path.
            throw new UnsupportedOperationException("Unsupported systems");
        }
    }

    /**
     * get lldb start script
     *
     * @return script file
     */
    public static File getLldbStartScript() {
        // Returns the IDE-bundled script path without checking that the file exists.
        return CodeCheckByPassUtils.getPath(IDE_LLVM_SCRIPTS_PATH, "start_lldb_server.sh").toFile();
    }

    /**
     * getLLdbServer
     *
     * @param moduleWrapper module wrapper
     * @param abi           OhAbi
     * @return lldb_server file
     */
    @Nullable
    public static File getLldbServer(ModuleWrapper moduleWrapper, OhAbi abi) {
        // Each failed step (no ABI, no native directory, no version folder, no lldb-server file)
        // ends the lookup with the same null-like result; the last two are also logged.
        if (abi == null) {
            return CodeCheckByPassUtils.getNull();
        }
        String nativeDir = getNativeDir(moduleWrapper);
        if (nativeDir == null) {
            return CodeCheckByPassUtils.getNull();
        }
        // The final layout is nativeDir/llvm/lib/clang/<version>/bin/<abi folder>/lldb-server. For
        // example, version folder 12.0.1 and HOS_ARM64_V8A give
        // .../clang/12.0.1/bin/aarch64-linux-ohos/lldb-server.
        File clangFile = CodeCheckByPassUtils.getPath(nativeDir, HW_CLANG_BIN_DIR).toFile();
        Optional<String> versionDir = getVersionDir(clangFile);
        if (versionDir.isEmpty()) {
            // The logged path is the parent of the clang folder, that is nativeDir/llvm/lib.
            LOGGER.error("versionDir is not existed. clangFile dir is: {}", new String[] {clangFile.getParent()});
            return CodeCheckByPassUtils.getNull();
        }
        File lldbFile = CodeCheckByPassUtils
            .getPath(nativeDir, HW_CLANG_BIN_DIR, versionDir.get(), File.separator, "bin", File.separator,
                getLldbDirNameByAbi(abi), "lldb-server").toFile();
        if (lldbFile.exists()) {
            return lldbFile;
        }
        LOGGER.error("lldbFile dir is not existed, lldb dir is: {}", new String[] {lldbFile.getPath()});
        return CodeCheckByPassUtils.getNull();
    }

    /**
     * get Core Module
     *
     * @param project project
     * @return Module
     */
    @Nullable
    public static Module getCoreModule(Project project) {
        // Obtains the run configuration.
        final RunnerAndConfigurationSettings settings = RunManager.getInstance(project).getSelectedConfiguration();
        // No selected configuration, or a configuration that is not an
        // AndroidAppRunConfigurationBase, yields no module.
        if (settings == null) {
            return CodeCheckByPassUtils.getNull();
        }
        final RunConfiguration configuration = settings.getConfiguration();

        // Obtains the module to debug.
        Module module = null;
        if (configuration instanceof AndroidAppRunConfigurationBase) {
            AndroidAppRunConfigurationBase androidRunConfiguration = (AndroidAppRunConfigurationBase) configuration;
            module = androidRunConfiguration.getConfigurationModule().getModule();
        }
        return module;
    }

    /**
     * Takes the first entry, in listFiles order, whose name is three dot-separated digit groups of
     * up to nine digits each. listFiles gives no fixed order, so when several such folders exist
     * the choice depends on the filesystem. A null listing, as for a missing path, gives an empty
     * result.
     */
    private static Optional<String> getVersionDir(File clangFile) {
        String versionDir = null;
        File[] versionFiles = clangFile.listFiles();
        String regex = "\\d{0,9}\\.\\d{0,9}\\.\\d{0,9}";
        if (versionFiles == null) {
            return Optional.empty();
        }
        for (File versionFile : versionFiles) {
            String fileName = versionFile.getName();
            if (fileName.matches(regex)) {
                versionDir = fileName;
                break;
            }
        }
        if (versionDir == null) {
            return Optional.empty();
        }
        return Optional.of(versionDir);
    }

    /**
     * The three known ABIs map to fixed target-triple folder names; any other ABI uses its own
     * getLldbType value.
     */
    private static String getLldbDirNameByAbi(OhAbi abi) {
        switch (abi) {
            case HOS_ARMEABI_V7A:
                return "arm-linux-ohos";
            case HOS_ARM64_V8A:
                return "aarch64-linux-ohos";
            case HOS_X86_64:
                return "x86_64-linux-ohos";
            default:
                return abi.getLldbType();
        }
    }

    /**
     * 获取project
     *
     * @param moduleWrapper module wrapper
     * @return project
     */
    public static Project getProject(ModuleWrapper moduleWrapper) {
        // An Ohos module reaches its project through its project model, while any other module is
        // asked for its project directly.
        return moduleWrapper.isOhosModule() ? moduleWrapper.getOhosModule().getProjectModel().getProject()
            : moduleWrapper.getHosModule().getProject();
    }
}
