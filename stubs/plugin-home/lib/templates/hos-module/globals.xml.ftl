<?xml version="1.0" encoding="UTF-8"?>
<globals>
    <global id="rootOut" value="${modulePath}"/>
    <global id="manifestOut" value="${modulePath}/src/main"/>
</globals>
