/*
 * Identifies one test by its file name and test name, and carries the test's duration alongside.
 * The constructor rejects a missing file or test name. Equality, hashing and the text form use
 * only those two names, so the duration never affects identity.
 */
package com.huawei.deveco.ohos.testframework.run.testrunner;

import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

/**
 * Adapter object use to identify a test method.
 */
public class OhosTestIdentifier {
    private static final Logger LOG = Logger.getInstance(OhosTestIdentifier.class);

    /**
     * Joins the file name and the test name with '#', so "Calc.ets" and "testAdd" give
     * "Calc.ets#testAdd".
     */
    private static final String TEST_ID_FORMAT = "%s#%s";

    private final String testFileName;
    private final String testName;
    private final long testDuration;

    /**
     * Create a {@link OhosTestIdentifier}.
     */
    public OhosTestIdentifier(String testFileName, String testName, long testDuration) {
        // Both names are required because identity is built from them. The duration is not
        // checked, so zero or negative values are accepted as given.
        if (testFileName == null || testName == null) {
            throw new IllegalArgumentException(OpenHarmonyHintBundle.message("className.and.testName.must.be.non-null"));
        }
        this.testFileName = testFileName;
        this.testName = testName;
        this.testDuration = testDuration;
    }


    /**
     * Get the file name.
     */
    public String getTestFileName() {
        return testFileName;
    }

    /**
     * Get the test name.
     */
    public String getTestName() {
        return testName;
    }

    /**
     * Get the testDuration.
     */
    public long getTestDuration() {
        return testDuration;
    }

    /**
     * Hashes only the file name and the test name, matching equals, so identifiers that differ
     * only in duration land in the same bucket.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((testFileName == null) ? 0 : testFileName.hashCode());
        result = prime * result + ((testName == null) ? 0 : testName.hashCode());
        return result;
    }

    /**
     * Two identifiers with the same file and test name are equal even when their durations differ.
     * The exact class match means an instance never equals an instance of a subclass.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        OhosTestIdentifier other = (OhosTestIdentifier) obj;
        if (testFileName == null) {
            if (other.testFileName != null) {
                return false;
            }
        } else if (!testFileName.equals(other.testFileName)) {
            return false;
        }
        if (testName == null) {
            if (other.testName != null) {
                return false;
            }
        } else if (!testName.equals(other.testName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A fixed English locale keeps the text the same whatever the default locale is.
        return String.format(Locale.ENGLISH, TEST_ID_FORMAT, getTestFileName(), getTestName());
    }
}
