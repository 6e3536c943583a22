/*
 * Reads and writes the mobile country code and optional network code part of a resource folder
 * name, such as "mcc460" or "mcc460_mnc01". checkAndSet parses a folder-name segment and stores a
 * new qualifier in the FolderProperty. getQualifier builds a qualifier from codes given as text.
 * getFolderSegment prints the codes back, padding the network code with zeros to the width it was
 * read with. The no-argument constructor gives the "not given" qualifier, with -1 for both codes.
 */
package com.huawei.deveco.res.common.config;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mobile country code and mobile network code qualifier: "mcc460" or "mcc460_mnc101".
 */
public class MccMncQualifier extends ResourceQualifier {
    public static final String QUALIFIER_NAME = "MCC_MNC";

    /**
     * matches() needs the whole segment to fit: exactly three country digits, then optionally
     * "_mnc" with two or three digits.
     */
    private static final Pattern SEGMENT = Pattern.compile("mcc(\\d{3})(?:_mnc(\\d{2,3}))?");

    private static final int NONE = -1;

    private final int mcc;

    private final int mnc;

    /**
     * Width used to zero-pad the network code, so that "mnc01" prints back as "mnc01" and not as
     * "mnc1".
     */
    private final int mncDigits;

    public MccMncQualifier() {
        this(NONE, NONE, 2);
    }

    private MccMncQualifier(int mcc, int mnc, int mncDigits) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.mncDigits = mncDigits;
    }

    /**
     * The qualifier of a country code and an optional network code, as typed.
     *
     * @param mcc the country code
     * @param mnc the network code, or empty
     * @return the qualifier, or empty if the codes are no numbers
     */
    public static Optional<MccMncQualifier> getQualifier(String mcc, String mnc) {
        try {
            int country = Integer.parseInt(mcc);
            int network = mnc == null || mnc.isEmpty() ? NONE : Integer.parseInt(mnc);
            // Only a three-character network code gives width 3. Any other code, or none, gives
            // width 2, so "1" prints as "01". A null or non-numeric country code throws and gives
            // empty.
            return Optional.of(new MccMncQualifier(country, network, mnc != null && mnc.length() == 3 ? 3 : 2));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    public int getMcc() {
        return mcc;
    }

    public int getMnc() {
        return mnc;
    }

    @Override
    public String getName() {
        return QUALIFIER_NAME;
    }

    @Override
    public String getShortName() {
        return "MCC/MNC";
    }

    @Override
    public boolean isValid() {
        // A network code alone never counts as a value.
        return mcc != NONE;
    }

    @Override
    public String getFolderSegment() {
        if (mcc == NONE) {
            return "";
        }
        // For mcc 460, mnc 1 and width 2, the result is "mcc460_mnc01". Without a network code,
        // the result is "mcc460".
        return mnc == NONE ? String.format("mcc%03d", mcc)
            : String.format("mcc%03d_mnc%0" + mncDigits + "d", mcc, mnc);
    }

    @Override
    public boolean checkAndSet(String qualifierString, FolderProperty config) {
        Matcher matcher = SEGMENT.matcher(qualifierString);
        if (!matcher.matches()) {
            return false;
        }
        // Null when the segment has no "_mnc" part.
        String network = matcher.group(2);
        config.setMccMncQualifier(new MccMncQualifier(Integer.parseInt(matcher.group(1)),
            network == null ? NONE : Integer.parseInt(network), network == null ? 2 : network.length()));
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MccMncQualifier && ((MccMncQualifier) other).mcc == mcc
            && ((MccMncQualifier) other).mnc == mnc && ((MccMncQualifier) other).mncDigits == mncDigits;
    }

    @Override
    public int hashCode() {
        // mncDigits is left out of the hash, which still gives equal objects equal hashes.
        return 31 * mcc + mnc;
    }
}
