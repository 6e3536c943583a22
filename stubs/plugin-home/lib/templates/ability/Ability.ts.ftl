import UIAbility from '@ohos.app.ability.UIAbility';

export default class ${abilityName} extends UIAbility {
  onWindowStageCreate(windowStage) {
    windowStage.loadContent('pages/Index');
  }
}
