/*
 * Keeps a 32-bit ARGB back buffer whose int array is also the storage of a BufferedImage. fillRect
 * writes straight into the array, and paintImageOn draws that image scaled into a rectangle. A
 * shared lock stops fills and paints from overlapping.
 */
package com.huawei.deveco.emulator.remote.vnc.ui;

import com.huawei.deveco.emulator.remote.bean.DeviceBorderPoint;
import com.huawei.deveco.emulator.remote.util.ImageUtils;
import com.huawei.deveco.emulator.remote.vnc.rfb.coding.RfbPixelFormat;
import com.huawei.deveco.emulator.remote.vnc.rfb.coding.RfbRectangle;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 渲染类
 */
public class Render {
    private final ReentrantLock lock;

    public int width;
    public int height;
    public RfbPixelFormat pixelFormat;
    /**
     * Row-major with index row * width + x; the image raster reads this same array.
     */
    public int[] backBufferPixels;
    private BufferedImage backBufferImage;

    public Render(int width, int height, RfbPixelFormat pixelFormat) {
        this.lock = new ReentrantLock();
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        this.backBufferPixels = new int[width * height];
        initBackBuffer();
    }

    public void initBackBuffer() {
        // Zero pixels have alpha 0, so a freshly cleared buffer is fully transparent.
        Arrays.fill(this.backBufferPixels, 0);
        ColorModel colorModel = new DirectColorModel(
            32, 0xff0000, 0xff00, 0xff, 0xff000000);
        SampleModel model = colorModel.createCompatibleSampleModel(this.width, this.height);
        // DataBufferInt wraps the given array instead of copying it, which is why array writes
        // appear in backBufferImage.
        DataBuffer data = new DataBufferInt(this.backBufferPixels, this.width * this.height);
        WritableRaster raster = Raster.createWritableRaster(model, data, null);
        this.backBufferImage = new BufferedImage(colorModel, raster, false, null);
    }

    public void fillRect(int color, RfbRectangle rect) {
        this.fillRect(color, rect.xPos, rect.yPos, rect.width, rect.height);
    }

    /**
     * 用指定颜色填充后台缓冲区中的矩形区域
     */
    public void fillRect(int color, int xPos, int yPos, int width, int height) {
        this.lock.lock();
        try {
            // Clips the rectangle to the buffer, using long sums to avoid int overflow. With a
            // buffer 1080 wide, xPos 1000 and width 200 fill columns 1000 to 1079; xPos -50 and
            // width 100 fill columns 0 to 49.
            int startX = Math.max(0, xPos);
            int startRow = Math.max(0, yPos);
            int endX = (int) Math.min((long) this.width, (long) xPos + width);
            int endRow = (int) Math.min((long) this.height, (long) yPos + height);
            if (endX <= startX || endRow <= startRow) {
                return;
            }
            for (int row = startRow; row < endRow; row++) {
                int rowStart = row * this.width;
                // color is stored as-is, so under the ARGB masks its top byte is the alpha.
                Arrays.fill(this.backBufferPixels, rowStart + startX, rowStart + endX, color);
            }
        } finally {
            this.lock.unlock();
        }
    }

    public void paintImageOn(
        Graphics graphics,
        RfbRectangle rfbRectangle,
        DeviceBorderPoint borderPoint,
        ImageObserver observer
    ) {
        this.lock.lock();
        try {
            if (this.backBufferImage != null) {
                // removeCorner runs only when both corner values are positive.
                if (borderPoint.getCornerX() > 0 && borderPoint.getCornerY() > 0) {
                    ImageUtils.removeCorner(backBufferImage, borderPoint.getCornerX(), borderPoint.getCornerY());
                }
                // Passing width and height makes drawImage scale the whole back buffer into the
                // rectangle.
                graphics.drawImage(this.backBufferImage, rfbRectangle.xPos, rfbRectangle.yPos, rfbRectangle.width, rfbRectangle.height, observer);
            }
        } finally {
            lock.unlock();
        }
    }
}
