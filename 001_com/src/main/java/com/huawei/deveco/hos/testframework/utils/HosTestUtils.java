/*
 * Static helpers behind test runs and test-file discovery in the IDE: they read a module's
 * List.test.js or List.test.ets, find built HAP packages through hapInfo.json files under build
 * output, and read config.json from inside a HAP zip under entry-count and size limits. For a
 * feature module, HAPs are picked by following the entryModules names in its build.gradle to the
 * entry modules. Within those modules, HAPs are filtered by device type and by the apiVersion
 * policy in their distroFilter. initHosTestUtils fills three static fields that getHapsName,
 * isCanPushHap and printErr read. It should run before getHapList, getHapArr or
 * getModuleByFeature. Otherwise deviceType stays null and apiVersion stays 0, so device and API
 * filtering go astray, and error messages are dropped with no printer.
 */
package com.huawei.deveco.hos.testframework.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.Projects;
import com.android.tools.idea.run.ConsolePrinter;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.common.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.app.info.ModuleInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.testframework.console.HarmonyTestConsoleProperties;
import com.huawei.deveco.hos.testframework.entity.EntryConfigModel;
import com.huawei.deveco.hos.testframework.entity.HapInfoModel;
import com.huawei.deveco.hos.testframework.enumeration.AbilityEnum;
import com.huawei.deveco.hos.tools.idea.common.path.BuildPathInfo;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.openapi.vfs.newvfs.impl.VirtualDirectoryImpl;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiPackage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.gradle.internal.impldep.org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosTestUtils {
    /**
     * Policy value meaning the listed apiVersion values are the allowed ones; any other non-empty
     * policy is treated as a deny list by isCanPushHap.
     */
    private static final String INCLUDE = "include";

    private static final String MAIN = "main";

    /**
     * The Java literal is the regex \\, which matches one backslash; aContainsB uses it to split
     * backslash-separated paths into segments.
     */
    private static final String REGEX = "\\\\";

    private static final Logger LOG = Logger.getInstance(HosTestUtils.class);

    /**
     * Upper bound on zip entries that getContent will scan before it gives up with an IOException.
     */
    private static final long MAX_FILE_COUNT = 1000000L;

    /**
     * 100 * 1024 * 1024 stays an int (104857600), then the long operand lifts the last product to
     * 107374182400 bytes (100 GiB) without int overflow; this caps the decompressed bytes
     * getContent reads across all entries.
     */
    private static final long MAX_TOTAL_FILE_SIZE = 100 * 1024 * 1024 * 1024L;

    private static final String CHARSET = "UTF-8";

    private static final String DISTRO_FILTER = "distroFilter";

    private static final String API_VERSION = "apiVersion";

    private static final String POLICY = "policy";

    private static final String VALUE = "value";

    /**
     * Fixed id that trace puts into every TraceDataBean, together with VERSION below.
     */
    private static final String SID = "10014";

    private static final String VERSION = "1.0.0";

    private static final String PATH_READ_FAILED = " path read failed!";

    private static final String READ_FILE_FAILED = "read file failed ";

    private static final String CLOSE_IO_FAILED = "close IO failed ";

    private static final String IMPORT = "import";

    private static final String FROM = "from";

    /**
     * Shared static state written only by initHosTestUtils; every later call sees the last values
     * set, from any caller.
     */
    private static ConsolePrinter printer;

    private static int apiVersion;

    private static String deviceType;

    /**
     * Reads List.test.js, with spaces stripped and lines joined, and looks for "/" + fileName
     * anywhere in it. A missing list file yields an empty buffer and so false. Matching is by
     * substring, so fileName "A" is also found in text holding "/AB.test".
     */
    public static boolean checkJSFileInList(@NotNull String fileName, @NotNull String modulePath) {
        String listJsFilepath = modulePath + "/src/ohosTest/js/test/List.test.js";

        StringBuffer fileContent = readToBuffer(listJsFilepath);

        int result = fileContent.indexOf("/" + fileName);

        if (result > -1) {
            return true;
        }

        return false;
    }

    /**
     * Same lookup as checkJSFileInList but on List.test.ets, where readToBuffer has added ".ets"
     * inside each import's quotes. So "A.test.ets" matches text like importafrom"./A.test.ets".
     */
    public static boolean checkEtsFileInList(@NotNull String fileName, @NotNull String modulePath) {
        String listJsFilepath = modulePath + "/src/ohosTest/ets/test/List.test.ets";

        StringBuffer fileContent = readToBuffer(listJsFilepath);

        int result = fileContent.indexOf("/" + fileName);

        if (result > -1) {
            return true;
        }

        return false;
    }

    /**
     * Recursively adds every non-directory file under virtualFile to the given collection.
     * Returning true for directories makes the visitor descend, so results from several roots can
     * accumulate in one collection.
     */
    public static void forEachVirtualFile(VirtualFile virtualFile, Collection<VirtualFile> virtualFileCollection) {
        VfsUtilCore.visitChildrenRecursively(virtualFile, new VirtualFileVisitor<Void>(new VirtualFileVisitor.Option[0]) {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                if (file.isDirectory()) {
                    return true;
                }

                // 存入所有文件
                virtualFileCollection.add(file);
                return false;
            }
        });
    }

    /**
     * When both list files exist, the JS one wins (type 1); otherwise the ETS one is used (type
     * 2). With neither, the result is an empty, mutable set.
     */
    public static Set<String> getAllFileInList(String modulePath, Project project) {
        String listJsFilepath = modulePath + "/src/ohosTest/js/test/List.test.js";
        String listEtsFilepath = modulePath + "/src/ohosTest/ets/test/List.test.ets";

        File listJsFile = new File(listJsFilepath);

        if (listJsFile.exists()) {
            return getFilePathSetOfModulePath(modulePath, 1, project);
        }

        File listEtsFile = new File(listEtsFilepath);
        if (listEtsFile.exists()) {
            return getFilePathSetOfModulePath(modulePath, 2, project);
        }

        return new HashSet<>();
    }

    /**
     * Collects all files under every directory backing the package, then reports whether any of
     * their paths appears in the set parsed from the module's test list. The comparison is exact
     * string equality on VirtualFile paths, so both sides must use the same separator form.
     */
    public static boolean checkPackage(String modulePath, PsiPackage psiPackage, int type, Project project) {
        PsiDirectory[] directories = psiPackage.getDirectories();

        Collection<VirtualFile> virtualFileCollection = new ArrayList<>();
        for (PsiDirectory directory : directories) {
            VirtualFile virtualFile = directory.getVirtualFile();
            forEachVirtualFile(virtualFile, virtualFileCollection);
        }

        Set<String> listTestJsFileContent = getFilePathSetOfModulePath(modulePath, type, project);
        boolean isFlag = false;
        // No early break: isFlag only records that at least one match was seen.
        for (VirtualFile virtualFile : virtualFileCollection) {
            String path = virtualFile.getPath();
            if (listTestJsFileContent.contains(path)) {
                isFlag = true;
            }
        }

        return isFlag;
    }

    /**
     * Returns the file as one string with no line separators and with every space character
     * removed; tabs are kept. A missing file gives an empty buffer, and an IOException mid-read
     * gives whatever was read so far.
     */
    public static StringBuffer readToBuffer(String filePath) {
        StringBuffer buffer = new StringBuffer();
        InputStream is = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;

        try {
            File file = new File(filePath);

            if (!file.exists()) {
                return buffer;
            }
            is = new FileInputStream(filePath);
            inputStreamReader = new InputStreamReader(is, CHARSET);
            reader = new BufferedReader(inputStreamReader);

            String line = reader.readLine();

            while (line != null) {
                // Inserts ".ets" before the last quote of an import line, so import paths in
                // List.test.ets end with the file extension. After spaces are removed, import a
                // from "./A.test" becomes importafrom"./A.test.ets", and the same with single quotes.
                int quote = Math.max(line.lastIndexOf("\""), line.lastIndexOf("'"));
                if (filePath.contains("List.test.ets") && line.contains(IMPORT) && line.contains(FROM)
                    && quote != -1) {
                    // Everything after the last quote is dropped. For example, import a from
                    // "./A.test"; becomes import a from "./A.test.ets" without the semicolon, and
                    // then loses its spaces at the next step.
                    line = line.substring(0, quote) + ".ets" + line.charAt(quote);
                }
                line = line.replace(" ", "");
                buffer.append(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            LOG.warn("Read to buffer find IOException:" + e.getMessage());
        } finally {
            // Each stream is closed on its own, and closeStream logs rather than throws, so a
            // failed close still lets the other two be closed.
            closeStream(inputStreamReader);
            closeStream(reader);
            closeStream(is);
        }

        return buffer;
    }

    public static void closeStream(Closeable is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            LOG.warn("Close stream find IOException:" + e.getMessage());
        }
    }

    /**
     * True only when modulePath + directory resolves through the VirtualFileManager to an existing
     * directory with at least one child, file or folder. An empty modulePath or an unresolved path
     * gives false.
     */
    public static boolean ohosTestChildrenIsNotEmpty(String modulePath, String directory) {
        if (StringUtils.isNotEmpty(modulePath)) {
            String javaOhosTestDirectory = modulePath + directory;
            Path path = Paths.get(javaOhosTestDirectory);
            VirtualFile fileByNioPath = VirtualFileManager.getInstance().findFileByNioPath(path);
            if (fileByNioPath != null && fileByNioPath.exists() && fileByNioPath.isDirectory()) {
                return fileByNioPath.getChildren().length > 0;
            }
        }
        return false;
    }

    /**
     * Finds the ohosTest HAP from hapInfo.json and reads config.json out of it. It returns the
     * first ability whose name equals an AbilityEnum value when several abilities are declared,
     * else the first ability's name. An empty HAP path only warns; the zip open that follows fails
     * and is logged, and the result is "".
     */
    public static String getAbilitiesName(Module module) {
        String hapPath = getHapPath(module);
        if ("".equals(hapPath)) {
            LOG.warn(HarmonyLogBundle.message("hap.package.path.empty"));
        }
        String configJsonContent = getFileContentInHap(hapPath, "config.json").orElse("");
        EntryConfigModel entryModel = parseObj(configJsonContent, EntryConfigModel.class).orElse(null);
        if (entryModel == null || entryModel.getModule().getAbilities().size() == 0) {
            return "";
        }
        if (entryModel.getModule().getAbilities().size() > 1) {
            String enumName = getRunnerEnum(entryModel);
            if (enumName != null) {
                return enumName;
            }
        }
        return entryModel.getModule().getAbilities().get(0).getName();
    }

    /**
     * The outer loop runs over abilities in config.json order, so the first matching ability in
     * the file wins, not the first enum constant.
     */
    @Nullable
    private static String getRunnerEnum(EntryConfigModel entryModel) {
        for (EntryConfigModel.AbilityModel abilityModel : entryModel.getModule().getAbilities()) {
            for (AbilityEnum runnerEnum : AbilityEnum.values()) {
                if (abilityModel.getName().equals(runnerEnum.value)) {
                    return runnerEnum.value;
                }
            }
        }
        return null;
    }

    /**
     * Empty text or a null class gives an empty Optional with a warning. Malformed JSON is not
     * caught here, so a JSONException from fastjson reaches the caller.
     */
    public static <T> Optional<T> parseObj(String text, Class<T> cls) {
        if (StringUtil.isEmpty(text) || cls == null) {
            LOG.warn(HarmonyHintBundle.message("json.parse.empty"));
            return Optional.empty();
        }
        return Optional.of(JSONObject.parseObject(text, cls));
    }

    /**
     * The HAP is opened twice: the ZipInputStream walks every entry to enforce the count and size
     * limits, and the ZipFile re-reads the matching entry's text. An empty Optional means an
     * IOException, a limit breach included. A HAP without the entry gives Optional of "".
     */
    public static Optional<String> getFileContentInHap(String hapPath, String fileName) {
        try (ZipFile zipFile = new ZipFile(hapPath);
            InputStream in = new BufferedInputStream(new FileInputStream(hapPath));
            ZipInputStream zin = new ZipInputStream(in)) {
            return getContent(fileName, zipFile, zin);
        } catch (IOException exception) {
            LOG.warn("Get file content in hap find IOException:" + exception.getMessage());
        }
        return Optional.empty();
    }

    /**
     * Every entry is read to its end so its decompressed size is counted, the wanted one included.
     * The total runs across all entries, so two 60 GiB entries trip the 100 GiB cap on the second
     * one. If the name appears twice, the last match's text is kept.
     */
    @NotNull
    private static Optional<String> getContent(String fileName, ZipFile zipFile, ZipInputStream zin)
        throws IOException {
        ZipEntry zipEntry;
        long fileCount = 0;
        long totalFileSize = 0;

        String result = "";
        while ((zipEntry = zin.getNextEntry()) != null) {
            fileCount++;
            // 限制解压缩文件上限
            if (fileCount > MAX_FILE_COUNT) {
                throw new IOException(HarmonyHintBundle.message("package.contains.many.files"));
            }

            // 判断解压缩后总文件是否超过单个压缩包文件限制
            int length;
            // A fresh 10240-byte buffer is made for each entry; its contents are discarded, only
            // the byte count matters.
            byte[] buffer = new byte[1024 * 10];
            while ((length = zin.read(buffer)) != -1) {
                totalFileSize += length;
                if (totalFileSize > MAX_TOTAL_FILE_SIZE) {
                    throw new IOException(HarmonyHintBundle.message("file.too.large"));
                }
            }
            if (zipEntry.getName().equals(fileName)) {
                try (BufferedReader br =
                    new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry), StandardCharsets.UTF_8))) {
                    // Lines are re-joined with \n, so CRLF endings become LF and a trailing
                    // newline is dropped.
                    result = br.lines().collect(Collectors.joining("\n"));
                }
            }
        }
        return Optional.of(result);
    }

    /**
     * Must be called before the HAP lookups: deviceType drives getHapsName's filter, apiVersion
     * drives isCanPushHap, and printer receives every printErr message.
     */
    public static void initHosTestUtils(int apiVersion, String deviceType, ConsolePrinter printer) {
        HosTestUtils.apiVersion = apiVersion;
        HosTestUtils.deviceType = deviceType;
        HosTestUtils.printer = printer;
    }

    /**
     * Appends "OhosTest" to the HAP output directory unless it already ends with it, so "outdebug"
     * becomes "outdebugOhosTest". Only the first hapInfo.json entry is used, and its name must
     * match Constant.REGEX_PATTERN somewhere, else "". A null output path stays null and read then
     * gives empty, so the result is "".
     */
    private static String getHapPath(Module module) {
        String path = getHapOutputPath(module);
        if (path != null && !path.endsWith("OhosTest")) {
            path = path + "OhosTest";
        }
        List<HapInfoModel> lists =
            parseArr(read(path, "hapInfo.json").orElse(""), HapInfoModel.class).orElse(null);
        if (lists == null || lists.isEmpty()) {
            return "";
        }
        HapInfoModel hapInfoModel = lists.get(0);
        if (hapInfoModel != null) {
            String hapName = hapInfoModel.getHapPath();
            if (!Constant.REGEX_PATTERN.matcher(hapName).find()) {
                printErr(HarmonyHintBundle.message("invalid.hap.name", hapName));
                return "";
            }
            // Joins with "/" here, while setHapList joins with Constant.SEGMENTE_SIGN.
            return path + "/" + hapInfoModel.getHapPath();
        }
        return "";
    }

    /**
     * Same contract as parseObj: empty text or null class gives empty with a warning, and parse
     * errors are not caught.
     */
    public static <T> Optional<List<T>> parseArr(String text, Class<T> cls) {
        if (StringUtil.isEmpty(text) || cls == null) {
            LOG.warn(HarmonyHintBundle.message("json.parse.empty"));
            return Optional.empty();
        }
        return Optional.of(JSONArray.parseArray(text, cls));
    }

    /**
     * Without a HarmonyFacet the path stays "" and a warning is logged. A null from BuildPathInfo
     * is also warned about and returned as null.
     */
    private static String getHapOutputPath(Module module) {
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        String hapOutputPath = "";
        if (harmonyFacet != null) {
            String variantName = getVariantName(module);
            hapOutputPath = new BuildPathInfo(module).getHapOutputDir(variantName);
        }
        if (hapOutputPath == null || "".equals(hapOutputPath)) {
            LOG.warn(HarmonyLogBundle.message("failed.obtain.hap.package.path"));
        }
        return hapOutputPath;
    }

    /**
     * Resolves fileName under path, canonicalizes it and reads it as UTF-8 through read(String).
     * An empty argument or a missing file gives empty without any message.
     */
    private static Optional<String> read(String path, String fileName) {
        if (StringUtil.isEmpty(path) || StringUtil.isEmpty(fileName)) {
            return Optional.empty();
        }
        File file = new File(path, fileName);
        if (!file.exists()) {
            return Optional.empty();
        }
        try {
            return read(file.getCanonicalPath());
        } catch (IOException exception) {
            LOG.warn(READ_FILE_FAILED + exception.getMessage());
        }
        return Optional.empty();
    }

    /**
     * Returns the facet's selected build variant, or "" when the module has no HarmonyFacet.
     */
    public static String getVariantName(Module module) {
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        String variant = "";
        if (harmonyFacet != null) {
            variant = harmonyFacet.getFacetProperties().getSelectedBuildVariant();
        }
        return variant;
    }

    /**
     * Returns the text after the last Constant.SEGMENTE_SIGN, so "dir" + sign + "a.hap" gives
     * "a.hap". No separator gives empty, and a trailing separator gives Optional of "".
     */
    public static Optional<String> getHapName(String hapPath) {
        if (StringUtil.isEmpty(hapPath)) {
            return Optional.empty();
        }
        int lastIndex = hapPath.lastIndexOf(Constant.SEGMENTE_SIGN);
        if (lastIndex > -1) {
            return Optional.of(hapPath.substring(lastIndex + 1));
        }
        return Optional.empty();
    }

    public static Optional<String[]> getHapArr(Module module) {
        // Module, facet and file lookups run inside a read action. A
        // RuntimeExceptionWithAttachments raised in there is logged and turned into an empty
        // result.
        return ApplicationManager.getApplication().runReadAction(new Computable<Optional<String[]>>() {
            @Override
            public Optional<String[]> compute() {
                try {
                    return getHaps();
                } catch (RuntimeExceptionWithAttachments e) {
                    LOG.warn("Get hap array failed", e);
                    return Optional.empty();
                }
            }

            @NotNull
            private Optional<String[]> getHaps() {
                List<String> hapList = getHapList(module).orElse(null);
                // Keeps getHapList's order. If any listed file is missing on disk, the whole
                // result is discarded after printing which file it was.
                if (hapList != null && !hapList.isEmpty()) {
                    String[] haps = new String[hapList.size()];
                    for (int i = 0; i < hapList.size(); i++) {
                        File file = new File(hapList.get(i));
                        if (!file.exists()) {
                            printErr(HarmonyHintBundle.message("file.does.not.exist", file.getPath()));
                            return Optional.empty();
                        }
                        haps[i] = hapList.get(i);
                    }
                    return Optional.of(haps);
                } else {
                    return Optional.empty();
                }
            }
        });
    }

    /**
     * Builds the ordered HAP list to install, in one of three cases. A feature module gives the
     * entry module's HAP, then the feature's device-matching main and test HAPs, and needs at
     * least 3 entries. A "har" module gives only its OhosTest HAP and needs 1. Any other module
     * gives its main HAP then its OhosTest HAP and needs 2. A shortfall prints a message and gives
     * empty.
     */
    public static Optional<List<String>> getHapList(Module module) {
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        // Backslashes become "/" so later string joins produce one separator style.
        String modulePath = ModuleUtil.getModulePath(module).replace('\\', '/');
        String variant = "";
        String moduleType = "";
        if (harmonyFacet != null) {
            variant = harmonyFacet.getFacetProperties().getSelectedBuildVariant();
            moduleType = harmonyFacet.getFacetProperties().getModuleType();
        }

        List<String> hapList = new ArrayList<>();
        // The feature check comes before the "har" check, so a module that is both takes the
        // feature path.
        boolean isFeature = isFeatureModule(module);
        if (isFeature) {
            Module entryModel = getModuleByFeature(module, variant).orElse(null);
            // getModuleByFeature picks entry modules by device type and apiVersion, so no result
            // is reported as an apiVersion/device mismatch.
            if (entryModel == null) {
                printErr(HarmonyHintBundle.message("apiVersion.not.match.device"));
                return Optional.empty();
            }
            setFeatureHapList(modulePath, variant, hapList, entryModel);
        } else if (moduleType.equals("har")) {
            setHapList(getHapPath(modulePath, variant + "OhosTest").orElse(""), hapList);
        } else {
            // With no facet the variant is "", so getHapPath prints hap.path.null here and nothing
            // is added. The OhosTest call that follows still runs, because its variant is never
            // empty.
            setHapList(getHapPath(modulePath, variant).orElse(""), hapList);
            setHapList(getHapPath(modulePath, variant + "OhosTest").orElse(""), hapList);
        }

        if (moduleType.equals("har")) {
            if (hapList.size() == 0) {
                printErr(HarmonyHintBundle.message("read.library.hap.failed"));
                return Optional.empty();
            }
        } else if (isFeature) {
            // For example, entry HAP 1 + one feature HAP + one feature test HAP = 3, the minimum
            // accepted.
            if (hapList.size() < 3) {
                printErr(HarmonyHintBundle.message("read.feature.hap.failed"));
                return Optional.empty();
            }
        } else if (hapList.size() < 2) {
            printErr(HarmonyHintBundle.message("read.entry.hap.failed"));
            return Optional.empty();
        }

        return Optional.of(hapList);
    }

    /**
     * Hap names for both feature variants are read first, then the list is filled in a fixed
     * order: entry module's main HAP, feature main HAPs, feature test HAPs.
     */
    private static void setFeatureHapList(String modulePath, String variant, List<String> hapList, Module entryModel) {
        String[] hapsName = getHapsName(modulePath, variant);
        String[] ohosTestHapsName = getHapsName(modulePath, variant + "OhosTest");
        setHapList(getHapPath(ModuleUtil.getModulePath(entryModel).replace('\\', '/'), variant).orElse(""), hapList);
        setHapListInFeature(getHapPath(modulePath, variant).orElse(""), hapsName, hapList);
        setHapListInFeature(
            getHapPath(modulePath, variant + "OhosTest").orElse(""), ohosTestHapsName, hapList);
    }

    /**
     * Appends path + separator + the first hapInfo.json entry's HAP name, and returns whether it
     * did. An empty path or null list, unreadable or empty JSON, a null first entry, or a name not
     * matching Constant.REGEX_PATTERN each add nothing.
     */
    private static boolean setHapList(String path, List<String> hapList) {
        if (StringUtil.isEmpty(path) || hapList == null) {
            return false;
        }
        List<HapInfoModel> lists =
            parseArr(read(path, "hapInfo.json").orElse(""), HapInfoModel.class).orElse(null);
        if (lists == null || lists.isEmpty()) {
            printErr(HarmonyHintBundle.message("parse.hapInfo.json.failed"));
            return false;
        }
        HapInfoModel model = lists.get(0);
        if (model == null) {
            printErr(HarmonyHintBundle.message("hapInfo.json.info.null"));
            return false;
        }
        String hapName = model.getHapPath();
        if (!Constant.REGEX_PATTERN.matcher(hapName).find()) {
            if (printer != null) {
                printer.stderr(HarmonyHintBundle.message("invalid.hap.name", hapName));
            }
            return false;
        }

        hapList.add(path + Constant.SEGMENTE_SIGN + hapName);
        return true;
    }

    /**
     * Processes names in order and stops at the first HAP that is missing on disk or badly named,
     * keeping those already added. HAPs that fail isCanPushHap are skipped silently and the loop
     * goes on. An empty name array prints a message naming hapPath.
     */
    private static boolean setHapListInFeature(String hapPath, String[] hapsName, List<String> hapList) {
        if (hapsName.length == 0) {
            if (printer != null) {
                printer.stderr(HarmonyHintBundle.message("feature.hap.name.obtain.failed.message", hapPath));
            }
            return false;
        }

        for (String hapName : hapsName) {
            String path = hapPath + Constant.SEGMENTE_SIGN + hapName;
            if (!checkLocalHapPath(path, hapName, printer)) {
                return false;
            }

            if (isCanPushHap(path)) {
                hapList.add(path);
            }
        }

        return false;
    }

    /**
     * Existence is checked before the name pattern, so a missing file reports file.does.not.exist
     * even if its name is also invalid.
     */
    private static boolean checkLocalHapPath(String path, String hapName, ConsolePrinter printer) {
        File file = new File(path);
        if (!file.exists()) {
            if (printer != null) {
                printer.stderr(HarmonyHintBundle.message("file.does.not.exist", path));
            }
            return false;
        }
        if (!Constant.REGEX_PATTERN.matcher(hapName).find()) {
            if (printer != null) {
                printer.stderr(HarmonyHintBundle.message("invalid.hap.name", hapName));
            }
            return false;
        }
        return true;
    }

    /**
     * Returns, in hapInfo.json order, the HAP names whose device equals the static deviceType.
     * Unreadable or empty JSON prints parse.hapInfo.json.failed and gives an empty array.
     */
    private static String[] getHapsName(String path, String variant) {
        List<HapInfoModel> lists = parseArr(
            read(getHapPath(path, variant).orElse(""), "hapInfo.json").orElse(""), HapInfoModel.class)
            .orElse(null);
        if (lists == null || lists.isEmpty()) {
            printErr(HarmonyHintBundle.message("parse.hapInfo.json.failed"));
            return new String[0];
        }

        List<String> list = new ArrayList<>();
        for (HapInfoModel model : lists) {
            if (model.getDevice().equals(deviceType)) {
                list.add(model.getHapPath());
            }
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Builds dirPath + sign + Constant.HAP_DIR_PATH + sign + childPath, for example ("m", "debug")
     * gives m, HAP_DIR_PATH and debug joined by the sign. Either part empty prints hap.path.null
     * and gives empty.
     */
    private static Optional<String> getHapPath(String dirPath, String childPath) {
        if (StringUtil.isEmpty(dirPath) || StringUtil.isEmpty(childPath)) {
            printErr(HarmonyHintBundle.message("hap.path.null"));
            return Optional.empty();
        }
        return Optional.of(
            dirPath + Constant.SEGMENTE_SIGN + Constant.HAP_DIR_PATH + Constant.SEGMENTE_SIGN + childPath);
    }

    /**
     * Reads config.json from the module's Constant.MAIN_PATH directory; the module counts as a
     * feature only when module.distro.moduleType is exactly "feature". A null module, an
     * unparseable config or a missing distro gives false.
     */
    public static boolean isFeatureModule(Module module) {
        if (module == null) {
            return false;
        }
        Optional<String> path = getPath(ModuleUtil.getModulePath(module).replace('\\', '/'), Constant.MAIN_PATH);
        EntryConfigModel entryConfigModel =
            parseObj(read(path.orElse(""), "config.json").orElse(""), EntryConfigModel.class).orElse(null);
        if (entryConfigModel == null) {
            printErr(HarmonyHintBundle.message("parse.config.json.error"));
            return false;
        }
        EntryConfigModel.DistorModel distro = entryConfigModel.getModule().getDistro();
        if (distro == null) {
            return false;
        }
        return "feature".equals(distro.getModuleType());
    }

    /**
     * An empty targetPath leaves srcPath followed by a trailing separator. A missing file prints
     * file.does.not.exist; an existing one is returned canonicalized.
     */
    private static Optional<String> getPath(String srcPath, String targetPath) {
        if (StringUtil.isEmpty(srcPath)) {
            return Optional.empty();
        }
        File file = new File(srcPath + Constant.SEGMENTE_SIGN + (StringUtil.isEmpty(targetPath) ? "" : targetPath));
        if (file.exists()) {
            try {
                return Optional.of(file.getCanonicalPath());
            } catch (IOException exception) {
                LOG.warn("Get path find IOException:" + exception.getMessage());
            }
            return Optional.empty();
        }
        printErr(HarmonyHintBundle.message("file.does.not.exist", file.getPath()));
        return Optional.empty();
    }

    /**
     * Walks the entry modules named by the feature, in project module order, and returns the first
     * one whose variant HAP directory holds a device-matching HAP that passes isCanPushHap.
     */
    public static Optional<Module> getModuleByFeature(Module feature, String variant) {
        List<Module> list = getModulesByFeature(feature).orElse(null);
        if (list != null && list.size() > 0) {
            for (Module module : list) {
                String modulePath = ModuleUtil.getModulePath(module).replace('\\', '/');
                String hapPath = getHapPath(modulePath, variant).orElse("");
                String[] hapsName = getHapsName(modulePath, variant);
                Optional<Module> module1 = getModule(module, hapPath, hapsName);
                // getModule signals "no match" with null rather than an empty Optional, hence this
                // null check.
                if (module1 != null) {
                    return module1;
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Returns Optional of module for the first pushable HAP, or null when none passes; callers
     * must test for null.
     */
    @Nullable
    private static Optional<Module> getModule(Module module, String hapPath, String[] hapsName) {
        for (String hapName : hapsName) {
            String path = hapPath + Constant.SEGMENTE_SIGN + hapName;
            if (isCanPushHap(path)) {
                return Optional.of(module);
            }
        }
        return null;
    }

    /**
     * check apiVersion
     *
     * @param localHapPath localHapPath
     * @return check result
     */
    private static boolean isCanPushHap(String localHapPath) {
        // Reads module.distroFilter.apiVersion from the HAP's config.json. A missing level, empty
        // policy or empty value allows the HAP; an unreadable HAP or config refuses it. Example:
        // value [6,7] with apiVersion 8 refuses under "include" and allows under any other policy.
        // contains compares with equals against the boxed int, so only numeric array elements can
        // match.
        Optional<JSONObject> jsonObj = getJSONByHap(localHapPath);
        if (!jsonObj.isPresent()) {
            return false;
        }
        Optional<com.alibaba.fastjson.JSONObject> optionalJsonObject = Optional.ofNullable(jsonObj.get())
            .map(jsonObject -> jsonObject.getJSONObject("module"))
            .map(jsonObject -> jsonObject.getJSONObject(DISTRO_FILTER))
            .map(jObject -> jObject.getJSONObject( API_VERSION));
        if (!optionalJsonObject.isPresent()) {
            return true;
        }
        String policyValue = optionalJsonObject.get().getString(POLICY);
        if (policyValue == null || policyValue.length() == 0) {
            return true;
        }
        com.alibaba.fastjson.JSONArray jsonArray = optionalJsonObject.get().getJSONArray(VALUE);
        if (jsonArray == null || jsonArray.size() == 0) {
            return true;
        }
        if(INCLUDE.equals(policyValue)){
            return jsonArray.contains(apiVersion);
        }

        return !jsonArray.contains(apiVersion);
    }

    /**
     * A missing config.json arrives as Optional of "". Malformed JSON is logged, and a null parse
     * result becomes an empty Optional.
     */
    private static Optional<JSONObject> getJSONByHap(String path) {
        Optional<String> str = getFileContentInHap(path, "config.json");
        if (!str.isPresent()) {
            return Optional.empty();
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(str.get());
        } catch (JSONException exception) {
            LOG.warn(exception);
        }
        return Optional.ofNullable(jsonObject);
    }

    /**
     * Reads entryModules from the feature's build.gradle and returns the project modules whose
     * facet module name equals one of those names. The list can be empty when nothing matches,
     * which getModuleByFeature treats like no result.
     */
    public static Optional<List<Module>> getModulesByFeature(Module feature) {
        if (feature == null) {
            printErr(HarmonyHintBundle.message("feature.module.is.null"));
            return Optional.empty();
        }
        String buildgradleFile = getBuildGradleFile(feature).orElse("");
        String[] modulesName = readLine(buildgradleFile).orElse(null);

        if (modulesName == null || modulesName.length == 0) {
            printErr(buildgradleFile + " read \"entryModules\" null!");
            return Optional.empty();
        }

        Module[] modules = ModuleManager.getInstance(feature.getProject()).getModules();
        // The project must have modules to choose from; none prints project.not.modules and gives
        // empty.
        if (modules.length == 0) {
            printErr(HarmonyHintBundle.message("project.not.modules"));
            return Optional.empty();
        }
        List<Module> list = new ArrayList<>();
        for (Module module : modules) {
            HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
            addModule(list, modulesName, module, harmonyFacet);
        }
        return Optional.of(list);
    }

    /**
     * Names are compared exactly as split from build.gradle, with no trimming; a name listed twice
     * adds the same module twice.
     */
    private static void addModule(List<Module> list, String[] modulesName, Module module,
        HarmonyFacet harmonyFacet) {
        if (harmonyFacet != null && harmonyFacet.getHarmonyModuleModel() != null) {
            String moduleNameInFacet = harmonyFacet.getHarmonyModuleModel().getModuleName();
            for (String moduleName : modulesName) {
                if (moduleName.equals(moduleNameInFacet)) {
                    list.add(module);
                }
            }
        }
    }

    /**
     * Scans the file line by line and parses the first line containing "entryModules", starting at
     * that word; later lines are not read. An empty path prints a message, and open or read errors
     * print the exception message; all three readers are closed in finally.
     */
    public static Optional<String[]> readLine(String path) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            if (StringUtil.isEmpty(path)) {
                printErr(HarmonyHintBundle.message("file.path.not.empty"));
                return Optional.empty();
            }
            fis = new FileInputStream(new File(path));
            isr = new InputStreamReader(fis, "utf-8");
            br = new BufferedReader(isr);
            String lineText = null;
            while ((lineText = br.readLine()) != null) {
                int index = lineText.indexOf("entryModules");
                if (index > -1) {
                    return getEntryModelName(lineText.substring(index));
                }
            }

        } catch (IOException exception) {
            printErr(exception.getMessage());
        } finally {
            close(br);
            close(isr);
            close(fis);
        }
        return Optional.empty();
    }

    /**
     * Takes only the text between the first two double quotes. entryModules "entry,phone" gives
     * ["entry", "phone"], while entryModules ["entry", "phone"] gives just ["entry"]. A lone
     * opening quote gives empty, and "" gives a one-element array holding "".
     */
    private static Optional<String[]> getEntryModelName(String entryLine) {
        if (StringUtil.isEmpty(entryLine)) {
            return Optional.empty();
        }
        String key = "\"";
        int startIndex = entryLine.indexOf(key);
        if (startIndex == -1) {
            return Optional.empty();
        }
        String newInfo = entryLine.substring(startIndex + 1);
        int endIndex = newInfo.indexOf(key);
        if (endIndex > -1) {
            String modules = newInfo.substring(0, endIndex);
            if (modules.contains(",")) {
                String[] moduleList = modules.split(",");
                return Optional.of(moduleList);
            }
            return Optional.of(new String[] {modules});
        }
        return Optional.empty();
    }

    /**
     * Returns the canonical path of build.gradle in the module directory. A null module or missing
     * file gives empty with no message, so readLine later prints file.path.not.empty.
     */
    public static Optional<String> getBuildGradleFile(Module module) {
        if (module == null) {
            return Optional.empty();
        }

        String modulePath = ModuleUtil.getModulePath(module).replace('\\', '/');
        if (StringUtil.isEmpty(modulePath)) {
            printErr(module.getName() + PATH_READ_FAILED);
            return Optional.empty();
        }

        File file = new File(modulePath, "build.gradle");
        if (file.exists()) {
            try {
                return Optional.of(file.getCanonicalPath());
            } catch (IOException exception) {
                LOG.warn("Get build gradle file find IOException:" + exception.getMessage());
            }
            return Optional.empty();
        }
        return Optional.empty();
    }

    /**
     * Messages go only to the configured printer; with no printer they are dropped and not logged.
     */
    private static void printErr(String message) {
        if (printer != null) {
            printer.stderr(message);
        }
    }

    /**
     * Canonical project base directory, or "" when canonicalization throws.
     */
    public static String getProjectRootPath(Project project) {
        File projectPath = Projects.getBaseDirPath(project);
        String rootProjectPath = "";
        try {
            rootProjectPath = projectPath.getCanonicalPath();
        } catch (IOException exception) {
            LOG.warn("Get project root path find IOException:" + exception.getMessage());
        }
        return rootProjectPath;
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8. An empty path gives empty at once,
     * and an IOException such as a missing file is logged and gives empty.
     */
    public static Optional<String> read(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return Optional.empty();
        }
        FileInputStream fis = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
                bos.flush();
            }
            return Optional.of(bos.toString("utf-8"));
        } catch (IOException exception) {
            LOG.warn(String.format(Locale.ENGLISH, HarmonyLogBundle.message("file.read.failed"),
                exception.getMessage()));
        } finally {
            close(fis);
            close(bos);
        }
        return Optional.empty();
    }

    /**
     * Same null-tolerant close as closeStream, with a different log message.
     */
    private static void close(Closeable is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException exception) {
            LOG.warn(CLOSE_IO_FAILED + exception.getMessage());
        }
    }

    /**
     * Builds "/src/main/config.json" with forward slashes on every OS, appends it to modulePath,
     * and leaves the decision to ConfigJsonManager.isAceModule.
     */
    public static boolean isJsModule(String modulePath) {
        if (StringUtil.isEmpty(modulePath)) {
            return false;
        }
        String path = File.separator + "src" + File.separator + MAIN + File.separator + "config.json";
        path = path.replace('\\', '/');
        String configJsonPath = modulePath + path;
        File file = new File(configJsonPath);
        return ConfigJsonManager.INSTANCE.isAceModule(file);
    }

    @Contract(pure = true)
    public static String replaceBackSlashOfSlash(@NotNull String originalStr) {
        return originalStr.replace("\\", "/");
    }

    /**
     * Type 1 on a JS module reads List.test.js; every other case reads List.test.ets, including
     * type 1 on a non-JS module. isJsModule gets the unconverted modulePath.
     */
    public static Set<String> getFilePathSetOfModulePath(String modulePath, int type, Project project) {
        String newModulePath = replaceBackSlashOfSlash(modulePath);
        if (type == 1 && isJsModule(modulePath)) {
            String testDirectoryPath = newModulePath + "/src/ohosTest/js/test/";
            String listFilepath = testDirectoryPath + "List.test.js";
            return PsiUtils.getListTestJsFileContent(listFilepath, testDirectoryPath, project);
        }
        String testDirectoryPath = newModulePath + "/src/ohosTest/ets/test/";
        String listFilepath = testDirectoryPath + "List.test.ets";
        return PsiUtils.getListTestEtsFileContent(listFilepath, testDirectoryPath, project);
    }

    /**
     * Same as the ETS branch of getFilePathSetOfModulePath with no type check; "test/" keeps
     * forward slashes on every OS.
     */
    public static Set<String> getEtsFilePathSetOfModulePath(String modulePath, Project project) {
        String newModulePath = replaceBackSlashOfSlash(modulePath);
        String path = "test" + File.separator;
        path = path.replace('\\', '/');
        String testDirectoryPath = newModulePath + "/src/ohosTest/ets/" + path;
        String listEtsFilepath = testDirectoryPath + "List.test.ets";
        return PsiUtils.getListTestEtsFileContent(listEtsFilepath, testDirectoryPath, project);
    }

    /**
     * Directories count when their path contains "/src/ohosTest/ets/", so
     * ".../src/ohosTest/ets/test" is true but ".../src/ohosTest/ets" itself is false. Other files
     * count by file type alone.
     */
    public static boolean isEtsFile(VirtualFile virtualFile) {
        if (virtualFile == null) {
            return false;
        }
        if (virtualFile instanceof VirtualDirectoryImpl) {
            return virtualFile.getPath().contains("/src/ohosTest/ets/");
        } else {
            return virtualFile.getFileType() == ExtendTypeScriptFileType.INSTANCE;
        }
    }

    /**
     * Create and attach console
     *
     * @param handler handler
     * @param executor executor
     * @param configuration configuration
     * @return console view
     */
    public static ConsoleView createAndAttach(@NotNull ProcessHandler handler, @NotNull Executor executor,
        @NotNull RunConfiguration configuration) {
        // A failed console creation is logged and gives null, so callers must handle a null
        // ConsoleView.
        HarmonyTestConsoleProperties properties = new HarmonyTestConsoleProperties(configuration, executor);
        ConsoleView consoleView = null;
        try {
            consoleView = SMTestRunnerConnectionUtil.createAndAttachConsole("HarmonyTest", handler,
                properties);
        } catch (ExecutionException exception) {
            LOG.warn("Create and attach console failed", exception);
        }
        return consoleView;
    }

    /**
     * Is test subpackage.
     *
     * @param testPackage test package
     * @return true if subpackage.
     */
    public static boolean isOhosSubPackage(PsiPackage testPackage) {
        // True when any directory backing the package has "ohosTest/java" in its path.
        PsiDirectory[] psiDirectories = testPackage.getDirectories();
        for (PsiDirectory psiDirectory : psiDirectories) {
            String path = psiDirectory.getVirtualFile().getPath();
            if (path != null && path.contains("ohosTest/java")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is test subpackage.
     *
     * @param testPackage test package
     * @return true if subpackage.
     */
    public static boolean isTestSubPackage(PsiPackage testPackage) {
        // Case-sensitive substring test: "src/test/java" matches, while "src/ohosTest/java" does
        // not, since "Test/java" differs in case.
        PsiDirectory[] psiDirectories = testPackage.getDirectories();
        for (PsiDirectory psiDirectory : psiDirectories) {
            String path = psiDirectory.getVirtualFile().getPath();
            if (path != null && path.contains("test/java")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is module subpackage.
     *
     * @param testPackage test package
     * @return true if subpackage.
     */
    public static boolean isModulePackage(PsiPackage testPackage, String modulePath) {
        PsiDirectory[] psiDirectories = testPackage.getDirectories();
        for (PsiDirectory psiDirectory : psiDirectories) {
            // Path separators become backslashes so the path can be split with REGEX like
            // modulePath; modulePath must already use backslashes for segments to line up.
            String path = psiDirectory.getVirtualFile().getPath().replace('/', '\\');
            if (path != null && aContainsB(path, modulePath)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check a contain b
     *
     * @param path a path
     * @param modulePath b path
     * @return true if contain.
     */
    public static boolean aContainsB(String path, String modulePath) {
        if (modulePath.contains(path)) {
            return false;
        }

        String[] moduleArr = modulePath.split(HosTestUtils.REGEX);
        String[] pathArr = path.split(HosTestUtils.REGEX);

        for (int i = 0; i < moduleArr.length; i++) {
            if (!pathArr[i].equals(moduleArr[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Wraps action and details with the fixed SID and VERSION and sends them to
     * HarmonyCustomTopic.topic.
     */
    public static void trace(String action, String details) {
        TraceDataBean data = new TraceDataBean(SID, VERSION, action, details);
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * testType 1 adds ".js" and 2 adds ".ets", so ("Foo", 2) gives "Foo.ets". Any other type logs
     * a warning and returns "".
     */
    public static String getNewFileName(String dialogClassName, int testType) {
        String fileName = "";
        if (testType == 1) {
            fileName = dialogClassName + ".js";
        } else if (testType == 2) {
            fileName = dialogClassName + ".ets";
        } else {
            LOG.warn("Unrecognized testType :" + testType);
        }

        return fileName;
    }

    /**
     * Only ETS tests (type 2) are checked; other types always give false. The search covers the
     * whole subtree under src/ohosTest/ets/test.
     */
    public static boolean isFileExist(String modulePath, String fileName, int testType) {
        if (testType == 2) {
            String testPath = modulePath + "/src/ohosTest/ets/test";

            return isJsOrEtsFileExist(testPath, fileName);
        }

        return false;
    }

    private static boolean isJsOrEtsFileExist(String testPath, String fileName) {
        Path path = Paths.get(testPath);
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(path);

        // A test directory the VirtualFileManager cannot resolve gives false.
        return virtualFile != null && dirContainsFile(virtualFile, fileName);
    }

    private static boolean dirContainsFile(VirtualFile virtualFile, String fileName) {
        // Matches the exact file name, so fileName "A.ets" does not match "BA.ets". The whole
        // subtree is searched depth first.
        if (!virtualFile.isDirectory() && virtualFile.getName().equals(fileName)) {
            return true;
        }

        VirtualFile[] virtualFiles = virtualFile.getChildren();
        for (VirtualFile virtualFileChild : virtualFiles) {
            if (dirContainsFile(virtualFileChild, fileName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * get BundleName
     *
     * @param launchAppInfo launchAppInfo Object
     * @return Optional<String>
     */
    @NotNull
    public static Optional<String> getBundleNameOptional(LaunchAppInfo launchAppInfo) {
        // A test run configuration takes precedence over the launch-info type. Its bundle name
        // comes from the current product, falling back to the project model's when the product's
        // is empty, and only for an OhosProjectModel. Otherwise the result is empty.
        if (launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            final OpenHarmonyTestRunConfiguration ohTestRunCig =
                (OpenHarmonyTestRunConfiguration) launchAppInfo.getConfiguration();
            String bundleName = null;
            if (ohTestRunCig == null || ohTestRunCig.getModule() == null) {
                return Optional.empty();
            }
            ProjectModel projectModel = ohTestRunCig.getModule().getProjectModel();
            if (projectModel instanceof OhosProjectModel) {
                OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
                OhosProduct product = ProductManager.getInstance().getCurrentProduct(projectModel);
                bundleName = StringUtils.isEmpty(product.getBundleName()) ? ohosProjectModel.getBundleName()
                    : product.getBundleName();
            }
            return Optional.ofNullable(bundleName);
        } else if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            final ModuleInfo moduleInfo =
                ((HarmonyLaunchAppInfo) launchAppInfo).getConfigurationModuleLaunchAppInfo();
            if (moduleInfo != null) {
                return Optional.ofNullable(moduleInfo.getBundleName());
            }
        }
        return Optional.empty();
    }

    /**
     * True only for a HosProjectModel whose compile SDK version is at most 6, so 6 gives true and
     * 7 gives false; any other project model gives false.
     */
    public static boolean isLessOrEqualsApi6(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel instanceof HosProjectModel) {
            HosProjectModel hosProjectModel = (HosProjectModel) projectModel;
            if (hosProjectModel.getCompileSdkVersion() <= 6) {
                return true;
            }
        }

        return false;
    }
}
