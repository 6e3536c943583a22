@Component
struct Item {
    @Prop title: string = "";


    @State selected: boolean = false;


    build() {
        Text(this.title)
    }
}
