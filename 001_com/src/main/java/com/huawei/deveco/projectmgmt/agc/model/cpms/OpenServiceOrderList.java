/*
 * Builds the JSON body that orders services: a list of Service entries, each with a service name,
 * a product name and a params string. The static helper fills one cloud storage Service whose
 * params is itself a JSON string made from a DmqBucketInfo. It then serializes the whole list with
 * fastjson, logs the result and returns it.
 */
package com.huawei.deveco.projectmgmt.agc.model.cpms;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.List;

public class OpenServiceOrderList {

    private static final Logger LOG = Logger.getInstance(OpenServiceOrderList.class);

    /**
     * 需订购的服务列表
     */
    @JsonProperty("services")
    private List<Service> services = new ArrayList<>();

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    /**
     * Appends to the list the field holds; after setServices(null), this throws
     * NullPointerException.
     */
    public void addService(Service service) {
        services.add(service);
    }


    /**
     * Example: productName "p", bucketName "b" and defaultArea "a" give a services array holding
     * one object with serviceName "cloudstorage", productName "p" and params set to the escaped
     * string {"bucketName":"b","defaultArea":"a"}; the bucket JSON is nested as text, not as an
     * object.
     */
    public static String createCloudStorageDefaultBucket(String productName, String bucketName, String defaultArea) {
        OpenServiceOrderList openServiceOrderList = new OpenServiceOrderList();
        Service cloudStorage = new Service();
        cloudStorage.setServiceName("cloudstorage");
        cloudStorage.setProductName(productName);

        DmqBucketInfo dmqBucketInfo = new DmqBucketInfo();
        dmqBucketInfo.setBucketName(bucketName);
        dmqBucketInfo.setDefaultArea(defaultArea);
        cloudStorage.setParams(JSON.toJSONString(dmqBucketInfo));
        openServiceOrderList.addService(cloudStorage);
        // fastjson reads the getters here, so the Jackson JsonProperty annotations do not shape
        // this output; under fastjson's default settings, fields left null, such as a null
        // bucketName, are left out.
        String result  = JSON.toJSONString(openServiceOrderList);
        // Logs the full request body at info level on each call.
        LOG.info(result);
        return result;
    }

    public static class Service {

        /**
         * 服务名称，云存储枚举：cloudstorage
         */
        @JsonProperty("serviceName")
        private String serviceName;

        @JsonProperty("productName")
        private String productName;

        /**
         * 购买具体的服务需求参数
         */
        @JsonProperty("params")
        private String params;

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }

    /**
     * 云存储服务，购买默认Bucket参数
     */
    public static class DmqBucketInfo {

        /**
         * Bucket名称
         */
        @JsonProperty("bucketName")
        private String bucketName;

        /**
         * 默认地区的部署代码
         */
        @JsonProperty("defaultArea")
        private String defaultArea;

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        public String getDefaultArea() {
            return defaultArea;
        }

        public void setDefaultArea(String defaultArea) {
            this.defaultArea = defaultArea;
        }
    }
}
