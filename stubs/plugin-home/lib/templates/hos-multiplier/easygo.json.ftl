{
  "client": "${bundleName}",
  "logicEntities": [
    {
      "head": {},
      "body": {
        "abilityPairs": [],
        "Abilities": [],
        "transAbilities": []
      }
    }
  ]
}
