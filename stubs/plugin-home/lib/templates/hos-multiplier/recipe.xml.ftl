<?xml version="1.0" encoding="UTF-8"?>
<recipe>
    <instantiate src="easygo.json.ftl" dest="${rawfileOut}/easygo.json"/>
    <open file="${rawfileOut}/easygo.json"/>
</recipe>
