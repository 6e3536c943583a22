package com.huawei.deveco.res.i18n.inspection;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.deveco.res.i18n.common.CommonUtil;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonPsiUtil;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MixedCharacters extends AbstractBaseJavaLocalInspectionTool {

    private static final Map<String, String> LEGAL_CHARS_MAP;

    static {
        LEGAL_CHARS_MAP = getParseMix();
    }

    /**
     * get parse mix.
     *
     * @return map
     */
    public static Map<String, String> getParseMix() {
        Map<String, String> map = new HashMap<>(88);
        map.put("ar", "[^\\u0000-\\u007F ^\\u0600-\\u06FF ^\\u08A0-\\u08FF ^\\uFB50-\\uFDFF ^\\uFE70-\\uFEFF ^\\u0750-\\u077F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF ^\\uFF5C]");
        map.put("az_AZ", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u04AA ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("eu_ES", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("be", "[^\\u0000-\\u007F ^\\u0400-\\u04FF ^\\u0500-\\u052F ^\\u2DE0-\\u2DFF ^\\uA640-\\uA69F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("bn", "[^\\u0000-\\u007F ^\\u0980-\\u09FF ^\\u0900-\\u097F ^\\uA8E0-\\uA8FF ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("bs", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("en_GB", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("en_US", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("bg", "[^\\u0000-\\u007F ^\\u0400-\\u04FF ^\\u0500-\\u052F ^\\u2DE0-\\u2DFF ^\\uA640-\\uA69F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        subOneMap(map);
        subTwoMap(map);
        subThreeMap(map);
        subFourMap(map);
        subFiveMap(map);
        subSixMap(map);
        return map;
    }

    private static void subFiveMap(Map<String, String> map) {
        map.put("my", "[^\\u0000-\\u007F ^\\u1000-\\u109F ^\\uAA60-\\uAA7F ^\\uA9E0-\\uA9FF ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("ca", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("zh_CN", "[^\\u0000-\\u007F ^\\u4E00-\\u9FFF ^\\u3400-\\u4DBF ^\\uF900-\\uFAFF ^\\u2F00-\\u2FDF ^\\u2E80-\\u2EFF ^\\u31C0-\\u31EF ^\\u2FF0-\\u2FFF ^\\u3000-\\u303F ^\\uFF00-\\uFFEF ^\\u3040-\\u309F ^\\u30A0-\\u30FF ^\\u31F0-\\u31FF ^\\uAC00-\\uD7AF ^\\uFE20-\\uFE6F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("zh", "[^\\u0000-\\u007F ^\\u4E00-\\u9FFF ^\\u3400-\\u4DBF ^\\uF900-\\uFAFF ^\\u2F00-\\u2FDF ^\\u2E80-\\u2EFF ^\\u31C0-\\u31EF ^\\u2FF0-\\u2FFF ^\\u3000-\\u303F ^\\uFF00-\\uFFEF ^\\u3040-\\u309F ^\\u30A0-\\u30FF ^\\u31F0-\\u31FF ^\\uAC00-\\uD7AF ^\\uFE20-\\uFE6F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("fi", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u20AC ^\\uFFE5 ^\\uFF0A ^\\u25CF ^\\u2192]");
        map.put("fr", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("gl_ES", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("ka_GE", "[^\\u0000-\\u007F ^\\u10A0-\\u10FF ^\\u2D00-\\u2D2F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("de", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u20AC ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
    }

    private static void subOneMap(Map<String, String> map) {
        map.put("zh_HK", "[^\\u0000-\\u007F ^\\u4E00-\\u9FFF ^\\u3400-\\u4DBF ^\\uF900-\\uFAFF ^\\u2F00-\\u2FDF ^\\u2E80-\\u2EFF ^\\u31C0-\\u31EF ^\\u2FF0-\\u2FFF ^\\u3000-\\u303F ^\\uFF00-\\uFFEF ^\\u3040-\\u309F ^\\u30A0-\\u30FF ^\\u31F0-\\u31FF ^\\uAC00-\\uD7AF ^\\uFE20-\\uFE6F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF ^\\u3010 ^\\u3011 ^\\u2192]");
        map.put("zh_TW", "[^\\u0000-\\u007F ^\\u4E00-\\u9FFF ^\\u3400-\\u4DBF ^\\uF900-\\uFAFF ^\\u2F00-\\u2FDF ^\\u2E80-\\u2EFF ^\\u31C0-\\u31EF ^\\u2FF0-\\u2FFF ^\\u3000-\\u303F ^\\uFF00-\\uFFEF ^\\u3040-\\u309F ^\\u30A0-\\u30FF ^\\u31F0-\\u31FF ^\\uAC00-\\uD7AF ^\\uFE20-\\uFE6F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF ^\\u3010 ^\\u3011 ^\\u2192]");
        map.put("hr", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("cs", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("da", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF ^\\u2192]");
        map.put("nl", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("en", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("et", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("fa", "[^\\u0000-\\u007F ^\\u0600-\\u06FF ^\\u08A0-\\u08FF ^\\uFB50-\\uFDFF ^\\uFE70-\\uFEFF ^\\u0750-\\u077F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
    }

    private static void subTwoMap(Map<String, String> map) {
        map.put("el", "[^\\u0000-\\u007F ^\\u0370-\\u03FF ^\\u1F00-\\u1FFF ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u20AC ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF ^\\u2192]");
        map.put("iw", "[^\\u0000-\\u007F ^\\u0590-\\u05FF ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("hi", "[^\\u0000-\\u007F ^\\u0900-\\u097F ^\\uA8E0-\\uA8FF ^\\u0980-\\u09FF ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("hu", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("in", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("it", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("ja", "[^\\u0000-\\u007F ^\\u4E00-\\u9FFF ^\\u3400-\\u4DBF ^\\uF900-\\uFAFF ^\\u2F00-\\u2FDF ^\\u2E80-\\u2EFF ^\\u31C0-\\u31EF ^\\u2FF0-\\u2FFF ^\\u3000-\\u303F ^\\uFF00-\\uFFEF ^\\u3040-\\u309F ^\\u30A0-\\u30FF ^\\u31F0-\\u31FF ^\\uAC00-\\uD7AF ^\\uFE20-\\uFE6F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("jv_Latn", "[^\\u0000-\\u007F ^\\uA980-\\uA9DF ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("kk_KZ", "[^\\u0000-\\u007F ^\\u0400-\\u04FF ^\\u0500-\\u052F ^\\u2DE0-\\u2DFF ^\\uA640-\\uA69F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("km_KH", "[^\\u0000-\\u007F ^\\u1780-\\u17FF ^\\u19E0-\\u19FF ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("ko", "[^\\u0000-\\u007F ^\\u4E00-\\u9FFF ^\\u3400-\\u4DBF ^\\uF900-\\uFAFF ^\\u2F00-\\u2FDF ^\\u2E80-\\u2EFF ^\\u31C0-\\u31EF ^\\u2FF0-\\u2FFF ^\\u3000-\\u303F ^\\uFF00-\\uFFEF ^\\u3040-\\u309F ^\\u30A0-\\u30FF ^\\u31F0-\\u31FF ^\\uAC00-\\uD7AF ^\\uFE20-\\uFE6F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF ^\\u2192]");
    }

    private static void subSixMap(Map<String, String> map) {
        map.put("lo_LA", "[^\\u0000-\\u007F ^\\u0E80-\\u0EFF ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("lv", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("lt", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u0161 ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("mk", "[^\\u0000-\\u007F ^\\u0400-\\u04FF ^\\u0500-\\u052F ^\\u2DE0-\\u2DFF ^\\uA640-\\uA69F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u00E8 ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("ne", "[^\\u0000-\\u007F ^\\u0900-\\u09FF ^\\uA8E0-\\uA8FF ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("ms", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF ^\\u2192]");
        map.put("sr", "[^\\u0000-\\u007F ^\\u0400-\\u04FF ^\\u0500-\\u052F ^\\u2DE0-\\u2DFF ^\\uA640-\\uA69F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("si_LK", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0D80-\\u0DFF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("sk", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("sl", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("es", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
    }

    private static void subThreeMap(Map<String, String> map) {
        map.put("nb", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF ^\\u2192]");
        map.put("pl", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("pt", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF ^\\u2192]");
        map.put("pt_PT", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("ro", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF ^\\u2192]");
        map.put("ru", "[^\\u0000-\\u007F ^\\u0400-\\u04FF ^\\u0500-\\u052F ^\\u2DE0-\\u2DFF ^\\uA640-\\uA69F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("sr_Latn", "[^\\u0000-\\u007F ^\\u2DE0-\\u2DFF ^\\uA640-\\uA69F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
    }

    private static void subFourMap(Map<String, String> map) {
        map.put("es_US", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\u2190-\\u21FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("sv", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u2500 ^\\u25CF ^\\u2192]");
        map.put("az", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF]");
        map.put("th", "[^\\u0000-\\u007F ^\\u0E00-\\u0E7F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF ^\\u2192 ^\\uFF5C]");//0xFF5C 泰国
        map.put("bo_CN", "[^\\u0000-\\u007F ^\\u0F00-\\u0FFF ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\uFF1E ^\\u3001 ^\\uFF1B ^\\uFF0C ^\\u3002 ^\\uFF00-\\uFFEF ^\\u0300-\\u03FF ^\\u25CF ^\\u3010 ^\\u3011]");
        map.put("tr", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF ^\\u2192]");
        map.put("uk", "[^\\u0000-\\u007F ^\\u0400-\\u04FF ^\\u0500-\\u052F ^\\u2DE0-\\u2DFF ^\\uA640-\\uA69F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");
        map.put("ur", "[^\\u0000-\\u007F ^\\u0600-\\u06FF ^\\u08A0-\\u08FF ^\\uFB50-\\uFDFF ^\\uFE70-\\uFEFF ^\\u0750-\\u077F ^\\u0080-\\u00FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u0300-\\u03FF ^\\u25CF]");//乌尔都语 巴基斯坦
        map.put("uz_UZ", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF ^\\u02BB ^\\u02BC ^\\u2018 ^\\u2019]");
        map.put("vi", "[^\\u0000-\\u007F ^\\u0080-\\u00FF ^\\u0100-\\u017F ^\\u0180-\\u024F ^\\u2C60-\\u2C7F ^\\uA720-\\uA7FF ^\\uAB30-\\uAB6F ^\\u1E00-\\u1EFF ^\\uFB00-\\uFB06 ^\\uFF00-\\uFF5E ^\\u0250-\\u02AF ^\\u1D00-\\u1D7F ^\\u1D80-\\u1DBF ^\\u0300-\\u03FF ^\\u2000-\\u206F ^\\u2200-\\u22FF ^\\u2100-\\u214F ^\\u2460-\\u24FF ^\\uFFE5 ^\\uFF0A ^\\u25CF ^\\u2192]");
    }

    @Nullable
    @Override
    public String getStaticDescription() {
        return "Check whether there are strings that are not in the current language string set.";
    }

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {

        Map<String, String> langMap = CommonUtil.getResourceLanguages();
        final PsiFile file = Objects.requireNonNull(holder).getFile();
        final String grandParDir = regularLanguage(file);
        if (!langMap.containsKey(grandParDir) || !CommonUtil.correctResourcesJsonFile(file)) {
            return PsiElementVisitor.EMPTY_VISITOR;
        }
        return new JsonElementVisitor() {
            @Override
            public void visitStringLiteral(@NotNull JsonStringLiteral jsonStringLiteral) {
                String val = Objects.requireNonNull(jsonStringLiteral).getValue();
                String msg = "";
                if (JsonPsiUtil.isPropertyValue(jsonStringLiteral) && isNamedValue(jsonStringLiteral)) {
                    msg = resolveResourceJSONFile(jsonStringLiteral, val, grandParDir, langMap);
                }
                if (StringUtils.isNotBlank(msg)) {
                    holder.registerProblem(jsonStringLiteral, msg);
                }
                super.visitStringLiteral(jsonStringLiteral);
            }

            // Special handling of string only
            private boolean isNamedValue(PsiElement psiElement) {
                String text = CommonUtil.getElementParentText(psiElement);  // {name:"aaaa"
                String context = CommonUtil.getParent3Context(psiElement);  // type: "string"}]}
                return context.startsWith("\"string\"") && !text.startsWith("\"name\"");
            }
        };
    }

    private String regularLanguage(PsiFile file) {
        String grandParDir = CommonUtil.getGrandParentName(file);
        String language;
        if ("base".equals(grandParDir)) {
            language = "en_US";
        } else {
            language = CommonUtil.match(grandParDir);
        }
        return language;
    }

    private String resolveResourceJSONFile(PsiElement psiElement, String val, String lang, Map<String, String> langMap) {
        boolean flag = false;
        StringBuilder buffer = new StringBuilder();
        String rule = LEGAL_CHARS_MAP.get(lang);
        if (StringUtils.isNotBlank(rule)) {
            Pattern p = Pattern.compile(rule);
            Matcher m = p.matcher(val);
            List<String> list = new ArrayList<>();
            while (m.find()) {
                list.add(m.group());
                flag = true;
            }
            buffer.append(String.join(" and ", list));
            String name = getName(psiElement);
            buffer.append(" in string ").append(name).append(" is not valid for locale ")
                    .append(lang).append("(").append(langMap.get(lang)).append(")");
        }
        return flag ? buffer.toString() : "";
    }

    private String getName(PsiElement psiElement) {
        String txt = "";
        try {
            while (!txt.contains("\"name\"") && psiElement != null) {
                psiElement = psiElement.getParent();
                txt = psiElement == null ? "" : psiElement.getText().trim();
            }
            if (!txt.startsWith("{") || !txt.endsWith("}")) {
                return txt;
            }
            JsonElement element = JsonParser.parseString(txt);
            return element.getAsJsonObject().get("name").getAsString();
        } catch (NullPointerException | JsonSyntaxException npe) {
            return txt;
        }
    }
}
