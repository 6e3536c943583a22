package com.huawei.deveco.sdkmanager.hos.core.bundle;

import com.huawei.deveco.sdkmanager.core.bundle.AbstractBundle;
import com.huawei.deveco.sdkmanager.core.bundle.BundleMessage;

import java.util.ResourceBundle;

/**
 * Hos Sdk core module MessageBundle
 * The message bundle file is in the resources/messages directory
 */
public class HosCoreMessageBundle extends AbstractBundle {
    /**
     * BaseName. Message resource bundle. The file is in the JAR file.
     */
    private static final String BASE_NAME = "messages.HosSdkCoreMessage";
    /**
     * Single instance behind the static helpers. getBaseName and getClassLoader tell the base
     * class where to load the bundle from.
     */
    private static final HosCoreMessageBundle INSTANCE = new HosCoreMessageBundle();

    @Override
    protected String getBaseName() {
        return BASE_NAME;
    }

    @Override
    protected ClassLoader getClassLoader() {
        // The bundle is loaded through this class's own loader, so the messages file must be
        // packaged where that loader can see it.
        return getClass().getClassLoader();
    }

    /**
     * Obtain the internalized message based on the default or specified locale.
     *
     * @param key key
     * @param args parameter list
     * @return A message based on the default or specified locale.
     */
    public static String message(String key, Object... args) {
        return INSTANCE.getMessage(INSTANCE.getLocaleBundle(), key, args);
    }

    /**
     * Obtain the internationalized message based on the default or specified locale, builds a BundleMessage object,
     * and returns
     *
     * @param args parameter list
     * @param key key
     * @return BundleMessage object containing both the default bundle message
     *         and the current locale language message.
     */
    public static BundleMessage bundleMessage(String key, Object... args) {
        // Formats the same key twice, once against the default bundle and once against the locale
        // bundle, so both texts travel together.
        return new BundleMessage(message(INSTANCE.getDefaultBundle(), key, args),
                message(INSTANCE.getLocaleBundle(), key, args));
    }

    /**
     * This private overload lets bundleMessage choose the bundle. The public message method always
     * uses the locale bundle.
     */
    private static String message(ResourceBundle bundle, String key, Object... args) {
        return INSTANCE.getMessage(bundle, key, args);
    }
}
