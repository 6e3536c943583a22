/*
 * Decodes an image into a BufferedImage, looking the path up first as a classpath resource and,
 * when there is none, as a file on disk; failures are logged and become an empty Optional.
 */
package com.huawei.deveco.servicescoring.hos.utils;

import com.huawei.deveco.hos.login.util.CommonUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;

/**
 * load images from classes
 *
 */
public final class ImageLoadUtils {
    private static final Logger LOG = Logger.getInstance(IconUtils.class);

    /**
     * get bufferedImage
     *
     * @param url resource path, or file path if no such resource exists
     * @return BufferedImage
     */
    public static Optional<BufferedImage> getBufferImageFromResources(String url) {
        // Null or empty paths return empty without touching the class loader or the file system.
        if (StringUtils.isEmpty(url)) {
            return Optional.empty();
        }

        BufferedImage image = null;
        InputStream is = null;
        try {
            ClassLoader classLoader = ImageLoadUtils.class.getClassLoader();
            // A null class loader also yields empty and skips the file fallback.
            if (classLoader == null) {
                return Optional.empty();
            }
            is = classLoader.getResourceAsStream(url);
            if (is != null) {
                image = ImageIO.read(is);
            } else {
                is = new FileInputStream(new File(url));
                image = ImageIO.read(is);
            }
        } catch (IOException ex) {
            LOG.info(String.format(Locale.ROOT,
                    "get bufferImage from resources IO error:%s", ex.getMessage()));
        } finally {
            CommonUtils.closeStream(is);
        }
        // ImageIO.read returns null when no installed reader recognizes the data, so ofNullable
        // turns an undecodable image, like an IO failure, into empty.
        return Optional.ofNullable(image);
    }
}
