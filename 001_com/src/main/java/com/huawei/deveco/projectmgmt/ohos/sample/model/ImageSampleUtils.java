/*
 * Downloads sample screenshots and turns them into icons scaled to 480 pixels wide. getImageIcon
 * submits one pooled-thread task per image. Each task fetches its URL over HTTP, sniffs the
 * leading bytes to choose a JPEG or PNG reader, decodes, wraps the result for JRE HiDPI when
 * needed and scales it. The caller then blocks on the tasks in submission order, and any task that
 * fails yields an error icon. A shared map keyed by sample type holds the pending tasks of the
 * latest call, so a newer call for the same type can cancel them.
 */
package com.huawei.deveco.projectmgmt.ohos.sample.model;

import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.sample.bean.SampleImageBean;
import com.intellij.diagnostic.StartUpMeasurer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.icons.IconLoadMeasurer;
import com.intellij.ui.scale.DerivedScaleType;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ImageLoader;
import com.intellij.util.JBHiDPIScaledImage;
import com.intellij.util.io.HttpRequests;
import com.intellij.util.ui.JBImageIcon;
import com.intellij.util.ui.StartupUiUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;

/**
 * 样例图片处理工具类
 */
public class ImageSampleUtils {

    private static final Logger LOGGER = Logger.getInstance(ImageSampleUtils.class);

    private static final String IMAGE_TYPENAME_JPG = "jpg";
    private static final String IMAGE_TYPENAME_PNG = "png";
    // JPEG SOI为固定内容FF D8 文件尾为固定内容FF D9
    // PNG 固定内容89 50 4E 47 0D 0A 1A 0A,分别对应Windows-1252的‰，P，N和G
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Connect and read timeouts for each image download, passed to HttpRequests.
     */
    private static final int READ_TIMEOUT = 5000;
    /**
     * Holds, per sample type, the futures of the most recent getImageIcon call; each new call
     * replaces the entry.
     */
    private static final Map<String, List<Future<ImageIcon>>> FUTURE_MAP = new ConcurrentHashMap<>();

    /**
     * Maps an image type name to the leading hex signature that getType compares against.
     */
    private static final Map<String, String> IMAGE_TYPENAME_MAP = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put(IMAGE_TYPENAME_JPG, "FFD8FF");
            put(IMAGE_TYPENAME_PNG, "89504E47");
        }
    };

    /**
     * 缩放图片大小为480，高度为等比缩放
     *
     * @param snapshotsList 图片url
     * @param sampleType    Sample类型
     * @return 图片集合
     */
    public static List<ImageIcon> getImageIcon(List<SampleImageBean> snapshotsList, String sampleType) {
        // Each call stores its own list for this type, and the loop below cancels loads still
        // running from an earlier call for the same type.
        List<Future<ImageIcon>> futuresList = new CopyOnWriteArrayList<>();
        // put returns the earlier call's list for this type, if there is one. With none, the loop
        // runs over the new, still empty list and does nothing. A cancelled earlier future makes
        // that call's get throw CancellationException, so the earlier call shows the error icon in
        // that slot.
        List<Future<ImageIcon>> previousList = FUTURE_MAP.put(sampleType, futuresList);
        for (Future<ImageIcon> future : previousList != null ? previousList : futuresList) {
            if (future == null || future.isCancelled() || future.isDone()) {
                continue;
            }
            future.cancel(true);
        }
        futuresList.clear();
        List<ImageIcon> jbImageIconList = new CopyOnWriteArrayList<>();
        ImageLoader.ImageCache.INSTANCE.clearCache();

        // Built once per call and shared by every failed slot, both here and inside the tasks.
        ImageIcon errorIcon = new JBImageIcon(Objects.requireNonNull(IconLoader.toImage(Objects.requireNonNull(Icons.ERROR_LOAD_IMAGE))));

        changeSampleImageSize(snapshotsList, futuresList, errorIcon);
        // Waiting in list order keeps the output aligned with snapshotsList: one icon per input,
        // with the error icon wherever loading failed.
        for (Future<ImageIcon> jbImageIconFuture : futuresList) {
            if (jbImageIconFuture == null) {
                jbImageIconList.add(errorIcon);
                continue;
            }
            try {
                jbImageIconList.add(jbImageIconFuture.get());
            } catch (InterruptedException | ExecutionException | CancellationException e) {
                jbImageIconList.add(errorIcon);
                LOGGER.warn("load sample image error ");
            }
        }
        // The two-argument remove drops the entry only while it still maps to this call's list, so
        // a newer call's list is kept.
        FUTURE_MAP.remove(sampleType, futuresList);
        futuresList.clear();
        return jbImageIconList;
    }

    private static void changeSampleImageSize(List<SampleImageBean> snapshotsList,
                                              List<Future<ImageIcon>> futuresList, ImageIcon errorIcon) {
        // All tasks are submitted before any is awaited, so the downloads run in parallel, and
        // their futures are appended in input order.
        for (SampleImageBean sampleImageBean : snapshotsList) {
            Future<ImageIcon> jbImageIconFuture = ApplicationManager.getApplication()
                    .executeOnPooledThread(() -> {
                        String url = sampleImageBean.getUrl();
                        Image image;

                        // 获取图片
                        image = doGetSampleImage(url);
                        // null covers empty, GIF or failed URLs and decode errors. A non-positive
                        // size would make the ratio below meaningless.
                        if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
                            LOGGER.warn("getImageIcon load image url error.");
                            return errorIcon;
                        }
                        BigDecimal width = new BigDecimal("480.0");
                        BigDecimal realWidth = BigDecimal.valueOf(Double.valueOf(image.getWidth(null)));
                        // Target width over real width, cut to four decimals: 1920 gives 0.25 and
                        // 700 gives 0.6857. Any width above 4,800,000 cuts to 0.0000, which the
                        // next check rejects.
                        double ratio = width.divide(realWidth, 4, RoundingMode.DOWN).doubleValue();
                        if (ratio <= 0d) {
                            LOGGER.warn("getImageIcon load image url ratio error.");
                            return errorIcon;
                        }
                        image = ImageLoader.scaleImage(image, ratio);
                        return new JBImageIcon(image);
                    });
            futuresList.add(jbImageIconFuture);
        }
    }

    /**
     * Returns null instead of throwing for an empty URL, any URL containing .gif, or a failed
     * request; the caller turns null into the error icon.
     */
    private static Image doGetSampleImage(String url) throws IOException {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        if (url.lastIndexOf(".gif") > -1) {
            return null;
        }

        try {
            return HttpRequests.request(url).connectTimeout(CONNECT_TIMEOUT).useProxy(true).
                    readTimeout(READ_TIMEOUT).productNameAsUserAgent().
                    connect(request -> loadFromStream(request.getInputStream()));

        } catch (IOException ex) {
            LOGGER.warn("Failed to request remote sample image, " + ex.getMessage());
            return null;
        }
    }

    /**
     * 从输入流加载图片
     *
     * @param inputStream 输入流
     * @return 图片
     */
    public static Image loadFromStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        final ScaleContext scaleContext = ScaleContext.create();
        try {
            ImageLoader.Dimension2DDouble originalUserSize = new ImageLoader.Dimension2DDouble(0, 0);
            // originalUserSize receives the decoded pixel size divided by this pixel scale.
            double scale = scaleContext.getScale(DerivedScaleType.PIX_SCALE);
            Image o = ImageSampleUtils.loadImage(inputStream, scale, originalUserSize);
            // JRE-managed HiDPI mode is detected
            if (StartupUiUtil.isJreHiDPI(scaleContext)) {
                // With pixel scale 2 and user scale 1, a 960-pixel-wide image records 480 and is
                // wrapped at 480 × 1 = 480 wide.
                double userScale = scaleContext.getScale(DerivedScaleType.EFF_USR_SCALE);
                o = new JBHiDPIScaledImage(o, originalUserSize.getWidth() * userScale, originalUserSize.getHeight() * userScale,
                        BufferedImage.TYPE_INT_ARGB);
            }
            inputStream.close();
            return o;
        } catch (IOException exception) {
            LOGGER.warn("loadImage error: " + exception.getMessage());
            return null;
        }
    }

    private static BufferedImage loadImage(InputStream stream, double scale,
                                   ImageLoader.Dimension2DDouble originalUserSize) throws IOException {
        if (stream == null || originalUserSize == null) {
            return null;
        }
        // -1 means measuring is off, and the check further down then skips recording.
        long start = StartUpMeasurer.getCurrentTimeIfEnabled();
        BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
        // The mark lets reset rewind past the bytes getType consumes, so the reader sees the whole
        // image.
        bufferedInputStream.mark(stream.available() + 1);
        // 样例图片加载只支持png，jpg
        ImageReader reader = ImageIO.getImageReadersByFormatName(getType(bufferedInputStream)).next();
        bufferedInputStream.reset();
        BufferedImage image;
        try (MemoryCacheImageInputStream imageInputStream = new MemoryCacheImageInputStream(bufferedInputStream)) {
            reader.setInput(imageInputStream, true, true);
            image = reader.read(0, null);
        } finally {
            reader.dispose();
            bufferedInputStream.close();
        }
        originalUserSize.setSize(image.getWidth() / scale, image.getHeight() / scale);
        if (start != -1) {
            IconLoadMeasurer.pngDecoding.end(start);
        }
        return image;
    }

    private static String getType(InputStream stream) {
        try {
            // Ten bytes covers the longest signature, which is four bytes. Positions that were not
            // read stay zero and still show up in the hex string.
            byte[] bytes = new byte[10];
            int read = stream.read(bytes, 0, bytes.length);
            if (read == -1) {
                // 流已读完时类型置为png，避免ui异常
                return IMAGE_TYPENAME_PNG;
            }
            // The code is always 20 hex characters and each signature is shorter, so a match means
            // the code begins with that signature. For example, bytes FF D8 FF E0 give FFD8FFE0…,
            // which starts with FFD8FF and yields jpg.
            String fileCode = bytesToHexString(bytes).toUpperCase(Locale.ENGLISH);
            for (Map.Entry<String, String> next : IMAGE_TYPENAME_MAP.entrySet()) {
                String fileTypeHead = next.getValue();
                if (fileTypeHead.startsWith(fileCode) || fileCode.startsWith(fileTypeHead)) {
                    return next.getKey();
                }
            }
        } catch (IOException exception) {
            LOGGER.warn("InputStream read error: " + exception.getMessage());
        }
        // 解析失败或者未找到对应类型,图片类型置为png，避免ui异常
        return IMAGE_TYPENAME_PNG;
    }

    /**
     * Gives two hex digits per byte, left-padded with zero: 0x0A becomes 0a, and the byte -1 is
     * masked to 255 and becomes ff.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : src) {
            int v = b & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
