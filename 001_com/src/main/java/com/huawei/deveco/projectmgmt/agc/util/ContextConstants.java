/*
 * Groups related codes and names in nested interfaces, whose fields are implicitly public static
 * final. They cover app type codes, serverless service names, order and sign status codes, and URL
 * keys.
 */
package com.huawei.deveco.projectmgmt.agc.util;

public class ContextConstants {

    /**
     * 应用类型
     */
    public interface AppType {
        /**
         * The codes skip 3 and 4; no app type here uses them.
         */
        Integer APK = 1;
        Integer RPK = 2;
        Integer  IOS = 5;
        Integer WEB = 6;
        Integer HARMONY = 7;
        Integer PC = 8;
    }

    public interface ServerlessNameList {
        String CLOUDB = "database";
        String CLOUDHOSTING = "hosting";
        String CLOUDFUNCTION = "function";
        String AUTHSERVICE = "auth";
        String AGCAPIGATEWAY = "apiGateway";
        String CLOUDSTORAGE = "cloudstorage";
        /**
         * The six names above, joined with commas in the same order. Adding a service means
         * updating both the single constant and this list.
         */
        String SERVICENAMES = "database,hosting,function,auth,apiGateway,cloudstorage";
    }

    public interface ServiceOrderStatus {
        /**
         * These values are boxed Integer, so compare them with equals. == only happens to work for
         * small cached values such as these.
         */
        Integer SUCCESS = 0;
        Integer FAILD = 3;
    }

    public interface SignStatus {
        Integer SIGN_NEW = 1;
        Integer SIGN_NOT_NEW = 2;
        Integer UNSIGN = 3;
    }

    public interface UrlKey {
        String DATE_LOCATION = "goToDataLocation";
        String PROJECT_SETTIING = "projectSetting";
        String CREAT_APP = "createAppWithPkgName";
        String RIGSTER_VERIFIED = "registerRealName";
        String AGREEMENT = "agreement";
        String AGC_CLOUD_RESOURCE = "connectCloudResource";
        String AGC_CLOUD_DEVLINK = "enableCloudDevLink";
        String AGC_ADD_APP_TO_PROJECT = "addAppToProject";
    }
}
