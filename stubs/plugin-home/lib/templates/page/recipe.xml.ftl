<recipe>
  <instantiate src="Page.ets.ftl" dest="src/main/ets/pages/${pageName}.ets"/>
</recipe>
