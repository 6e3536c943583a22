/*
 * Keeps a map of daemon keys to DaemonInfo as JSON in one file, which is created as an empty
 * object when missing. Reads go straight to the file without locking and fall back to an empty map
 * on any failure. Writes run through doSyncLockWithRetry. It waits for a fresh lock to expire,
 * takes the HvigorFileLock on a shared lock path, then reads, changes and rewrites the whole file,
 * so writers in separate processes each start from the last saved map.
 */
package com.huawei.hvigor.client.registry;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Daemon 缓存
 */
public class DaemonCacheService {
    private static final Logger LOGGER = Logger.getInstance(DaemonCacheService.class);
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Static, so every instance locks the same path next to the default cache file, whatever
     * cachePath it was given.
     */
    private static final Path DEFAULT_DAEMON_REGISTRY_LOCK_PATH = Paths.get(
        System.getProperty("user.home"), ".hvigor", "daemon", "cache", "daemon.json.lock"
    );
    private final Path cachePath;

    // 初始化
    DaemonCacheService(Path cachePath) {
        this.cachePath = cachePath;
        if (!Files.exists(cachePath)) {
            try {
                Files.createFile(cachePath);
            } catch (IOException e) {
                LOGGER.warn("Failed to create file: " + cachePath);
            }
            try {
                // Seeding with an empty JSON object lets readRegistry parse a fresh file into an
                // empty map; writeString also creates the file if createFile failed.
                Files.writeString(cachePath, "{}");
            } catch (IOException e) {
                LOGGER.warn("Failed to write '{}' to file: '" + cachePath + "'");
            }
        }
    }

    /**
     * Parses the full file on every call and returns null when the key is absent or the file
     * cannot be read.
     */
    public DaemonInfo get(String key) {
        return getAll().get(key);
    }

    /**
     * Takes no lock, so it may read while a writer is rewriting the file; a Jackson parse failure
     * is an IOException and also yields an empty map.
     */
    public Map<String, DaemonInfo> getAll() {
        if (!Files.exists(cachePath)) {
            LOGGER.warn(String.format(Locale.ENGLISH, "Can not find file: '%s'", cachePath));
            return new HashMap<>();
        }

        try {
            return readRegistry();
        } catch (IOException e) {
            LOGGER.warn(String.format(Locale.ENGLISH, "Failed to read file: '%s'", cachePath));
        }

        return new HashMap<>();
    }

    /**
     * 在文件锁内读取、修改并写回缓存文件
     */
    public void remove(String key) {
        doSyncLockWithRetry(() -> {
            if (!checkFileExist(cachePath)) {
                return;
            }
            Map<String, DaemonInfo> daemonRegistry;
            try {
                // If the current content cannot be parsed, the method returns before writing, so
                // the file is not replaced by a map missing the other entries.
                daemonRegistry = readRegistry();
            } catch (IOException e) {
                LOGGER.warn(String.format(Locale.ENGLISH, "Failed to read file: '%s'", cachePath));
                return;
            }
            daemonRegistry.remove(key);

            try {
                // Rewrites the entire file with the updated map while the lock is still held.
                OBJECT_MAPPER.writeValue(cachePath.toFile(), daemonRegistry);
            } catch (IOException e) {
                LOGGER.warn("Failed to write file: '" + cachePath + "'");
            }
        });
    }

    public void set(String key, DaemonInfo daemonInfo) {
        doSyncLockWithRetry(() -> {
            if (!checkFileExist(cachePath)) {
                return;
            }
            Map<String, DaemonInfo> daemonRegistry;
            try {
                daemonRegistry = readRegistry();
            } catch (IOException e) {
                LOGGER.warn(String.format(Locale.ENGLISH, "Failed to read file: '%s'", cachePath));
                return;
            }
            // Replaces any existing entry for the same key.
            daemonRegistry.put(key, daemonInfo);

            try {
                OBJECT_MAPPER.writeValue(cachePath.toFile(), daemonRegistry);
            } catch (IOException e) {
                LOGGER.warn("Failed to write file: '" + cachePath + "'");
            }
        });
    }

    /**
     * The lock is checked up to 100 times, STALE / 100 ms apart, so the wait lasts as long as a
     * lock stays fresh. After that the method goes on whether or not the lock is still fresh.
     */
    private void doSyncLockWithRetry(DaemonCacheService.Action action) {
        // 等待已有的锁失效, 最多检查 100 次
        for (int retryTimes = 0; retryTimes <= 99
            && HvigorFileLock.checkSync(DEFAULT_DAEMON_REGISTRY_LOCK_PATH.toFile()); retryTimes++) {
            try {
                Thread.sleep(HvigorFileLockOption.STALE / 100L);
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and waiting stops early, but the lock is still
                // taken below.
                Thread.currentThread().interrupt();
                break;
            }
        }

        try {
            // An IOException from lockSync skips the action, while one from unlockSync comes after
            // the action has already written.
            HvigorFileLock.lockSync(DEFAULT_DAEMON_REGISTRY_LOCK_PATH.toFile());
            action.method();
            HvigorFileLock.unlockSync(DEFAULT_DAEMON_REGISTRY_LOCK_PATH.toFile());
        } catch (IOException e) {
            LOGGER.warn("The registration information of the daemon cannot be obtained. Delete "
                + DEFAULT_DAEMON_REGISTRY_LOCK_PATH + " and try again.");
        }
    }

    private Map<String, DaemonInfo> readRegistry() throws IOException {
        return OBJECT_MAPPER.readValue(
            Files.readString(cachePath), new TypeReference<Map<String, DaemonInfo>>() {}
        );
    }

    private boolean checkFileExist(Path filePath) {
        if (!Files.exists(filePath)) {
            LOGGER.warn(String.format(Locale.ENGLISH, "Can not find file: '%s'", cachePath));
            return false;
        }
        return true;
    }

    /**
     * Callback run while the registry lock is held; it cannot throw checked exceptions, so each
     * action logs its own I/O failures.
     */
    @FunctionalInterface
    protected interface Action {
        void method();
    }
}
