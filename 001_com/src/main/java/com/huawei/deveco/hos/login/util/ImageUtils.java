/*
 * Reads an image into a BufferedImage, trying the class loader of CommonUtils first and then the
 * same string as a file path, and returns empty on any failure.
 */
package com.huawei.deveco.hos.login.util;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;

public class ImageUtils {
    private static final Logger LOG = Logger.getInstance(ImageUtils.class);

    /**
     * 通过路径获取缓冲图片信息,先从resources中读取，读取不到时按文件路径读取
     * @param url 图片路径
     * @return 图片，读取失败时为空
     */
    public static Optional<BufferedImage> getBufferImageFromResources(String url) {
        if (StringUtils.isEmpty(url)) {
            return Optional.empty();
        }
        BufferedImage image = null;
        InputStream is = null;
        try {
            ClassLoader classLoader = CommonUtils.class.getClassLoader();
            if (classLoader == null) {
                return Optional.empty();
            }
            is = classLoader.getResourceAsStream(url);
            // No classpath resource was found, so the url is opened as a file; a missing file
            // throws FileNotFoundException, which is caught below and gives empty.
            if (null == is) {
                is = new FileInputStream(new File(url));
            }
            // ImageIO.read returns null when no reader fits the data, which also ends as empty.
            image = ImageIO.read(is);
        } catch (IOException e) {
            LOG.error(e.getMessage());
        } finally {
            // Closes whichever stream was opened, and tolerates null when nothing was opened.
            CommonUtils.closeStream(is);
        }
        return Optional.ofNullable(image);
    }
}
