apply plugin: 'com.huawei.ohos.<#if moduleType == "har">library<#else>hap</#if>'

ohos {
    compileSdkVersion ${compileSdkVersion}
    defaultConfig {
        compatibleSdkVersion ${compileSdkVersion}
    }
}

dependencies {
    implementation fileTree(dir: 'libs', include: ['*.jar', '*.har'])
    testImplementation 'junit:junit:4.13.1'
}
