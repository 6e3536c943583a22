/*
 * Builds, once when the class is first loaded, a read-only lookup from lowercase color names to
 * opaque java.awt.Color values, alongside a fixed integer constant. The static block fills a
 * private HashMap by parsing one hex literal per name with Color.decode, then publishes it through
 * COLOR_MAP as an unmodifiable view, so every caller shares the same table and none can alter it.
 * Lookups are exact-string and case-sensitive, so a name must already be lowercase and trimmed to
 * be found.
 */
package com.huawei.ace.utils;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so the table is used through the class name and never needs an
 * instance.
 */
public class ColorConstants {
    /**
     * Assigned exactly once at the end of the static block; get returns null for any name not
     * listed, for example "Red" or "light blue", since every key is lowercase with no spaces.
     */
    public static final Map<String, Color> COLOR_MAP;

    /**
     * Plain compile-time constant with no link to the map; the static block neither reads nor
     * changes it.
     */
    public static final int COLOR_ICON_SIZE = 13;
    static {
        // Filled privately and never exposed itself, so once it is wrapped below nothing else
        // holds a writable reference to it.
        Map<String, Color> tempMap = new HashMap<>();
        // Color.decode reads "#F0F8FF" as the integer 0xF0F8FF and splits it into red 240, green
        // 248, blue 255, with alpha fixed at 255, so each entry built this way is fully opaque.
        tempMap.put("aliceblue", Color.decode("#F0F8FF"));
        // If a literal in this block failed to parse, Color.decode would throw
        // NumberFormatException and class loading would fail with ExceptionInInitializerError,
        // leaving COLOR_MAP unusable; keep new entries in the same "#" plus six hex digits form.
        tempMap.put("antiquewhite", Color.decode("#FAEBD7"));
        tempMap.put("aqua", Color.decode("#00FFFF"));
        tempMap.put("aquamarine", Color.decode("#7FFFD4"));
        tempMap.put("azure", Color.decode("#F0FFFF"));
        tempMap.put("beige", Color.decode("#F5F5DC"));
        tempMap.put("bisque", Color.decode("#FFE4C4"));
        tempMap.put("black", Color.decode("#000000"));
        tempMap.put("blanchedalmond", Color.decode("#FFEBCD"));
        tempMap.put("blue", Color.decode("#0000FF"));
        tempMap.put("blueviolet", Color.decode("#8A2BE2"));
        tempMap.put("brown", Color.decode("#A52A2A"));
        tempMap.put("burlywood", Color.decode("#DEB887"));
        tempMap.put("cadetblue", Color.decode("#5F9EA0"));
        tempMap.put("chartreuse", Color.decode("#7FFF00"));
        tempMap.put("chocolate", Color.decode("#D2691E"));
        tempMap.put("coral", Color.decode("#FF7F50"));
        tempMap.put("cornflowerblue", Color.decode("#6495ED"));
        tempMap.put("cornsilk", Color.decode("#FFF8DC"));
        tempMap.put("crimson", Color.decode("#DC143C"));
        // Some names are aliases with equal values, such as "cyan" and "aqua" both decoding to red
        // 0, green 255, blue 255, and the two Color objects compare equal with equals.
        tempMap.put("cyan", Color.decode("#00FFFF"));
        tempMap.put("darkblue", Color.decode("#00008B"));
        tempMap.put("darkcyan", Color.decode("#008B8B"));
        tempMap.put("darkgoldenrod", Color.decode("#B8860B"));
        // "darkgray" (#A9A9A9, each channel 169) is lighter than "gray" below (#808080, each
        // channel 128), so the "dark" prefix does not imply a darker value than the plain name.
        tempMap.put("darkgray", Color.decode("#A9A9A9"));
        tempMap.put("darkgreen", Color.decode("#006400"));
        // The gray shades are stored under both spellings, "gray" and "grey", with the same value,
        // so either spelling resolves.
        tempMap.put("darkgrey", Color.decode("#A9A9A9"));
        tempMap.put("darkkhaki", Color.decode("#BDB76B"));
        tempMap.put("darkmagenta", Color.decode("#8B008B"));
        tempMap.put("darkolivegreen", Color.decode("#556B2F"));
        tempMap.put("darkorange", Color.decode("#FF8C00"));
        tempMap.put("darkorchid", Color.decode("#9932CC"));
        tempMap.put("darkred", Color.decode("#8B0000"));
        tempMap.put("darksalmon", Color.decode("#E9967A"));
        tempMap.put("darkseagreen", Color.decode("#8FBC8F"));
        tempMap.put("darkslateblue", Color.decode("#483D8B"));
        tempMap.put("darkslategray", Color.decode("#2F4F4F"));
        tempMap.put("darkslategrey", Color.decode("#2F4F4F"));
        tempMap.put("darkturquoise", Color.decode("#00CED1"));
        tempMap.put("darkviolet", Color.decode("#9400D3"));
        tempMap.put("deeppink", Color.decode("#FF1493"));
        tempMap.put("deepskyblue", Color.decode("#00BFFF"));
        tempMap.put("dimgray", Color.decode("#696969"));
        tempMap.put("dimgrey", Color.decode("#696969"));
        tempMap.put("dodgerblue", Color.decode("#1E90FF"));
        tempMap.put("firebrick", Color.decode("#B22222"));
        tempMap.put("floralwhite", Color.decode("#FFFAF0"));
        tempMap.put("forestgreen", Color.decode("#228B22"));
        tempMap.put("fuchsia", Color.decode("#FF00FF"));
        tempMap.put("gainsboro", Color.decode("#DCDCDC"));
        tempMap.put("ghostwhite", Color.decode("#F8F8FF"));
        tempMap.put("gold", Color.decode("#FFD700"));
        tempMap.put("goldenrod", Color.decode("#DAA520"));
        tempMap.put("gray", Color.decode("#808080"));
        tempMap.put("green", Color.decode("#008000"));
        tempMap.put("greenyellow", Color.decode("#ADFF2F"));
        tempMap.put("grey", Color.decode("#808080"));
        tempMap.put("honeydew", Color.decode("#F0FFF0"));
        tempMap.put("hotpink", Color.decode("#FF69B4"));
        tempMap.put("indianred", Color.decode("#CD5C5C"));
        tempMap.put("indigo", Color.decode("#4B0082"));
        tempMap.put("ivory", Color.decode("#FFFFF0"));
        tempMap.put("khaki", Color.decode("#F0E68C"));
        tempMap.put("lavender", Color.decode("#E6E6FA"));
        tempMap.put("lavenderblush", Color.decode("#FFF0F5"));
        tempMap.put("lawngreen", Color.decode("#7CFC00"));
        tempMap.put("lemonchiffon", Color.decode("#FFFACD"));
        tempMap.put("lightblue", Color.decode("#ADD8E6"));
        tempMap.put("lightcoral", Color.decode("#F08080"));
        tempMap.put("lightcyan", Color.decode("#E0FFFF"));
        tempMap.put("lightgoldenrodyellow", Color.decode("#FAFAD2"));
        tempMap.put("lightgray", Color.decode("#D3D3D3"));
        tempMap.put("lightgreen", Color.decode("#90EE90"));
        tempMap.put("lightgrey", Color.decode("#D3D3D3"));
        tempMap.put("lightpink", Color.decode("#FFB6C1"));
        tempMap.put("lightsalmon", Color.decode("#FFA07A"));
        tempMap.put("lightseagreen", Color.decode("#20B2AA"));
        tempMap.put("lightskyblue", Color.decode("#87CEFA"));
        tempMap.put("lightslategray", Color.decode("#778899"));
        tempMap.put("lightslategrey", Color.decode("#778899"));
        tempMap.put("lightsteelblue", Color.decode("#B0C4DE"));
        tempMap.put("lightyellow", Color.decode("#FFFFE0"));
        tempMap.put("lime", Color.decode("#00FF00"));
        tempMap.put("limegreen", Color.decode("#32CD32"));
        tempMap.put("linen", Color.decode("#FAF0E6"));
        // "magenta" repeats the value of "fuchsia" (#FF00FF), another alias pair.
        tempMap.put("magenta", Color.decode("#FF00FF"));
        tempMap.put("maroon", Color.decode("#800000"));
        tempMap.put("mediumaquamarine", Color.decode("#66CDAA"));
        tempMap.put("mediumblue", Color.decode("#0000CD"));
        tempMap.put("mediumorchid", Color.decode("#BA55D3"));
        tempMap.put("mediumpurple", Color.decode("#9370DB"));
        tempMap.put("mediumseagreen", Color.decode("#3CB371"));
        tempMap.put("mediumslateblue", Color.decode("#7B68EE"));
        tempMap.put("mediumspringgreen", Color.decode("#00FA9A"));
        tempMap.put("mediumturquoise", Color.decode("#48D1CC"));
        tempMap.put("mediumvioletred", Color.decode("#C71585"));
        tempMap.put("midnightblue", Color.decode("#191970"));
        tempMap.put("mintcream", Color.decode("#F5FFFA"));
        tempMap.put("mistyrose", Color.decode("#FFE4E1"));
        tempMap.put("moccasin", Color.decode("#FFE4B5"));
        tempMap.put("navajowhite", Color.decode("#FFDEAD"));
        tempMap.put("navy", Color.decode("#000080"));
        tempMap.put("oldlace", Color.decode("#FDF5E6"));
        tempMap.put("olive", Color.decode("#808000"));
        tempMap.put("olivedrab", Color.decode("#6B8E23"));
        tempMap.put("orange", Color.decode("#FFA500"));
        tempMap.put("orangered", Color.decode("#FF4500"));
        tempMap.put("orchid", Color.decode("#DA70D6"));
        tempMap.put("palegoldenrod", Color.decode("#EEE8AA"));
        tempMap.put("palegreen", Color.decode("#98FB98"));
        tempMap.put("paleturquoise", Color.decode("#AFEEEE"));
        tempMap.put("palevioletred", Color.decode("#DB7093"));
        tempMap.put("papayawhip", Color.decode("#FFEFD5"));
        tempMap.put("peachpuff", Color.decode("#FFDAB9"));
        tempMap.put("peru", Color.decode("#CD853F"));
        tempMap.put("pink", Color.decode("#FFC0CB"));
        tempMap.put("plum", Color.decode("#DDA0DD"));
        tempMap.put("powderblue", Color.decode("#B0E0E6"));
        tempMap.put("purple", Color.decode("#800080"));
        tempMap.put("rebeccapurple", Color.decode("#663399"));
        tempMap.put("red", Color.decode("#FF0000"));
        tempMap.put("rosybrown", Color.decode("#BC8F8F"));
        tempMap.put("royalblue", Color.decode("#4169E1"));
        tempMap.put("saddlebrown", Color.decode("#8B4513"));
        tempMap.put("salmon", Color.decode("#FA8072"));
        tempMap.put("sandybrown", Color.decode("#F4A460"));
        tempMap.put("seagreen", Color.decode("#2E8B57"));
        tempMap.put("seashell", Color.decode("#FFF5EE"));
        tempMap.put("sienna", Color.decode("#A0522D"));
        tempMap.put("silver", Color.decode("#C0C0C0"));
        tempMap.put("skyblue", Color.decode("#87CEEB"));
        tempMap.put("slateblue", Color.decode("#6A5ACD"));
        tempMap.put("slategray", Color.decode("#708090"));
        tempMap.put("slategrey", Color.decode("#708090"));
        tempMap.put("snow", Color.decode("#FFFAFA"));
        tempMap.put("springgreen", Color.decode("#00FF7F"));
        tempMap.put("steelblue", Color.decode("#4682B4"));
        tempMap.put("tan", Color.decode("#D2B48C"));
        tempMap.put("teal", Color.decode("#008080"));
        tempMap.put("thistle", Color.decode("#D8BFD8"));
        tempMap.put("tomato", Color.decode("#FF6347"));
        tempMap.put("turquoise", Color.decode("#40E0D0"));
        tempMap.put("violet", Color.decode("#EE82EE"));
        tempMap.put("wheat", Color.decode("#F5DEB3"));
        // "white" decodes to 255 on red, green and blue and "black" above to 0 on each, the two
        // ends of what a six-digit literal can yield.
        tempMap.put("white", Color.decode("#FFFFFF"));
        tempMap.put("whitesmoke", Color.decode("#F5F5F5"));
        tempMap.put("yellow", Color.decode("#FFFF00"));
        // Calling put again with a name already present would silently replace the earlier color
        // rather than fail, so a new entry must use a name not yet in the list.
        tempMap.put("yellowgreen", Color.decode("#9ACD32"));
        // The unmodifiable view makes put, remove and clear throw UnsupportedOperationException
        // for callers; HashMap gives no fixed iteration order, so code listing the names must sort
        // them itself if order matters.
        COLOR_MAP = Collections.unmodifiableMap(tempMap);
    }
}
