@Entry
@Component
struct ${pageName} {
  @State message: string = '${pageName}'

  build() {
    Row() {
      Text(this.message)
    }
  }
}
