package com.huawei.profiler.core.services.hiperf;

import java.io.File;
import java.io.IOException;

/**
 * A parser of a recorded perf file: its samples are read, then written to the perf database
 * that PerfDAO created last.
 */
public interface ParsePerf {
    /**
     * reads the samples of a file
     *
     * @param file perf file
     * @throws IOException when the file can't be read or holds no sample
     */
    void parseFile(File file) throws IOException;

    /**
     * writes the samples read to the perf database
     */
    void insertSample();
}
