/*
 * Wraps a DaemonCacheService bound to the default daemon.json and answers queries over its
 * entries. Each query re-reads the whole file through getAll, then filters by state, pid or
 * working directory. Stopped and broken daemons count as unavailable both for project matching and
 * for the process limit. Writes are passed to the cache service, which performs them under the
 * file lock.
 */
package com.huawei.hvigor.client.registry;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.PathUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 客户端的 Daemon 注册表, 用于管理 Daemon 的注册快照信息.
 */
public class DaemonClientRegistry {
    private static final Logger LOGGER = Logger.getInstance(DaemonClientRegistry.class);
    // ${userDir}/.hvigor/daemon/cache/daemon.json
    private static final Path DEFAULT_DAEMON_REGISTRY_PATH = Paths.get(
        System.getProperty("user.home"), ".hvigor", "daemon", "cache", "daemon.json"
    );

    // 最大可用 daemon 进程数量限制
    private static final long DAEMON_PROCESS_MAX_LIMIT = 6L;

    private final DaemonCacheService daemonCacheService;

    public DaemonClientRegistry() {
        this.daemonCacheService = new DaemonCacheService(DEFAULT_DAEMON_REGISTRY_PATH);
    }

    public List<DaemonInfo> getInfos() {
        return new ArrayList<>(daemonCacheService.getAll().values());
    }

    /**
     * Only this lookup copies the map key into the returned info; entries from getInfos keep
     * whatever keyId they were parsed with.
     */
    public Optional<DaemonInfo> getInfo(String keyId) {
        DaemonInfo info = daemonCacheService.get(keyId);
        if (info != null) {
            info.setKeyId(keyId);
        }
        return Optional.ofNullable(info);
    }

    public List<DaemonInfo> getIdles() {
        return getInfos().stream()
            .filter(info -> info.getState() == DaemonState.IDLE)
            .collect(Collectors.toList());
    }

    /**
     * Returns the first entry whose pid matches, or empty if none does.
     */
    public Optional<DaemonInfo> getInfoByPid(int pid) {
        return getInfos().stream()
            .filter(info -> info.getPid() == pid)
            .findFirst();
    }

    /**
     * Returns whichever match comes first in the map's iteration order.
     */
    public Optional<DaemonInfo> findProjectDaemon(String workingDir) {
        return findAllProjectDaemon(workingDir).findFirst();
    }

    public Stream<DaemonInfo> findAllProjectDaemon(String workingDir) {
        return getInfos().stream().filter(info -> {
            if (info.getState() == DaemonState.STOPPED || info.getState() == DaemonState.BROKEN) {
                return false;
            }
            // 不同操作系统路径分割符不一样, 需要手动转化为当前操作系统的分割符
            return Objects.equals(
                PathUtil.toSystemDependentName(info.getCwdPath()),
                PathUtil.toSystemDependentName(workingDir)
            );
        });
    }

    /**
     * Counts entries in any state other than STOPPED or BROKEN; with six such daemons it already
     * returns true.
     */
    public boolean isAvailableDaemonOverLimit() {
        long filterResult = getInfos().stream().filter(info -> {
            return info.getState() != DaemonState.STOPPED
                && info.getState() != DaemonState.BROKEN;
        }).count();
        return filterResult >= DAEMON_PROCESS_MAX_LIMIT;
    }

    /**
     * Sorts idle daemons by lastUsedTime in ascending order and takes the first, so with times
     * 300, 100 and 200 the one at 100 is chosen.
     */
    public Optional<DaemonInfo> findIdleDaemonWithLRU() {
        List<DaemonInfo> idles = getIdles();
        if (idles.size() == 0) {
            LOGGER.debug("Cannot find a idle daemon process.");
            return Optional.empty();
        }
        idles.sort((a, b) -> Long.compare(a.getLastUsedTime(), b.getLastUsedTime()));
        return Optional.of(idles.get(0));
    }

    public void removeInfo(String keyId) {
        daemonCacheService.remove(keyId);
    }

    public void setInfo(String keyId, DaemonInfo daemonInfo) {
        daemonCacheService.set(keyId, daemonInfo);
    }
}
