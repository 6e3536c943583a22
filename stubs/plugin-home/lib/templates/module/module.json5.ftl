{
  "module": {
    "name": "${moduleName}",
    "type": "${moduleType}",
    "deviceTypes": [${deviceTypes}],
    "deliveryWithInstall": true,
    "pages": "$profile:main_pages"
  }
}
