/*
 * Loads images from the class path or the file system. It also makes the four corners of an
 * int-backed image transparent by zeroing triangles sized as fractions of its width and height.
 * Both methods are static and share no state.
 */
package com.huawei.deveco.emulator.remote.util;

import com.alibaba.fastjson.util.IOUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import javax.imageio.ImageIO;

/**
 * 图片工具
 *
 */
public class ImageUtils {
    private static final Logger LOG = Logger.getInstance(ImageUtils.class);

    /**
     * 从Resources目录中读取图片文件，单元测试使用的时候，也可以将Resources根目录，配置成绝对路径，用于读取测试文件
     *
     * @param url 链接
     * @return 图片
     */
    public static Optional<BufferedImage> getBufferImageFromResources(String url)
    {
        // Empty or null paths yield an empty Optional without opening any stream.
        if (StringUtil.isEmpty(url))
        {
            return Optional.empty();
        }
        BufferedImage image = null;
        InputStream is = null;
        try
        {
            // 通过类加载器加载图片
            ClassLoader classLoader = ImageUtils.class.getClassLoader();
            if (classLoader == null)
            {
                return Optional.empty();
            }
            is = classLoader.getResourceAsStream(url);
            // A path not found as a class-path resource is opened as a file. A missing file throws
            // FileNotFoundException, which is logged and gives an empty Optional.
            if (is == null)
            {
                // 类路径中找不到时，按文件路径读取
                is = new FileInputStream(new File(url));
            }
            image = ImageIO.read(is);
        }
        catch (IOException e)
        {
            LOG.error(e.getMessage());
        }
        finally
        {
            IOUtils.close(is);
        }
        return Optional.ofNullable(image);
    }

    /**
     * 按照比例抠去图形的四个角
     *
     * @param image 待去除的图片
     * @param widthPercent 宽度百分比
     * @param heightPercent 高度百分比
     */
    public static void removeCorner(BufferedImage image, double widthPercent, double heightPercent)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        int removeWidth = (int) (width * widthPercent);
        int removeHeight = (int) (height * heightPercent);
        // k sets the slope of each cut: every row away from an edge shortens the cut by 1/k
        // pixels. Example: width 100, height 200, widthPercent 0.1 and heightPercent 0.05 give
        // removeWidth 10, removeHeight 10 and k 0.5, so rows 0, 1 and 4 clear 10, 8 and 2 pixels.
        double k = heightPercent / widthPercent;

        DataBuffer dataBuffer = image.getRaster().getDataBuffer();
        // Only images backed by an int array are changed; others are returned untouched.
        if (!(dataBuffer instanceof DataBufferInt))
        {
            return;
        }
        // Writing into the raster's own array alters the image in place, and a pixel set to 0 is
        // fully transparent black in an ARGB image.
        int[] rgbData = ((DataBufferInt) dataBuffer).getData();
        // substitute the alpha value for each corner
        for (int row = 0; row < removeHeight; row++)
        {
            int startIndex = row * width;
            int currentMaxWidth = removeWidth - (int) (row / k);
            for (int col = 0; col < currentMaxWidth; col++)
            {
                int indexInt = startIndex + col;
                rgbData[indexInt] = 0;
            }
        }

        for (int row = 0; row < removeHeight; row++)
        {
            int startIndex = row * width;
            int startWidth = width - (removeWidth - (int) (row / k));
            for (int col = startWidth; col < width; col++)
            {
                int indexInt = startIndex + col;
                rgbData[indexInt] = 0;
            }
        }

        // Bottom corners count rows from the bottom edge through leftRow, which is 1 on the last
        // row. The last row therefore clears removeWidth minus (int)(1/k) pixels, 8 in the example
        // above.
        for (int row = height - removeHeight; row <height; row++)
        {
            int startIndex = row * width;
            int leftRow = height - row;
            int currentMaxWidth = removeWidth - (int) (leftRow / k);
            for (int col = 0; col < currentMaxWidth; col++)
            {
                int indexInt = startIndex + col;
                rgbData[indexInt] = 0;
            }
        }

        for (int row = height - removeHeight; row <height; row++)
        {
            int startIndex = row * width;
            int leftRow = height - row;
            int startWidth = width - (removeWidth - (int) (leftRow / k));
            for (int col = startWidth; col < width; col++)
            {
                int indexInt = startIndex + col;
                rgbData[indexInt] = 0;
            }
        }
    }
}
