/*
 * Turns ASan stack traces from a fault log into console output with clickable source links.
 * printAsanFaultLog finds the open project whose bundle name matches the log's package, maps that
 * project's built .so files for the device's ABI, and locates llvm-addr2line in the newest
 * installed native SDK. If any of these is missing, it prints nothing and returns false. A frame
 * line that names a known library and a hex offset is resolved by running addr2line on each
 * candidate library until one yields an existing file and line. That frame prints as a hyperlink,
 * and every other line prints as plain error text.
 */
package com.huawei.ohos.log.faultlog.core.utils;

import com.huawei.deveco.build.ohos.api.HvigorBuildPathInfoFactory;
import com.huawei.deveco.build.ohos.api.ModuleBuildPathInfo;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.idea.api.SdkLibProvider;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.device.OpenHarmonyDevice;
import com.huawei.ohos.log.core.utils.CpuAbilistType;
import com.huawei.ohos.log.core.utils.ExecuteResult;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.NumberUtil;
import com.huawei.ohos.log.core.utils.ShellCommand;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntryMeta;
import com.intellij.execution.filters.LazyFileHyperlinkInfo;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

public class AsanLogUtil {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(AsanLogUtil.class);

    /**
     * Returns true once every line has been printed; false means nothing was written to the
     * console.
     */
    public static boolean printAsanFaultLog(String raw, IHarmonyDevice device, ConsoleViewImpl consoleView, FaultLogEntryMeta meta) {
        Project logProject = getLogProject(meta);
        if (logProject == null) {
            LOGGER.info("logProjectModel null!");
            return false;
        }
        Map<String, List<String>> soNamePathMap = getSoNamePathMap(device, logProject);
        if (soNamePathMap.isEmpty()) {
            LOGGER.info("soPath null");
            return false;
        }
        // Prototype devices use the SDK provider with id "hos", and all other devices use the one
        // with id "ohos".
        String sdkType = "hos";
        if (!device.isPrototypeDevice()) {
            sdkType = "ohos";
        }
        String exePath = getExePath(sdkType);
        if (exePath.isEmpty()) {
            LOGGER.info("exePath empty");
            return false;
        }
        String lineSeparate;
        if (device.getCategory() == IHarmonyDevice.Category.OHOS) {
            lineSeparate = String.valueOf('\n');
        } else {
            lineSeparate = System.lineSeparator();
        }
        // OHOS devices separate lines with a bare newline, and other categories with the host
        // separator.
        String[] logs = raw.split(lineSeparate);
        for (String log : logs) {
            LazyFileHyperlinkInfo hyperlinkInfo = generateHyperLink(logProject, soNamePathMap, exePath, log);
            if (hyperlinkInfo == null) {
                consoleView.print(log + System.lineSeparator(), ConsoleViewContentType.ERROR_OUTPUT);
            } else {
                String preSpace = "";
                String logWithoutSpace = log;
                // Text before the first '#' prints as plain output so only the frame itself is
                // clickable: "    #3 ..." prints four spaces, then a link on "#3 ...".
                int contentBeginIndex = log.indexOf("#");
                if (contentBeginIndex != -1) {
                    preSpace = log.substring(0, contentBeginIndex);
                    logWithoutSpace = log.substring(contentBeginIndex);
                }
                consoleView.print(preSpace, ConsoleViewContentType.ERROR_OUTPUT);
                consoleView.printHyperlink(logWithoutSpace + System.lineSeparator(), hyperlinkInfo);
            }
        }
        return true;
    }

    @Nullable
    private static LazyFileHyperlinkInfo generateHyperLink(Project logProject, Map<String, List<String>> soNamePathMap,
                                                           String exePath, String log) {
        // Only frame lines qualify: optional whitespace, '#', digits, then anything, for example "
        // #3 0x1234 (/data/libentry.so+0x1a2b)".
        if (!log.matches(AsanLogConstants.ASAN_JUMP_REG)) {
            return null;
        }
        // Tracing that example: the first ".so" ends the library path, the last '/' segment gives
        // the key "libentry.so", the remainder is "+0x1a2b)", and the text between '+' and ')'
        // becomes errPath "0x1a2b".
        int soStrIndex = log.indexOf(AsanLogConstants.SO_SUFFIX);
        if (soStrIndex == -1) {
            return null;
        }
        String soStr = log.substring(0, soStrIndex + AsanLogConstants.SO_SUFFIX_OFFSET);
        String[] soNameIncludeArr = soStr.split("/");
        // An unknown library name gives an empty list, which leads to the rejecting branch below.
        List<String> soPaths = soNamePathMap.getOrDefault(soNameIncludeArr[soNameIncludeArr.length - 1], new ArrayList<>());
        String errAddressIncludeStr = log.substring(soStrIndex + AsanLogConstants.SO_SUFFIX_OFFSET);
        int errAddressEndIndex = errAddressIncludeStr.indexOf(")");
        if (!soPaths.isEmpty() && errAddressIncludeStr.startsWith("+") && errAddressEndIndex != -1) {
            String errPath = errAddressIncludeStr.substring(1, errAddressEndIndex);
            // the address goes into a shell command line, so only plain hex offsets are accepted
            if (!errPath.matches("(0[xX])?[0-9a-fA-F]+")) {
                LOGGER.info("errPath format false: {}", errAddressIncludeStr);
                return null;
            }
            return getLazyFileHyperlinkInfo(logProject, exePath, soPaths, errPath);
        } else {
            LOGGER.info("errPath format false: {}", errAddressIncludeStr);
            return null;
        }
    }

    @Nullable
    private static LazyFileHyperlinkInfo getLazyFileHyperlinkInfo(Project logProject, String exePath,
                                                                  List<String> soPaths, String errPath) {
        // Each library with the frame's file name is tried in list order; the first one that
        // resolves wins, and null means none did.
        for (String soPath : soPaths) {
            List<String> processArgs = new ArrayList<>();
            String command = String.format(AsanLogConstants.DECOMPILE_ASAN_CMD, soPath, errPath);
            // Windows runs the command through CMD /C; elsewhere /bin/sh -c runs it with a ./
            // prefix, so the tool is taken from the current directory rather than from PATH.
            if (SystemInfo.isWindows) {
                processArgs.add("CMD");
                processArgs.add("/C");
            } else {
                processArgs.add("/bin/sh");
                processArgs.add("-c");
                command = "./" + command;
            }
            LOGGER.info(command);
            processArgs.add(command);
            Optional<ExecuteResult> result = ShellCommand.executeCommand(processArgs, exePath);
            if (result.isEmpty() || result.get().getExitCode() != 0 || result.get().getExecuteOut() == null) {
                LOGGER.info("cmd res null");
                continue;
            }
            // The tool output must be exactly two lines. The second is read as path:line and split
            // at the last colon, so a drive letter such as C: stays in the path.
            String[] executeRes = result.get().getExecuteOut().split(System.lineSeparator());
            if (executeRes.length != 2) {
                LOGGER.info("invalid res length");
                continue;
            }
            int separatePos = executeRes[1].lastIndexOf(":");
            if (separatePos == -1) {
                LOGGER.info("invalid res format");
                continue;
            }
            String projectFilePath = executeRes[1].substring(0, separatePos);
            String errLine = executeRes[1].substring(separatePos + 1);
            // A link is made only if the path exists on this machine and the part after the colon
            // is all digits.
            if (FileUtil.exists(projectFilePath) && errLine.matches("^\\d*$")) {
                // A parse result of Integer.MIN_VALUE falls back to 0. The line is then lowered by
                // one because the hyperlink takes a zero-based line, so 42 becomes 41.
                int errLineNum = NumberUtil.tryParseInt(errLine);
                if (errLineNum == Integer.MIN_VALUE) {
                    errLineNum = 0;
                }
                return new LazyFileHyperlinkInfo(logProject, projectFilePath, errLineNum - 1, 0);
            }
            LOGGER.info("invalid res content");
        }
        return null;
    }

    /**
     * Picks the native SDK component with the highest API version (versions 9 and 11 give 11) and
     * returns its llvm/bin folder with forward slashes. It returns an empty string when the
     * provider, handler, component or folder is missing.
     */
    private static String getExePath(String sdkType) {
        Optional<SdkLibProvider> sdkLibProviderOptional = SdkLibProvider.EP.getExtensionList()
                .stream()
                .filter(provider -> Objects.equals(provider.getProviderId(), sdkType))
                .findFirst();
        if (sdkLibProviderOptional.isEmpty()) {
            LOGGER.info("sdkLibProviderOptional is empty");
            return "";
        }
        SdkInfoHandler sdkInfoHandler = sdkLibProviderOptional.get().getSdkInfoHandler("OpenHarmony");
        if (sdkInfoHandler == null) {
            LOGGER.info("sdkInfoHandler is null");
            return "";
        }
        Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
        int highestSdkVersion = -1;
        for (Map.Entry<PathAndApiVersion, Component> entry : localComponents.entrySet()) {
            Component component = entry.getValue();
            if (!"native".equals(component.getPath())) {
                continue;
            }
            if (component.getApiVersion() > highestSdkVersion) {
                highestSdkVersion = component.getApiVersion();
            }
        }
        if (highestSdkVersion == -1) {
            LOGGER.info("no sdk installed");
            return "";
        }
        // The winning component is fetched again by a key built from "native" and that version.
        PathAndApiVersion pathAndApiVersion = new PathAndApiVersion("native", highestSdkVersion);
        Component component = localComponents.get(pathAndApiVersion);
        String sdkPath = component.getLocation().toString();
        if (sdkPath == null || sdkPath.isEmpty()) {
            return "";
        }
        String exePath = Paths.get(sdkPath, AsanLogConstants.LLVM_RELATIVE_PATH).toString();
        if (FileUtil.exists(exePath)) {
            return FileUtil.toSystemIndependentName(exePath);
        } else {
            LOGGER.info("can not find llvm-addr2line.exe");
            return "";
        }
    }

    /**
     * Maps each library file name to every path where it was built. For each module with a named
     * current target it lists intermediates/libs/<target>/<abi>, skipping libc++_shared.so, so a
     * name built in several modules gets several candidate paths.
     */
    private static Map<String, List<String>> getSoNamePathMap(IHarmonyDevice device, Project project) {
        Map<String, List<String>> currentLogSoMap = new HashMap<>();
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        List<ModuleModel> moduleModels = projectModel.getModuleModelList();
        for (ModuleModel moduleModel : moduleModels) {
            ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory.createModulePathInfo(moduleModel);
            String intermediatesPath = modulePathInfo.getIntermediatesDir();
            OhosTarget currentTarget = TargetManager.getInstance().getCurrentTarget(moduleModel);
            if (currentTarget == null || currentTarget.getName() == null || currentTarget.getName().isEmpty()) {
                continue;
            }
            // getDeviceAcrType runs inside the module loop, so the device is queried once per
            // module.
            String soDirStr = Paths.get(intermediatesPath, AsanLogConstants.LIB_RELATIVE_PATH, currentTarget.getName(), getDeviceAcrType(device)).toString();
            File soDir = new File(soDirStr);
            if (!soDir.exists()) {
                continue;
            }
            String[] soList = soDir.list();
            if (soList == null || soList.length == 0) {
                continue;
            }
            for (String soName : soList) {
                if (soName == null || AsanLogConstants.LIBC_SO.equals(soName)) {
                    continue;
                }
                List<String> pathsWithSameSoName = currentLogSoMap.getOrDefault(soName, new ArrayList<>());
                pathsWithSameSoName.add(soDirStr + File.separator + soName);
                currentLogSoMap.put(soName, pathsWithSameSoName);
            }
        }
        return currentLogSoMap;
    }

    /**
     * Maps the device's ABI list reply to a build folder name, falling back to armeabi-v7a when no
     * type matches. A null reply, or a device that is not an OpenHarmonyDevice, gives "not exist",
     * which matches none of the ABI folder names.
     */
    private static String getDeviceAcrType(IHarmonyDevice device) {
        if (device instanceof OpenHarmonyDevice) {
            // The shell query is given a 1000 ms timeout.
            String cpuAbilist = device.executeShellCommand(AsanLogConstants.GET_DEVICE_CPU_ABILIST_CMD, 1000, TimeUnit.MILLISECONDS);
            if (cpuAbilist == null) {
                LOGGER.info("shell return null");
                return "not exist";
            }
            if (cpuAbilist.equals(CpuAbilistType.ARM64.cpuAbilistType)) {
                return AsanLogConstants.DEVICE_ARM64_SODIR;
            } else if (cpuAbilist.equals(CpuAbilistType.ARMEABI.cpuAbilistType)) {
                return AsanLogConstants.DEVICE_ARMEABI_SODIR;
            } else if (cpuAbilist.equals(CpuAbilistType.X86.cpuAbilistType)) {
                return AsanLogConstants.DEVICE_X86_SODIR;
            } else {
                LOGGER.info("no device type matches");
                return AsanLogConstants.DEVICE_ARMEABI_SODIR;
            }
        } else {
            LOGGER.info("device is not Ohos device");
            return "not exist";
        }
    }

    /**
     * Returns the first open project whose bundle name equals the log's package name, or null. The
     * bundle name is the current product's, or the project model's when that is empty.
     */
    private static Project getLogProject(FaultLogEntryMeta meta) {
        Project[] existsProjects = ProjectManager.getInstance().getOpenProjects();
        for (Project project : existsProjects) {
            ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
            String productBundleName = "";
            OhosProduct logAppProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
            if (logAppProduct != null) {
                productBundleName = ProductManager.getInstance().getCurrentProduct(projectModel).getBundleName();
            }
            String bundleName = productBundleName.isEmpty() ? projectModel.getBundleName() : productBundleName;
            if (bundleName.equals(meta.getPackageName())) {
                return project;
            }
        }
        return null;
    }
}
