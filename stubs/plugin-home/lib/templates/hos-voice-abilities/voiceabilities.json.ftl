{
  "bundleName": "${bundleName}",
  "voiceAbilities": []
}
