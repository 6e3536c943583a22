package com.huawei.deveco.projectmgmt.ohos.market.util;

import com.intellij.ui.JBColor;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Constants class
 *
 */
public class TemplateMarketConstants {
    /**
     * Background color of the search box
     */
    public static final Color SEARCH_TEXT_FIELD_COLOR = new JBColor(0xFFFFFF, 0x3E4247);

    /**
     * Background color of selected
     */
    public static final Color SELECTED_BACKGROUND_COLOR = new JBColor(0xE6E6E6, 0x464A4D);

    /**
     * Background color of hover
     */
    public static final Color HOVER_BACKGROUND_COLOR = new JBColor(0xEEEEEE, 0x474C54);

    /**
     * Template title background color
     */
    public static final Color TEMPLATE_HEAD_COLOR = new JBColor(0xFAFAFA, 0x202428);

    /**
     * Background color of unselected
     */
    public static final Color UN_SELECTED_BACKGROUND_COLOR = UIUtil.getPanelBackground();

    /**
     * Template body panel default height
     */
    public static final int TEMPLATE_BODY_HEIGHT = 58;

    /**
     * Default height of the Template head panel
     */
    public static final int TEMPLATE_HEAD_HEIGHT = 30;

    /**
     * Template icon size
     */
    public static final int TEMPLATE_ICON_SIZE = 172;

    /**
     * First page number
     */
    public static final int PAGE_NUM = 1;

    /**
     * Each page displays a maximum of 20 templates
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Page gap
     */
    public static final int PAGE_GAP = 200;

    /**
     * Internationalization key
     */
    public static final String LOADING_KEY = "loading";

    /**
     * Internationalization key, unmatched
     */
    public static final String NOTHING_FOUND_KEY = "nothingFound";

    /**
     * Internationalization key to be implemented
     */
    public static final String COMING_SOON_KEY = "comingSoon";

    /**
     * Internationalization key network resolution failed
     */
    public static final String NETWORK_ERROR_KEY = "networkError";

    /**
     * Internationalization key for searching for network resolution failures
     */
    public static final String NETWORK_ERROR_SEARCH_KEY = "networkErrorSearch";

    /**
     * There is no data on the details page
     */
    public static final String DETAIL_NODATA_KEY = "detailNodata";

    /**
     * List key
     */
    public static final String LIST_KEY = "list";

    /**
     * ", "
     */
    public static final String COMMA_SPACE_STR = ", ";

    /**
     * " "
     */
    public static final String SPACE_STR = " ";

    /**
     * String comma value
     */
    public static final String COMMA_STR = ",";

    /**
     * bundle.json string value
     */
    public static final String BUNDLE_JSON = "bundle.json";

    /**
     * Maximum number of characters in template name
     */
    public static final int MAX_TEMPLATE_NAME_LENGTH = 34;

    /**
     * Maximum number of characters in template name on mac computers
     */
    public static final int MAX_TEMPLATE_NAME_LENGTH_MAC = 31;

    /**
     * Maximum number of characters in template name on linux computers
     */
    public static final int MAX_TEMPLATE_NAME_LENGTH_LINUX = 19;

    /**
     * Template author name is the maximum number of characters
     */
    public static final int MAX_TEMPLATE_AUTHOR_NAME_LENGTH = 10;

    /**
     * Maximum number of characters for template devices
     */
    public static final int MAX_TEMPLATE_DEVICE_NAME_LENGTH = 45;

    /**
     * ...
     */
    public static final String STR_ELLIPSIS = "...";

    /**
     * market
     */
    public static final String MARKET = "market";

    /**
     * Metadata version
     */
    public static final String META_VERSION = "5.0.0";

    /**
     * Pattern of a metadata version
     */
    public static final Pattern META_VERSION_PATTERN = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+");

    /**
     * Picture directory name
     */
    public static final String IMG_DIR = "img";
    /**
     * Picture File Name
     */
    public static final String ICON_NAME = "icon.png";
    /**
     * Height of the details panel without data
     */
    public static final int DETAILS_PANEL_NO_DATA_HEIGHT = 549;
    /**
     * Height of the list panel without data
     */
    public static final int LIST_PANEL_NO_DATA_HEIGHT = 585;

    /**
     * Number of market templates shown
     */
    public static final int SHOW_MARKET_TEMPLATE_NUM = 15;

    /**
     * Suffixes of download counts
     */
    public static final List<String> DOWNLOAD_SUFFIX_LIST = Collections
            .unmodifiableList(Arrays.asList("", "K", "M", "B", "T", "P", "E"));
}
