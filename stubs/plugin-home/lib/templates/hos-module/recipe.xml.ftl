<?xml version="1.0" encoding="UTF-8"?>
<recipe>
    <instantiate src="build.gradle.ftl" dest="${modulePath}/build.gradle"/>
    <instantiate src="config.json.ftl" dest="${manifestOut}/config.json"/>
    <instantiate src="gitignore.ftl" dest="${modulePath}/.gitignore"/>
    <merge src="settings.gradle.ftl" dest="${projectPath}/settings.gradle"/>
</recipe>
