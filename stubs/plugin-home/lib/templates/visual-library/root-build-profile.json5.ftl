{"modules": [{"name": "${moduleName}", "srcPath": "./${moduleName}"}]}
