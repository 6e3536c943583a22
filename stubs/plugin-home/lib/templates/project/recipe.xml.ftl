<recipe>
  <instantiate src="build-profile.json5.ftl" dest="build-profile.json5"/>
  <instantiate src="hvigorfile.ts.ftl" dest="hvigorfile.ts"/>
  <instantiate src="oh-package.json5.ftl" dest="oh-package.json5"/>
  <instantiate src="app.json5.ftl" dest="AppScope/app.json5"/>
</recipe>
