/*
 * Finds every provider registered for the given service type through java.util.ServiceLoader and
 * returns an instance of each.
 */
package com.huawei.bitfun.search.utils;

import java.util.List;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

public class ServiceLoaderUtils {
    public static <T> List<T> spiOf(Class<T> target) {
        ServiceLoader<T> allTargets = ServiceLoader.load(target);
        return allTargets.stream()
                .map(ServiceLoader.Provider::get)
                .collect(Collectors.toList());
    }
}
