@Entry
@Component
struct Index {
  build() {
    Text($r("app.string.app_name"))
  }
}
