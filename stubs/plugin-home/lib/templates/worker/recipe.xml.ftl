<recipe>
  <merge from="build-profile.json5.ftl" to="build-profile.json5"/>
  <instantiate src="Worker.ts.ftl" dest="src/main/ets/workers/${workerName}.ts"/>
</recipe>
