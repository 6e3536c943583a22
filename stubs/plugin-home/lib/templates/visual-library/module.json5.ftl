{
  "module": {
    "name": "${moduleName}",
    "type": "har",
    "deviceTypes": [${deviceTypes}]
  }
}
