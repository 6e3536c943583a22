/*
 * Decodes Tight-encoded rectangles from a WsTransport straight into the Render's back buffer of
 * ARGB ints. decode reads a compression-control byte: its low four bits choose zlib streams to
 * reset, and the remaining bits select either a solid fill or a basic rectangle with a copy or
 * palette filter. Progress is held in compControl, filter, numColors and dataLen. When the
 * transport lacks bytes a method returns false, and a later call with the same rectangle resumes
 * at that stage; each field returns to its sentinel once its stage completes. Four Inflater
 * streams persist across rectangles and are chosen by the two low bits of the shifted control
 * byte.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.coding.decode;

import com.huawei.deveco.emulator.remote.vnc.rfb.coding.RfbRectangle;
import com.huawei.deveco.emulator.remote.vnc.transport.WsTransport;
import com.huawei.deveco.emulator.remote.vnc.ui.Render;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class TightDecoder extends RfbAbstractDecoder {

    private static final int EXPLICIT_FILTER = 0x04;
    private static final int FILL_TYPE = 0x08;
    private static final int BASIC_FILTER = 0;
    private static final int PALETTE_FILTER = 1;

    /**
     * Payloads shorter than this many bytes arrive raw; longer ones arrive as length-prefixed zlib
     * data read by readData.
     */
    private static final int MIN_SIZE_TO_COMPRESS = 12;
    /**
     * number of zlib streams
     */
    static final int DECODERS_NUM = 4;
    /**
     * reference to rendering object
     */
    private Render render;
    private WsTransport wsTransport;
    /**
     * The values -1, 0, -1 and 0 in these four fields mean the stage has not been read yet; each
     * field is set once and cleared only after its stage succeeds.
     */
    private int filter = -1;
    private int numColors = 0;
    private int compControl = -1;
    private int dataLen = 0;
    Inflater[] tightInflaters;
    /**
     * Holds raw palette bytes, three per colour for up to 256 colours; palette24 keeps the same
     * colours as opaque ARGB ints.
     */
    private byte[] palette = new byte[256 * 4];
    private int[] palette24 = new int[256];

    /**
     * constructor for decoder
     */
    public TightDecoder() {
        reset();
    }

    /**
     * read contents of  rectangle previously read
     */
    @Override
    public boolean decode(Render render, RfbRectangle rect, WsTransport wsTransport) {
        this.wsTransport = wsTransport;
        this.render = render;
        boolean result = false;

        // The bounds check runs before any byte is read, so a rectangle outside the back buffer
        // consumes nothing.
        if (!fitsBackBuffer(rect)) {
            return false;
        }

        if (compControl == -1) {
            if (wsTransport.rqWait("TIGHT compression-control", 1))
                return false;

            // resetDecoders shifts compControl right by four. For example, 0x52 resets stream 1
            // and leaves 5, which means a basic rectangle with an explicit filter on stream 1.
            compControl = wsTransport.rqShift8();
            resetDecoders();
        }

        if (compControl == FILL_TYPE) {
            result = fillRect(rect);
        } else if ((compControl & FILL_TYPE) == 0) {
            result = basicRect(rect);
        }

        // Only a finished rectangle clears compControl; a partial one keeps it so the next call
        // does not re-read the control byte.
        if (result) {
            compControl = -1;
        }

        return result;
    }

    private boolean fitsBackBuffer(RfbRectangle rect) {
        if (rect.xPos < 0 || rect.yPos < 0 || rect.width < 0 || rect.height < 0 || render.width < 0) {
            return false;
        }
        // Long arithmetic keeps the sums and the row product from overflowing int; the last check
        // treats the buffer as rows of render.width pixels.
        if ((long) rect.xPos + rect.width > render.width) {
            return false;
        }
        return ((long) rect.yPos + rect.height) * render.width <= render.backBufferPixels.length;
    }

    public boolean fillRect(RfbRectangle rect) {
        if (wsTransport.rqWait("TIGHT", 3))
            return false;

        byte[] buf = wsTransport.rqShiftBytes(3);
        // Example: bytes 0x12, 0x34, 0x56 give the colour 0xff123456.
        int color = 0xff000000 | (buf[0] & 0xff) << 16 | (buf[1] & 0xff) << 8 | buf[2] & 0xff | 0xff000000;
        render.fillRect(color, rect);
        return true;
    }

    private boolean basicRect(RfbRectangle rect) {
        boolean result;
        if (filter == -1) {
            // A filter byte follows only when bit 2 of the control value is set; otherwise the
            // copy filter is used.
            if ((compControl & EXPLICIT_FILTER) != 0) {
                if (wsTransport.rqWait("TIGHT", 1))
                    return false;
                filter = wsTransport.rqShift8();
            } else
                filter = BASIC_FILTER;
        }

        switch (filter) {
            case BASIC_FILTER:
                result = copyFilter(rect);
                break;

            case PALETTE_FILTER:
                result = paletteFilter(rect);
                break;

            default:
                result = false;
        }

        if (result) {
            filter = -1;
        }

        return result;
    }

    public boolean copyFilter(RfbRectangle rect) {
        // Three bytes per pixel, so a 3x1 rectangle is 9 bytes and is read raw, while a 2x2
        // rectangle is 12 bytes and is inflated.
        int dataSize = rect.width * rect.height * 3;
        if (dataSize == 0) {
            return true;
        }
        byte[] buf;
        if (dataSize < MIN_SIZE_TO_COMPRESS) {
            if (wsTransport.rqWait("TIGHT", dataSize))
                return false;

            for (int dy = rect.yPos; dy < rect.yPos + rect.height; dy++) {
                byte[] buf24 = wsTransport.rqShiftBytes(rect.width * 3);
                int offset = dy * render.width + rect.xPos;
                for (int i = 0; i < rect.width; i++) {
                    render.backBufferPixels[offset + i] = (buf24[(i * 3)] & 0xff) << 16 | (buf24[i * 3 + 1] & 0xff) << 8
                            | buf24[i * 3 + 2] & 0xff | 0xff000000;
                }
            }
            return true;
        }
        buf = readData();
        if (buf == null) {
            return false;
        }
        // The buffer is sized exactly to the pixel data, which inflate fills from the stream
        // picked by compControl.
        byte[] buf24 = new byte[dataSize];
        readCompressData(buf, buf24);
        int count = 0;
        for (int dy = 0; dy < rect.height; dy++) {
            int backBufferOffset = (rect.yPos + dy) * render.width + rect.xPos;
            for (int i = 0; i < rect.width; i++) {
                render.backBufferPixels[backBufferOffset + i] = (buf24[count] & 0xff) << 16 | (buf24[count + 1] & 0xff) << 8
                        | buf24[count + 2] & 0xff | 0xff000000;
                count += 3;
            }
        }
        return true;
    }

    public boolean paletteFilter(RfbRectangle rect) {
        int rowSize = rect.width;
        if (numColors == 0) {
            if (wsTransport.rqWait("TIGHT palette", 1))
                return false;

            // Peeking leaves the count byte unread until the whole palette is available. A byte of
            // 1 means 2 colours, 6 palette bytes and 7 bytes awaited in total.
            int numColorsTmp = wsTransport.rqPeek8() + 1;
            int paletteSize = numColorsTmp * 3;

            if (wsTransport.rqWait("TIGHT palette", 1 + paletteSize))
                return false;

            numColors = numColorsTmp;
            wsTransport.rqSkipBytes(1);
            wsTransport.rqShiftTo(palette, numColors * 3);
            for (int i = 0; i < numColors; i++) {
                palette24[i] = (palette[i * 3] & 0xff) << 16 | (palette[i * 3 + 1] & 0xff) << 8
                        | palette[i * 3 + 2] & 0xff | 0xff000000;
            }
        }

        // Two colours use one bit per pixel with rows padded to whole bytes, so a width of 10
        // takes 2 bytes per row.
        if (numColors == 2) {
            rowSize = (rect.width + 7) / 8;
        }

        int dataSize = rect.height * rowSize;

        if (dataSize == 0) {
            return true;
        }

        return handlePaletteData(dataSize, rect, palette24);
    }

    private boolean handlePaletteData(int dataSize, RfbRectangle rect, int[] palette24) {
        // Sizes above 2^30 bytes are refused before any allocation.
        if (dataSize > (1 << 30)) {
            return false;
        }

        byte[] buf = new byte[dataSize];

        if (dataSize < MIN_SIZE_TO_COMPRESS) {
            if (wsTransport.rqWait("TIGHT", dataSize))
                return false;
            buf = wsTransport.rqShiftBytes(dataSize);
        } else {
            byte[] buf8 = readData();
            if (buf8 == null) {
                return false;
            }
            readCompressData(buf8, buf);
        }

        if (numColors == 2) {
            decodeMonoData(rect, buf, palette24);
        } else {
            int i = 0;
            for (int dy = rect.yPos; dy < rect.yPos + rect.height; dy++) {
                for (int dx = rect.xPos; dx < rect.xPos + rect.width; dx++) {
                    // Each byte is an index into palette24.
                    render.backBufferPixels[dy * render.width + dx] = palette24[buf[i++] & 0xff];
                }
            }
        }
        // numColors is cleared only after the pixels are written, so a retry before that reuses
        // the palette already read.
        numColors = 0;
        return true;
    }

    /**
     * Expects bits most significant first. Width 10 takes 8 pixels from the first byte of a row,
     * then bits 7 and 6 of the second.
     */
    void decodeMonoData(RfbRectangle rect, byte[] buf, int[] palette24) {
        int backBufferOffset = rect.yPos * render.width + rect.xPos;
        int srcOffset = 0;
        int rowBytes = (rect.width + 7) / 8;
        for (int dy = 0; dy < rect.height; dy++) {
            int dx;
            for (dx = 0; dx < rect.width / 8; dx++) {
                byte b = buf[srcOffset + dy * rowBytes + dx];
                for (int n = 7; n >= 0; n--) {
                    render.backBufferPixels[backBufferOffset++] = palette24[b >> n & 1];
                }
            }
            for (int n = 7; n >= 8 - rect.width % 8; n--) {
                render.backBufferPixels[backBufferOffset++] = palette24[buf[srcOffset + dy * rowBytes + dx] >> n & 1];
            }
            // Moves from the end of this rectangle row to its start on the next back-buffer row.
            backBufferOffset += render.width - rect.width;
        }
    }

    /**
     * read compressed data
     *
     * @return - compressed data, or null if not yet available
     */
    private byte[] readData() {
        if (dataLen == 0) {
            // Waits until three bytes, the longest length form, are available before reading any
            // of them.
            if (wsTransport.rqWait("TIGHT", 3))
                return null;
            int[] portion = new int[3];
            portion[0] = wsTransport.rqShift8();
            // The length uses 7 bits per byte with bit 7 as a continuation flag, and the third
            // byte contributes all 8 bits. Example: 0x90 0x01 gives 0x10 plus 1 shifted left 7,
            // which is 144.
            dataLen = portion[0] & 0x7f;
            if ((portion[0] & 0x80) != 0) {
                portion[1] = wsTransport.rqShift8();
                dataLen |= (portion[1] & 0x7f) << 7;
                if ((portion[1] & 0x80) != 0) {
                    portion[2] = wsTransport.rqShift8();
                    dataLen |= (portion[2] & 0xff) << 14;
                }
            }
        }
        if (wsTransport.rqWait("TIGHT", dataLen))
            return null;
        byte[] buf = wsTransport.rqShiftBytes(dataLen);
        // Clearing dataLen makes the next payload read a fresh length.
        dataLen = 0;
        return buf;
    }

    /**
     * inflate the given zlib data into dest, keeping a separate stream for each zlibID
     *
     * @param deflatedData compressed input
     * @param decompressedData destination buffer
     */
    private void readCompressData(byte[] deflatedData, byte[] decompressedData) {
        // Inflaters are created on first use and reused, so each stream keeps its zlib state
        // across rectangles until resetDecoders resets it.
        int zlibID = compControl & 0x03;
        if (tightInflaters[zlibID] == null) {
            tightInflaters[zlibID] = new Inflater();
        }
        Inflater myInflater = tightInflaters[zlibID];

        myInflater.setInput(deflatedData);
        try {
            myInflater.inflate(decompressedData);
        } catch (DataFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * util to reset decoder control
     */
    private void resetDecoders() {
        for (int i = 0; i < DECODERS_NUM; i++) {
            // Bit i of the original control value resets stream i, tested by shifting one bit out
            // per pass.
            if (((compControl & 1) != 0) && (tightInflaters[i] != null)) {
                tightInflaters[i].reset();
            }
            compControl >>= 1;
        }
    }

    public void reset() {
        // Drops all four streams so each is recreated on its next use; the constructor calls this.
        tightInflaters = new Inflater[DECODERS_NUM];
    }
}
