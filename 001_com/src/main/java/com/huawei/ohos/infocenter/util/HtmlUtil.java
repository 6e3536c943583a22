package com.huawei.ohos.infocenter.util;

import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Html util
 *
 */
public final class HtmlUtil {
    private static final Logger LOGGER = Logger.getInstance(HtmlUtil.class);

    private HtmlUtil() {
    }

    /**
     * Obtain the table of content from html str
     * @param htmlStr content of html str
     * @return the List of contents
     */
    public static List<String> getMenuFromHtml(String htmlStr) {
        List<String> titleList = new ArrayList<>();
        // This only matches h4 elements with exactly this class attribute. [^>]* stops at any '>',
        // so a title containing nested tags does not match. Matching is case-insensitive.
        String regexForMenu = "<h4 class=\"sectiontitle\">([^>]*)</h4>";
        Pattern patternForMenu = Pattern.compile(regexForMenu, Pattern.CASE_INSENSITIVE);
        Matcher matcher = patternForMenu.matcher(htmlStr);
        while (matcher.find()) {
            // group() includes the surrounding tags, and stripping them leaves the text. For
            // example, <h4 class="sectiontitle">Overview</h4> gives "Overview". Entities are not
            // decoded.
            String title = matcher.group().replaceAll("<([^>]*)>", "");
            titleList.add(title);
        }
        return titleList;
    }

    /**
     * Replace the value of html tags
     * @param str the string needs to be replace value of html tags
     * @param tag the html tags
     * @param tagAttrib the html tags attribute
     * @param startTag the prefix of modified property value
     * @param endTag the suffix of modified property value
     * @return the string with replaced tag values
     */
    public static String replaceHtmlTag(String str, String tag, String tagAttrib, String startTag, String endTag) {
        // The capture stops before '>', so the closing '>' stays in the unmatched text and is kept
        // by appendReplacement/appendTail.
        String regexpForTag = "<\\s*" + tag + "\\s+([^>]*)\\s*";
        String regexpForTagAttrib = tagAttrib + "=\\s*\"([^\"]+)\"";
        Pattern patternForTag = Pattern.compile(regexpForTag, Pattern.CASE_INSENSITIVE);
        Pattern patternForAttrib = Pattern.compile(regexpForTagAttrib, Pattern.CASE_INSENSITIVE);
        Matcher matcherForTag = patternForTag.matcher(str);
        StringBuffer sb = new StringBuffer();
        boolean canFindTag = matcherForTag.find();
        while (canFindTag) {
            // Whatever spacing the original tag had, it is rewritten as "<tag " followed by its
            // attributes.
            StringBuffer sbreplace = new StringBuffer("<" + tag + " ");
            Matcher matcherForAttrib = patternForAttrib.matcher(matcherForTag.group(1));
            // Only the first matching attribute in each tag is rewritten. Tags without it keep
            // their attributes unchanged.
            if (matcherForAttrib.find()) {
                String attributeStr = matcherForAttrib.group(1);
                String tempStartTag = dealWithWindowsSeparator(startTag);
                // Windows separators become '/'; quoteReplacement keeps '$' and '\' in the text
                // literal.
                matcherForAttrib.appendReplacement(sbreplace,
                    Matcher.quoteReplacement(tempStartTag + attributeStr + endTag));
            }
            matcherForAttrib.appendTail(sbreplace);
            matcherForTag.appendReplacement(sb, Matcher.quoteReplacement(sbreplace.toString()));
            canFindTag = matcherForTag.find();
        }
        matcherForTag.appendTail(sb);
        return sb.toString();
    }

    private static String dealWithWindowsSeparator(String path) {
        String resultPath;
        if (EnvUtil.isWindows()) {
            // quoteReplacement("\") produces an escaped backslash, which as a regex matches one
            // literal backslash. For example, "C:\docs" becomes "C:/docs".
            resultPath = path.replaceAll(Matcher.quoteReplacement(File.separator), "/");
        } else {
            resultPath = path;
        }
        return resultPath;
    }

    /**
     * Replace html image path
     * @param relativePath a relative path
     * @param htmlContent the html content need to be replaced
     * @return replace image path
     */
    public static String replaceImagePath(String relativePath, String htmlContent) {
        // For example, relativePath "/d/x" turns <img src="a.png"> into <img src="/d/x/a.png">.
        return replaceHtmlTag(htmlContent, "img", "src", "src=\"" + relativePath + "/", "\"");
    }

    /**
     * getHtmlContent
     * @param contentPath contentPath
     * @return replace image path result
     */
    public static String getHtmlContent(String contentPath) {
        if (!Files.exists(Paths.get(contentPath))) {
            return "";
        }
        String htmlStr = InfoFileUtils.readStringFromPath(contentPath);
        // contentPath must contain File.separator. Images resolve against everything before its
        // last occurrence.
        int lastIndex = contentPath.lastIndexOf(File.separator);
        return replaceImagePath(contentPath.substring(0, lastIndex), htmlStr);
    }
}
