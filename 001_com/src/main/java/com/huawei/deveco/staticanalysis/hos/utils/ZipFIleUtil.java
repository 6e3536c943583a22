/*
 * Lists the folders and file names inside a zip archive, picking the charset for entry names by
 * first guessing the archive's byte encoding. getZipInnerFileList calls getEncode, then
 * getFileList, which opens and scans the archive through getZipFile. If the names do not decode
 * under the chosen charset, it retries once with the other of UTF-8 and GBK. Encoding detection
 * first checks the leading bytes for a byte-order mark. Failing that, it rescans the whole stream
 * for UTF-8 lead and continuation bit patterns, using BitSets with the most significant bit at
 * index 0.
 */
package com.huawei.deveco.staticanalysis.hos.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Decompression tool class
 */
public class ZipFIleUtil {
    public static final String CODE_GBK = "GBK";
    public static final String CODE_UTF8_BOM = "UTF-8_BOM";
    public static final String CODE_UTF8 = "UTF-8";

    private static final Logger LOG = Logger.getInstance(ZipFIleUtil.class);
    /**
     * Bits per byte, used by convert2BitSet and getCountOfSequential.
     */
    private static int byteSize = 8;

    /**
     * 压缩解析
     * @param srcFile 压缩文件
     * @return 压缩包内的目录和文件
     */
    public static LinkedHashMap<String, String> getZipInnerFileList(File srcFile) {
        if (!srcFile.exists()) {
            return new LinkedHashMap<>();
        }
        try {
            // The whole archive's bytes are checked, and true reports a UTF-8 BOM as plain
            // "UTF-8".
            String encode = getEncode(srcFile.getCanonicalPath(), true);
            try {
                return getFileList(srcFile, encode);
            } catch (IllegalArgumentException illegalArgumentException) {
                // Charset.forName rejects unknown names with an IllegalArgumentException subclass,
                // so those also land here. Any result other than "UTF-8" retries as UTF-8, and
                // "UTF-8" retries as GBK; a second failure propagates.
                return getFileList(srcFile, encode.equals(CODE_UTF8) ? CODE_GBK : CODE_UTF8);
            }
        } catch (IOException e) {
            LOG.info(String.format(Locale.ROOT, "IOException:%s", e.getMessage()));
        }
        return new LinkedHashMap<String, String>();
    }

    private static LinkedHashMap<String, String> getFileList(File srcFile, String encode) {
        LinkedHashMap<String, String> unZipFileList = new LinkedHashMap<>();
        ZipFile zipFile = null;
        // IOExceptions are only logged, and entries added before the failure are kept. An
        // IllegalArgumentException leaves zipFile null, which is why getZipFile closes the archive
        // itself before rethrowing.
        try {
            zipFile = getZipFile(srcFile, encode, unZipFileList);
        } catch (IOException e) {
            LOG.info(e.getMessage());
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                LOG.info(e.getMessage());
            }
        }
        if (unZipFileList.size() > 0) {
            return unZipFileList;
        }
        return new LinkedHashMap<String, String>();
    }

    /**
     * Returns the still-open ZipFile so that getFileList closes it.
     */
    private static ZipFile getZipFile(File srcFile, String encode, LinkedHashMap<String, String> unZipFileList)
        throws IOException {
        ZipFile zipFile = new ZipFile(srcFile, Charset.forName(encode));
        //创建一个枚举类来接受ZIP文件中的所有文件
        Enumeration<?> entries = zipFile.entries();
        String lastDirectory = null;
        long sizeCount = 0L;
        int fileNumber = 0;
        while (entries.hasMoreElements()) {
            Object element;
            try {
                element = entries.nextElement();
            } catch (IllegalArgumentException e) {
                zipFile.close();
                throw e;
            }
            //如果 枚所类中取到的 这个压缩包 的对象是 zip文件 的实例
            if (element instanceof ZipEntry) {
                //定义了一个ZipEntry对象
                ZipEntry entry = (ZipEntry) element;
                // The running total is passed in and returned; a result of -1 ends the scan,
                // keeping entries already added.
                sizeCount = CommonParseUtil.checkZipEntrySize(srcFile.getPath(), entry, sizeCount, fileNumber);
                if (sizeCount == -1L) {
                    break;
                }
                fileNumber++;
                String filePath = entry.getName();
                //压缩文件内部的文件目录层级
                if (filePath.contains("/")) {
                    String directory = filePath.substring(0, filePath.lastIndexOf("/"));
                    // This skips repeats of the previous folder; LinkedHashMap keys also dedupe.
                    // Example: "lib/x86/a.so" then "lib/x86/b.so" add "lib/x86" once, while "lib"
                    // alone is added only if an entry sits directly in lib/.
                    if (!directory.equals(lastDirectory)) {
                        lastDirectory = directory;
                        unZipFileList.put(directory, "directory");
                    }
                }
                // Example: "lib/x86/libc.so" gives name "libc.so" and type "so". Folder entries
                // ending in "/" give an empty name and are skipped. Same-named files in different
                // folders share one key, and the later type overwrites.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                String fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
                if (!fileName.isEmpty()) {
                    unZipFileList.put(fileName, fileType);
                }
            }
        }
        return zipFile;
    }


    /**
     * 编码规则
     * @param fullFileName 文件路径
     * @param isIgnoreBom 是否忽略BOM
     * @return 文件编码
     */
    public static String getEncode(String fullFileName, boolean isIgnoreBom) {
        // Returns the empty string if the file cannot be opened or read.
        try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(fullFileName))) {
            return getEncode(inputStream, isIgnoreBom);
        } catch (IOException e) {
            LOG.info(e.getMessage());
        }
        return "";
    }

    /**
     * get file encoding
     *
     * @param bis input stream positioned at the start of the file
     * @param isIgnoreBom whether a UTF-8 BOM is reported as plain UTF-8
     * @return encoding name
     */
    public static String getEncode(BufferedInputStream bis, boolean isIgnoreBom) {
        // Marks the start so isUTF8 can reset and rescan from the first byte.
        bis.mark(0);
        String encode = "未识别";
        //bom默认是开头三个字符是EF BB BF。因此创建一个head数组来接收文件中具体的开头三个字符。
        byte[] head = new byte[3];
        try {
            // When fewer than three bytes are read, the rest of head stays zero, which matches no
            // BOM.
            int code = bis.read(head);
            if (code == -1) {
                LOG.info("The read data is incorrect.");
            }
        } catch (IOException e) {
            LOG.info("Abnormal Interruption");
        }
        //根据开头的BOM判断：FF FE 为 UTF-16，FE FF 为 Unicode，EF BB BF 为 UTF-8
        if (head[0] == -1 && head[1] == -2) {
            encode = "UTF-16";
        } else if (head[0] == -2 && head[1] == -1) {
            encode = "Unicode";
        } else if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
            if (isIgnoreBom) {
                encode = CODE_UTF8;
            } else {
                encode = CODE_UTF8_BOM;
            }
        } else if ("Unicode".equals(encode)) {
            encode = "UTF-16";
        } else if (isUTF8(bis)) {
            encode = CODE_UTF8;
        } else {
            encode = CODE_GBK;
        }
        return encode;
    }

    /**
     * Treats each byte whose top bit is set as a lead byte and checks the bytes that follow it.
     * Example: E4 B8 AD has three leading ones in E4, so B8 and AD are read and both match
     * 10xxxxxx. The result is true unless a check fails; IO errors are logged and still give true.
     */
    private static boolean isUTF8(BufferedInputStream bis) {
        try {
            bis.reset();
            //下面是将UTF8编码转换成二进制
            int code = bis.read();
            do {
                BitSet bitSet = convert2BitSet(code);
                if (bitSet.get(0)) {
                    if (!checkMultiByte(bis, bitSet)) {
                        return false;
                    }
                }
                code = bis.read();
            } while (code != -1);
        } catch (IOException exception) {
            LOG.info(String.format(Locale.ROOT, "isUTF8_IOException:%s", exception.getMessage()));
        }
        return true;
    }

    /**
     * check multi byte
     *
     * @param bis input stream
     * @param bitSet bits of the leading byte
     * @return true if the following bytes are valid UTF-8 continuation bytes
     */
    private static boolean checkMultiByte(BufferedInputStream bis, BitSet bitSet) {
        // The number of leading one bits gives the sequence length, including the lead byte.
        int count = getCountOfSequential(bitSet);
        byte[] bytes = new byte[count - 1];
        try {
            int code = bis.read(bytes);
            if (code == -1) {
                LOG.info("The read data is incorrect.");
            }
        } catch (IOException e) {
            e.getMessage();
        }
        for (byte data : bytes) {
            if (!checkUtf8Byte(data)) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkUtf8Byte(byte input) {
        BitSet bitSet = convert2BitSet(input);
        // Continuation bytes must have the form 10xxxxxx, i.e. index 0 set and index 1 clear.
        return bitSet.get(0) && !bitSet.get(1);
    }

    private static int getCountOfSequential(BitSet bitSet) {
        int count = 0;
        for (int i = 0; i < byteSize; i++) {
            if (bitSet.get(i)) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * 将一个字节转换为位集合，高位在前
     *
     * @param code 字节值
     * @return 位集合
     */
    private static BitSet convert2BitSet(int code) {
        // Bit i holds bit (7 - i) of code. Only the low eight bits are read, so sign-extended
        // bytes work, e.g. 0xC3 sets indices 0, 1, 6 and 7.
        BitSet bitSet = new BitSet(byteSize);
        for (int i = 0; i < byteSize; i++) {
            //移位
            int shifted = code >> byteSize - i - 1;
            int bit = 1 & shifted;
            if (bit == 1) {
                bitSet.set(i);
            }
        }
        return bitSet;
    }
}
