{
  "app": {
    "signingConfigs": [],
    "compileSdkVersion": ${compileSdkVersion},
    "compatibleSdkVersion": ${compatibleApiVersion},
    "products": [{"name": "default", "signingConfig": "default"}]
  },
  "modules": [
    {"name": "${moduleName}", "srcPath": "./${moduleName}", "targets": [{"name": "default", "applyToProducts": ["default"]}]}
  ]
}
