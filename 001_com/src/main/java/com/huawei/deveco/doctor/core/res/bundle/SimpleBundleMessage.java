/*
 * Reads messages from one ResourceBundle base name in the default locale, formatting them with
 * MessageFormat and returning a braced marker instead of throwing when a key or pattern is bad.
 */
package com.huawei.deveco.doctor.core.res.bundle;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SimpleBundleMessage implements BundleMessage {

    private final String baseName;

    private Reference<ResourceBundle> localeBundle;

    private final Object lock = new Object();

    public SimpleBundleMessage(String baseName) {
        this.baseName = baseName;
    }

    /**
     * Reloads with the locale current at that moment whenever the soft reference is empty, under
     * the lock so concurrent callers load it only once.
     */
    private ResourceBundle getLocaleBundle() {
        synchronized (lock) {
            if (localeBundle == null || localeBundle.get() == null) {
                ResourceBundle newBundle = ResourceBundle.getBundle(baseName, Locale.getDefault());
                localeBundle = new SoftReference<>(newBundle);
            }

            return localeBundle.get();
        }
    }


    /**
     * A missing key gives, for key a.b, the text {a.b}; a pattern that MessageFormat rejects gives
     * {Illegal format 'a.b'}.
     */
    private String messageOrDefault(ResourceBundle bundle, String key, Object... params) {
        if (bundle == null) {
            return '{' + key + '}';
        }
        String value;
        try {
            value = bundle.getString(key);
        } catch (MissingResourceException e) {
            return '{' + key + '}';
        }
        try {
            return MessageFormat.format(value, params);
        } catch (IllegalArgumentException e) {
            return "{Illegal format '" + key + "'}";
        }
    }

    @Override
    public String getMessage(String key, Object... params) {
        return messageOrDefault(getLocaleBundle(), key, params);
    }

}
