<?xml version="1.0" encoding="UTF-8"?>
<globals>
    <!-- a module without a resources folder has no default resource yet: its folder is made where it belongs -->
    <global id="rawfileOut" value="${defaultResource!(modulePath + '/src/main/resources')}/rawfile"/>
</globals>
