{
  "app": {
    "bundleName": "${bundleName}",
    "version": {"code": 1000000, "name": "1.0.0"}
  },
  "deviceConfig": {},
  "module": {
    "package": "${packageName}.${moduleName}",
    "name": ".MyApplication",
    "deviceType": [${deviceTypes}],
    "distro": {"deliveryWithInstall": true, "moduleName": "${moduleName}", "moduleType": "${moduleType}",
      "installationFree": ${isInstallationFree?c}},
    "abilities": []
  }
}
