/*
 * Builds an in-memory catalogue of HarmonyOS component attributes by streaming framework XML files
 * with a pull parser. parseFrameworkFiles reads each file in turn. For each file it finds the
 * depth-one resource element and walks every component element below it. Each component becomes a
 * styleable keyed by its reference in myStyleables, and each attr inside it is merged into one
 * AttributeDefinition per name in myAttrs, which collects formats, enum or bit values,
 * descriptions, and the required and deprecated flags. A component nested in another is parsed as
 * its own styleable with a _Children suffix, and its attributes are folded into the outer one
 * through a composite.
 */
package com.huawei.deveco.res.dom.attribute;

import com.google.common.base.Splitter;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceReference;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * define AttributeDefinitionsImpl class,
 * implement AttributeDefinitions interface
 *
 */
public class AttributeDefinitionsImpl implements AttributeDefinitions {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(AttributeDefinitionsImpl.class));
    /**
     * Splits a type value such as "string | boolean" into trimmed parts, so spaces around the pipe
     * still match a format name.
     */
    private static final Splitter PIPE_SPLITTER = Splitter.on('|').trimResults();
    /**
     * Longest comment, in characters, that getAttributeGroup accepts as a group label.
     */
    private static final int ATTR_GROUP_MAX_CHARACTERS = 40;

    private static final String INCLUDE = "include";

    private static final String LAYOUT = "layout";

    /**
     * One definition per attribute name in the HARMONYOS namespace, shared by every component and
     * file that declares that attr, so formats and values from several declarations accumulate on
     * it.
     */
    @NotNull
    private final Map<ResourceReference, AttributeDefinition> myAttrs = new HashMap<>();

    /**
     * Styleables keyed by reference, including the _Children entries made for nested components;
     * an outer component's entry is swapped for its composite once a nested component is found.
     */
    @NotNull
    private final Map<ResourceReference, StyleableDefinitionImpl> myStyleables = new HashMap<>();

    /**
     * Parses the component and attr tags from the given framework attribute files.
     *
     * @param files the framework attribute files
     * @return the new attribute definitions
     */
    public static AttributeDefinitions parseFrameworkFiles(@NotNull File[] files) {
        // A file that fails to open or parse is only logged by addAttrsFromFile, so definitions
        // from the other files, and anything read from the failing file before the error, are
        // kept.
        LOG.info("start to parse framework files.");
        AttributeDefinitionsImpl defs = new AttributeDefinitionsImpl();
        for(File file : files) {
            defs.addAttrsFromFile(file);
        }

        return defs;
    }

    /**
     * Converts the given string into an integer value; handles
     * both decimal and hexadecimal values.
     *
     * @param value the string value to be converted to an integer
     *
     * @return the corresponding integer value of the string
     */
    @Nullable
    private static Integer decodeIntegerValue(@NotNull String value) {
        try {
            // Long.decode accepts a sign, decimal, 0x, 0X or # hex, and leading-zero octal;
            // intValue keeps the low 32 bits, so "0xFFFFFFFF" gives -1 and "010" gives 8. Text it
            // cannot parse yields null, which is still stored for that value name.
            return Long.decode(value).intValue();
        } catch (NumberFormatException e2) {
            return null;
        }
    }

    /**
     * Returns true if the given comment string is not empty or represents some sort of ASCII
     * art header.
     * @param comment comment string
     * @return true if given comment is not empty or represents some sort of ASCII art header
     */
    private static boolean isNotEmptyOrAsciiArt(@NotNull String comment) {
        // Only the first character is tested: "==== Layout ====" and "* note" are rejected, while
        // "Width of the view" is kept.
        if (comment.isEmpty()) {
            return false;
        }

        if (comment.charAt(0) == '*') {
            return false;
        }

        if (comment.charAt(0) == '=') {
            return false;
        }

        return true;
    }

    /**
     * Converts the given XML attribute value which represents an AttributeFormat into
     * an enumset of corresponding AttributeFormat instances. A value can represent multiple
     * formats when there are several bit flags: "string|boolean" etc
     */
    private static Set<AttributeFormat> parseAttrFormat(@NotNull String comment) {
        // Unknown parts are dropped, so "string|unknown|int" yields {STRING, INTEGER} and an
        // all-unknown value yields an empty set.
        Iterable<String> formats = AttributeDefinitionsImpl.PIPE_SPLITTER.split(comment);

        Set<AttributeFormat> result = EnumSet.noneOf(AttributeFormat.class);
        for (String format : formats) {
            AttributeFormat decoded = AttributeFormat.fromXmlName(format);
            if (decoded != null) {
                result.add(decoded);
            }
        }
        return result;
    }

    private String findNextComponent(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Scanning starts at the current event, so a parser already on a component start tag
        // returns its name without advancing; after parseComponent the current event is that
        // component's end tag, so the next call moves on.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("component".equals(name)) {
                    return parser.getAttributeValue(null, "name");
                }
            }

            eventType = parser.nextToken();
        }

        return null;
    }

    private void processComponentTag(XmlPullParser parser, String file) throws IOException, XmlPullParserException {
        String name = findNextComponent(parser);
        // Each parseComponent call consumes the whole component, nested ones included, so the next
        // scan finds only following sibling components.
        while (name != null){
            parseComponent(parser, file, name, parser.getDepth());
            name = findNextComponent(parser);
        }
    }

    private StyleableDefinitionImpl parseComponent(XmlPullParser parser, String file,
                                                    String name, int level) throws XmlPullParserException, IOException {
        // Registered before the body is read, so the entry exists even if parsing stops partway
        // through the component.
        StyleableDefinitionImpl styleable = new StyleableDefinitionImpl(ResourceNamespace.HARMONYOS, name);
        myStyleables.put(styleable.getResourceReference(), styleable);

        String pendingComment = null;
        String attrGroup = null;

        int eventType = parser.getEventType();
        // level is the component's depth; in XmlPull an end tag reports the same depth as its
        // start tag, so only this component's own closing tag ends the loop, not a nested one's.
        // The first check sees the start tag and never matches.
        while(!isMatchedComponentEnd(parser, eventType, level)) {
            eventType = parser.nextToken();

            int currentLevel = parser.getDepth();
            switch (eventType) {
                case  XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if ("component".equals(tagName)) {
                        // A nested component is parsed recursively as its own styleable named
                        // name_Children. The outer styleable is wrapped in a composite that holds
                        // the children's attributes, and later attrs of the outer component go to
                        // that composite because styleable is reassigned. Map.replace changes only
                        // an entry that already exists.
                        CompositeAttributeDefinitions compStyleable = new CompositeAttributeDefinitions(styleable);

                        // Add in all the attributes declared inline for the children
                        // into this styleable.
                        StyleableDefinitionImpl additional = parseComponent(parser, file, name + "_Children", parser.getDepth());
                        compStyleable.addAdditionalAttributes(additional.getAttributes());
                        styleable = compStyleable;
                        myStyleables.replace(styleable.getResourceReference(), styleable);
                    } else if("attr".equals(tagName)){
                        // The pending comment is cleared after each attr so it is not carried over
                        // to the next one.
                        attrGroup = processComponentAttrs(parser, file, styleable, pendingComment, attrGroup);
                        pendingComment = null;
                    } else {
                        // Other tags are passed over, but this loop still visits their children,
                        // so an attr wrapped in an unknown tag is still read.
                        LOG.debug("does not exist");
                    }
                    break;
                case  XmlPullParser.COMMENT:
                    // Keeps the latest useful comment; one that is empty or looks like a banner
                    // leaves the previous comment in place.
                    pendingComment = getLastComment(parser, pendingComment, currentLevel);
                    break;
                default:
            }
        }

        return styleable;
    }

    private boolean isMatchedComponentEnd(XmlPullParser parser, int eventType, int parentLevel) {
        return eventType == XmlPullParser.END_TAG
                && "component".equals(parser.getName())
                && parser.getDepth() == parentLevel;
    }

    private String getLastComment(XmlPullParser parser, String pendingComment, int currentLevel) {
        String comment;
        // Depth zero is outside the root element, where comments are ignored.
        if (currentLevel >= 1) {
            comment = parser.getText().trim();
            if (isNotEmptyOrAsciiArt(comment)) {
                pendingComment = comment;
            }
        }

        return pendingComment;
    }

    private String processComponentAttrs(XmlPullParser parser,
                                        String file, StyleableDefinitionImpl styleable, String pendingComment,
                                        String attrGroup) throws IOException, XmlPullParserException {
        // The group passed in is returned unchanged unless an eat-comment tag sets a new one from
        // the pending comment.
        String attrGroupNew = attrGroup;
        switch (parser.getName()){
            case "attr":
                processAttrTag(parser, file, pendingComment, styleable);
                break;
            case "eat-comment":
                // attr group comment
                attrGroupNew = getAttributeGroup(pendingComment, attrGroupNew);
                break;
            default:
                break;
        }

        return attrGroupNew;
    }

    /**
     * Parses the given attrs.xml XML file and adds registered styleables found in there
     * to the existing set.
     *
     * @param file the file to be parsed; must be non null.
     */
    private void addAttrsFromFile(@NotNull File file) {
        // The canonical path is used only in warning messages.
        String path = FileUtil.toCanonicalPath(file.getPath());
        try(InputStream input = new BufferedInputStream(new FileInputStream(file))){
            XmlPullParser parser = new KXmlParser();
            // With namespace processing on, getName returns local tag names without a prefix.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // A null encoding lets the parser detect it from the document.
            parser.setInput(input, null);

            // Each pass looks for a depth-one resource start tag and then reads the components
            // after it.
            while (hasNextResourceTag(parser)) {
                processComponentTag(parser, path);
            }
        } catch (IOException | XmlPullParserException e) {
            LOG.warn("Failed to parse " + path);
        }
    }
    
    private boolean hasNextResourceTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The scan begins with the parser's next token. A root element with any name other than
        // resource is never matched, so such a file adds nothing.
        int eventType = XmlPullParser.START_DOCUMENT;
        int level = 0;
        while(eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && level == 1 && "resource".equals(parser.getName())) {
                return true;
            }

            eventType = parser.nextToken();
            level = parser.getDepth();
        }

        return false;
    }

    private String getAttributeGroup(String pendingComment, String attrGroup) {
        String attrGroupNew = attrGroup;
        if (pendingComment != null) {
            if (pendingComment.length() <= ATTR_GROUP_MAX_CHARACTERS
                    && !pendingComment.startsWith("TODO:")) {
                attrGroupNew = pendingComment;
                if (attrGroupNew.endsWith(".")) {
                    attrGroupNew = attrGroupNew.substring(0, attrGroupNew.length() - 1);
                }
            }
        }

        return attrGroupNew;
    }

    private void logWarning(String path, XmlPullParser parser, String str) {
        LOG.warn(str + path + " line " + parser.getLineNumber());
    }

    private void processAttrTag(@NotNull XmlPullParser parser,
                                @NotNull String path,
                                String pendingComment,
                                @Nullable StyleableDefinitionImpl parentStyleable) throws IOException,
            XmlPullParserException {
        // Checks run in order before any definition is created or linked: a missing name, a name
        // that still holds a colon, layout inside include, and the deprecated mode_24_hour of
        // Clock are each skipped.
        Optional<String> nameOptional = getAttributeName(parser, path);
        if (nameOptional.isEmpty()) {
            return;
        }

        String name = nameOptional.get();
        if (!isValidAttrName(parser, path, name)) {
            return;
        }

        if(parentStyleable != null && StringUtil.equals(parentStyleable.getName(), INCLUDE)
            && StringUtil.equals(name, LAYOUT)) {
            return;
        }

        boolean isDeprecated = isDeprecated(parser);
        if (isDeprecated && isExcludeAttr(parentStyleable, name)) {
            return;
        }

        // The definition is looked up or created by name and added to the parent before its body
        // is read.
        AttributeDefinition attrDef = getAttributeDefinition(name);
        Optional.ofNullable(parentStyleable).ifPresent(value -> value.addAttribute(attrDef));

        Set<AttributeFormat> formats = EnumSet.noneOf(AttributeFormat.class);
        String formatString = parser.getAttributeValue(null, "type");
        // The type attribute seeds the formats; enum or bit children may add more in
        // processAttrTags.
        Optional.ofNullable(formatString).ifPresent(value -> formats.addAll(parseAttrFormat(value)));

        processAttrTags(parser, parentStyleable, isDeprecated, formats, attrDef);
    }

    private void processAttrTags( @NotNull XmlPullParser parser,
                                  @Nullable StyleableDefinitionImpl parentStyleable,
                                  boolean isDeprecated,
                                  Set<AttributeFormat> formats,
                                  AttributeDefinition attrDef) throws XmlPullParserException, IOException {
        // The value maps stay null until the first named child tag, so an attr without such
        // children leaves the definition's existing mappings untouched.
        Map<String, Integer> valueMappings = null;
        Map<String, String> valueDescriptions = null;
        Map<String, Boolean> valueDeprecated = null;

        String pendingComment = null;
        // read at the attr's start tag: the parser gives an end tag no attributes
        String attrDescription = getDescription(parser);
        // required is read here for the same reason as desc.
        String required = parser.getAttributeValue(null, "required");

        // level is the attr's depth; child end tags report a greater depth, so only the attr's own
        // end tag finishes the loop.
        int level = parser.getDepth();
        while (true) {
            int currentEvent = parser.nextToken();
            switch (currentEvent) {
                case XmlPullParser.START_TAG: {
                    String tagName = parser.getName();
                    addAttributeFormat(formats, tagName);

                    String value = parser.getAttributeValue(null, "name");
                    // A child with no name adds no value, though it may already have added a
                    // format above.
                    if (value == null) {
                        LOG.warn("Unknown value for tag: " + tagName);
                        break;
                    }

                    boolean isTagDeprecated = isDeprecated(parser);
                    String description = getDescription(parser);

                    // Each named child gets a value entry, which is null when its value attribute
                    // is missing or cannot be decoded. It also always gets a deprecated flag, and
                    // gets a description only when desc is present.
                    valueMappings = getValueMappings(parser, valueMappings, value);
                    valueDeprecated = getValueDeprecated(valueDeprecated, isTagDeprecated, value);
                    valueDescriptions = getValueDescriptions(valueDescriptions, description, value);

                    pendingComment = null; // Consumed
                    break;
                }
                case XmlPullParser.COMMENT: {
                    String comment = parser.getText().trim();
                    if (isNotEmptyOrAsciiArt(comment)) {
                        pendingComment = comment;
                    }

                    break;
                }
                case XmlPullParser.END_TAG:
                    // Results are written to the definition only here, so a parse error inside the
                    // attr leaves its formats and values unrecorded, though the attr is already
                    // linked to the component.
                    if (parser.getDepth() <= level) {
                        attrDef.addFormats(formats);

                        setAttributePrecedingComment(attrDescription, parentStyleable, attrDef);

                        setAttributeDef(attrDef, valueMappings, valueDescriptions, valueDeprecated);

                        setAttributeRequired(attrDef, required);

                        attrDef.setDeprecated(isDeprecated);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Map<String, Integer> getValueMappings(@NotNull XmlPullParser parser, Map<String, Integer> valueMappings, String value) {
        Integer intValue;
        String valueString = parser.getAttributeValue(null, "value");
        if (valueString == null) {
            intValue = null;
        } else {
            intValue = decodeIntegerValue(valueString);
        }

        if (valueMappings == null) {
            valueMappings = new HashMap<>();
        }

        // putIfAbsent keeps the first value for a repeated name; since HashMap treats a null
        // mapping as absent, a repeat can still fill a name whose first value was null.
        valueMappings.putIfAbsent(value, intValue);

        return valueMappings;
    }

    private AttributeDefinition getAttributeDefinition(String name) {
        // Lookup by HARMONYOS attr reference, so the same name from any component or file shares
        // one definition.
        AttributeDefinition attrDef = myAttrs.get(ResourceReference.attr(ResourceNamespace.HARMONYOS, name));
        if (attrDef == null) {
            attrDef = new AttributeDefinition(ResourceNamespace.HARMONYOS, name,null);
            myAttrs.put(attrDef.getResourceReference(), attrDef);
        }

        return attrDef;
    }

    private boolean isDeprecated(XmlPullParser parser) {
        String deprecatedString = parser.getAttributeValue(null, "deprecated");
        // parseBoolean is true only for "true" in any letter case; a missing attribute gives
        // false.
        return Boolean.parseBoolean(deprecatedString);
    }

    private String getDescription(XmlPullParser parser) {
        String description = parser.getAttributeValue(null, "desc");
        return StringUtil.trim(description);
    }

    private void setAttributePrecedingComment(@Nullable String description, @Nullable StyleableDefinitionImpl parentStyleable, @NotNull AttributeDefinition attrDef) {
        // Skipped when getDescription yields null, so a description set by an earlier declaration
        // of the same name stays.
        if (description != null) {
            attrDef.setDescription(description,
                    parentStyleable == null ? null : parentStyleable.getResourceReference());
        }
    }

    private void setAttributeDef(@NotNull AttributeDefinition attrDef, Map<String, Integer> valueMappings,
                                 Map<String, String> valueDescriptions,
                                 Map<String, Boolean> valueDeprecated) {
        // Only maps that were created are passed on, so an attr with no value children keeps
        // mappings from an earlier declaration.
        if (valueMappings != null) {
            attrDef.setValueMappings(valueMappings);
        }

        if (valueDescriptions != null) {
            attrDef.setValueDescriptions(valueDescriptions);
        }

        if (valueDeprecated != null) {
            attrDef.setValueDeprecated(valueDeprecated);
        }
    }

    private void setAttributeRequired(@NotNull AttributeDefinition attrDef, @Nullable String required) {
        // Unlike deprecated, required must be exactly "true"; any other value leaves the flag as
        // it was, which may be true from an earlier declaration.
        if (required != null && "true".equals(required)) {
            attrDef.setRequired(true);
        }
    }

    private boolean isValidAttrName(@NotNull XmlPullParser parser, String path, String name) {
        if (name == null) {
            return false;
        }

        // A colon left after prefix stripping, as in app:text, rejects the attr with a warning.
        if(name.indexOf(':') >= 0) {
            logWarning(path, parser, "Found attr tag with an invalid name at ");
            return false;
        }

        return true;
    }

    private boolean isExcludeAttr(StyleableDefinitionImpl parentStyleable, String name) {
        return parentStyleable != null
                && StringUtil.equals(parentStyleable.getName(), "Clock")
                && StringUtil.equals(name, "mode_24_hour");
    }

    @NotNull
    private Optional<String> getAttributeName(@NotNull XmlPullParser parser, String path) {
        String name = parser.getAttributeValue(null, "name");
        if (name == null) {
            logWarning(path, parser, "Found attr tag with no name at ");
            return Optional.empty();
        }

        // Only the exact ohos: prefix is removed; the cut length comes from HarmonyConstants.
        if (name.startsWith("ohos:")) {
            name = name.substring(HarmonyConstants.HARMONY_NS_NAME_PREFIX_LEN);
        }

        return Optional.of(name);
    }

    private Map<String, String> getValueDescriptions(Map<String, String> valueDescriptions, String description, String value) {
        if (description != null) {
            if (valueDescriptions == null) {
                valueDescriptions = new HashMap<>();
            }

            valueDescriptions.putIfAbsent(value, description);
        }

        return valueDescriptions;
    }

    private Map<String, Boolean> getValueDeprecated(Map<String, Boolean> valueDeprecated,
                                                    Boolean isTagDeprecated,
                                                    String value) {
        if (valueDeprecated == null) {
            valueDeprecated = new HashMap<>();
        }
        // Filled for every named child, with false when deprecated is absent.
        valueDeprecated.putIfAbsent(value, isTagDeprecated);

        return valueDeprecated;
    }

    private void addAttributeFormat(@NotNull Set<AttributeFormat> formats, @NotNull String tag) {
        // ENUM and BIT exclude each other here: a bit child adds nothing once ENUM is present, and
        // an enum child adds nothing once BIT is present. Other tag names add no format.
        if (tag.equals("enum") && !formats.contains(AttributeFormat.BIT)) {
            formats.add(AttributeFormat.ENUM);
        } else if (tag.equals("bit") && !formats.contains(AttributeFormat.ENUM)) {
            formats.add(AttributeFormat.BIT);
        }
    }

    @Override
    @Nullable
    public StyleableDefinition getStyleableDefinition(@NotNull ResourceReference styleable) {
        // Returns null when no component with that reference was parsed.
        return this.myStyleables.get(styleable);
    }

    @Override
    @Nullable
    public AttributeDefinition getAttrDefinition(@NotNull ResourceReference attr) {
        // Returns null when no attr with that reference was parsed.
        return this.myAttrs.get(attr);
    }
}
