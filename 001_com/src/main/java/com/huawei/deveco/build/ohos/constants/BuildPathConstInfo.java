package com.huawei.deveco.build.ohos.constants;

/**
 * <p> BuildPathConstInfo </p>
 *  <li> Some path information constants. </li>
 */
public class BuildPathConstInfo {

    /**
     * output_metadata.json
     */
    public final static String OUTPUT_METADATA_JSON_FILE = "output_metadata.json";

    /**
     * loader.json
     */
    public final static String LOADER_JSON = "loader.json";

    /**
     * intermediates path
     */
    public final static String INTERMEDIATES = "intermediates";

    /**
     * build path
     */
    public final static String BUILD_DIRECTORY = "build";

    /**
     * outputs path
     */
    public final static String OUTPUTS_DIRECTORY = "outputs";

    /**
     * assets path
     */
    public final static String ASSETS_DIRECTORY = "assets";

    /**
     * res path
     */
    public final static String RES_DIRECTORY = "res";

    /**
     * resources path
     */
    public final static String RESOURCES_DIRECTORY = "resources";

    /**
     * cache path
     */
    public final static String CACHE_DIRECTORY = "cache";

    /**
     * loader path
     */
    public final static String LOADER_DIRECTORY = "loader";

    /**
     * manifest path
     */
    public final static String MANIFEST_DIRECTORY = "manifest";

    /**
     * hap_metadata path
     */
    public final static String HAP_METADATA = "hap_metadata";
}
