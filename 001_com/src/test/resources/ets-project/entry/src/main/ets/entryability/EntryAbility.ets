import UIAbility from '@ohos.app.ability.UIAbility';

export default class EntryAbility extends UIAbility {
  onWindowStageCreate(windowStage) {
    let page = 'pages/Index';
    windowStage.loadContent(page);
  }
}
