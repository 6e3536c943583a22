@Entry
@Component
struct Page {
  @State message: string = 'Hello World'

  build() {
    Column() {
      Text(this.message)
    }
  }
}
