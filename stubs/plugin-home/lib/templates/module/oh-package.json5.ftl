{"name": "${moduleName}", "version": "1.0.0", "dependencies": {}}
