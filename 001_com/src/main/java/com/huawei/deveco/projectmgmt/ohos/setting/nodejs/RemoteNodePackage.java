/*
 * Lists downloadable Node.js archives, one per OS and CPU, all pinned to a single version, each
 * with its expected byte size and SHA-256 digest. The constructor formats the version into each
 * file-name pattern. The getters then derive the size in megabytes and build mirror and official
 * download URLs from the version without its leading "v" and the file name.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Enum class of Node download package info.
 */
public enum RemoteNodePackage {
    // Note that the SHA256 value is derived from the node version(16.19.1).
    WINDOWS(27_060_277L, "node-%s-win-x64.zip",
            "77e0198497fee24552d6a6f1737eed595b619af1b749ee0bee4b938026e55f73"),
    LINUX(33_878_925L, "node-%s-linux-x64.tar.gz",
            "ca63da538e02de15b7e974f7a17ce4732cc0d63023942301d30044c472ed9ddd"),
    MAC(31_479_660L, "node-%s-darwin-x64.tar.gz",
            "d7f683b2a8f78db8a28235a175e130c760f0d3cd335404e02f223e3a9adc30c7"),
    MAC_ARM64(30_040_651L, "node-%s-darwin-arm64.tar.gz",
            "168f787f457bf645f3fc41e7419b62071db7d42519ce461b1d7ebfc0acbdbfb1");

    public static final String MIN_VERSION = "v14.19.1";
    public static final String MAX_VERSION = "v17.0.0";
    public static final String MIN_NPM_VERSION = "6.14.16";
    private static final String VERSION = "v16.19.1";

    private long sizeB;
    private String fileName;
    private String sha256;
    private String versionNum;

    RemoteNodePackage(long sizeB, String fileName, String sha256) {
        this.sizeB = sizeB;
        // For example, "node-%s-linux-x64.tar.gz" becomes "node-v16.19.1-linux-x64.tar.gz".
        this.fileName = String.format(Locale.ENGLISH, fileName, VERSION);
        this.sha256 = sha256;
        // Drops the leading "v", giving "16.19.1" for use in URLs.
        this.versionNum = VERSION.substring(1);
    }

    public double getSizeMB() {
        // Divides by 2^20 and rounds half-up to two decimals. For WINDOWS, 27,060,277 / 1,048,576
        // ≈ 25.807, which gives 25.81.
        return new BigDecimal(sizeB).divide(new BigDecimal(1048576), 2, RoundingMode.HALF_UP).doubleValue();
    }

    public long getSizeB() {
        return sizeB;
    }

    public String getVersion() {
        return VERSION;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSha256() {
        return sha256;
    }

    public String getMirrorUrl() {
        // The configured mirror pattern receives the version number first and the file name
        // second, so its placeholders must be in that order.
        return String.format(Locale.ENGLISH, ConfigManager.getNodeMirrorUrl(), versionNum, fileName);
    }

    public String getOfficialUrl() {
        // The official URL comes from a localized message template given the same two arguments in
        // the same order.
        return ProjectMgmtBundle.message("node.wizard.download.url", versionNum, fileName);
    }
}
