package com.huawei.bitfun.intellij.memory.settings;

import com.huawei.bitfun.intellij.memory.NumberBase;
import com.huawei.bitfun.intellij.utils.PersistenceUtils;

/**
 * The class <b>MemorySettingsUtils</b> provides methods to read and save the
 * Memory View settings through {@link PersistenceUtils}
 */
public class MemorySettingsUtils {
    // Keys for Memory View settings
    private static final String IS_ENDIANNESS_LITTLE = "IS_ENDIANNESS_LITTLE";
    private static final String BYTE_NUMBER_BASE = "BYTE_NUMBER_BASE";
    private static final String SIZE = "MEMORY_SIZE";
    private static final String OFFSET = "MEMORY_OFFSET";

    /**
     * Returns isEndiannessLittle setting value
     *
     * @return isEndiannessLittle setting value
     */
    public static boolean isEndiannessLittle() {
         // The value is null when nothing has been stored, and little-endian is then assumed.
         Boolean isLittle = PersistenceUtils.getBool(IS_ENDIANNESS_LITTLE);
         if (isLittle != null) {
             return isLittle;
         }
        return true; // little-endian by default
    }

    /**
     * Sets endiannessSelector setting value
     *
     * @param isEndiannessLittle if the byte order is big endian or little endian
     */
    public static void setEndiannessLittle(boolean isEndiannessLittle) {
        PersistenceUtils.setBool(IS_ENDIANNESS_LITTLE, isEndiannessLittle);
    }

    /**
     * Returns byteNumberBase setting value
     *
     * @return byteNumberBase setting value
     */
    public static NumberBase getByteNumberBase() {
        String value = PersistenceUtils.getValue(BYTE_NUMBER_BASE);
        // A missing or unrecognised stored name falls back to HEXADECIMAL.
        NumberBase numberBase = NumberBase.valueOfOrNull(value);
        if (numberBase == null) {
            return NumberBase.HEXADECIMAL;
        }
        return numberBase;
    }

    /**
     * Sets byteNumberBase setting value
     *
     * @param numberBase number base
     */
    public static void setByteNumberBase(NumberBase numberBase) {
        // The base is stored by enum name, so renaming a constant makes earlier saved values fall
        // back to HEXADECIMAL.
        PersistenceUtils.setValue(BYTE_NUMBER_BASE, numberBase.name());
    }

    /**
     * Returns size setting value
     *
     * @return size setting value
     */
    public static Integer getSize() {
        Integer size = PersistenceUtils.getInt(SIZE);
        if (size == null) {
            // The default of 600 lies inside the 10 to 10000 range the settings dialog enforces.
            return 600;
        }
        return size;
    }

    /**
     * Sets memory Viewer size setting
     *
     * @param size size
     */
    public static void setSize(Integer size) {
        // No range check is done here. The settings dialog validates the value before calling
        // this.
        PersistenceUtils.setInt(SIZE, size);
    }

    /**
     * Returns offset setting value
     *
     * @return offset setting value
     */
    public static Integer getOffset() {
        Integer offset = PersistenceUtils.getInt(OFFSET);
        if (offset == null) {
            // The default of 0 is the upper bound of the -1000 to 0 range.
            return 0;
        }
        return offset;
    }

    /**
     * Sets offset setting value
     *
     * @param offset offset
     */
    public static void setOffset(Integer offset) {
       PersistenceUtils.setInt(OFFSET, offset);
    }
}
