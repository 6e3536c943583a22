<?xml version="1.0" encoding="UTF-8"?>
<globals>
    <global id="rootOut" value="${projectOut}"/>
    <global id="sliceClass" value="${abilityName}Slice"/>
</globals>
