package com.huawei.profiler.core.services.hiperf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses a hiperf sample file: a first line naming HIPERF, then one sample a line,
 * {@code TIME_NS TID THREAD_NAME FRAME;FRAME;...} with the outermost frame first; lines starting
 * with '#' are comments.
 */
public class HiperfParse implements ParsePerf {
    private final List<PerfSample> samples = new ArrayList<>();

    @Override
    public void parseFile(File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.trim().split("\\s+", 4);
            if (fields.length < 4) {
                throw new IOException("bad sample line: " + line);
            }
            try {
                samples.add(new PerfSample(Long.parseLong(fields[0]), Integer.parseInt(fields[1]), fields[2],
                        Arrays.asList(fields[3].split(";"))));
            } catch (NumberFormatException exception) {
                throw new IOException("bad sample line: " + line, exception);
            }
        }
        if (samples.isEmpty()) {
            throw new IOException("no sample in " + file);
        }
    }

    @Override
    public void insertSample() {
        PerfDAO.getInstance().insertSamples(samples);
    }
}
