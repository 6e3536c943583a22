@Component
export default struct Page {
  build() {
    Column() {
    }
  }
}
