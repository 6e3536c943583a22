{"app": {"bundleName": "${bundleName}", "vendor": "example", "versionCode": 1000000, "versionName": "1.0.0"}}
