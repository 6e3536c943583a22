package com.huawei.deveco.common.grs;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.common.grs.net.NetClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks service addresses up in the region service and keeps them per country until they expire.
 * The region service's addresses are the setting deveco.studio.grs.url (a system property, else
 * ide-config.properties), comma separated. With a cache folder, the answers are also kept there,
 * one file a country, for later instances. Subclasses decide whether a lookup waits for the answer.
 */
abstract class AbstractGrs implements GrsService {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractGrs.class);

    private static final String GRS_URL_PROPERTY = "deveco.studio.grs.url";

    private final Map<String, GrsBean> cache = new ConcurrentHashMap<>();

    private final Map<String, Future<?>> running = new ConcurrentHashMap<>();

    private final String cachePath;

    private final NetClient netClient;

    AbstractGrs(String cachePath, NetClient netClient) {
        this.cachePath = cachePath;
        this.netClient = netClient;
    }

    @Override
    public String getUrl(String serviceName, String key, String countryCode) {
        GrsBean grsBean = cache.computeIfAbsent(countryCode, this::readCacheFile);
        if (grsBean == null || grsBean.isExpired()) {
            refreshGrsCache(serviceName, key, countryCode);
            grsBean = cache.get(countryCode);
        }
        return grsBean == null ? null : grsBean.getUrl(serviceName, key);
    }

    /**
     * Fetches the addresses of a country again.
     *
     * @param serviceName service name
     * @param key key of the address in the service
     * @param countryCode country code
     */
    protected abstract void refreshGrsCache(String serviceName, String key, String countryCode);

    /**
     * The executor that runs the lookups.
     *
     * @return executor
     */
    protected abstract ExecutorService getExecutorService();

    /**
     * Starts a lookup for a country, unless one is running already.
     *
     * @param serviceName service name
     * @param key key
     * @param countryCode country code
     * @return the running lookup, or null when the executor refused it
     */
    protected Future<?> getGrsBeanFuture(String serviceName, String key, String countryCode) {
        return running.compute(countryCode, (code, future) -> {
            if (future != null && !future.isDone()) {
                return future;
            }
            GrsTask task = new GrsTask(code, grsUrls(), netClient, grsBean -> {
                // A failed lookup gives a bean that has expired already; the addresses known
                // before stay.
                if (grsBean != null && !grsBean.isExpired()) {
                    cache.put(code, grsBean);
                    writeCacheFile(grsBean);
                }
            });
            ExecutorService executor = getExecutorService();
            Future<?> submitted;
            try {
                submitted = executor.submit(task);
            } catch (RejectedExecutionException e) {
                LOGGER.warn("grs lookup not started, {}", e.getMessage());
                return null;
            }
            return submitted;
        });
    }

    private Path cacheFile(String countryCode) {
        return cachePath == null ? null : Paths.get(cachePath, "grs", "grs_" + countryCode + ".json");
    }

    private GrsBean readCacheFile(String countryCode) {
        Path file = cacheFile(countryCode);
        if (file == null || !Files.isRegularFile(file)) {
            return null;
        }
        try {
            return GrsBean.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("read grs cache failed, {}", e.getMessage());
            return null;
        }
    }

    private void writeCacheFile(GrsBean grsBean) {
        Path file = cacheFile(grsBean.getCountryCode());
        if (file == null) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, grsBean.toJson().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOGGER.warn("write grs cache failed, {}", e.getMessage());
        }
    }

    private static String[] grsUrls() {
        String urls = System.getProperty(GRS_URL_PROPERTY, ConfigManager.getConfigGrsUrl());
        return urls == null || urls.trim().isEmpty() ? new String[0] : urls.trim().split("\\s*,\\s*");
    }
}
