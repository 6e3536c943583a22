{"modules": [{"name": "${moduleName}", "srcPath": "./${moduleName}", "targets": [{"name": "default", "applyToProducts": ["default"]}]}]}
