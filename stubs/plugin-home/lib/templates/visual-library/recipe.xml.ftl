<recipe>
  <instantiate src="build-profile.json5.ftl" dest="build-profile.json5"/>
  <instantiate src="hvigorfile.ts.ftl" dest="hvigorfile.ts"/>
  <instantiate src="oh-package.json5.ftl" dest="oh-package.json5"/>
  <instantiate src="module.json5.ftl" dest="src/main/module.json5"/>
  <instantiate src="index.ets.ftl" dest="index.ets"/>
  <instantiate src="MainPage.ets.ftl" dest="src/main/ets/components/${pagePackageName?lower_case}/${pagePackageName}.ets"/>
  <merge from="root-build-profile.json5.ftl" to="${projectPath}/build-profile.json5"/>
</recipe>
