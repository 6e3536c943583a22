/*
 * Reads four classpath resources into one Properties table at class initialization, copies four
 * named values into static fields and then clears the table. The getters return those copied
 * values. Because all four files load into the same table, a key that appears in more than one
 * file takes its value from the file loaded last.
 */
package com.huawei.ide.trace.factory;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CtLocal {

    public static final String TRACE_ONE = "365eb0993e8ce7d0abc3cee5433d99b405ee72ba386e3f89087ca9800462bd836263ec66b4df68d110f093f2b583e7bf5ce4a68a2474ba6cdd8fce34a21ea23a7d82450a556b128ec8e1726c6f7b9a6c038831e148e4826a82847808cb6837a81266cc3dcfa6aaa0e63b5d1b215656687a3a2309449ee8ff7840094ac3d8f26c";

    private static final Logger LOG = Logger.getInstance(CtLocal.class);

    private static String one;

    private static String ctak;

    private static String ctav;

    private static String localTraceKey;

    static {
        // The resources are found through InitUtil's class loader, and try-with-resources closes
        // all four streams whether or not loading succeeds.
        try (InputStream inputStream = InitUtil.class.getClassLoader().getResourceAsStream("res/ac/rk0");
             InputStream inputStream1 = InitUtil.class.getClassLoader().getResourceAsStream("res/dr/c0f");
             InputStream inputStream2 = InitUtil.class.getClassLoader().getResourceAsStream("res/gk/ke7");
             InputStream inputStream3 = InitUtil.class.getClassLoader().getResourceAsStream("res/xh/h3q")) {
            Properties prop = new Properties();
            prop.load(inputStream);
            prop.load(inputStream1);
            prop.load(inputStream2);
            prop.load(inputStream3);
            // A value missing from all four files stays null. All four stay null if loading throws
            // IOException.
            one = prop.getProperty("ONE");
            ctak = prop.getProperty("CTAK");
            ctav = prop.getProperty("CTAV");
            localTraceKey = prop.getProperty("TRACELOCALK");
            // Only the four copied fields keep values after the table is emptied.
            prop.clear();
        } catch (IOException e) {
            LOG.error("Load properties error!");
        }
    }

    public static String getOne() {
        return one;
    }

    public static String getCtak() {
        return ctak;
    }

    public static String getCtav() {
        return ctav;
    }

    public static String getLocalTraceKey() {
        return localTraceKey;
    }
}
