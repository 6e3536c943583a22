package com.huawei.deveco.res.common.config;

import com.google.common.base.Objects;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Uniquely defines the resources contained in a folder, through a series of {@link ResourceQualifier} objects.
 */
public final class FolderProperty implements Comparable<FolderProperty> {
    private static final Logger LOG = LogLabelUtil.getLogger(FolderProperty.class);

    @NotNull
    private final static ResourceQualifier[] DEFAULT_QUALIFIERS;

    /**
     * Guava keeps empty pieces, so "phone-" splits into "phone" and "", and parsing rejects the
     * empty piece.
     */
    private static final Splitter QUALIFIER_SPLITTER = Splitter.on("-");

    /**
     * Slot positions also fix the order in which qualifiers must appear in a folder name and the
     * order of generated names.
     */
    private final static int INDEX_MCC_MNC = 0;
    private final static int INDEX_LOCALE = 1;
    private final static int INDEX_SCREEN_ORIENTATION = 2;
    private final static int INDEX_UI_MODE = 3;
    private final static int INDEX_NIGHT_MODE = 4;
    private final static int INDEX_PIXEL_DENSITY = 5;

    private final static int INDEX_COUNT = 6;
    private final static int DEFAULT_CAPACITY = 40;
    /**
     * This array is initialised before the static blocks run, so createDefault() first copies an
     * array of Java nulls. Its entries are filled only afterwards.
     */
    private final static ResourceQualifier[] NULL_QUALIFIERS = new ResourceQualifier[INDEX_COUNT];
    private static final Map<String, Integer> RESOURCE_FILE_TYPE = new HashMap<>();

    private static final String RES_QUALIFIER_SEP = "-";
    private static final String FD_BASE = "base";

    static {
        // This block must stay ahead of the next one, which reads DEFAULT_QUALIFIERS to fill
        // NULL_QUALIFIERS.
        FolderProperty defaultProperty = createDefault();
        DEFAULT_QUALIFIERS = defaultProperty.mQualifiers;
    }

    static {
        for (int i = 0; i < DEFAULT_QUALIFIERS.length; i++) {
            // Each slot's null qualifier is one shared instance. The rest of the class tests for
            // it with ==, so setters must store these exact objects.
            NULL_QUALIFIERS[i] = DEFAULT_QUALIFIERS[i].getNullQualifier();
        }
        RESOURCE_FILE_TYPE.put("boolean", 1);
        RESOURCE_FILE_TYPE.put("float", 1);
        RESOURCE_FILE_TYPE.put("integer", 1);
        RESOURCE_FILE_TYPE.put("string", 1);
        RESOURCE_FILE_TYPE.put("color", 1);
    }

    private final ResourceQualifier[] mQualifiers;

    public FolderProperty() {
        this(NULL_QUALIFIERS);
    }

    /**
     * Fill with {@link ResourceQualifier} which is null
     *
     * @param qualifiers {@link ResourceQualifier} array
     */
    private FolderProperty(@NotNull ResourceQualifier[] qualifiers) {
        // Copies into a new array so that setters never write into the shared NULL_QUALIFIERS.
        mQualifiers = new ResourceQualifier[INDEX_COUNT];
        System.arraycopy(qualifiers, 0, mQualifiers, 0, INDEX_COUNT);
    }

    public static boolean isNullQualifiers(@NotNull ResourceQualifier qualifier, int index) {
        // This is an identity check, so an equal but separate instance gives false. index must be
        // 0 to 5.
        return qualifier == NULL_QUALIFIERS[index];
    }

    /**
     * Determine if has {@link ResourceQualifier} attribute for the specified configuration directory.
     *
     * @param folderProperty {@link ResourceQualifier} attribute string
     * @return the attribute is valid
     */
    public static boolean checkQualifier(String folderProperty) {
        // True when the name parses; any unknown, empty or out-of-order segment makes it false.
        FolderProperty config = getConfigForFolder(folderProperty);
        return config != null && config.mQualifiers != null;
    }

    /**
     * Create a {@link com.huawei.deveco.res.common.config.FolderProperty} object from a
     * configure directory with {@link ResourceQualifier}
     *
     * @param folderName the {@link ResourceQualifier}
     * @return return the {@link com.huawei.deveco.res.common.config.FolderProperty} object
     */
    @Nullable
    public static FolderProperty getConfigForQualifier(@NotNull String folderName) {
        // Null, empty, or "base" in any case gives an all-null configuration rather than null.
        if (Strings.isNullOrEmpty(folderName) || StringUtil.equalsIgnoreCase(folderName, FD_BASE)) {
            return new FolderProperty();
        }
        Iterable<String> qualifiers = QUALIFIER_SPLITTER.split(folderName);

        return getConfigFromQualifiers(qualifiers);
    }

    /**
     * Create a {@link FolderProperty} object from a set of qualifier segments contained by the specified
     * resource directory.
     *
     * @param qualifiers Set of qualifier segment of the directory name (e.g., "values-large" has two
     *                   segments "values" and "large").
     * @return a {@link FolderProperty} object if all the qualifier are valid, or null if not.
     */
    @Nullable
    public static FolderProperty getConfigFromQualifiers(@NotNull Iterable<String> qualifiers) {
        return getConfigFromQualifiers(qualifiers.iterator());
    }

    /**
     * Create a {@link FolderProperty} object from a set of qualifier segments contained by the specified
     * resource directory.
     *
     * @param qualifiers {@link Iterator} object that iterates over the qualifier segment of the directory name
     *                   (e.g., "values-large" has two segments "values" and "large").
     * @return a {@link FolderProperty} object if all the qualifier are valid, or null if not.
     */
    @Nullable
    public static FolderProperty getConfigFromQualifiers(@NotNull Iterator<String> qualifiers) {
        // Each segment must fill a later slot than the one before, in slot order: MCC/MNC, locale,
        // screen orientation, UI mode, night mode, density. A segment matching no remaining slot,
        // or an empty segment, makes the result null, and slots already set are discarded with it.
        FolderProperty config = new FolderProperty();
        if (!qualifiers.hasNext()) {
            return config;
        }

        int qualifierIndex = 0;
        int qualifierSize = DEFAULT_QUALIFIERS.length;
        String qualifierName;
        while (qualifiers.hasNext()) {
            qualifierName = qualifiers.next();
            if (qualifierName.isEmpty()) {
                return null;
            }
            // The English locale keeps lowercasing independent of the default locale, so "I" never
            // becomes a dotless i.
            qualifierName = qualifierName.toLowerCase(Locale.ENGLISH);
            // The first segment tries MCC/MNC. On a match, the next segment starts at the locale
            // slot.
            while (qualifierIndex < INDEX_LOCALE) {
                if (DEFAULT_QUALIFIERS[qualifierIndex].checkAndSet(qualifierName, config)) {
                    break;
                }
                qualifierIndex++;
            }
            if (qualifierIndex != INDEX_LOCALE) {
                qualifierIndex++;
                continue;
            }
            // A locale match consumes this segment. The following segment, if any, is read here
            // and tried from the orientation slot onward.
            if (DEFAULT_QUALIFIERS[qualifierIndex]
                    .checkAndSet(qualifierName, config)) {
                qualifierIndex++;
                if (!qualifiers.hasNext()) {
                    return config;
                }
                qualifierName = qualifiers.next();
                if (qualifierName.isEmpty()) {
                    return null;
                }
                qualifierName = qualifierName.toLowerCase(Locale.ENGLISH);
            }
            // Slots passed over here can no longer be filled by later segments.
            while (qualifierIndex < qualifierSize) {
                if (DEFAULT_QUALIFIERS[qualifierIndex].checkAndSet(qualifierName, config)) {
                    break;
                }
                qualifierIndex++;
            }
            if (qualifierIndex == qualifierSize) {
                return null;
            }
            qualifierIndex++;
            break;
        }
        return getQualifier(config, qualifiers, qualifierIndex, qualifierSize);
    }

    private static FolderProperty getQualifier(@NotNull FolderProperty config,
                                               @NotNull Iterator<String> qualifiers,
                                               int sourceQualifierIndex,
                                               int qualifierSize) {
        int qualifierIndex = sourceQualifierIndex;
        String qualifierName;
        while (qualifiers.hasNext()) {
            qualifierName = qualifiers.next();
            if (qualifierName.isEmpty()) {
                return null;
            }
            qualifierName = qualifierName.toLowerCase(Locale.ENGLISH);
            // After the density slot matches, qualifierIndex is 6, so any further segment returns
            // null.
            while (qualifierIndex < qualifierSize) {
                if (DEFAULT_QUALIFIERS[qualifierIndex].checkAndSet(qualifierName, config)) {
                    break;
                }
                qualifierIndex++;
            }
            if (qualifierIndex == qualifierSize) {
                return null;
            }
            qualifierIndex++;
        }
        return config;
    }

    /**
     * Create a {@link FolderProperty} object from a configure directory with {@link ResourceQualifier}
     *
     * @param folderName directory name
     * @return new {@link FolderProperty} object
     */
    public static FolderProperty getConfigForFolder(String folderName) {
        return getConfigForQualifier(folderName);
    }

    private static boolean isNull(ResourceQualifier irq) {
        // True only for a present qualifier that is not equal to its own null qualifier. This
        // check uses equality, not identity.
        return irq != null && !irq.equals(irq.getNullQualifier());
    }

    /**
     * Get {@link ResourceQualifier} size;
     *
     * @return the {@link ResourceQualifier} size
     */
    public static int getQualifierCount() {
        return INDEX_COUNT;
    }

    /**
     * Create a new {@link FolderProperty} object with default {@link ResourceQualifier}
     *
     * @return a new {@link FolderProperty} object with default {@link ResourceQualifier}
     */
    public static FolderProperty createDefault() {
        // Each slot gets a fresh default qualifier. During static initialisation this runs before
        // NULL_QUALIFIERS is filled, so it must not rely on that array's contents.
        FolderProperty reference = new FolderProperty();
        reference.mQualifiers[INDEX_MCC_MNC] = new MccMncQualifier();
        reference.mQualifiers[INDEX_LOCALE] = new LocaleQualifier();
        reference.mQualifiers[INDEX_SCREEN_ORIENTATION] = new ScreenOrientationQualifier();
        reference.mQualifiers[INDEX_UI_MODE] = new DeviceQualifier();
        reference.mQualifiers[INDEX_NIGHT_MODE] = new NightModeQualifier();
        reference.mQualifiers[INDEX_PIXEL_DENSITY] = new DensityQualifier();

        return reference;
    }

    /**
     * Get the {@code qualifiers} of this index
     *
     * @param index The {@link ResourceQualifier} index
     * @return a object of the {@link ResourceQualifier} was found, or null if not
     */
    @Nullable
    public ResourceQualifier getQualifier(int index) {
        // May return a slot's null qualifier rather than null. An index outside 0 to 5 throws.
        return mQualifiers[index];
    }

    /**
     * Set {@code DeviceQualifier} qualifier into this {@code FolderProperty}
     * If DeviceQualifier is null, the null qualifier of this index is used.
     *
     * @param qualifier DeviceQualifier
     */
    public void setUiModeQualifier(DeviceQualifier qualifier) {
        // Null maps to the shared null qualifier, so the identity checks elsewhere keep working.
        mQualifiers[INDEX_UI_MODE] = (qualifier == null ? NULL_QUALIFIERS[INDEX_UI_MODE] : qualifier);
    }

    /**
     * Set {@code ScreenOrientationQualifier} qualifier into this {@code FolderProperty}
     * If ScreenOrientationQualifier is null, the null qualifier of this index is used.
     *
     * @param qualifier ScreenOrientationQualifier
     */
    public void setScreenOrientationQualifier(ScreenOrientationQualifier qualifier) {
        mQualifiers[INDEX_SCREEN_ORIENTATION] = (qualifier == null ? NULL_QUALIFIERS[INDEX_SCREEN_ORIENTATION] : qualifier);
    }

    /**
     * Set {@code DensityQualifier} qualifier into this {@code FolderProperty}
     * If DensityQualifier is null, the null qualifier of this index is used.
     *
     * @param qualifier DensityQualifier
     */
    public void setDensityQualifier(DensityQualifier qualifier) {
        mQualifiers[INDEX_PIXEL_DENSITY] = (qualifier == null ? NULL_QUALIFIERS[INDEX_PIXEL_DENSITY] : qualifier);
    }

    /**
     * Set {@code NightModeQualifier} qualifier into this {@code FolderProperty}
     * If NightModeQualifier is null, the null qualifier of this index is used.
     *
     * @param qualifier NightModeQualifier
     */
    public void setNightModeQualifier(NightModeQualifier qualifier) {
        mQualifiers[INDEX_NIGHT_MODE] = (qualifier == null ? NULL_QUALIFIERS[INDEX_NIGHT_MODE] : qualifier);
    }

    public void setMccMncQualifier(MccMncQualifier qualifier) {
        mQualifiers[INDEX_MCC_MNC] = (qualifier == null ? NULL_QUALIFIERS[INDEX_MCC_MNC] : qualifier);
    }

    /**
     * Return the qualifier string represented by this {@link FolderProperty}. Note that the segments
     * are in the canonical qualifier order. This may not be the name of the original folder.
     *
     * @return folder name.
     */
    @NotNull
    public String getQualifierString() {
        StringBuilder result = new StringBuilder(DEFAULT_CAPACITY);

        // Slots holding their null qualifier or an empty segment are skipped. For example,
        // segments "a" and "b" give "a-b" with no stray separator.
        for (int i = 0; i < mQualifiers.length; i++) {
            ResourceQualifier qualifier = mQualifiers[i];
            addQualifier(result, i, qualifier);
        }
        return result.toString();
    }

    private void addQualifier(StringBuilder result, int i, ResourceQualifier qualifier) {
        if (qualifier == NULL_QUALIFIERS[i]) {
            return;
        }
        String segment = qualifier.getFolderSegment();
        if (StringUtil.isEmpty(segment)) {
            return;
        }
        if (result.length() > 0) {
            result.append(RES_QUALIFIER_SEP);
        }
        result.append(segment);
    }

    /**
     * Set {@code LocaleQualifier} qualifier into this {@code FolderProperty}
     * If LocaleQualifier is null, the null qualifier of this index is used.
     *
     * @param qualifier LocaleQualifier
     */
    public void setLocaleQualifier(LocaleQualifier qualifier) {
        mQualifiers[INDEX_LOCALE] = (qualifier == null ? NULL_QUALIFIERS[INDEX_LOCALE] : qualifier);
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FolderProperty otherConfiguration = (FolderProperty) obj;
        // Compares slot by slot with Guava Objects.equal, which treats two Java nulls as equal.
        for (int i = 0; i < INDEX_COUNT; i++) {
            ResourceQualifier qualifier1 = mQualifiers[i];
            ResourceQualifier qualifier2 = otherConfiguration.mQualifiers[i];
            if (!Objects.equal(qualifier1, qualifier2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mQualifiers);
    }

    /**
     * order:
     * A default configuration sorts before a non-default one.
     *
     * @param rhsConfig The object to be compared.
     * @return a negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(@NotNull FolderProperty rhsConfig) {
        // A default this sorts before any non-default and ties with a default. Otherwise the first
        // differing slot decides.
        if (this.isDefault()) {
            if (rhsConfig.isDefault()) {
                return 0;
            } else {
                return -1;
            }
        }

        ResourceQualifier[] qualifiers1 = this.mQualifiers;
        ResourceQualifier[] qualifiers2 = rhsConfig.mQualifiers;
        for (int i = 0; i < INDEX_COUNT; i++) {
            ResourceQualifier qualifier1 = qualifiers1[i];
            ResourceQualifier qualifier2 = qualifiers2[i];
            if (Objects.equal(qualifier1, qualifier2)) {
                continue;
            }

            // With a Java null on either side, -1 results only when qualifier1 is that slot's null
            // qualifier.
            if (qualifier1 == null || qualifier2 == null) {
                return qualifier1 == NULL_QUALIFIERS[i] ? -1 : 1;
            }

            return qualifier1.compareTo(qualifier2);
        }
        return 0;
    }

    public boolean isDefault() {
        for (int i = 0; i < mQualifiers.length; i++) {
            ResourceQualifier irq = mQualifiers[i];
            // Uses identity, not equality: a slot holding an equal but separate null qualifier
            // makes this false.
            if (irq != NULL_QUALIFIERS[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns if the given {@link FolderProperty} "matches" the test one.
     */
    public boolean isMatchFor(@Nullable FolderProperty referenceConfig) {
        if (referenceConfig == null) {
            return false;
        }

        // Slots unset on either side are ignored; two set slots that differ fail the match.
        for (int i = 0; i < INDEX_COUNT; i++) {
            ResourceQualifier testQualifier = this.mQualifiers[i];
            ResourceQualifier referenceQualifier = referenceConfig.mQualifiers[i];

            // A reference qualifier of "xx" matches any non-empty test qualifier.
            if (isNull(testQualifier) && isNull(referenceQualifier) &&
                    !"".equals(testQualifier.toString()) && "xx".equals(referenceQualifier.toString())) {
                // An "xx" reference settles the whole configuration, so later slots are not
                // compared.
                return true;
            } else if (isNull(testQualifier) && isNull(referenceQualifier) &&
                    !testQualifier.equals(referenceQualifier)) {
                return false;
            }
        }
        return true;
    }

    public void reset() {
        // Restores the shared null instances, not copies, so isDefault() becomes true.
        System.arraycopy(NULL_QUALIFIERS, 0, mQualifiers, 0, INDEX_COUNT);
    }

    public ResourceQualifier[] getQualifiers() {
        List<ResourceQualifier> lst = new ArrayList<>();
        for (int i = 0; i < INDEX_COUNT; i++) {
            ResourceQualifier qualifier = mQualifiers[i];
            // Returns only set slots, in slot order. The returned array is new on each call.
            if (qualifier != null && qualifier != NULL_QUALIFIERS[i]) {
                lst.add(qualifier);
            }
        }
        return lst.toArray(new ResourceQualifier[0]);
    }

    /**
     * add the {@link ResourceQualifier} into {@link FolderProperty}
     *
     * @param qualifier {@link ResourceQualifier}
     */
    public void addQualifier(ResourceQualifier qualifier) {
        // The slot is chosen by runtime type. A null or unknown qualifier is only logged and
        // leaves the configuration unchanged.
        if (qualifier instanceof LocaleQualifier) {
            mQualifiers[INDEX_LOCALE] = qualifier;
        } else if (qualifier instanceof ScreenOrientationQualifier) {
            mQualifiers[INDEX_SCREEN_ORIENTATION] = qualifier;
        } else if (qualifier instanceof DeviceQualifier) {
            mQualifiers[INDEX_UI_MODE] = qualifier;
        } else if (qualifier instanceof DensityQualifier) {
            mQualifiers[INDEX_PIXEL_DENSITY] = qualifier;
        } else if (qualifier instanceof MccMncQualifier) {
            mQualifiers[INDEX_MCC_MNC] = qualifier;
        } else if (qualifier instanceof NightModeQualifier) {
            mQualifiers[INDEX_NIGHT_MODE] = qualifier;
        } else {
            LOG.debug("unknown qualifier.");
        }
    }

    /**
     * remove the {@link ResourceQualifier} from {@link FolderProperty}
     *
     * @param qualifier {@link ResourceQualifier}
     */
    public void removeQualifier(ResourceQualifier qualifier) {
        for (int i = 0; i < INDEX_COUNT; i++) {
            // Matches by identity and clears only the first matching slot; an equal but separate
            // instance is left in place.
            if (mQualifiers[i] == qualifier) {
                mQualifiers[i] = NULL_QUALIFIERS[i];
                break;
            }
        }
    }

    public String getFolderName() {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < mQualifiers.length; i++) {
            ResourceQualifier q = mQualifiers[i];
            if (q != NULL_QUALIFIERS[i]) {
                String segment = q.getFolderSegment();
                if (segment != null && !segment.isEmpty()) {
                    str.append(segment).append(RES_QUALIFIER_SEP);
                }
            }
        }
        // Each kept segment is followed by a separator, so "a-b-" is trimmed to "a-b".
        return StringUtil.trimTrailing(str.toString(), RES_QUALIFIER_SEP.charAt(0));
    }
}
