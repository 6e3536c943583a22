{
  "module": {
    <#if hasSkill!false>"mainElement": "${abilityName}",
    </#if>"abilities": [
      {
        "name": "${abilityName}",
        "srcEntrance": "./ets/${abilityName?lower_case}/${abilityName}.ts",
        "description": "$string:${abilityName}_desc",
        "icon": "$media:icon",
        "label": "$string:${abilityName}_label",
        "startWindowIcon": "$media:icon",
        "startWindowBackground": "$color:start_window_background",
        "visible": ${(visible!false)?c}<#if hasSkill!false>,
        "skills": [{"entities": ["entity.system.home"], "actions": ["action.system.home"]}]</#if>
      }
    ]
  }
}
