/*
 * Builds a lookup from a language key to the plural categories that language supports, as one
 * comma-separated string per key. getPluralRules fills a new HashMap on every call. It puts its
 * own entries first, then passes the same map through four private helpers in a fixed order that
 * each add further keys. Callers therefore get their own map and can change it without affecting
 * other calls.
 */
package com.huawei.deveco.res.i18n.common;

import java.util.HashMap;
import java.util.Map;

public class TxtFileReadUtil {
    // 语言代码 -> 该语言支持的复数类别
    public static Map<String,String> getPluralRules(){
        // 256 is only the initial capacity: at the default 0.75 load factor, HashMap resizes once
        // it holds more than 192 entries.
        Map<String, String> map = new HashMap<>(256);

        // Values are category names joined by commas with no spaces, so splitting on "," gives
        // bare names. "one,other,zero" yields three categories for this key.
        map.put("ksh","one,other,zero");
        map.put("nyn","one,other");
        map.put("ps","one,other");
        map.put("pt","one,other");
        map.put("fil","one,other");
        map.put("kcg","one,other");
        map.put("mgo","one,other");
        map.put("ssy","one,other");
        map.put("scn","one,other");
        map.put("teo","one,other");
        map.put("af","one,other");
        map.put("brx","one,other");
        map.put("ak","one,other");
        map.put("am","one,other");
        map.put("an","one,other");
        map.put("kde","other");
        // This key lists six categories, the longest value here. A caller that needs one string
        // per category would need six forms for it.
        map.put("ar","few,many,one,other,two,zero");
        map.put("as","one,other");
        map.put("jbo", "other");
        map.put("sdh","one,other");
        map.put("az","one,other");
        map.put("rm","one,other");
        map.put("ro","few,one,other");
        map.put("ceb","one,other");
        map.put("be","few,many,one,other");
        map.put("ru","few,many,one,other");
        map.put("bg","one,other");
        map.put("bh","one,other");
        map.put("kea","other");
        map.put("bm","other");
        map.put("bn","one,other");
        map.put("bo","other");
        map.put("br","few,many,one,other,two");
        map.put("sc","one,other");
        map.put("bs","few,one,other");
        map.put("sd","one,other");
        map.put("xog","one,other");
        map.put("se","one,other,two");
        map.put("sg","other");
        map.put("sh","few,one,other");
        map.put("si","one,other");

        // All four helpers write into the same map after the entries above. If a key were put
        // again, the later call's value would replace the earlier one, so the call order decides
        // the result.
        subZeroMap(map);
        subOneMap(map);
        subTwoMap(map);
        subThreeMap(map);
        return map;
    }

    /**
     * Splits the table so no single method grows too long; each helper only adds entries and
     * returns nothing.
     */
    private static void subZeroMap(Map<String, String> map) {
        map.put("ast","one,other");
        map.put("bem","one,other");
        map.put("dv","one,other");
        map.put("ug","one,other");
        map.put("tig","one,other");
        map.put("bez","one,other");
        map.put("dz", "other");
        map.put("uk","few,many,one,other");
        map.put("ur","one,other");
        map.put("pap","one,other");
        map.put("haw","one,other");
        map.put("prg","one,other,zero");
        map.put("uz","one,other");
        map.put("tzm","one,other");
        map.put("el","one,other");
        map.put("en","one,other");
        map.put("nnh","one,other");
        map.put("eo","one,other");
        map.put("chr","one,other");
        map.put("es","one,other");
        map.put("et","one,other");
        map.put("ve","one,other");
        map.put("eu","one,other");
        // A value of just "other" means the key has one plural form, so a lookup here yields a
        // single category after splitting.
        map.put("vi", "other");

        map.put("shi","few,one,other");
        map.put("hsb","few,one,other,two");
        map.put("vo","one,other");
        map.put("fa","one,other");
        map.put("ff","one,other");
        map.put("fi","one,other");
        map.put("rwk","one,other");
        map.put("yue", "other");
        map.put("fo","one,other");
        map.put("wa","one,other");
        map.put("fr","one,other");
        map.put("syr","one,other");
        map.put("fy","one,other");
        map.put("jgo","one,other");
        map.put("lkt", "other");
        // "root" is stored as a plain key like any language code. Only an exact lookup with "root"
        // returns it.
        map.put("root", "other");
        map.put("wo", "other");
        map.put("ga","few,many,one,other,two");
    }

    /**
     * Continues the same table. Keys are matched exactly, so each spelling of a language needs its
     * own entry.
     */
    private static void subOneMap(Map<String, String> map) {
        map.put("wae","one,other");
        map.put("gd","few,one,other,two");
        map.put("gl","one,other");
        map.put("gu","one,other");
        map.put("gv","few,many,one,other,two");
        map.put("xh","one,other");
        map.put("ha","one,other");
        map.put("ckb","one,other");
        map.put("osa", "other");
        map.put("he","many,one,other,two");
        map.put("hi","one,other");
        map.put("gsw","one,other");
        map.put("hr","few,one,other");
        map.put("kkj","one,other");
        map.put("hu","one,other");
        map.put("nqo", "other");
        map.put("yi","one,other");
        map.put("hy","one,other");
        map.put("nah","one,other");
        map.put("yo", "other");
        map.put("ia","one,other");
        map.put("id", "other");
        map.put("ig", "other");
        map.put("naq","one,other,two");
        map.put("ii", "other");
        // "in" and "id" are separate keys with the same value "other". A lookup by either spelling
        // gets one category.
        map.put("in", "other");
        map.put("is","one,other");
        map.put("it","one,other");
        map.put("iu","one,other,two");
        // "iw" carries the same four categories as "he", and "ji" matches "yi", so both spellings
        // of each give equal results.
        map.put("iw","many,one,other,two");
        map.put("zh", "other");
        map.put("ja", "other");
        map.put("zu","one,other");
        map.put("ji","one,other");
        map.put("sma","one,other,two");
        map.put("guw","one,other");
        map.put("nso","one,other");
        map.put("jv", "other");
        map.put("jw", "other");
        map.put("smi","one,other,two");
        map.put("smj","one,other,two");
        map.put("smn","one,other,two");
        map.put("ka","one,other");
        map.put("sms","one,other,two");
        map.put("mas","one,other");
    }

    /**
     * Adds another group of keys. Keys put in this method are read only through the map returned
     * by getPluralRules.
     */
    private static void subTwoMap(Map<String, String> map) {
        map.put("kk","one,other");
        map.put("kl","one,other");
        map.put("km", "other");
        map.put("kn","one,other");
        map.put("ko", "other");
        map.put("ks","one,other");
        map.put("ku","one,other");
        map.put("kw","one,other,two");
        map.put("ky","one,other");
        map.put("lb","one,other");
        map.put("lg","one,other");
        map.put("jmc","one,other");
        map.put("fur","one,other");
        map.put("ln","one,other");
        map.put("lo", "other");
        map.put("lt","few,many,one,other");
        map.put("lv","one,other,zero");
        map.put("vun","one,other");
        map.put("lag","one,other,zero");
        map.put("mg","one,other");
        map.put("mk","one,other");
        map.put("ml","one,other");
        map.put("mn","one,other");
        // "mo" has the same "few,one,other" as "ro" above, so both keys split to three categories.
        map.put("mo","few,one,other");
        map.put("mr","one,other");
        map.put("ms", "other");
        map.put("mt","few,many,one,other");
        map.put("my", "other");
        map.put("dsb","few,one,other,two");
        map.put("nb","one,other");
        map.put("nd","one,other");
        map.put("ne","one,other");
        map.put("nl","one,other");
        map.put("nn","one,other");
        map.put("no","one,other");
        map.put("nr","one,other");
        map.put("rof","one,other");
        map.put("ny","one,other");
        map.put("kab","one,other");
        map.put("kaj","one,other");
        map.put("sah", "other");
        map.put("om","one,other");
        map.put("saq","one,other");
        map.put("or","one,other");
        map.put("os","one,other");
        map.put("pa","one,other");
    }

    /**
     * The last helper run, so any value it puts for an existing key is the one getPluralRules
     * returns.
     */
    private static void subThreeMap(Map<String, String> map) {
        map.put("seh","one,other");
        map.put("sk","few,many,one,other");
        map.put("sl","few,one,other,two");
        map.put("sn","one,other");
        map.put("so","one,other");
        map.put("ca","one,other");
        map.put("sq","one,other");
        map.put("sr","few,one,other");
        map.put("ses", "other");
        map.put("ss","one,other");
        map.put("st","one,other");
        map.put("ce","one,other");
        map.put("su", "other");
        // "ars" repeats the six categories stored for "ar", so the two keys give identical
        // results.
        map.put("ars","few,many,one,other,two,zero");
        map.put("sv","one,other");
        map.put("sw","one,other");
        map.put("ta","one,other");
        map.put("asa","one,other");
        map.put("cs","few,many,one,other");
        map.put("te","one,other");
        map.put("th", "other");
        map.put("ti","one,other");
        map.put("cy","few,many,one,other,two,zero");
        map.put("tk","one,other");
        map.put("tl","one,other");
        map.put("tn","one,other");
        map.put("io", "one,other");
        map.put("to", "other");
        map.put("da","one,other");
        map.put("tr","one,other");
        // This key includes a region suffix. Only the exact string "pt_PT" reaches it; "pt" maps
        // to its own entry, which holds the same "one,other" value.
        map.put("pt_PT","one,other");
        map.put("ts","one,other");
        map.put("de","one,other");
        map.put("cgg","one,other");
        map.put("ksb","one,other");
        map.put("pl","few,many,one,other");
    }


}
