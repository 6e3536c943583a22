{"name": "${projectFolderName?lower_case}", "version": "1.0.0", "dependencies": {}}
