package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.constants;

import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;

/**
 * 常量类
 * */
public class CommonConstants {
    /**
     * 证书类型固定值
     * */
    public static final String CERT_TYPE = "1";

    /**
     * 自动签名文件名称前缀
     * */
    public static final String AUTO_FILE_NAME_PREFIX = "auto_debug_";

    /**
     * 配置目录路径
     * */
    public static final String CONFIG_PATH = "\\.ohos\\config\\";

    /**
     * Profile校验结果文件名称
     * */
    public static final String AUTO_SIGN_PARSE_PROVISION_FILE = "provision_verified_result.json";

    /**
     * 文件类型
     * */
    public static final String PROVISION_TYPE = "1";

    /**
     * 非开发者账号码
     * */
    public static final String ERROR_CODE_NOT_HARMONY_USER = "205389904";

    /**
     * 证书达到上限的错误码
     * */
    public static final String ERROR_CODE_CER_EXCEEDS_LIMIT = "205389872";

    /**
     * 设备达到上限的错误码
     * */
    public static final String ERROR_CODE_DEVICE_EXCEEDS_LIMIT = "205389859";

    /**
     * 设备重名的错误码
     * */
    public static final String ERROR_CODE_DEVICE_NAME_REPEAT = "205389857";

    /**
     * Profile 达到上限的错误码
     * */
    public static final String ERROR_CODE_PROVISION_EXCEEDS_LIMIT = "205389845";

    /**
     * Profile 达到测试上限的错误码
     * */
    public static final String ERROR_CODE_PROVISION_TEST_EXCEEDS_LIMIT = "205389938";

    /**
     * 签名算法
     * */
    public static final String SIGN_ALG = SignatureMgmtBundle.message("auto.sign.sign.algorithm");

    /**
     * html结束元素
     * */
    public static final String END_HTML = "</html>";
}
