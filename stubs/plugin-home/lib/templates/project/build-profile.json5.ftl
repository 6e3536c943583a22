{
  "app": {
    "signingConfigs": [],
    "compileSdkVersion": ${compileSdkVersion},
    "compatibleSdkVersion": ${compatibleApiVersion},
    "products": [{"name": "default", "signingConfig": "default"}]
  },
  "modules": []
}
