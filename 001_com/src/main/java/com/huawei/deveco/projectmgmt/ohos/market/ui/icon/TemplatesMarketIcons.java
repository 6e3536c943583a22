/*
 * Loads the market's SVG icons from the plugin resources into public constants when the class is
 * first initialized, and fetches template icons over HTTP. getRemoteIcon calls
 * getIconImageFromUrl, which downloads through the IDE's proxy settings with fixed timeouts. When
 * no usable image comes back, getRemoteIcon returns DEFAULT_TEMPLATE_ICON instead. The icon
 * constants are initialized before the timeouts and LOGGER further down. load reads none of those
 * fields, so that order causes no problem, but a load that used LOGGER would see it still null.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui.icon;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.IconManager;
import com.intellij.util.ImageLoader;
import com.intellij.util.JBHiDPIScaledImage;
import com.intellij.util.io.HttpRequests;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons displayed on the panel
 *
 */
public class TemplatesMarketIcons {
    /**
     * delete icon
     */
    public static final Icon TEMPLATES_DELETE_DARK = load("/icons/market/templates-delete-dark.svg");

    /**
     * delete icon
     */
    public static final Icon TEMPLATES_DELETE_LIGHT = load("/icons/market/templates-delete-light.svg");

    /**
     * download icon
     */
    public static final Icon TEMPLATES_DOWNLOAD_DARK = load("/icons/market/templates-downloads-dark.svg");

    /**
     * download icon
     */
    public static final Icon TEMPLATES_DOWNLOAD_LIGHT = load("/icons/market/templates-downloads-light.svg");

    /**
     * model icon
     */
    public static final Icon TEMPLATES_MODEL_DARK = load("/icons/market/templates-type-dark.svg");

    /**
     * model icon
     */
    public static final Icon TEMPLATES_MODEL_LIGHT = load("/icons/market/templates-type-light.svg");

    /**
     * update button icon
     */
    public static final Icon TEMPLATES_UPDATE_DARK = load("/icons/market/templates-update-button-dark.svg");

    /**
     * update button icon
     */
    public static final Icon TEMPLATES_UPDATE_LIGHT = load("/icons/market/templates-update-button-light.svg");

    /**
     * version number icon
     */
    public static final Icon TEMPLATES_VERSION_NUMBER_DARK = load("/icons/market/templates-version-number-dark.svg");

    /**
     * version number icon
     */
    public static final Icon TEMPLATES_VERSION_NUMBER_LIGHT = load("/icons/market/templates-version-number-light.svg");

    /**
     * reset default
     */
    public static final Icon ICON_RESET_DEFAULT_DARK = load("/icons/market/icon_reset_default_dark.svg");

    /**
     * reset default
     */
    public static final Icon ICON_RESET_DEFAULT_LIGHT = load("/icons/market/icon_reset_default_light.svg");

    /**
     * reset hover
     */
    public static final Icon ICON_RESET_HOVER_DARK = load("/icons/market/icon_reset_hover_dark.svg");

    /**
     * reset hover
     */
    public static final Icon ICON_RESET_HOVER_LIGHT = load("/icons/market/icon_reset_hover_light.svg");

    /**
     * search
     */
    public static final Icon SEARCH_DARK = load("/icons/market/search-dark.svg");

    /**
     * search
     */
    public static final Icon SEARCH_LIGHT = load("/icons/market/search-light.svg");

    /**
     * entrance icon
     */
    public static final Icon ENTRANCE_DARK = load("/icons/market/entrance-dark.svg");

    /**
     * entrance icon
     */
    public static final Icon ENTRANCE_LIGHT = load("/icons/market/entrance-light.svg");

    /**
     * update all icon
     */
    public static final Icon UPDATE_ALL_DARK = load("/icons/market/update-all-dark.svg");

    /**
     * update all icon
     */
    public static final Icon UPDATE_ALL_LIGHT = load("/icons/market/update-all-light.svg");

    /**
     * update tip icon
     */
    public static final Icon UPDATE_TIP = load("/icons/market/update.svg");

    /**
     * Type 1
     */
    public static final Icon TEMPLATES_TYPE1_DARK = load("/icons/market/templates-type1-dark.svg");

    /**
     * Type 1
     */
    public static final Icon TEMPLATES_TYPE1_LIGHT = load("/icons/market/templates-type1-light.svg");

    /**
     * Type 2
     */
    public static final Icon TEMPLATES_TYPE2_DARK = load("/icons/market/templates-type2-dark.svg");

    /**
     * Type 2
     */
    public static final Icon TEMPLATES_TYPE2_LIGHT = load("/icons/market/templates-type2-light.svg");

    /**
     * Expand icon
     */
    public static final Icon EXPAND_OPEN = load("/icons/icon_expand_open.svg");

    /**
     * Collapse icon
     */
    public static final Icon EXPAND_CLOSE = load("/icons/icon_expand_close.svg");

    /**
     * Progress stop icon
     */
    public static final Icon PROGRESS_STOP = load("/icons/market/stopSmall.svg");

    /**
     * Hover progress stop icon
     */
    public static final Icon PROGRESS_STOP_HOVERED = load("/icons/market/stopSmallHovered.svg");

    /**
     * Default template icon
     */
    public static final Icon DEFAULT_TEMPLATE_ICON = load("/icons/market/default_template_icon.svg");

    /**
     * Icon without data
     */
    public static final Icon NO_DATA_DARK = load("/icons/market/no_data_dark.svg");

    /**
     * Icon without data
     */
    public static final Icon NO_DATA_LIGHT = load("/icons/market/no_data_light.svg");

    /**
     * Both timeouts are in milliseconds, as HttpRequests expects: 10 seconds to connect and 20
     * seconds to read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;
    /**
     * Used by both remote-loading methods. Failures inside the download are logged as warnings,
     * while an IOException that escapes to getRemoteIcon is logged as an error.
     */
    private static final Logger LOGGER = Logger.getInstance(TemplatesMarketIcons.class);

    /**
     * load icon from resources
     *
     * @param path resource path
     * @return Icon
     */
    public static Icon load(String path) {
        // The path is resolved against the class loader of this class, so a leading "/" means the
        // root of the plugin's resources.
        return IconManager.getInstance().getIcon(path, TemplatesMarketIcons.class);
    }

    /**
     * get remote icon
     *
     * @param remoteIconUrl remoteIconUrl
     * @return Icon
     */
    public static Icon getRemoteIcon(String remoteIconUrl) {
        // The catch below covers only an IOException thrown out of the request itself. Read
        // failures inside the request are already turned into a null image.
        try {
            Image img = getIconImageFromUrl(remoteIconUrl);
            // A null image, or one whose width or height is not positive, falls back to the
            // default icon. AWT reports -1 for a size that is not yet known when no observer is
            // given.
            if (img == null || img.getWidth(null) <= 0 || img.getHeight(null) <= 0) {
                return DEFAULT_TEMPLATE_ICON;
            }
            // A HiDPI image is unwrapped to its delegate, so ImageIcon receives the plain
            // underlying image rather than the wrapper.
            if (img instanceof JBHiDPIScaledImage) {
                Image scaledImage = ((JBHiDPIScaledImage) img).getDelegate();
                return new ImageIcon(scaledImage);
            }
            return new ImageIcon(img);
        } catch (IOException e) {
            // After logging, control falls through to the default icon, so callers never get null
            // from this method.
            LOGGER.error(e);
        }
        return DEFAULT_TEMPLATE_ICON;
    }

    /**
     * get icon
     *
     * @param url url
     * @return Image
     * @exception IOException if the request fails
     */
    public static Image getIconImageFromUrl(String url) throws IOException {
        // A null or empty url short-circuits to null, which getRemoteIcon maps to the default icon
        // without any network call.
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        // The request uses the IDE proxy settings and the product name as its user agent. connect
        // opens the request and runs the lambda, and whatever the lambda returns becomes this
        // method's result.
        return HttpRequests.request(url).connectTimeout(CONNECT_TIMEOUT).useProxy(true)
                .readTimeout(READ_TIMEOUT).productNameAsUserAgent().connect(req -> {
                    // try-with-resources closes the stream whether decoding succeeds or throws.
                    try (InputStream inputStream = req.getInputStream()) {
                        return ImageLoader.loadFromStream(inputStream);
                    } catch (SSLHandshakeException e) {
                        LOGGER.warn("Could not find a valid certificate path.");
                    } catch (SocketTimeoutException e) {
                        LOGGER.warn(e.getMessage());
                    } catch (IOException e) {
                        LOGGER.warn(e.getMessage());
                    }
                    // Reached only after one of the catches above, so a handshake failure, a
                    // timeout or another read error becomes a null image rather than an exception.
                    return null;
                });
    }
}
