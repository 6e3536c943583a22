/*
 * Classifies JSON resource elements and files by where they sit in a resources/<qualifier>/element
 * (or layout) folder tree, reads the "name" value from JSON text or PSI objects, and reduces a
 * qualifier folder name to a language code. That code can be looked up in the code-to-name table
 * that getResourceLanguages builds. The class keeps no state except constants and two compiled
 * patterns. Most element checks combine a text test on the element's parent or ancestors with a
 * folder-name test on its containing file. The checks isNamedValue, isJsonName, jsonPrevName and
 * valPrevName turn a NullPointerException into false or "".
 */
package com.huawei.deveco.res.i18n.common;

import com.intellij.json.psi.JsonElement;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 工具类，提供JSON名称值的判断，判断是否是查找目标等功能
 */
public class CommonUtil {
    /**
     * These folder names are compared with equals against PSI directory names. getSubDir searches
     * under "base", correctResourcesJsonFile requires "element" as the file's own folder, and
     * "resources" must be three levels above the file.
     */
    public final static String LIMITED_DIR_BASE = "base";
    public final static String LIMITED_DIR_ELEMENT = "element";
    public final static String RESOURCES_DIR = "resources";
    public final static String LIMITED_DIR_EN_US = "en_US";
    /**
     * match uses this prefix to spot a leading MCC_MNC qualifier, which it then cuts off up to the
     * first hyphen.
     */
    public final static String LIMITED_DIR_MCC = "mcc";
    /**
     * The key keeps its double quotes so it can be compared with raw PSI text. A startsWith test
     * on a parent's text such as "name": "title" depends on this.
     */
    public final static String JSON_KEY_NAME = "\"name\""; //对应资源中的 name标签
    public final static String PREFIX_KEY_NAME = "\"name\":"; //带冒号的 name标签前缀
    /**
     * This unquoted form is for PSI lookups through JsonObject.findProperty, as in
     * getParent2Context.
     */
    public final static String JSON_PROPERTY_NAME = "name";
    public final static String JSON_PROPERTY_VALUE = "value";
    public final static String JSON_PROPERTY_QUANTITY = "quantity";

    /**
     * plural标签json关键字
     */
    public final static String JSON_KEY_PLURAL = "\"plural\"";

    /**
     * value标签json关键字
     */
    public final static String JSON_KEY_VALUE = "\"value\"";

    /**
     * string标签json关键字
     */
    public final static String JSON_KEY_STRING = "\"string\"";
    /**
     * string标签json关键字
     */
    public final static String JSON_ROOT_KEY_STRING = "string";

    /**
     * strarray标签json关键字
     */
    public final static String JSON_KEY_STRARRAY = "\"strarray\"";

    /**
     * 起始 {标签
     */
    public static final String JSON_TEXT_START = "{";

    /**
     * 结束 }标签
     */
    public static final String JSON_TEXT_END = "}";
    /**
     * Despite the prefix, this is used as a folder name: isResourcesAndSubDirIsLayout compares it
     * with the file's parent folder.
     */
    public final static String XML_ATTR_LAYOUT = "layout";

    /**
     * 资源目录名的限定词匹配规则：
     * MCC_MNC、语言、文字、地区、横竖屏、设备类型、颜色模式、屏幕密度
     */
    private final static String REGEX2 = "[a-z]{1,3}(_[A-Z][a-z]{3})?(_([A-Z]{2,3}|[0-9]{2,3}))?";
    /**
     * The segments must come in the listed order, and only the language code is required.
     * "zh_CN-dark" matches, but "en_US-dark-phone" does not, because the device type would have to
     * come before the night mode. DIR_PATTERN uses this with matches(), so the whole folder name
     * must fit.
     */
    private final static String REGEX =
            // --- MCC & MNC
            "(mcc[0-9]{1,3}_mnc[0-9]{1,2}-)?" +
                    // --- LANGUAGE_CODE
                    "[a-z]{1,3}" +
                    // --- SCRIPT
                    "(_[A-Z][a-z]{3})?" +
                    // --- REGION_CODE
                    "(_([A-Z]{2,3}|[0-9]{2,3}))?" +
                    // --- WINDOW_ORIENTATION
                    "(-(vertical|horizontal))?" +
                    // --- DEVICE_TYPE
                    "(-(phone|tablet|car|tv|wearable))?" +
                    // --- NIGHTMODE
                    "(-(dark|light))?" +
                    // --- DPI_LEVEL
                    "(-(sdpi|mdpi|ldpi|xldpi|xxldpi|xxxldpi))?";


    /**
     * The pattern is compiled once and can be shared between threads; each call to match creates
     * its own Matcher.
     */
    private final static Pattern DIR_PATTERN = Pattern.compile(REGEX);

    /**
     * Built from REGEX2, which is language, optional script and optional region, without the
     * hyphen qualifiers. match applies it with find from index 0, so it keeps the leading language
     * part and drops the rest: "zh_CN-dark" gives "zh_CN".
     */
    private final static Pattern LANGUAGE_PATTERN = Pattern.compile(REGEX2);

    /**
     * 语言编码查询表
     *
     * @return languages
     */
    public static Map<String, String> getResourceLanguages() {
        // Each call builds a new mutable map, so a caller can change it without affecting other
        // callers, but every call repeats the whole fill. Keys use the underscore form that match
        // returns, such as "zh_CN" or "es_419", and values are display names.
        Map<String, String> result = new HashMap<String, String>(1024);
        result.put("sbp", "Sangu");
        result.put("ksh", "Colognian");
        result.put("lui", "Luiseno");
        result.put("nyn", "Nyankole");
        result.put("mwl", "Mirandese");
        result.put("nym", "Nyamwezi");
        result.put("lun", "Lunda");
        result.put("bo_CN", "Tibetan");
        result.put("nyo", "Nyoro");
        result.put("luo", "Luo");
        result.put("fil", "Filipino");
        result.put("hmn", "Hmong");
        result.put("cch", "Atsam");
        result.put("mwr", "Marwari");
        result.put("del", "Delaware");
        result.put("egl", "Emilian");
        result.put("lus", "Mizo");
        result.put("bal", "Baluchi");
        result.put("den", "Slave");
        result.put("mwv", "Mentawai");
        result.put("ban", "Balinese");
        result.put("uga", "Ugaritic");
        result.put("fit", "Tornedalen Finnish");
        result.put("xmf", "Mingrelian");
        result.put("ccp", "Chakma");
        result.put("luy", "Luyia");
        // The helpers only add entries to the same map. If a key were added twice, the later call
        // would win, so this call order settles any overlap. Some values repeat, as with "in" and
        // "id", so the map cannot be inverted one to one.
        getResourceLanguages1(result);
        getResourceLanguages2(result);
        getResourceLanguages3(result);
        getResourceLanguages4(result);
        getResouceLanaguages5(result);
        getResouceLanaguages6(result);
        getResouceLanaguages7(result);
        getResouceLanaguages8(result);
        getResouceLanaguages9(result);
        getResouceLanaguages10(result);
        getResouceLanaguages11(result);
        getResouceLanaguages12(result);
        getResouceLanaguages13(result);
        getResouceLanaguages14(result);
        return result;
    }

    /**
     * Adds one batch of entries to the caller's map. Besides plain language codes, it includes the
     * language-plus-region key "ro_MD", in the same underscore form that match produces.
     */
    private static void getResourceLanguages1(Map<String, String> result) {
        result.put("sgs", "Samogitian");
        result.put("ada", "Adangme");
        result.put("ee", "Ewe");
        result.put("tiv", "Tiv");
        result.put("bfd", "Bafut");
        result.put("chg", "Chagatai");
        result.put("ro_MD", "Moldavian");
        result.put("pau", "Palauan");
        result.put("el", "Greek");
        result.put("chk", "Chuukese");
        result.put("chn", "Chinook Jargon");
        result.put("chm", "Mari");
        result.put("en", "English");
        result.put("chp", "Chipewyan");
        result.put("eo", "Esperanto");
        result.put("cho", "Choctaw");
        result.put("bfq", "Badaga");
        result.put("chr", "Cherokee");
        result.put("lzz", "Laz");
        result.put("es", "Spanish");
        result.put("et", "Estonian");
        result.put("elx", "Elamite");
        result.put("eu", "Basque");
        result.put("chy", "Cheyenne");
        result.put("shi", "Tachelhit");
        result.put("hsb", "Upper Sorbian");
        result.put("ady", "Adyghe");
        result.put("shn", "Shan");
        result.put("fa", "Persian");
        result.put("cic", "Chickasaw");
        result.put("aeb", "Tunisian Arabic");
        result.put("ff", "Fulah");
        result.put("shu", "Chadian Arabic");
        result.put("hsn", "Xiang Chinese");
        result.put("fi", "Finnish");
        result.put("fj", "Fijian");
        result.put("fon", "Fon");
        result.put("bgn", "Western Balochi");
        result.put("yue", "Cantonese");
        result.put("fo", "Faroese");
        result.put("umb", "Umbundu");
        result.put("fr", "French");
        result.put("sid", "Sidamo");
        result.put("pcd", "Picard");
        result.put("fy", "Western Frisian");
        result.put("tkl", "Tokelau");
    }

    /**
     * Another batch for the same map. "zh_HK" and "de_CH" are language-plus-region keys, and "in"
     * sits next to "id" with the same display name, so two codes can share one value.
     */
    private static void getResourceLanguages2(Map<String, String> result) {
        result.put("ia", "Interlingua");
        result.put("nan", "Min Nan Chinese");
        result.put("id", "Indonesian");
        result.put("peo", "Old Persian");
        result.put("ie", "Interlingue");
        result.put("nap", "Neapolitan");
        result.put("ig", "Igbo");
        result.put("naq", "Nama");
        result.put("frm", "Middle French");
        result.put("ii", "Sichuan Yi");
        result.put("zza", "Zaza");
        result.put("fro", "Old French");
        result.put("ik", "Inupiaq");
        result.put("in", "Indonesian");
        result.put("frp", "Arpitan");
        result.put("frs", "Eastern Frisian");
        result.put("io", "Ido");
        result.put("bjn", "Banjar");
        result.put("frr", "Northern Frisian");
        result.put("is", "Icelandic");
        result.put("it", "Italian");
        result.put("iu", "Inuktitut");
        result.put("iw", "Hebrew");
        result.put("sli", "Lower Silesian");
        result.put("vro", "Võro");
        result.put("guc", "Wayuu");
        result.put("ja", "Japanese");
        result.put("pfl", "Palatine German");
        result.put("doi", "Dogri");
        result.put("sly", "Selayar");
        result.put("bkm", "Kom");
        result.put("gur", "Frafra");
        result.put("sma", "Southern Sami");
        result.put("ain", "Ainu");
        result.put("jv", "Javanese");
        result.put("guz", "Gusii");
        result.put("tog", "Nyasa Tonga");
        result.put("mad", "Madurese");
        result.put("smj", "Lule Sami");
        result.put("mag", "Magahi");
        result.put("zh_HK", "Chinese (Hong Kong)");
        result.put("de_CH", "Swiss High German");
        result.put("maf", "Mafa");
        result.put("mai", "Maithili");
        result.put("smn", "Inari Sami");
        result.put("bla", "Siksika");
    }

    /**
     * "zh_Hant_TW" has all three parts LANGUAGE_PATTERN allows: language, four-letter script and
     * region. "sr_ME" and "en_GB" are language-plus-region keys.
     */
    private static void getResourceLanguages4(Map<String, String> result) {
        result.put("nl", "Dutch");
        result.put("nn", "Norwegian Nynorsk");
        result.put("no", "Norwegian");
        result.put("nr", "South Ndebele");
        result.put("tsd", "Tsakonian");
        result.put("nv", "Navajo");
        result.put("rof", "Rombo");
        result.put("kaa", "Kara-Kalpak");
        result.put("ny", "Nyanja");
        result.put("tsi", "Tsimshian");
        result.put("kac", "Kachin");
        result.put("kab", "Kabyle");
        result.put("rom", "Romany");
        result.put("oc", "Occitan");
        result.put("kaj", "Jju");
        result.put("kam", "Kamba");
        result.put("men", "Mende");
        result.put("crh", "Crimean Turkish");
        result.put("ang", "Old English");
        result.put("mer", "Meru");
        result.put("oj", "Ojibwa");
        result.put("om", "Oromo");
        result.put("kaw", "Kawi");
        result.put("dtp", "Central Dusun");
        result.put("anp", "Angika");
        result.put("or", "Odia");
        result.put("os", "Ossetic");
        result.put("crs", "Seselwa Creole French");
        result.put("bpy", "Bishnupriya");
        result.put("kbd", "Kabardian");
        result.put("mfe", "Morisyen");
        result.put("srn", "Sranan Tongo");
        result.put("pa", "Punjabi");
        result.put("dua", "Duala");
        result.put("sr_ME", "Montenegrin");
        result.put("srr", "Serer");
        result.put("en_GB", "British English");
        result.put("csb", "Kashubian");
        result.put("kbl", "Kanembu");
        result.put("zh_Hant_TW", "Chinese (Taiwan)");
        result.put("ttt", "Muslim Tat");
        result.put("pi", "Pali");
        result.put("zh_CN", "Chinese (大陆)");
        result.put("bqi", "Bakhtiari");
        result.put("pl", "Polish");
        result.put("ewo", "Ewondo");
    }

    /**
     * This batch runs third although it is written after the fourth. The call order in
     * getResourceLanguages, not the order in the source, decides which put runs last. "ka_GE" and
     * "en_CA" are region keys.
     */
    private static void getResourceLanguages3(Map<String, String> result) {
        result.put("ken", "Kenyang");
        result.put("sh", "Serbo-Croatian");
        result.put("si", "Sinhala");
        result.put("sux", "Sumerian");
        result.put("sk", "Slovak");
        result.put("sl", "Slovenian");
        result.put("sm", "Samoan");
        result.put("sn", "Shona");
        result.put("arn", "Mapuche");
        result.put("so", "Somali");
        result.put("arp", "Arapaho");
        result.put("sq", "Albanian");
        result.put("aro", "Araona");
        result.put("sr", "Serbian");
        result.put("ss", "Swati");
        result.put("arq", "Algerian Arabic");
        result.put("st", "Southern Sotho");
        result.put("su", "Sundanese");
        result.put("sv", "Swedish");
        result.put("ars", "Najdi Arabic");
        result.put("sw", "Swahili");
        result.put("yao", "Yao");
        result.put("arw", "Arawak");
        result.put("arz", "Egyptian Arabic");
        result.put("ibb", "Ibibio");
        result.put("ary", "Moroccan Arabic");
        result.put("iba", "Iban");
        result.put("yap", "Yapese");
        result.put("rtm", "Rotuman");
        result.put("ta", "Tamil");
        result.put("asa", "Asu");
        result.put("bua", "Buriat");
        result.put("yav", "Yangben");
        result.put("te", "Telugu");
        result.put("ase", "American Sign Language");
        result.put("tg", "Tajik");
        result.put("th", "Thai");
        result.put("bug", "Buginese");
        result.put("kfo", "Koro");
        result.put("ti", "Tigrinya");
        result.put("ka_GE", "Georgian");
        result.put("en_CA", "Canadian English");
        result.put("tk", "Turkmen");
        result.put("tl", "Tagalog");
        result.put("ybb", "Yemba");
        result.put("tn", "Tswana");
    }

    /**
     * "zh_Hans" is a script-only key with no region, and "zh_Hant_HK" is a full
     * language-script-region key. Both forms fit the optional groups of REGEX2.
     */
    private static void getResouceLanaguages5(Map<String, String> result) {
        result.put("byv", "Medumba");
        result.put("gbz", "Zoroastrian Dari");
        result.put("wbp", "Warlpiri");
        result.put("moh", "Mohawk");
        result.put("kkj", "Kako");
        result.put("nqo", "N’Ko");
        result.put("lmo", "Lombard");
        result.put("mos", "Mossi");
        result.put("yi", "Yiddish");
        result.put("fan", "Fang");
        result.put("yo", "Yoruba");
        result.put("es_MX", "Mexican Spanish");
        result.put("fat", "Fanti");
        result.put("ota", "Ottoman Turkish");
        result.put("vai", "Vai");
        result.put("za", "Zhuang");
        result.put("my_MM", "Burmese");
        result.put("kln", "Kalenjin");
        result.put("zh", "Chinese");
        result.put("zu", "Zulu");
        result.put("zz", "DBID");
        result.put("kmb", "Kimbundu");
        result.put("lol", "Mongo");
        result.put("nso", "Northern Sotho");
        result.put("km_KH", "Khmer");
        result.put("lou", "Louisiana Creole");
        result.put("loz", "Lozi");
        result.put("eu_ES", "Basque");
        result.put("gez", "Geez");
        result.put("mrj", "Western Mari");
        result.put("zh_Hant_HK", "Chinese (Hong Kong)");
        result.put("ebu", "Embu");
        result.put("jmc", "Machame");
        result.put("zh_Hans", "Simplified Chinese");
        result.put("hif", "Fiji Hindi");
        result.put("koi", "Komi-Permyak");
        result.put("kok", "Konkani");
        result.put("hil", "Hiligaynon");
        result.put("nus", "Nuer");
        result.put("kos", "Kosraean");
        result.put("dak", "Dakota");
        result.put("hit", "Hittite");
        result.put("lo_LA", "Laotian");
        result.put("dar", "Dargwa");
        result.put("gl_ES", "Galician");
        result.put("vec", "Venetian");
    }

    /**
     * "jv_Latn" and "sr_Latn" are script-only keys. "zh_Hans_CN" has the same display name as
     * "zh_CN" from the fourth batch, another case of a shared value.
     */
    private static void getResouceLanaguages6(Map<String, String> result) {
        result.put("kri", "Krio");
        result.put("krl", "Karelian");
        result.put("sas", "Sasak");
        result.put("sat", "Santali");
        result.put("efi", "Efik");
        result.put("tcy", "Tulu");
        result.put("jv_Latn", "Javanese");
        result.put("jpr", "Judeo-Persian");
        result.put("saz", "Saurashtra");
        result.put("kru", "Kurukh");
        result.put("sba", "Ngambay");
        result.put("lua", "Luba-Lulua");
        result.put("ksb", "Shambala");
        result.put("sr_Latn", "Serbian");
        result.put("ksf", "Bafia");
        result.put("kut", "Kutenai");
        result.put("myv", "Erzya");
        result.put("bn", "Bengali");
        result.put("bo", "Tibetan");
        result.put("dgr", "Dogrib");
        result.put("br", "Breton");
        result.put("bs", "Bosnian");
        result.put("xog", "Soga");
        result.put("see", "Seneca");
        result.put("sei", "Seri");
        result.put("seh", "Sena");
        result.put("sel", "Selkup");
        result.put("ca", "Catalan");
        result.put("mzn", "Mazanderani");
        result.put("ses", "Koyraboro Senni");
        result.put("ce", "Chechen");
        result.put("ch", "Chamorro");
        result.put("co", "Corsican");
        result.put("cr", "Cree");
        result.put("az_AZ", "Azerbaijani");
        result.put("cs", "Czech");
        result.put("cu", "Church Slavic");
        result.put("yrl", "Nheengatu");
        result.put("cv", "Chuvash");
        result.put("cy", "Welsh");
        result.put("eka", "Ekajuk");
        result.put("zh_Hans_CN", "Chinese (大陆)");
        result.put("vls", "West Flemish");
        result.put("da", "Danish");
        result.put("pt_PT", "European Portuguese");
        result.put("de", "German");
    }

    /**
     * "es_419" has a three-digit region. The ([0-9]{2,3}) choice in the region group lets match
     * return exactly this key for a folder named es_419.
     */
    private static void getResouceLanaguages7(Map<String, String> result) {
        result.put("frc", "Cajun French");
        result.put("din", "Dinka");
        result.put("jut", "Jutish");
        result.put("bem", "Bemba");
        result.put("gor", "Gorontalo");
        result.put("sga", "Old Irish");
        result.put("got", "Gothic");
        result.put("vmf", "Main-Franconian");
        result.put("dv", "Divehi");
        result.put("es_419", "Latin American Spanish");
        result.put("zun", "Zuni");
        result.put("tig", "Tigre");
        result.put("bew", "Betawi");
        result.put("bez", "Bena");
        result.put("dz", "Dzongkha");
        result.put("pag", "Pangasinan");
        result.put("pal", "Pahlavi");
        result.put("lzh", "Literary Chinese");
        result.put("chb", "Chibcha");
        result.put("pam", "Pampanga");
        result.put("dje", "Zarma");
        result.put("pap", "Papiamento");
        result.put("la", "Latin");
        result.put("lb", "Luxembourgish");
        result.put("phn", "Phoenician");
        result.put("gwi", "Gwich\u02bcin");
        result.put("lg", "Ganda");
        result.put("nds", "Low German");
        result.put("li", "Limburgish");
        result.put("akk", "Akkadian");
        result.put("fur", "Friulian");
        result.put("ln", "Lingala");
        result.put("lo", "Lao");
        result.put("cop", "Coptic");
        result.put("esu", "Central Yupik");
        result.put("lt", "Lithuanian");
        result.put("lu", "Luba-Katanga");
        result.put("lv", "Latvian");
        result.put("sog", "Sogdien");
        result.put("lad", "Ladino");
        result.put("vun", "Vunjo");
        result.put("akz", "Alabama");
        result.put("lah", "Lahnda");
        result.put("lag", "Langi");
        result.put("lam", "Lamba");
        result.put("mg", "Malagasy");
    }

    /**
     * "nds_NL" pairs a three-letter language, the longest language part the patterns accept, with
     * a region. "en_AU" and "kk_KZ" have two-letter languages.
     */
    private static void getResouceLanaguages8(Map<String, String> result) {
        result.put("njo", "Ao Naga");
        result.put("lfn", "Lingua Franca Nova");
        result.put("jbo", "Lojban");
        result.put("pnt", "Pontic");
        result.put("rm", "Romansh");
        result.put("rn", "Rundi");
        result.put("ro", "Romanian");
        result.put("ru", "Russian");
        result.put("bss", "Akoose");
        result.put("rw", "Kinyarwanda");
        result.put("zbl", "Blissymbols");
        result.put("kea", "Kabuverdianu");
        result.put("mic", "Mi'kmaq");
        result.put("en_AU", "Australian English");
        result.put("suk", "Sukuma");
        result.put("pon", "Pohnpeian");
        result.put("sa", "Sanskrit");
        result.put("twq", "Tasawaq");
        result.put("sc", "Sardinian");
        result.put("sus", "Susu");
        result.put("sd", "Sindhi");
        result.put("se", "Northern Sami");
        result.put("arc", "Aramaic");
        result.put("min", "Minangkabau");
        result.put("sg", "Sango");
        result.put("zea", "Zeelandic");
        result.put("liv", "Livonian");
        result.put("ur", "Urdu");
        result.put("haw", "Hawaiian");
        result.put("xal", "Kalmyk");
        result.put("zen", "Zenaga");
        result.put("prg", "Prussian");
        result.put("kha", "Khasi");
        result.put("uz", "Uzbek");
        result.put("tzm", "Central Atlas Tamazight");
        result.put("nnh", "Ngiemboon");
        result.put("nds_NL", "Low Saxon");
        result.put("pro", "Old Provençal");
        result.put("ve", "Venda");
        result.put("vi", "Vietnamese");
        result.put("kho", "Khotanese");
        result.put("khq", "Koyra Chiini");
        result.put("vo", "Volapük");
        result.put("kk_KZ", "Kazakstan");
        result.put("khw", "Khowar");
        result.put("syc", "Classical Syriac");
    }

    /**
     * Holds "en_US", the same text as LIMITED_DIR_EN_US, so match turns a folder named en_US into
     * a key found here. "nl_BE" and "uz_UZ" are further region keys.
     */
    private static void getResouceLanaguages9(Map<String, String> result) {
        result.put("ab", "Abkhazian");
        result.put("bbc", "Batak Toba");
        result.put("rar", "Rarotongan");
        result.put("tet", "Tetum");
        result.put("ae", "Avestan");
        result.put("nl_BE", "Flemish");
        result.put("af", "Afrikaans");
        result.put("glk", "Gilaki");
        result.put("ak", "Akan");
        result.put("bbj", "Ghomala");
        result.put("am", "Amharic");
        result.put("an", "Aragonese");
        result.put("ar", "Arabic");
        result.put("as", "Assamese");
        result.put("sdc", "Sassarese Sardinian");
        result.put("av", "Avaric");
        result.put("en_US", "American English");
        result.put("sdh", "Southern Kurdish");
        result.put("ay", "Aymara");
        result.put("mye", "Myene");
        result.put("az", "Azerbaijani");
        result.put("ba", "Bashkir");
        result.put("ceb", "Cebuano");
        result.put("kum", "Kumyk");
        result.put("be", "Belarusian");
        result.put("uz_UZ", "Uzbek");
        result.put("grb", "Grebo");
        result.put("root", "Root");
        result.put("rgn", "Romagnol");
        result.put("grc", "Ancient Greek");
        result.put("ga", "Irish");
        result.put("tkr", "Tsakhur");
        result.put("vot", "Votic");
        result.put("pcm", "Nigerian Pidgin");
        result.put("gd", "Scottish Gaelic");
        result.put("afh", "Afrihili");
        result.put("enm", "Middle English");
        result.put("gl", "Galician");
        result.put("gn", "Guarani");
        result.put("bho", "Bhojpuri");
        result.put("und", "Unknown language");
        result.put("my_Qaag", "Burmese");
        result.put("gu", "Gujarati");
        result.put("pdc", "Pennsylvania German");
        result.put("gv", "Manx");
        result.put("tli", "Tlingit");
    }

    /**
     * Adds "fr_CA", "fr_CH", "es_US" and "pt_BR" among others. Map.get returns null for a key such
     * as fr_FR that no batch adds; the map itself never falls back to the bare language code.
     */
    private static void getResouceLanaguages10(Map<String, String> result) {
        result.put("izh", "Ingrian");
        result.put("ka", "Georgian");
        result.put("mak", "Makasar");
        result.put("wuu", "Wu Chinese");
        result.put("sms", "Skolt Sami");
        result.put("man", "Mandingo");
        result.put("kg", "Kongo");
        result.put("ki", "Kikuyu");
        result.put("mas", "Masai");
        result.put("kj", "Kuanyama");
        result.put("kk", "Kazakh");
        result.put("kl", "Kalaallisut");
        result.put("km", "Khmer");
        result.put("kn", "Kannada");
        result.put("fr_CA", "Canadian French");
        result.put("ko", "Korean");
        result.put("kr", "Kanuri");
        result.put("ks", "Kashmiri");
        result.put("fr_CH", "Swiss French");
        result.put("ku", "Kurdish");
        result.put("kv", "Komi");
        result.put("kw", "Cornish");
        result.put("tpi", "Tok Pisin");
        result.put("ky", "Kyrgyz");
        result.put("snk", "Soninke");
        result.put("dum", "Middle Dutch");
        result.put("ps", "Pashto");
        result.put("pt", "Portuguese");
        result.put("mga", "Middle Irish");
        result.put("nia", "Nias");
        result.put("es_US", "Spanish (Latin American)");
        result.put("pt_BR", "Brazilian Portuguese");
        result.put("tum", "Tumbuka");
        result.put("kcg", "Tyap");
        result.put("mgh", "Makhuwa-Meetto");
        result.put("bra", "Braj");
        result.put("mgo", "Meta\u02bc");
        result.put("jam", "Jamaican Creole English");
        result.put("pms", "Piedmontese");
        result.put("ssy", "Saho");
        result.put("brh", "Brahui");
        result.put("niu", "Niuean");
        result.put("ext", "Extremaduran");
        result.put("lez", "Lezghian");
        result.put("qu", "Quechua");
        result.put("zap", "Zapotec");
    }

    /**
     * "zh_Hant" is script-only, "zh_TW" is region-only, and "zh_Hant_TW" from the fourth batch
     * combines both. Each is a separate key, and nothing maps one form to another.
     */
    private static void getResouceLanaguages11(Map<String, String> result) {
        result.put("bum", "Bulu");
        result.put("dyo", "Jola-Fonyi");
        result.put("to", "Tongan");
        result.put("tr", "Turkish");
        result.put("swb", "Comorian");
        result.put("ts", "Tsonga");
        result.put("tt", "Tatar");
        result.put("dyu", "Dyula");
        result.put("ast", "Asturian");
        result.put("rue", "Rusyn");
        result.put("tw", "Twi");
        result.put("rug", "Roviana");
        result.put("ty", "Tahitian");
        result.put("nmg", "Kwasio");
        result.put("lij", "Ligurian");
        result.put("rup", "Aromanian");
        result.put("si_LK", "Singhalese");
        result.put("dzg", "Dazaga");
        result.put("sw_CD", "Congo Swahili");
        result.put("tyv", "Tuvinian");
        result.put("hai", "Haida");
        result.put("ug", "Uyghur");
        result.put("hak", "Hakka Chinese");
        result.put("kgp", "Kaingang");
        result.put("uk", "Ukrainian");
        result.put("dav", "Taita");
        result.put("lrc", "Northern Luri");
        result.put("zh_Hant", "Traditional Chinese");
        result.put("vep", "Veps");
        result.put("kpe", "Kpelle");
        result.put("ilo", "Iloko");
        result.put("mua", "Mundang");
        result.put("nwc", "Classical Newari");
        result.put("udm", "Udmurt");
        result.put("mul", "Multiple languages");
        result.put("cad", "Caddo");
        result.put("mus", "Muscogee");
        result.put("gil", "Gilbertese");
        result.put("zh_TW", "Chinese (Taiwan)");
        result.put("sad", "Sandawe");
        result.put("cay", "Cayuga");
        result.put("sah", "Sakha");
        result.put("krc", "Karachay-Balkar");
        result.put("ltg", "Latgalian");
        result.put("sam", "Samaritan Aramaic");
    }

    /**
     * "de_AT" adds a region variant of "de". "he" here and "iw" in the second batch both map to
     * Hebrew.
     */
    private static void getResouceLanaguages12(Map<String, String> result) {
        result.put("goh", "Old High German");
        result.put("ace", "Achinese");
        result.put("cgg", "Chiga");
        result.put("gom", "Goan Konkani");
        result.put("bej", "Beja");
        result.put("ach", "Acoli");
        result.put("gon", "Gondi");
        result.put("he", "Hebrew");
        result.put("tly", "Talysh");
        result.put("hi", "Hindi");
        result.put("de_AT", "Austrian German");
        result.put("pdt", "Plautdietsch");
        result.put("hup", "Hupa");
        result.put("bik", "Bikol");
        result.put("bin", "Bini");
        result.put("ho", "Hiri Motu");
        result.put("hr", "Croatian");
        result.put("agq", "Aghem");
        result.put("gsw", "Swiss German");
        result.put("ht", "Haitian Creole");
        result.put("hu", "Hungarian");
        result.put("rif", "Riffian");
        result.put("tmh", "Tamashek");
        result.put("hy", "Armenian");
        result.put("hz", "Herero");
        result.put("ale", "Aleut");
        result.put("mh", "Marshallese");
        result.put("mi", "Maori");
        result.put("mk", "Macedonian");
        result.put("ml", "Malayalam");
        result.put("mn", "Mongolian");
        result.put("new", "Newari");
        result.put("aln", "Gheg Albanian");
        result.put("mr", "Marathi");
        result.put("ms", "Malay");
        result.put("cps", "Capiznon");
        result.put("mt", "Maltese");
        result.put("alt", "Southern Altai");
        result.put("my", "Burmese");
        result.put("mdf", "Moksha");
    }

    /**
     * "ar_001" uses a three-digit region like "es_419". Display names here may contain Unicode
     * escapes in the source, as "quc" does.
     */
    private static void getResouceLanaguages13(Map<String, String> result) {
        result.put("quc", "K\u02bciche\u02bc");
        result.put("qug", "Chimborazo Highland Quichua");
        result.put("gaa", "Ga");
        result.put("nog", "Nogai");
        result.put("rwk", "Rwa");
        result.put("wa", "Walloon");
        result.put("gag", "Gagauz");
        result.put("non", "Old Norse");
        result.put("syr", "Syriac");
        result.put("jgo", "Ngomba");
        result.put("lkt", "Lakota");
        result.put("nov", "Novial");
        result.put("gan", "Gan Chinese");
        result.put("kiu", "Kirmanjki");
        result.put("avk", "Kotava");
        result.put("wo", "Wolof");
        result.put("wae", "Walser");
        result.put("zgh", "Standard Moroccan Tamazight");
        result.put("ar_001", "Modern Standard Arabic");
        result.put("gay", "Gayo");
        result.put("mnc", "Manchu");
        result.put("mde", "Maba");
        result.put("dsb", "Lower Sorbian");
        result.put("na", "Nauru");
        result.put("nb", "Norwegian Bokmål");
        result.put("nd", "North Ndebele");
        result.put("tru", "Turoyo");
        result.put("ne", "Nepali");
        result.put("ng", "Ndonga");
        result.put("trv", "Taroko");
        result.put("mdr", "Mandar");
    }

    /**
     * The last batch filled before the map is returned. "fa_AF" and "es_ES" are region keys;
     * "es_ES" joins "es_MX", "es_US" and "es_419" from earlier batches.
     */
    private static void getResouceLanaguages14(Map<String, String> result) {
        result.put("wal", "Wolaytta");
        result.put("szl", "Silesian");
        result.put("gba", "Gbaya");
        result.put("was", "Washo");
        result.put("mni", "Manipuri");
        result.put("war", "Waray");
        result.put("awa", "Awadhi");
        result.put("xh", "Xhosa");
        result.put("byn", "Blin");
        result.put("osa", "Osage");
        result.put("tlh", "Klingon");
        result.put("ha", "Hausa");
        result.put("ckb", "Central Kurdish");
        result.put("zxx", "No linguistic content");
        result.put("gmh", "Middle High German");
        result.put("bg", "Bulgarian");
        result.put("bi", "Bislama");
        result.put("bm", "Bambara");
        result.put("inh", "Ingush");
        result.put("krj", "Kinaray-a");
        result.put("saq", "Samburu");
        result.put("fa_AF", "Dari");
        result.put("brx", "Bodo");
        result.put("tvl", "Tuvalu");
        result.put("kde", "Makonde");
        result.put("stq", "Saterland Frisian");
        result.put("bar", "Bavarian");
        result.put("bas", "Basaa");
        result.put("egy", "Ancient Egyptian");
        result.put("bax", "Bamun");
        result.put("raj", "Rajasthani");
        result.put("es_ES", "European Spanish");
        result.put("jrb", "Judeo-Arabic");
        result.put("nzi", "Nzima");
        result.put("tem", "Timne");
        result.put("sco", "Scots");
        result.put("scn", "Sicilian");
        result.put("teo", "Teso");
        result.put("aa", "Afar");
        result.put("rap", "Rapanui");
        result.put("ter", "Tereno");
    }

    /**
     * Returns true only if the element's parent text starts with the quoted key "name" and the
     * file's first non-blank token from offset 2 on is the quoted key "string". For a file that
     * starts with "{", a newline and two spaces, offsets 2 and 3 fall in whitespace and offset 4
     * hits "string". A null element or containing file makes requireNonNull throw, and the catch
     * turns that into false.
     */
    public static boolean isNamedValue(@NotNull PsiElement psiElement, String jsonName) {
        try {
            String valueText = getElementParentText(psiElement);
            PsiFile psiFile = Objects.requireNonNull(psiElement).getContainingFile();
            FileViewProvider viewProvider = Objects.requireNonNull(psiFile).getViewProvider();
            // The scan starts at offset 2 of the file and moves one character at a time. Elements
            // whose text is only whitespace trim to "" and keep the loop going, so the first
            // non-blank element or the end of the file ends it.
            int count = 2;
            String particularText = "";
            // The bound is the file's text length, so a file of two characters or fewer skips the
            // loop. particularText then stays "", and the method returns false.
            while (particularText.isEmpty() && count < psiFile.getTextLength()) {
                particularText = getElementTextTrim(viewProvider.findElementAt(count));
                count++;
            }
            // The "string" test applies to the file's first token and the "name" test to the
            // element's parent, and both must hold. A file whose first key is "strarray" or
            // "plural" gives false.
            return (JSON_KEY_STRING.equals(particularText) && valueText.startsWith(JSON_KEY_NAME));
        } catch (NullPointerException ex) {
            return false;
        }
    }

    /**
     * 取当前元素文本移除首部和尾部空白字符后的字符串值
     *
     * @param currElement 当前节点元素
     * @return 返回空就是非法，其它情况正常
     */
    public static String getElementTextTrim(PsiElement currElement) {
        // Null becomes "", the same result as a whitespace-only element, so the scan in
        // isNamedValue treats both as blank and moves on.
        return (currElement != null) ? currElement.getText().trim() : "";
    }

    /**
     * 提取目录名中的语言编码字符串
     *
     * @param dir 资源目录名
     * @return result
     */
    public static String match(String dir) {
        // Returns "" when the whole name does not fit DIR_PATTERN. "base" fails because its four
        // letters exceed the 1–3 letter language code, and "element" fails too. An empty name also
        // fails, since a language letter is required.
        String result = "";
        Matcher matcher = DIR_PATTERN.matcher(dir);
        if (matcher.matches()) {
            result = matcher.group();
            // A leading MCC_MNC block ends at the first hyphen, so "mcc460_mnc26-zh_CN-dark"
            // becomes "zh_CN-dark". A bare "mcc" also matches, as a three-letter language. It has
            // no hyphen, so indexOf gives -1 and substring(0) keeps the whole string.
            if (result.startsWith(LIMITED_DIR_MCC)) {
                result = result.substring(result.indexOf("-") + 1);
            }
            // find starts at index 0 and stops after the script and region, so "zh_CN-dark"
            // becomes "zh_CN". The else branch resets the result to "" when nothing is found.
            matcher = LANGUAGE_PATTERN.matcher(result);
            if (matcher.find()) {
                result = matcher.group();
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * 从JSON名称键值文本中提取参数名称的值，按首个冒号和后面的左右双引号为界限取中间的值
     *
     * @param elementText JSON元素的文本
     * @return 提取到的值，无法提取时返回空
     */
    public static String getJsonNameValue(String elementText) {
        if (StringUtils.isBlank(elementText)) {
            return "";
        }
        // The value starts after the first quote at or after the first colon. For "name":
        // "app_name" the colon is at 6 and the next quote at 8, so beginIndex is 9. The last quote
        // is at 17, which gives app_name. With no colon, indexOf(":") is -1, so the search starts
        // at 0; "name" on its own then yields name.
        int beginIndex = elementText.indexOf("\"", elementText.indexOf(":")) + 1;
        int endIndex = elementText.lastIndexOf("\"");
        // Text with no quotes gives begin 0 and end -1. A single quote after the colon gives begin
        // one past end. Both cases return "" rather than calling substring with bad bounds.
        return (beginIndex > endIndex) ? "" : elementText.substring(beginIndex, endIndex);
    }

    /**
     * True when the element's parent text starts with the quoted key "name" and the containing
     * file sits directly in an "element" folder. A file with no parent folder gives "" from
     * parentName and so false. A null element gets through getElementParentText but throws on
     * getContainingFile, and the catch handles it.
     */
    public static boolean isJsonName(PsiElement psiElement) {
        try {
            String elementText = getElementParentText(psiElement);
            String parentName = parentName(psiElement.getContainingFile());
            return LIMITED_DIR_ELEMENT.equals(parentName) && elementText.startsWith(JSON_KEY_NAME);
        } catch (NullPointerException ex) {
            return false;
        }
    }

    /**
     * Returns the unquoted name value only when three tests pass. The great-grandparent's context
     * text must start with selectStrType, the file's folder must be "element", and the parent text
     * must start with the quoted key "name". Any failed test gives "". parentName runs first, so a
     * null element fails there and the catch returns "".
     */
    public static String jsonPrevName(PsiElement psiElement, String selectStrType) {
        try {
            String parentName = parentName(psiElement.getContainingFile());
            String parent3Context = getParent3Context(psiElement);
            if (!parent3Context.startsWith(selectStrType)) {
                return "";
            }
            String elementText = getElementParentText(psiElement);
            // For a parent text like "name": "title", getJsonNameValue returns title. Anything
            // else, including a file outside an "element" folder, returns "".
            return (LIMITED_DIR_ELEMENT.equals(parentName) && elementText.startsWith(JSON_KEY_NAME))
                    ? getJsonNameValue(elementText) : "";
        } catch (NullPointerException ex) {
            return "";
        }
    }

    /**
     * Uses the same context prefix test as jsonPrevName. Here the name comes from the JsonObject
     * around the parent, through getParent2Context. There is no folder check and no "name" test on
     * the parent text. A context that does not match gives "".
     */
    public static String valPrevName(PsiElement psiElement, String selectStrType) {
        try {
            String parent3Context = getParent3Context(psiElement);
            return (parent3Context.startsWith(selectStrType)) ? getParent2Context(psiElement) : "";
        } catch (NullPointerException ex) {
            return "";
        }
    }

    /**
     * 获取当前元素父辈的文本
     *
     * @param currElement 当前节点元素
     * @return 返回空就是非法，其它情况正常
     */
    public static String getElementParentText(PsiElement currElement) {
        // The parent's text is trimmed before callers test it with startsWith, so indentation or
        // line breaks around a property do not hide its leading quoted key.
        String out = "";
        if (currElement != null) {
            PsiElement parent = currElement.getParent();
            out = (parent == null) ? "" : parent.getText().trim();
        }
        return out;
    }

    /**
     * 取父父父元素的上下文环境
     *
     * @param currElement 当前节点元素
     * @return 返回如下：
     * {
     * "name": "page_position_topright_offset_x",
     * "value": "180vp"
     * }
     */
    public static String getParent3Context(PsiElement currElement) {
        // Each step is checked for null, so an element fewer than three levels deep gives ""
        // instead of throwing. The last step uses getContext, not getParent. The text is not
        // trimmed, unlike getElementParentText, so the prefix tests in jsonPrevName and
        // valPrevName see it exactly as it is.
        String out = "";
        if (currElement != null) {
            PsiElement parent1 = currElement.getParent();
            if (parent1 != null) {
                PsiElement parent2 = parent1.getParent();
                if (parent2 != null) {
                    PsiElement parent3 = parent2.getParent();
                    if (parent3 != null) {
                        PsiElement element = parent3.getContext();
                        out = (element == null) ? "" : element.getText();
                    }
                }
            }
        }
        return out;
    }

    /**
     * 取父元素上下文JSON对象中name属性的值
     *
     * @param currElement 当前节点元素
     * @return name属性的字符串值，不存在时返回空
     */
    public static String getParent2Context(PsiElement currElement) {
        // Reads the context of the parent, not of the element itself, and only a JsonObject there
        // is searched for "name". getJsonValue returns the object itself when the property is
        // missing, which fails the JsonStringLiteral test and gives "". A name whose value is a
        // number or null also gives "".
        PsiElement element;
        if (currElement != null) {
            PsiElement parent = currElement.getParent();
            if (parent != null) {
                element = parent.getContext();
                if (element instanceof JsonObject) {
                    JsonElement value = getJsonValue((JsonObject) element, JSON_PROPERTY_NAME);
                    // getValue returns the content of the literal without its surrounding quotes,
                    // so "title" comes back as title.
                    return (value instanceof JsonStringLiteral) ? ((JsonStringLiteral) value).getValue() : "";
                }
            }
        }
        return "";
    }

    /**
     * For resources/base/element/string.json the grandparent is "base", so the result is true. For
     * resources/zh_CN/element/string.json both tests fail, so it is false. For
     * resources/zh_CN/media/x.json the file is not in an element folder, so it is true.
     */
    public static boolean isBaseDirOrNotElementDir(PsiFile psiFile) {
        String langDir = getGrandParentName(psiFile);
        return (LIMITED_DIR_BASE.equals(langDir)) || (!correctResourcesJsonFile(psiFile));
    }

    /**
     * Goes two folder levels up from the file. For resources/zh_CN/element/string.json that gives
     * "zh_CN". A missing level at either step gives "".
     */
    public static String getGrandParentName(PsiFile pFile) {
        String result = "";
        if (pFile != null) {
            PsiDirectory par = pFile.getParent();
            if (par != null) {
                PsiDirectory gp = par.getParent();
                result = (gp == null) ? "" : gp.getName();
            }
        }
        return result;
    }

    /**
     * Looks only for resDir/base/element. The result is never null: an empty array means resDir is
     * null or one of the two folders is missing, so callers can loop over the result directly.
     */
    public static PsiDirectory[] getSubDir(PsiDirectory resDir) {
        if (resDir != null) {
            PsiDirectory dir = resDir.findSubdirectory(LIMITED_DIR_BASE);
            if (dir != null) {
                dir = dir.findSubdirectory(LIMITED_DIR_ELEMENT);
                if (dir != null) {
                    return new PsiDirectory[]{dir};
                }
            }
        }
        return PsiDirectory.EMPTY_ARRAY;
    }

    /**
     * Returns the folder three levels above the file; for resources/en_US/element/string.json the
     * single entry is resources. Any missing level gives an empty array. A null file throws
     * NullPointerException from requireNonNull, and nothing here catches it.
     */
    public static PsiDirectory[] getGrandParentDir(@NotNull PsiFile psiFile) {
        PsiDirectory parent = Objects.requireNonNull(psiFile).getParent();
        if (parent != null) {
            PsiDirectory grandFather = parent.getParent();
            if (grandFather != null) {
                PsiDirectory greatGrandFather = grandFather.getParent();
                if (greatGrandFather != null) {
                    return new PsiDirectory[]{greatGrandFather};
                }
            }
            return PsiDirectory.EMPTY_ARRAY;
        }
        return PsiDirectory.EMPTY_ARRAY;
    }

    public static boolean correctResourcesJsonFile(@NotNull PsiFile psiFile) {
        // 文件须位于 resources/<限定词目录>/element 下
        PsiDirectory[] dir = getGrandParentDir(psiFile);
        // The qualifier folder between the two is not checked, so any name, base included, passes
        // as long as the outer folder is "resources" and the inner one is "element". A shallower
        // path gives an empty array and false.
        if (dir.length > 0) {
            String parentName = parentName(psiFile);
            return RESOURCES_DIR.equals(dir[0].getName()) && LIMITED_DIR_ELEMENT.equals(parentName);
        }
        return false;
    }

    public static boolean isResourcesAndSubDirIsLayout(@NotNull PsiFile psiFile) {
        // 文件须位于 resources/<限定词目录>/layout 下
        PsiDirectory[] dir = getGrandParentDir(psiFile);
        // Uses the same three-level walk as correctResourcesJsonFile; only the parent folder name
        // being compared is different.
        if (dir.length > 0) {
            String parentName = parentName(psiFile);
            return RESOURCES_DIR.equals(dir[0].getName()) && XML_ATTR_LAYOUT.equals(parentName);
        }
        return false;
    }


    public static String parentName(PsiFile psiFile) {
        // Accepts null. A null file, or a file with no parent folder, gives "", which never equals
        // "element" or "layout", so callers take their false branch.
        String result = "";
        if (psiFile != null) {
            PsiDirectory dir = psiFile.getParent();
            result = (dir == null) ? "" : dir.getName();
        }
        return result;
    }

    public static JsonElement getJsonValue(JsonObject json, String name) {
        // Falls back to the object itself both when the property is missing and when it has no
        // value. The result is therefore null only when json is null, and callers must check its
        // type, as getParent2Context does, instead of testing for null.
        JsonElement value = null;
        if (json != null) {
            JsonProperty property = json.findProperty(name);
            value = (property == null) ? json : property.getValue();
        }
        return (value == null) ? json : value;
    }
}
