<?xml version="1.0" encoding="UTF-8"?>
<recipe>
    <instantiate src="voiceabilities.json.ftl" dest="${profileOut}/voiceabilities.json"/>
    <open file="${profileOut}/voiceabilities.json"/>
</recipe>
