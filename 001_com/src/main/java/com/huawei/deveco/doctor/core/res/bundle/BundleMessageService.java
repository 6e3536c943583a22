/*
 * Picks the BundleMessageFactory to use through a single enum instance whose ServiceLoader is
 * created once, with this class's own loader. getFactory walks a fresh iterator on each call: with
 * no provider it returns a new SimpleBundleMessageFactory, and with several it keeps the first and
 * logs a warning.
 */
package com.huawei.deveco.doctor.core.res.bundle;

import com.huawei.deveco.doctor.core.res.spi.BundleMessageFactory;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum BundleMessageService {

    INSTANCE;

    private static final Logger LOGGER = LoggerFactory.getLogger(BundleMessageService.class);

    private final ServiceLoader<BundleMessageFactory> loader;

    BundleMessageService() {
        this.loader = ServiceLoader.load(BundleMessageFactory.class, getClass().getClassLoader());
    }

    public BundleMessageFactory getFactory() {
        Iterator<BundleMessageFactory> loaderIterator = loader.iterator();
        if (!loaderIterator.hasNext()) {
            return new SimpleBundleMessageFactory();
        }
        BundleMessageFactory factory = loaderIterator.next();
        if (loaderIterator.hasNext()) {
            LOGGER.warn("Too many BundleMessageFactory found!");
        }
        return factory;
    }

}
