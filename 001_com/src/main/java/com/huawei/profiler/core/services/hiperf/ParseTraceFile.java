package com.huawei.profiler.core.services.hiperf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a perf sample trace in the script form: a first line naming the recorder, then for each
 * sample a header line {@code THREAD_NAME TID TIME_SECONDS: EVENT} and its frames, one an indented
 * line {@code ADDRESS SYMBOL (LIBRARY)} with the innermost frame first, ended by a blank line.
 */
public class ParseTraceFile implements ParsePerf {
    private static final Pattern HEADER = Pattern.compile("^(\\S.*?)\\s+(\\d+)\\s+(\\d+(?:\\.\\d+)?):.*$");
    private static final Pattern FRAME = Pattern.compile("^\\s+\\S+\\s+(.+?)(?:\\s+\\(.*\\))?$");
    private final List<PerfSample> samples = new ArrayList<>();

    @Override
    public void parseFile(File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        PerfSample current = null;
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            Matcher header = HEADER.matcher(line);
            Matcher frame = FRAME.matcher(line);
            if (line.isBlank()) {
                current = finish(current);
            } else if (line.startsWith(" ") || line.startsWith("\t")) {
                if (current == null || !frame.matches()) {
                    throw new IOException("frame outside a sample: " + line);
                }
                current.frames().add(frame.group(1));
            } else if (header.matches()) {
                finish(current);
                long timeNs = Math.round(Double.parseDouble(header.group(3)) * 1_000_000_000L);
                current = new PerfSample(timeNs, Integer.parseInt(header.group(2)), header.group(1), new ArrayList<>());
            } else {
                throw new IOException("bad sample header: " + line);
            }
        }
        finish(current);
        if (samples.isEmpty()) {
            throw new IOException("no sample in " + file);
        }
    }

    private PerfSample finish(PerfSample sample) {
        if (sample != null && !sample.frames().isEmpty()) {
            Collections.reverse(sample.frames());
            samples.add(sample);
        }
        return null;
    }

    @Override
    public void insertSample() {
        PerfDAO.getInstance().insertSamples(samples);
    }
}
