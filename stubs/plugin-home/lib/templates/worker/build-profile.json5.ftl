{"buildOption": {"sourceOption": {"workers": ["./src/main/ets/workers/${workerName}.ts"]}}}
