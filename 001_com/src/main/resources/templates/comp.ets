@Component
export struct Page {
  build() {
    Column() {
    }
  }
}
