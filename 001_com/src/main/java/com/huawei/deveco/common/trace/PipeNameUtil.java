/*
 * Holds one process-wide pipe name in a lazily created singleton. Callers obtain the shared object
 * through getInstance, store the name with setPipeName and read it back with getPipeName; both
 * accessors log the value.
 */
package com.huawei.deveco.common.trace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PipeName
 *
 */
public class PipeNameUtil {
    private static final Logger LOG = LoggerFactory.getLogger(PipeNameUtil.class);
    /**
     * The field is volatile so that a thread which sees a non-null reference in the unlocked first
     * check also sees the fully constructed object.
     */
    private static volatile PipeNameUtil instance = null;
    private String pipeName;

    private PipeNameUtil() {
    }

    /**
     * PipeNameUtil
     *
     * @return PipeNameUtil
     */
    public static PipeNameUtil getInstance() {
        if (instance == null) {
            synchronized (PipeNameUtil.class) {
                if (instance == null) {
                    instance = new PipeNameUtil();
                }
            }
        }
        return instance;
    }

    /**
     * setPipeName
     *
     * @param name pipeName
     */
    public void setPipeName(String name) {
        LOG.info("setPipeName_trace: {}", name);
        instance.pipeName = name;
    }

    /**
     * getPipeName
     *
     * @return pipeName
     */
    public String getPipeName() {
        LOG.info("getPipeName_trace: {}", instance.pipeName);
        return instance.pipeName;
    }
}
