@Entry
@Component
struct Settings {
  @State theme: string = 'dark';

  aboutToAppear() {
    let chosen = 'blue';
    throw new Error('unknown theme ' + chosen);
  }

  build() {
    Text(this.theme)
  }
}
