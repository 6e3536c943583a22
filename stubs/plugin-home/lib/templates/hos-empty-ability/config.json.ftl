{
  "module": {
    "abilities": [
      {
        "name": "${packageName}.${abilityName}",
        "type": "page",
        "launchType": "standard",
        "visible": ${visible?c}<#if hasSkill>,
        "skills": [{"entities": ["entity.system.home"], "actions": ["action.system.home"]}]</#if>
      }
    ]
  }
}
