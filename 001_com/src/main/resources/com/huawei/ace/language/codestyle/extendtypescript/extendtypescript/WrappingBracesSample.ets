@Component
struct Card {
    build() {
        Row() { Image("icon.png").width(40).height(40).margin({ left: 8, right: 8 }) Text("Title").fontSize(16).fontWeight(FontWeight.Bold) }
    }
}
