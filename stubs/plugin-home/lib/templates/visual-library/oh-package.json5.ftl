{"name": "${moduleName}", "version": "1.0.0", "main": "index.ets", "dependencies": {}}
