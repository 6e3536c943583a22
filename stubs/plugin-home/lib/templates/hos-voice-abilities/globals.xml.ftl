<?xml version="1.0" encoding="UTF-8"?>
<globals>
    <global id="profileOut" value="${defaultResource}/base/profile"/>
</globals>
