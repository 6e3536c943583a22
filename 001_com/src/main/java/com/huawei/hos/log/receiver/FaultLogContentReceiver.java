package com.huawei.hos.log.receiver;

import com.huawei.ohos.log.core.utils.LogPrinter;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class FaultLogContentReceiver extends AbstractReceiver {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(FaultLogContentReceiver.class);

    private static final String INVALID_PARAMETERS = "invalid parameters.";

    private static final String DEVICE_INFO = "Device info:";

    private StringBuilder buffer;

    /**
     * FaultLogContentReceiver
     */
    public FaultLogContentReceiver() {
        buffer = new StringBuilder();
    }

    /**
     * Process New Lines
     *
     * @param lines lines
     */
    @Override
    public void processNewLines(String[] lines) {
        if (lines.length == 0) {
            LOGGER.warn("faultlog content lines is null");
            return;
        }

        // A first line equal to the invalid-parameter reply drops the whole batch.
        if (INVALID_PARAMETERS.equals(Arrays.stream(lines).findFirst().get())) {
            LOGGER.warn(INVALID_PARAMETERS);
            return;
        }
        List<String> arr = Arrays.stream(lines).collect(Collectors.toList());
        // Lines within a batch are joined with the platform separator. The same separator is
        // added between batches, so a batch's first line starts on a line of its own.
        String result = arr.stream().collect(Collectors.joining(System.lineSeparator()));
        if (buffer.length() > 0) {
            buffer.append(System.lineSeparator());
        }
        buffer.append(result);
    }

    /**
     * get Buffer
     *
     * @return String
     */
    public String getBuffer() {
        // Text before the first "Device info:" marker is dropped. Without the marker the whole
        // buffer is returned.
        if (buffer.indexOf(DEVICE_INFO) != -1) {
            return buffer.substring(buffer.indexOf(DEVICE_INFO));
        } else {
            return buffer.toString();
        }
    }
}
