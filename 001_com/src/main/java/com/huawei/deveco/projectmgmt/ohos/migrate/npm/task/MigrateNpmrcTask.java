/*
 * Converts a .npmrc file into a .ohpmrc file in the same work directory. doCheck finds out whether
 * the file exists and whether each of its keys is either whitelisted in config or a scoped
 * registry key. doMigrate relies on the needMigration flag that a prior check set: it deletes any
 * existing .ohpmrc, rereads .npmrc, renames the keys it knows, drops the rest and writes the
 * result. isCheckSuccess reports true when no .npmrc was found.
 */
package com.huawei.deveco.projectmgmt.ohos.migrate.npm.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtConfigBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 迁移 .npmrc 文件
 */
public class MigrateNpmrcTask extends AbstractMigrationTask {
    private static final Logger LOGGER = Logger.getInstance(MigrateNpmrcTask.class);
    private final Pattern scopeRegistryPattern = Pattern.compile("^@[\\w.-]+:registry$");
    /**
     * Whitelist of accepted keys, split from a comma-separated config value; entries are not
     * trimmed, so spaces around commas become part of a key.
     */
    private final Set<String> npmrcTrustFields = Arrays.stream(
            ProjectMgmtConfigBundle.getBundleConfig("migration.npmrc.whitelist").split(","))
            .collect(Collectors.toSet());
    /**
     * Map<npm key, ohos key>
     */
    private final Map<String, String> npmrcKeyConvertMap = Map.ofEntries(
            Map.entry("registry", "registry"),
            Map.entry("cache", "cache"),
            Map.entry("noproxy", "no_proxy"),
            Map.entry("proxy", "http_proxy"),
            Map.entry("https-proxy", "https_proxy"),
            Map.entry("strict-ssl", "strict_ssl"),
            Map.entry("cafile", "ca_files"),
            Map.entry("loglevel", "log_level"));

    private final Project project;

    private final Component parentComponent;

    private final String workDir;

    /**
     * Stays false until doCheck sees a regular .npmrc file; doMigrate skips all work while it is
     * false, so check must run before migrate.
     */
    private boolean needMigration = false;

    /**
     * Only meaningful when needMigration is true; a read failure or any key outside the whitelist
     * and scope pattern makes it false.
     */
    private boolean checkSuccess = false;

    public MigrateNpmrcTask(Project project, Component parentComponent, String workDir) {
        this.project = project;
        this.parentComponent = parentComponent;
        this.workDir = workDir;
    }

    @Override
    protected void doCheck(Progress progress) {
        Path npmrcPath = Path.of(workDir, ".npmrc");
        if (!Files.isRegularFile(npmrcPath)) {
            needMigration = false;
            return;
        }

        progress.info(ProjectMgmtBundle.message("migrate.check.npmrc"));
        try {
            Map<String, String> map = FileUtils.readIniFile(npmrcPath);
            Set<String> keys = map.keySet().stream().map(String::valueOf).collect(Collectors.toSet());
            // allMatch is true for an empty key set, so a .npmrc with no keys passes the check.
            checkSuccess = keys.stream()
                    .allMatch(key -> npmrcTrustFields.contains(key) || scopeRegistryPattern.matcher(key).matches());
        } catch (IOException error) {
            LOGGER.warn("Failed to read the file." + error.getMessage());
            checkSuccess = false;
        }
        // Set even after a read failure, so isCheckSuccess then reports the false checkSuccess
        // instead of true.
        needMigration = true;
    }

    @Override
    protected boolean doMigrate(Progress progress) {
        if (!needMigration) {
            return true;
        }

        progress.info(ProjectMgmtBundle.message("migrate.message.migrating.npmrc"));
        Path npmrcPath = Path.of(workDir, ".npmrc");
        Path ohpmrcPath = Path.of(workDir, ".ohpmrc");
        try {
            // The old .ohpmrc is removed before .npmrc is read, so a later read failure leaves
            // neither the old file nor a new one.
            FileUtils.deleteFileOrDir(ohpmrcPath);
        } catch (IOException e) {
            LOGGER.warn("failed to delete ohpmrc file " + ohpmrcPath, e);
            return false;
        }

        Map<String, String> npmrcKeyMap;
        try {
            npmrcKeyMap = FileUtils.readIniFile(npmrcPath);
        } catch (IOException e) {
            LOGGER.warn("failed to read npmrc file " + npmrcPath, e);
            return false;
        }
        String context = convertNpmrcKey(npmrcKeyMap);
        return FileUtils.writeTextToFile(ohpmrcPath.toFile(), context, project,
                ModalityState.stateForComponent(parentComponent));
    }

    private String convertNpmrcKey(Map<String, String> npmrcKeyMap) {
        StringBuilder context = new StringBuilder();
        for (String key : npmrcKeyMap.keySet()) {
            if (scopeRegistryPattern.matcher(key).matches()) {
                context.append(key).append("=").append(npmrcKeyMap.get(key)).append('\n');
                continue;
            }
            if (npmrcKeyConvertMap.containsKey(key)) {
                context.append(npmrcKeyConvertMap.get(key)).append("=").append(npmrcKeyMap.get(key)).append('\n');
            }
        }
        return context.toString();
    }

    @Override
    public String getFileName() {
        return ".npmrc";
    }

    /**
     * True when no .npmrc exists, so a missing file never counts as a failed check.
     */
    @Override
    public boolean isCheckSuccess() {
        if (needMigration) {
            return checkSuccess;
        }
        return true;
    }
}
