<recipe>
  <instantiate src="Page.ets.ftl" dest="src/main/ets/pages/${pageName}.ets"/>
  <#if (apiType!"") == "stageMode">
  <merge from="main_pages.json.ftl" to="src/main/resources/base/profile/${pageProfileFileName!"main_pages.json"}"/>
  </#if>
</recipe>
