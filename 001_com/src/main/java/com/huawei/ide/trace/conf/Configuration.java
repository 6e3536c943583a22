/*
 * Holds shared constants for trace file naming, the date pattern, upload and retention limits,
 * encoding and key material. It also keeps two pieces of static mutable state: the current service
 * ID and a country code.
 */
package com.huawei.ide.trace.conf;

import com.huawei.ide.trace.http.ServiceId;

/**
 * Configuration file
 *
 */
public class Configuration {
    public static final String TRACE_HEAD_FILE_NAME = "+++~!@##$_";

    public static final String TRACE_HEAD_FILE_NAME_UPLOADED = "_uploaded";

    public static final String TRACE_NEED_UPLOAD_FILE = "_Tmp";

    /**
     * The pattern gives ten digits, year through hour.
     */
    public static final String DATE_FORMAT_YYYYMMDDHH = "yyyyMMddHH";

    public static final int MAX_UPLOAD_SIZE = 50;

    public static final int MAX_KEEP_LOG_FILES_DAYS = 7;

    public static final String UTF_8 = "UTF-8";

    public static final String TWO = "04199decbb1f3dfb241bcba8d234073ec311a1a563d6e2d719720b2b8b70326946c097357c9065a1c0dbab804b59b55bdce7cf3c6ea70550f4fe4ea986c05525a5fa5b018246433dcd2ad4e0c775701d14c7bd10d0660ade18782320e3551a0e4f6ff1aa22df65b831d3cd752d543731ef336fee9252fe971f50086eb58b4c1a";

    /**
     * Read from CFProperties while this class initializes, which loads that resource first; the
     * value is null if the key is absent.
     */
    public static final String TRACE_TWO = CFProperties.getProperty("certificateComponentTraceTwo");

    /**
     * The platform line separator, read once when the class loads.
     */
    public static final String SEPARATOR_LINE = System.getProperty("line.separator");

    /**
     * Stays null until setFinalCountryCode is called.
     */
    private static String finalCountryCode;

    /**
     * Defaults to the name of ServiceId.OANDM; setServiceID stores only the name of the enum it is
     * given.
     */
    private static String serviceID = ServiceId.OANDM.getName();

    public static String getServiceID() {
        return serviceID;
    }

    public static void setServiceID(ServiceId serviceID) {
        Configuration.serviceID = serviceID.getName();
    }

    public static String getFinalCountryCode() {
        return finalCountryCode;
    }

    public static void setFinalCountryCode(String finalCountryCode) {
        Configuration.finalCountryCode = finalCountryCode;
    }
}
