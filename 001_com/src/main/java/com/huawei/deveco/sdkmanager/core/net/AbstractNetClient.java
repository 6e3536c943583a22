/*
 * Copies a response stream into a file while reporting progress, for NetClient subclasses.
 * download writes 8 KB chunks and updates the progress text with file name, speed, percent and
 * sizes only when the percent has changed and at least 5 ms have passed. calculateDownloadSpeed
 * turns the bytes and nanoseconds since the last update into a per-second size string.
 */
package com.huawei.deveco.sdkmanager.core.net;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Locale;

public abstract class AbstractNetClient implements NetClient {
  private static final int BUF_SIZE = 8192;
  private static final long MIN_REFRESH_TIME = Duration.ofMillis(5).toNanos();

  protected void download(String url, long total, InputStream input, Path downloadLocation, Progress progress)
      throws IOException {
    // A zero or negative length, such as -1 for an unknown content length, writes no file and
    // returns without error, so CommonNetClient still reports success.
    if (total <= 0) {
      return;
    }
    progress.setText("Downloading...");
    progress.setSubText(url);
    progress.info("Downloading {}...", url);
    FileUtils.ensureParentDirs(downloadLocation);
    Path fileNamePath = downloadLocation.getFileName();
    String downloadFileName = fileNamePath == null ? "" : fileNamePath.toString();
    try (OutputStream output = Files.newOutputStream(downloadLocation)) {
      byte[] buf = new byte[BUF_SIZE];
      int value;
      int prevPercent = 0;
      long downloaded = 0;
      long prevDownloaded = 0;
      long prevUpdateTime = System.nanoTime();
      // The read happens before the cancel check, so on cancel the chunk just read is not written
      // and the partial file stays; the finished text is still set afterwards.
      while ((value = input.read(buf)) != -1 && !progress.isCancelled()) {
        output.write(buf, 0, value);
        downloaded += value;
        int currPercent = (int) (downloaded * 100.0 / total);

        long currentUpdateTime = System.nanoTime();
        // prevPercent moves only when an update is shown, so a percent change skipped as too soon
        // is reported on a later chunk. Example: 4096 of 8192 bytes gives (int) 50.0 = 50.
        if (currPercent == prevPercent || (currentUpdateTime - prevUpdateTime) < MIN_REFRESH_TIME) {
          continue;
        }
        String downloadSpeedStr = calculateDownloadSpeed(currentUpdateTime - prevUpdateTime, downloaded - prevDownloaded);
        prevUpdateTime = currentUpdateTime;
        prevDownloaded = downloaded;

        progress.setText(String.format(Locale.ENGLISH, "Downloading %s (%s - %s%%): %s / %s...",
            downloadFileName, downloadSpeedStr, currPercent,
            FileUtils.formatFileSize(downloaded), FileUtils.formatFileSize(total)));
        progress.setFraction((double) downloaded / total);
        prevPercent = currPercent;
      }
    }
    progress.setText("Download finished.");
  }

  /**
   * calculate download speed(unit: B/s)
   *
   * @param useTime: It takes Nanoseconds
   * @param downloadSize: download size
   * @return String with unit
   */
  private String calculateDownloadSpeed(long useTime, long downloadSize) {
    if (useTime == 0L) {
      return "0 B/s";
    }

    // change Nanoseconds to Second
    BigDecimal bigDecimal = BigDecimal.valueOf(useTime / 1e9);
    // The caller waits at least 5 ms between updates, so the rounded seconds are at least 0.01.
    // For example, 5,000,000 ns is 0.005 s, which rounds half up to 0.01, and 8192 bytes over that
    // gives 819200 B/s.
    bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);

    return FileUtils.formatFileSize((long) (downloadSize / bigDecimal.doubleValue())) + "/s";
  }
}
