/*
 * Installs the selected HAP files on a device through hdc and launches the app. installHap first
 * runs parseMultipleHap, which reads config.json from each selected HAP and checks that they share
 * one bundle name and include an entry module. It then uninstalls that bundle, copies every
 * selected HAP into the scoring-tool test-haps directory, runs the install command and starts the
 * main ability. Each failing step returns the same ResultInfo, marked unsuccessful by setMessage.
 * installHap sets the project field, and parseMultipleHap and moveAllHap read it afterwards.
 */
package com.huawei.deveco.servicescoring.hos.testapp.service;

import com.huawei.deveco.servicescoring.hos.testapp.model.Item;
import com.huawei.deveco.servicescoring.hos.testapp.model.ResultInfo;
import com.huawei.deveco.servicescoring.hos.testapp.parse.BundleException;
import com.huawei.deveco.servicescoring.hos.testapp.parse.JsonUtil;
import com.huawei.deveco.servicescoring.hos.testapp.parse.ProfileInfo;
import com.huawei.deveco.servicescoring.hos.testapp.parse.UncomperssResult;
import com.huawei.deveco.servicescoring.hos.testapp.utils.AppFileUtils;
import com.huawei.deveco.servicescoring.hos.testapp.utils.CommonUtil;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.huawei.deveco.staticanalysis.hos.utils.CommonParseUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * InstallAppService class
 */
public class InstallAppService {
    private static final Logger LOG = Logger.getInstance(InstallAppService.class);
    /**
     * Appended to the main ability name to form the activity that the start command launches.
     */
    private static final String SHELL_ACTIVITY = "ShellActivity";
    /**
     * The module type that marks the entry HAP, which must be among the selected files.
     */
    private static final String MODULE_TYPE = "entry";
    private Project project;

    /**
     * Install app service.
     *
     * @param project Project for Install app service.
     * @param deviceId deviceId
     * @return resultInfo
     */
    public ResultInfo installHap(Project project, String deviceId) {
        this.project = project;
        // parse hap
        ResultInfo resultInfo = parseMultipleHap();
        if (!resultInfo.isSuccess()) {
            return resultInfo;
        }
        // The bundle name comes from the profile chosen in parseMultipleHap and goes into the
        // uninstall template twice. The uninstall output is not checked, so a bundle that is not
        // yet installed does not stop the flow.
        String bundleName = resultInfo.getProfileInfo().getBundleName();
        // uninstall hap
        CommonUtil.executeHdcCommand(project,
                ScoringToolMessageBundle.message("scoring.tool.hdc.cmd.uninstall", deviceId, bundleName, bundleName));
        // On a copy failure the same text is passed as both result and message, so the content
        // holds it twice.
        if (!moveAllHap()) {
            return setMessage(ScoringToolMessageBundle.message("scoring.tool.copy.hap.failed"),
                    ScoringToolMessageBundle.message("scoring.tool.copy.hap.failed"), resultInfo);
        }
        // install hap
        List<String> installResult = CommonUtil.executeInstallCommand(project, deviceId);
        // The install counts as failed when its output is empty, mentions Failure, Error or
        // Exception, or lacks Success. The match is case-sensitive, so output that only says
        // "success" in lower case also fails.
        if (checkResult(installResult) || !(installResult.toString().contains("Success"))) {
            return setMessage(installResult.toString(),
                    ScoringToolMessageBundle.message("scoring.tool.install.failed.error"), resultInfo);
        }
        // start hap
        String ability = resultInfo.getProfileInfo().getMainAbility() + SHELL_ACTIVITY;
        resultInfo.getProfileInfo().setMainAbility(ability);
        String mainAbility = bundleName + "/" + ability;
        List<String> startResult = CommonUtil.executeHdcCommand(project,
                ScoringToolMessageBundle.message("scoring.tool.hdc.cmd.start.hap", deviceId, mainAbility));
        // Start output is judged only by checkResult, so any non-empty output without the failure
        // words counts as success.
        if (checkResult(startResult)) {
            return setMessage(startResult.toString(),
                    ScoringToolMessageBundle.message("scoring.tool.startapp.failed.error"), resultInfo);
        }
        return resultInfo;
    }

    /**
     * Checks the list's toString form, such as [Success], so a keyword in any line matches. An
     * empty list counts as a failure.
     */
    private boolean checkResult(List<String> result) {
        return result.isEmpty() || result.toString().contains("Failure")
                || result.toString().contains("Error")
                || result.toString().contains("Exception");
    }

    private ResultInfo parseMultipleHap() {
        Map<Integer, Item> selectedMap = ToolTaskManager.getInstance(project).getShowPathMap();
        UncomperssResult result = null;
        ResultInfo resultInfo = new ResultInfo();
        boolean isEntry = false;
        for (Map.Entry<Integer, Item> entry : selectedMap.entrySet()) {
            String hapPath = entry.getValue().getKey();
            // A selected file that no longer exists stops the whole parse at once, even if earlier
            // HAPs were already parsed.
            if (!new File(hapPath).exists()) {
                setMessage(ScoringToolMessageBundle.message("scoring.tool.file.notexist"), "", resultInfo);
                return resultInfo;
            }
            UncomperssResult uncomperssResult = parseHap(hapPath);
            // A HAP whose config.json cannot be read or parsed is skipped here rather than failing
            // the parse. moveAllHap still copies it later.
            if (uncomperssResult == null || uncomperssResult.getProfileInfo() == null) {
                continue;
            }
            // The first parsed HAP sets the reference bundle name, and every later one must match
            // it exactly. For example, com.a followed by com.b aborts with the inconsistency
            // message.
            if (result == null) {
                result = uncomperssResult;
            } else {
                if (!uncomperssResult.getProfileInfo().getBundleName()
                        .equals(result.getProfileInfo().getBundleName())) {
                    String message = ScoringToolMessageBundle.message("scoring.tool.inconsistency.bundle.name");
                    setMessage(message, "", resultInfo);
                    return resultInfo;
                }
            }
            // An entry module replaces the reference result, so the returned profile is the entry
            // HAP's. With several entry HAPs, the last one in map order wins.
            if (uncomperssResult.getProfileInfo().getModuleType().equals(MODULE_TYPE)) {
                result = uncomperssResult;
                isEntry = true;
            }
        }
        // Without an entry module the result is a failure. This includes the case where no HAP
        // parsed at all.
        if (!isEntry) {
            String message = ScoringToolMessageBundle.message("scoring.tool.no.entry.module");
            return setMessage(message, "", resultInfo);
        }
        if (result != null) {
            resultInfo.setProfileInfo(result.getProfileInfo());
        }
        return resultInfo;
    }

    /**
     * Returns a failed result for a null or empty path, or for a path rejected by
     * hapCommandVerify. Otherwise returns the outcome of reading config.json from the canonical
     * path.
     */
    private static UncomperssResult parseHap(String hapPath) {
        UncomperssResult compressResult = new UncomperssResult();
        if (hapPath == null || hapPath.isEmpty()) {
            LOG.info("UncompressEntrance::parseHap hapPath is invalid!");
            compressResult.setResult(false);
            compressResult.setMessage("ParseHap hapPath is invalid");
            return compressResult;
        }
        String canonicalPath = hapCommandVerify(hapPath);
        if (StringUtils.isEmpty(canonicalPath)) {
            LOG.info("UncompressEntrance::parseHap verity failed");
            compressResult.setResult(false);
            compressResult.setMessage("ParseHap verity failed");
            return compressResult;
        }
        return uncompressHap(canonicalPath);
    }

    /**
     * Canonicalizes the path and returns "" unless it names an existing regular file whose name
     * ends in .hap, ignoring case. For example, APP.HAP passes and app.zip does not.
     */
    private static String hapCommandVerify(String hapPath) {
        String canonicalPath = getFormattedPath(hapPath);
        File file = new File(canonicalPath);
        if (!file.isFile() || !file.getName().toLowerCase(Locale.ENGLISH).endsWith(".hap")) {
            LOG.info("UncompressVerify::isArgsValidInHapMode hap-path must end with.hap!");
            canonicalPath = "";
        }
        return canonicalPath;
    }

    /**
     * A BundleException from uncompress becomes a result marked false with a message, so callers
     * get a value instead of an exception. That result carries no profile.
     */
    static UncomperssResult uncompressHap(String hapPath) {
        UncomperssResult compressResult = new UncomperssResult();
        try {
            if (hapPath.isEmpty()) {
                LOG.info("Uncompress::uncompress srcPath, fileName is empty!");
                throw new BundleException("Uncompress failed, srcPath or fileName is empty");
            } else {
                compressResult = uncompress(hapPath, "config.json");
            }
        } catch (BundleException e) {
            LOG.info("Uncompress::uncompressHap Bundle exception");
            compressResult.setResult(false);
            compressResult.setMessage("uncompressHap Bundle exception");
        }
        return compressResult;
    }

    /**
     * Opens the HAP as a zip, runs the entry scan in getInputStream when the target is
     * config.json, then reads that entry as UTF-8 and parses it into result. A missing entry or
     * any IOException becomes a BundleException. The finally block closes every reader, stream and
     * the zip file whether or not parsing succeeded.
     */
    private static UncomperssResult uncompress(String srcPath, String fileName) throws BundleException {
        UncomperssResult result = new UncomperssResult();
        InputStream fileInputStream = null;
        InputStream indexInputStream = null;
        ZipFile zipFile = null;
        BufferedReader bufferedReader = null;
        try {
            File srcFile = new File(srcPath);
            zipFile = new ZipFile(srcFile);
            if ("config.json".equals(fileName)) {
                indexInputStream = getInputStream(zipFile, srcPath);
            }
            ZipEntry entry = zipFile.getEntry(fileName);
            if (entry == null) {
                LOG.info(String.format(Locale.ROOT, "Uncompress::uncompress %s not found exception", fileName));
                throw new BundleException("Uncompress failed");
            }
            fileInputStream = zipFile.getInputStream(entry);
            bufferedReader = new BufferedReader(
                    new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
            getConfigResult(bufferedReader, fileName, result);
        } catch (IOException ioException) {
            LOG.info(String.format(Locale.ROOT, "Uncompress::uncompress io exception: %s", ioException.getMessage()));
            throw new BundleException("Uncompress failed");
        } finally {
            closeStream(bufferedReader, fileInputStream, indexInputStream, zipFile);
        }
        return result;
    }

    /**
     * Walks the zip entries and feeds each one to CommonParseUtil.checkZipEntrySize with the
     * running size total and entry count; a return of -1 stops the scan. The first entry whose
     * name ends in resources.index, ignoring case, is opened and returned. If the scan stops
     * before finding one, it returns null. The caller keeps the stream and closes it.
     */
    private static InputStream getInputStream(ZipFile zipFile, String srcPath) throws IOException {
        long sizeCount = 0;
        int fileNumber = 0;
        Enumeration<?> entries = zipFile.entries();
        InputStream indexInputStream = null;
        while (entries.hasMoreElements()) {
            Object nextElement = entries.nextElement();
            if (!(nextElement instanceof ZipEntry indexEntry)) {
                continue;
            }
            sizeCount = CommonParseUtil.checkZipEntrySize(srcPath, indexEntry, sizeCount, fileNumber);
            if (sizeCount == -1L) {
                break;
            }
            fileNumber++;
            // Entries with an empty name are still counted but are never matched.
            if ("".equals(indexEntry.getName())) {
                continue;
            }
            if (indexEntry.getName().toLowerCase(Locale.ENGLISH).endsWith("resources.index")) {
                indexInputStream = zipFile.getInputStream(indexEntry);
                break;
            }
        }
        return indexInputStream;
    }

    /**
     * Readers and streams are closed before the zip file they read from.
     */
    private static void closeStream(BufferedReader bufferedReader, InputStream fileInputStream,
                                    InputStream indexInputStream, ZipFile zipFile) {
        closeStream(bufferedReader);
        closeStream(indexInputStream);
        closeStream(fileInputStream);
        closeStream(zipFile);
    }

    private static void getConfigResult(BufferedReader bufferedReader, String fileName, UncomperssResult result)
            throws BundleException {
        try {
            getResult(bufferedReader, fileName, result);
        } catch (IOException exception) {
            LOG.info(String.format(Locale.ROOT, "Uncompress::uncompress io exception:%s", exception.getMessage()));
            throw new BundleException("Uncompress failed");
        }
    }

    /**
     * readLine drops the line breaks, so lines are joined without separators before parsing. Valid
     * JSON tolerates this because line breaks can only appear between its tokens.
     */
    private static void getResult(BufferedReader bufferedReader, String fileName, UncomperssResult result)
            throws BundleException, IOException {
        String line;
        StringBuilder sb = new StringBuilder();
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line);
        }
        if ("config.json".equals(fileName)) {
            // Parsing runs first, so a BundleException leaves result without the raw text or the
            // profile.
            ProfileInfo profileInfo = JsonUtil.parseProfileInfo(sb.toString());
            result.addProfileInfoStr(sb.toString());
            result.setProfileInfo(profileInfo);
        }
    }

    /**
     * getFormattedPath
     *
     * @param path path for getFormattedPath
     * @return String
     */
    public static String getFormattedPath(String path) {
        // A null path and a canonicalization error both yield "". hapCommandVerify then rejects
        // that value because it does not name a file.
        if (path == null) {
            return "";
        }
        File file = new File(path);
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException exception) {
            canonicalPath = "";
            LOG.info(String.format(Locale.ROOT, "Utility::getFormattedPath exception:%s", exception.getMessage()));
        }
        return canonicalPath;
    }

    /**
     * Close errors are logged, not thrown, so every later close in the four-argument closeStream
     * still runs.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException exception) {
                LOG.info(String.format(Locale.ROOT, "closeStream io close exception:%s", exception.getMessage()));
            }
        }
    }

    /**
     * Marks the result failed. The content is message followed by result, while the trace holds
     * message alone.
     */
    private ResultInfo setMessage(String result, String message, ResultInfo resultInfo) {
        resultInfo.setSuccess(false);
        resultInfo.setResultContent(message + result);
        resultInfo.setResultTraceContent(message);
        return resultInfo;
    }

    private boolean moveAllHap() {
        // AppFileUtils.deleteDirectory must succeed before anything is copied. If it fails, the
        // copy step fails.
        if (!AppFileUtils.deleteDirectory()) {
            return false;
        }
        String destPath = CommonUtil.getTestHapPath("\\scoring-tool\\test-haps\\");
        File file = new File(destPath);
        // The directory is created when absent, and a failed mkdirs aborts the copy.
        if (!new File(destPath).exists() && !file.mkdirs()) {
            LOG.info("Failed to create the file directory.");
            return false;
        }
        Map<Integer, Item> selectedMap = ToolTaskManager.getInstance(project).getShowPathMap();
        for (Map.Entry<Integer, Item> entry : selectedMap.entrySet()) {
            // The first HAP that fails to copy stops the loop. The HAPs before it stay copied.
            if (!moveHap(entry.getValue().getKey())) {
                return false;
            }
        }
        return true;
    }

    private boolean moveHap(String sourcePath) {
        String hapName = "";
        // The file name is the text after the last separator for the running OS. For example,
        // /a/b/entry.hap gives entry.hap.
        if (SystemInfo.isMac || SystemInfo.isLinux) {
            if (sourcePath.lastIndexOf("/") >= 0) {
                hapName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
            }
        } else {
            if (sourcePath.lastIndexOf("\\") >= 0) {
                hapName = sourcePath.substring(sourcePath.lastIndexOf("\\") + 1);
            }
        }
        // Builds the same directory string as moveAllHap, so files land in the directory it
        // prepared. FileUtils.copyFile overwrites an existing file of the same name.
        String destPath = CommonUtil.getTestHapPath("\\scoring-tool\\test-haps\\")
                + File.separator + hapName;
        try {
            FileUtils.copyFile(new File(sourcePath), new File(destPath));
            return true;
        } catch (IOException exception) {
            LOG.info(String.format(Locale.ROOT, "Failed to move the package:%s", exception.getMessage()));
            return false;
        }
    }
}
