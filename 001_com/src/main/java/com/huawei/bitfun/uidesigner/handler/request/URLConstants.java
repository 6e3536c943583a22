/*
 * Holds the scheme and host names that the designer pages and project images load under, property
 * keys for help links, and builds image URLs.
 */
package com.huawei.bitfun.uidesigner.handler.request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class URLConstants {
    public static final String HOST = "codeless";
    public static final String IMAGE_HOST = "codeless-image";
    public static final String PROTOCOL = "http://";
    public static final String HOME_ADDRESS = PROTOCOL + HOST + "/index.html";
    public static final String ADDRESS_SKETCH_VIEWS = PROTOCOL + HOST + "/index_sketch.html";
    public static final String ADDRESS_DIALOG_VIEWS = PROTOCOL + HOST + "/index_dialog.html";
    public static final String IMAGE_ADDRESS = PROTOCOL + IMAGE_HOST + "/";
    public static final String HOS_JS_HELP_URL = "ide.js.visual.help.url";
    public static final String OHOS_JS_HELP_URL = "ide.ohos.js.visual.help.url";
    public static final String HOS_MODULE_HELP_URL = "ide.module.help.url";
    public static final String OHOS_MODULE_HELP_URL = "ide.ohos.module.help.url";

    /**
     * Convert path of the image to URL for Codeless
     *
     * @param absPath The absolute path of the image
     * @return The URL for this image resource
     */
    public static String imgPath2URL(String absPath) {
        // The whole path is percent-encoded into one segment, so its slashes become %2F and the
        // image handler decodes it back. The timestamp makes each call return a different URL, so
        // a cached copy of an older image is not reused.
        return IMAGE_ADDRESS + URLEncoder.encode(absPath, StandardCharsets.UTF_8) + "?t=" + new Date().getTime();
    }
}
