<recipe>
  <instantiate src="Ability.ts.ftl" dest="src/main/ets/${abilityName?lower_case}/${abilityName}.ts"/>
  <instantiate src="Index.ets.ftl" dest="src/main/ets/pages/Index.ets"/>
  <instantiate src="main_pages.json.ftl" dest="src/main/resources/base/profile/main_pages.json"/>
</recipe>
