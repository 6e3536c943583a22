/*
 * Loads the HarmonyOS tutorial page from the plugin resources and rewrites its image references so
 * they resolve against the page's own location. loadTutorialText derives the page URL from the
 * bundled Tutorial.html by swapping its directory, plugin-name and file-name segments. It then
 * opens that URL as UTF-8 and hands the reader to getHtmlText. getHtmlText drops blank lines,
 * passes the others through updateImages and joins them without line breaks. A bad URL or a read
 * failure is logged and gives an empty string.
 */
package com.huawei.deveco.previewer.hos.util;

import com.huawei.deveco.previewer.hos.GradlePreviewProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.LineSeparator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Tutorial Resolver Util
 */
public class TutorialResolverUtil {
    private static final Logger LOG = Logger.getInstance(TutorialResolverUtil.class);
    private static final String TUTORIAL_HOS = "/html/Tutorial_hos.html";
    private static final String TUTORIAL = "/html/Tutorial.html";
    private static final String OHOS_NAME = "/openharmony/";
    private static final String HOS_NAME = "/harmony/";
    private static final String OHOS_PLUGIN_NAME = "/ohos-preview-plugin-";
    private static final String HOS_PLUGIN_NAME = "/hos-preview-plugin-";
    private static final String SPLICING_HTML = "/html/";
    private static final String CARRIAGE_RETURN = LineSeparator.CR.getSeparatorString();
    private static final String LINE_BREAK = LineSeparator.LF.getSeparatorString();
    private static final String DOUBLE_QUOTATION_MARKS = "\"";
    private static final String SINGLE_QUOTATION_MARKS = "'";
    private static final String ROOT_SRC = "src=";
    /**
     * Compared against indexOf results as the not-found value.
     */
    private static final int INDEX_ZERO = -1;
    private static final int INDEX_START = 0;
    private static final int INDEX_END = 1;
    /**
     * Offset from the start of src=" at which the closing-quote search begins, skipping src=" and
     * the first character of the value.
     */
    private static final int INDEX_SRC = 6;

    /**
     * Closing the BufferedReader also closes the given reader. Non-blank lines are concatenated
     * with no separator, and an IOException discards everything read so far.
     */
    public static String getHtmlText(InputStreamReader in, String htmlBasePath) {
        String tutorialText = "";
        StringBuilder buffer = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(in)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (StringUtil.isEmpty(line.trim())) {
                    continue;
                }
                // Each line is rewritten on its own, so an img tag whose closing > lies on a later
                // line is left unchanged.
                line = updateImages(line, htmlBasePath);
                buffer.append(line);
            }
            tutorialText = buffer.toString();
        } catch (IOException e) {
            LOG.warn("Failed to read the Tutorial_hos.html.");
        }

        return tutorialText;
    }

    /**
     * Update the Image path of the text
     *
     * @param text str
     * @return String
     */
    private static String updateImages(String text, String htmlBasePath) {
        // Only the first <img on a line is processed.
        int index = text.indexOf("<img", INDEX_START);
        if (index != INDEX_ZERO) {
            int end = text.indexOf(">", index + INDEX_END);
            if (end == INDEX_ZERO) {
                return text;
            }
            // Cuts the tag from <img through its >, e.g. a<img src='x.png'>b gives <img
            // src='x.png'>.
            String img = text.substring(index, end + INDEX_END).replace(CARRIAGE_RETURN, " ").replace(LINE_BREAK, " ");
            int srcIndex = img.indexOf(ROOT_SRC + DOUBLE_QUOTATION_MARKS);
            int endIndex = img.indexOf(DOUBLE_QUOTATION_MARKS, srcIndex + INDEX_SRC);
            // The single-quoted form is searched only when neither a double-quoted src nor a later
            // double quote was found.
            if (srcIndex == INDEX_ZERO && endIndex == INDEX_ZERO) {
                srcIndex = img.indexOf(ROOT_SRC + SINGLE_QUOTATION_MARKS);
                endIndex = img.indexOf(SINGLE_QUOTATION_MARKS, srcIndex + INDEX_SRC);
            }
            if (endIndex != INDEX_ZERO) {
                String htmlBaseSrc = htmlBasePath;
                // A base naming /html/Tutorial_hos.html is cut back to its html folder, e.g.
                // X/html/Tutorial_hos.html becomes X/html/.
                if (htmlBasePath.contains(TUTORIAL_HOS)) {
                    htmlBaseSrc =
                        htmlBasePath.substring(INDEX_START, htmlBasePath.indexOf(TUTORIAL_HOS)) + SPLICING_HTML;
                }
                // Only src=' gets the base prefixed, so src='a.png' becomes src='<base>a.png'. The
                // text before and after the tag is kept.
                return text.substring(INDEX_START, index) + img.replace(ROOT_SRC + SINGLE_QUOTATION_MARKS,
                    ROOT_SRC + SINGLE_QUOTATION_MARKS + htmlBaseSrc) + text.substring(end + INDEX_END);
            }
        }
        return text;
    }

    /**
     * Obtain the absolute file directory address
     *
     * @param path path
     * @return String
     */
    private static String getPreviewAbsoluteName(String path) {
        // All three markers must be present, or the empty string is returned. For example, a URL
        // containing /openharmony/, /ohos-preview-plugin- and /html/Tutorial.html is mapped to
        // /harmony/, /hos-preview-plugin- and /html/Tutorial_hos.html.
        if (StringUtil.isEmpty(path)) {
            return "";
        }
        if (path.contains(OHOS_NAME) && path.contains(OHOS_PLUGIN_NAME) && path.contains(TUTORIAL)) {
            return path.replace(OHOS_NAME, HOS_NAME)
                .replace(OHOS_PLUGIN_NAME, HOS_PLUGIN_NAME)
                .replace(TUTORIAL, TUTORIAL_HOS);
        }
        return "";
    }

    /**
     * Load the content of the available HTML file
     *
     * @return String
     */
    public static String loadTutorialText() {
        // A null resource becomes the text null through String.valueOf, which has none of the
        // markers and so maps to an empty string.
        String hosHtmlPath = getPreviewAbsoluteName(String.valueOf(GradlePreviewProvider.class.getResource(TUTORIAL)));
        URL fileURL = null;
        // An empty or malformed address leaves fileURL null, so the check below ends with an empty
        // string.
        try {
            fileURL = new URL(hosHtmlPath);
        } catch (MalformedURLException e) {
            LOG.warn("Failed to read the Tutorial_hos.html.");
        }
        if (fileURL == null) {
            LOG.warn("Failed to read the Tutorial_hos.html.");
            return "";
        }
        // The stream and its UTF-8 reader are both closed afterwards. The URL string itself serves
        // as the base for image paths.
        try (InputStream input = fileURL.openStream();
             InputStreamReader in = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            return getHtmlText(in, hosHtmlPath);
        } catch (IOException e) {
            LOG.warn("Failed to read the Tutorial_hos.html.");
        }
        return "";
    }
}
