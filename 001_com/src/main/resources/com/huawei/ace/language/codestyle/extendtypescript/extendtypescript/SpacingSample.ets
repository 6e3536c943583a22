@Entry
@Component
struct Index {
    @State count: number = 0;

    build() {
        Column() {
            Text(`count ${this.count}`).fontSize(20)
            Button("Add").onClick(() => { this.count++; })
        }
    }
}
