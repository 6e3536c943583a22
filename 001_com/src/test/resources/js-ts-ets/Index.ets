import router from '@ohos.router';

@Entry
@Component
struct Index {
  @State message: string = 'Hello World';
  private count: number = 0;

  build() {
    Row() {
      Column() {
        Text(this.message)
          .fontSize(50)
          .fontWeight(FontWeight.Bold)
        Button('Next')
          .onClick(() => {
            this.count++;
            router.pushUrl({ url: 'pages/Second' });
          })
      }
      .width('100%')
    }
    .height('100%')
  }
}

@Styles function fancy() {
  .width(100)
  .height(40)
}
