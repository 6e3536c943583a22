/*
 * Models a device screen by physical diagonal, pixel resolution, unit and shape, and derives a
 * density bucket from them. The pixel diagonal divided by the physical diagonal gives a dpi, which
 * calculateDensity snaps to the nearest Density within 20 dpi; getDensity does this lazily while
 * the density is UNKNOWN. A custom dpi sits beside the bucket, and getDpi and getDensityValue
 * prefer it when it is positive.
 */
package com.huawei.tools.idea.hvdmanager.hardware;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * This Class is used to define screen
 */
public class Screen {
    private static final int MAX_RESOLUTION = 61440;
    private static final int MIN_RESOLUTION = 0;
    private static final int MIN_SCREEN_SIZE = 0;
    private static final int MIN_DPI_RANGE =20;
    private static final int MIN_DPI =0;
    private static final int INVALID_DPI =-1;
    private double myDiagonal;
    private int myWidth;
    private int myHeight;
    private String myUnit = "px";
    @NotNull
    private Density myDensity;
    /**
     * A positive custom dpi overrides the bucket's dpi; INVALID_DPI (-1) and MIN_DPI (0) both mean
     * the bucket's dpi is used.
     */
    private int myCustomDpi = INVALID_DPI;
    private boolean roundShape = false;

    public Screen(double diagonal, int width, int height) {
        this(diagonal, width, height, false);
    }

    public Screen(double diagonal) {
        this(diagonal, 1, 1);
    }

    /**
     * Density starts UNKNOWN so the first getDensity call derives it from the size and resolution.
     */
    public Screen(double diagonal, int width, int height, boolean isRound) {
        this.myDiagonal = diagonal;
        this.myWidth = width;
        this.myHeight = height;
        this.roundShape = isRound;
        this.myDensity =   Density.UNKNOWN;
    }

    /**
     * Copies the density and custom dpi as well, so the copy reports the same dpi without
     * recomputing.
     */
    public void updateFrom(Screen screen) {
        this.roundShape = screen.roundShape;
        this.myCustomDpi = screen.myCustomDpi;
        this.myDensity = screen.myDensity;
        this.myUnit = screen.myUnit;
        this.myWidth = screen.myWidth;
        this.myHeight = screen.myHeight;
        this.myDiagonal = screen.myDiagonal;
    }

    /**
     * Rounds half-even to one decimal only for display, e.g. 6.14 gives 6.1; the stored diagonal
     * keeps full precision.
     */
    public double getDiagonal() {
        return new BigDecimal(myDiagonal).setScale(1, RoundingMode.HALF_EVEN).doubleValue();
    }

    /**
     * Zero or negative sizes are stored as 0.
     */
    public void setDiagonal(double diagonal) {
        if (diagonal > MIN_SCREEN_SIZE) {
            this.myDiagonal = diagonal;
        } else {
            this.myDiagonal = 0D;
        }
    }

    /**
     * This enum is used to define Density
     */
    public enum Density {
        LDPI("ldpi", "120dpi", 120),
        MDPI("mdpi", "160dpi", 160),
        TVDPI("tvdpi", "213dpi", 213),
        HDPI("hdpi", "240dpi", 240),
        DPI_260("dpi260", "260dpi", 260),
        DPI_280("dpi280", "280dpi", 280),
        DPI_300("dpi300", "300dpi", 300),
        XHDPI("xhdpi", "320dpi", 320),
        DPI_340("dpi340", "340dpi", 340),
        DPI_360("dpi360", "360dpi", 360),
        DPI_400("dpi400", "400dpi", 400),
        DPI_420("dpi420", "420dpi", 420),
        DPI_450("dpi450", "450dpi", 450),
        XXHDPI("xxhdpi", "480dpi", 480),
        DPI_560("dpi560", "560dpi", 560),
        XXXHDPI("xxxhdpi", "640dpi", 640),
        UNKNOWN("unknowndpi", "xxxdpi", -1);

        private String myName;
        private String myValue;
        private int myDpi;

        Density(String name, String value, int density) {
            this.myName = name;
            this.myValue = value;
            this.myDpi = density;
        }

        public String getName() {
            return myName;
        }

        public String getValue() {
            return myValue;
        }

        public int getDpi() {
            return  myDpi;
        }
    }

    /**
     * The loop stops before the last constant, so UNKNOWN is never a candidate. Only buckets
     * strictly closer than 20 dpi qualify, and a tie keeps the earlier one: 310 gives DPI_300, 200
     * gives TVDPI, and 600 gives UNKNOWN.
     */
    public Density calculateDensity(double dpi) {
        double dp = MIN_DPI_RANGE;
        Density result = Density.UNKNOWN;
        for (int i = 0; i < Density.values().length - 1; i++) {
            Density value = Density.values()[i];
            if (Math.abs(value.myDpi-dpi) < dp) {
                dp = Math.abs(value.myDpi-dpi);
                result = value;
            }
        }
        return result;
    }

    /**
     * This function is used to calculate Dpi
     */
    public static double calculateDpi(int width, int height, double diagonal, boolean isRoundShape) {
        double diagonalResolution = 0D;
        // A round screen uses its width as the pixel diagonal; otherwise the double casts keep the
        // squares from overflowing int, e.g. 1080x2340 gives about 2577.2 px, and over 6.1 inches
        // about 422.5 dpi.
        if (isRoundShape) {
            diagonalResolution = width;
        } else {
            diagonalResolution = Math.sqrt((double) width * width + (double) height * height);
        }

        if (diagonalResolution == 0D) {
            return 0D;
        }

        return diagonalResolution/diagonal;
    }

    public int getWidth() {
        return myWidth;
    }

    public int getHeight() {
        return myHeight;
    }

    /**
     * Also stores the diagonal and resolves the bucket at once; when no bucket is in range, the
     * custom dpi becomes XXXHDPI's 640, otherwise it is reset to 0 so the bucket's dpi applies.
     */
    public void setResolution(int width, int height, double diagonal) {
        this.myWidth = width;
        this.myHeight = height;
        this.myDiagonal = diagonal;

        Double  dpi = calculateDpi(width, height, diagonal, this.roundShape);
        Density density = calculateDensity(dpi);
        if (density == Density.UNKNOWN) {
            this.myCustomDpi = Density.XXXHDPI.getDpi();
        } else {
            myCustomDpi = MIN_DPI;
        }
        myDensity = density;
    }

    /**
     * Changes only the pixel size, so a density that is already resolved is not recalculated.
     */
    public void setResolution(int width, int height) {
        this.myWidth = width;
        this.myHeight = height;
    }

    public String getUnit() {
        return myUnit;
    }

    public void setUnit(String unit) {
        this.myUnit = unit;
    }

    /**
     * While the density is null or UNKNOWN, a matching bucket is stored and the custom dpi reset
     * to 0. Otherwise the density stays UNKNOWN, the truncated raw dpi becomes the custom dpi, and
     * the work repeats on the next call.
     */
    public Density getDensity() {
        if (myDensity ==null ||  myDensity == Density.UNKNOWN) {
            Double  dpi = calculateDpi(myWidth, myHeight, this.myDiagonal, this.roundShape);
            Density dpiCalculate = calculateDensity(dpi);
            if (dpiCalculate == Density.UNKNOWN) {
                myCustomDpi = dpi.intValue();
            } else {
                myDensity = dpiCalculate;
                myCustomDpi = MIN_DPI;
            }
        }
        return myDensity;
    }

    public void setDensity(Density density) {
        this.myDensity = density;
        this.myCustomDpi = INVALID_DPI;
    }

    /**
     * Zero or negative values are ignored.
     */
    public void setDensity(int dpi) {
        if (dpi > MIN_DPI) {
            for (int i = 0; i < Density.values().length; i++) {
                Density value = Density.values()[i];
                // An exact match replaces the density and clears the custom dpi. A
                // non-matching value sets the custom dpi and keeps the current density.
                if (value.myDpi == dpi) {
                    this.myDensity = value;
                    this.myCustomDpi = INVALID_DPI;
                    return;
                }
            }
            this.myCustomDpi = dpi;
        }
    }

    /**
     * With no positive custom dpi and an UNKNOWN density this returns -1.
     */
    public int getDpi() {
        if (myCustomDpi > MIN_DPI) {
            return myCustomDpi;
        }
        return myDensity.myDpi;
    }

    public String getDensityValue() {
        // getDensity runs first so a pending lazy resolution can fill the custom dpi: an
        // unresolved screen with custom dpi 700 reads "700dpi", and otherwise the bucket label
        // such as "420dpi" is returned.
        Density density = getDensity();
        if (density == Density.UNKNOWN && myCustomDpi > MIN_DPI) {
            return String.valueOf(myCustomDpi) + "dpi";
        } else {
            return myDensity.getValue();
        }
    }

    public boolean isRoundShape() {
        return roundShape;
    }

    public void setRoundShape(boolean roundShape) {
        this.roundShape = roundShape;
    }

    /**
     * check whether width or height is a number between MIN_RESOLUTION~MAX_RESOLUTION.
     */
    public boolean validScreenWidthOrHeight(String value) {
        // Blank text and any non-digit character, including signs and decimal points, are
        // rejected; digit strings too long for int fail in parsing and return false.
        String valueTrim = value.trim();
        if (valueTrim.isEmpty()) {
            return false;
        }
        String regEx = "[^0-9]";
        Pattern pattern = Pattern.compile(regEx);
        if (pattern.matcher(valueTrim).find()) {
            return false;
        }
        Integer mySize;
        try {
            mySize = Integer.valueOf(valueTrim);
        } catch (NumberFormatException e) {
            return false;
        }
        return validScreenWidthOrHeight(mySize);
    }

    /**
     * check whether width or height is between MIN_RESOLUTION~MAX_RESOLUTION.
     */
    public boolean validScreenWidthOrHeight(int value) {
        // Both bounds are inclusive, so 0 and 61440 pass.
        if (value >= MIN_RESOLUTION && value <= MAX_RESOLUTION) {
            return true;
        }
        return false;
    }

    /**
     * Produces a string such as "1080x2340px".
     */
    public String getScreenResolution() {
        return String.format(Locale.ROOT, "%dx%d%s", myWidth, myHeight, myUnit);
    }

}
