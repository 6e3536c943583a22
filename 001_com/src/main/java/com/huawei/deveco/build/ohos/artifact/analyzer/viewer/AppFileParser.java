/*
 * Reads an APP package by walking the HAP archives at its top level and building a HapInfo for
 * each one from its config.json or module.json. All of this runs in the constructor:
 * getHapInfoFromApp copies each HAP into a new temporary folder under the work directory, opens
 * the copy as an archive, and hands it to getHapInfoFromHapArchive, which copies and parses the
 * first matching JSON file. The resulting map is keyed by HAP file name and is only read
 * afterwards, through getHapInfosInApp.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveContext;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArtifactArchive;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.FaHapInfo;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.HapInfo;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.StageHapInfo;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveTreeUtils;
import com.huawei.deveco.build.ohos.artifact.analyzer.utils.ArtifactFileSizeCalculator;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.ide.PooledThreadExecutor;

public class AppFileParser extends FileParser {

    private static final Logger logger = Logger.getInstance(AppFileParser.class);
    // APP does not support inner-hap
    public static final int SUPPORT_INNER_HAP_DEPT = 0;

    /**
     * hap info map in the APP, not contain inner haps
     */
    private Map<String, HapInfo> hapInfosInApp;
    private static final ListeningExecutorService EXECUTOR_SERVICE = MoreExecutors.listeningDecorator(PooledThreadExecutor.INSTANCE);

    public AppFileParser(@NotNull ArchiveContext archiveContent, @NotNull ArtifactFileSizeCalculator artifactFileSizeCalculator, Path workDir) {
        super(archiveContent, artifactFileSizeCalculator, SUPPORT_INNER_HAP_DEPT, workDir);
        // Uses the context and work directory passed to super; an IOException is only logged, so
        // hapInfosInApp stays null and getHapInfosInApp then returns null.
        try {
            hapInfosInApp = getHapInfoFromApp(getMyArchiveContext(), getWorkDir());
        } catch (IOException e) {
            logger.error("read hap info from app package error:"+e.toString());
        }
    }

    /**
     * get Hap Info from App package
     */
    private Map<String, HapInfo> getHapInfoFromApp(ArchiveContext archiveContext, Path workDir) throws IOException {
        Map<String, HapInfo> hapInfos = new HashMap<>();
        Path appRootPath = archiveContext.getArchive().getContentRoot();
        // Each parse makes a fresh folder, such as workDir/Haps123; one IOException anywhere in
        // the loop discards the whole map, not just one HAP.
        Path tempFolder = Files.createTempDirectory(workDir, "Haps");
        try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(appRootPath)) {
            // Only direct children of the content root are examined, so HAPs nested deeper are
            // never reached.
            for (Path child : dirStream) {
                if (!ArchiveTreeUtils.checkFileSuffix(child, ".hap")) {
                    continue;
                }
                String hapName = child.getFileName().toString();
                // Relativizing a direct child yields just its name, so entry.hap is copied to
                // tempFolder/entry.hap; Files.copy without options fails if that target already
                // exists.
                Path aCopyHapPath = tempFolder.resolve(appRootPath.relativize(child).toString());
                Files.copy(child, aCopyHapPath);
                ArchiveContext hapContext = ArtifactArchive.open(aCopyHapPath, tempFolder);
                hapInfos.put(hapName, getHapInfoFromHapArchive(hapName, hapContext, tempFolder));
            }
        }
        return hapInfos;
    }

    /**
     * get Hap Info from Hap package, read config.json in FA model Hap and read module.json in Stage Hap
     */
    private HapInfo getHapInfoFromHapArchive(String hapName, ArchiveContext archiveContext, Path workDir) throws IOException {
        Path hapRootPath = archiveContext.getArchive().getContentRoot();
        // One subfolder per HAP, named by base name, so entry.hap gives tempFolder/entry;
        // createDirectories does not fail if the folder exists.
        Path hapTempPath = Files.createDirectories(Paths.get(workDir.toString(), FilenameUtils.getBaseName(hapName)));
        try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(hapRootPath)) {
            for (Path child : dirStream) {
                // The loop returns at the first config.json or module.json it meets, so when both
                // exist, the directory stream's unspecified order decides which one is used.
                String fileName = child.getFileName().toString();
                if (!"config.json".equals(fileName) && !"module.json".equals(fileName)) {
                    continue;
                }
                Path copyJsonRelativePath = hapTempPath.resolve(hapRootPath.relativize(child).toString());
                Files.copy(child, copyJsonRelativePath);
                if ("config.json".equals(fileName)) {
                    // This is the same file as copyJsonRelativePath, read back as UTF-8.
                    String configJsonContext = FileUtils.readFileToString(Paths.get(hapTempPath.toString(), fileName).toFile(), "UTF-8");
                    JSONObject configJson = JSON.parseObject(configJsonContext);
                    return new FaHapInfo(configJson);
                } else {
                    String moduleJsonContext = FileUtils.readFileToString(Paths.get(hapTempPath.toString(), fileName).toFile(), "UTF-8");
                    JSONObject moduleJson = JSON.parseObject(moduleJsonContext);
                    return new StageHapInfo(moduleJson);
                }
            }
        }
        // Reached when neither JSON file sits at the HAP root; the HAP is still stored, with an
        // empty HapInfo.
        return new HapInfo();
    }

    public Map<String, HapInfo> getHapInfosInApp() {
        return hapInfosInApp;
    }
}
