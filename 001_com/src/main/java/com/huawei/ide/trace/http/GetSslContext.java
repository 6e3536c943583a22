/*
 * Holds two public hex-string constants, each joined from several literals; the class has no
 * methods and neither reads nor decodes them.
 */
package com.huawei.ide.trace.http;

public class GetSslContext {

    /**
     * Joining literals with + keeps this a compile-time constant.
     */
    public static final String TRACE_FOUR = "65471ef6114e7cc8ff0fae51b489d2cd10aa92d61743873d10bb64c321456ce96a"
            + "40bc9fbb1b3242ac5bc61b7b97be852f0a26ed07bd2aa7fcead13659beae8dc57ee634eb33c8f5d03b7b2b4989c14a"
            + "82f5e65c1a38a78d218fdf93a1bf98a64e6950430f1a8f73e4717ec0c634d9d2789bb08d24dd137cef5d970266dc9d9e";

    public static final String FOUR = "0bf2cbd9e75ae9527fbe909e358eab40d6e7faca88b9f6ca9775d15c7c63cfef"
            + "4dd684c66035e970ed6805b72c849ccfed8fa2a76ecded1358c08859ba516e78e5e7524075419268229e0e5e2d55"
            + "937da65c5ad924402d28108fa05edf83a73854eb2c2f868fdd26edd88482943f74d02e2ccec557a83c29ae9e3b772cb2"
            + "9ecb";
}
