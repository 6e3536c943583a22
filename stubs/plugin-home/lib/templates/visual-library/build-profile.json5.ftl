{"apiType": "${apiType}", "targets": [{"name": "default"}]}
