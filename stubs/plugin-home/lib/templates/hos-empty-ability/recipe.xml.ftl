<?xml version="1.0" encoding="UTF-8"?>
<recipe>
    <instantiate src="Ability.java.ftl" dest="${srcOut}/${abilityName}.java"/>
    <instantiate src="AbilitySlice.java.ftl" dest="${srcOut}/slice/${sliceClass}.java"/>
    <instantiate src="layout.xml.ftl" dest="${resDir}/base/layout/${layoutName}.xml"/>
    <merge src="config.json.ftl" dest="${projectOut}/src/main/config.json"/>
</recipe>
