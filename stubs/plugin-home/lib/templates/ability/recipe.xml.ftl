<recipe>
  <instantiate src="Ability.ts.ftl" dest="src/main/ets/${abilityName?lower_case}/${abilityName}.ts"/>
  <#if !(hasIndex!false)>
  <instantiate src="Index.ets.ftl" dest="src/main/ets/pages/Index.ets"/>
  <merge from="main_pages.json.ftl" to="src/main/resources/base/profile/main_pages.json"/>
  </#if>
  <#if (apiType!"") == "stageMode">
  <merge from="module.json5.ftl" to="src/main/module.json5"/>
  </#if>
</recipe>
