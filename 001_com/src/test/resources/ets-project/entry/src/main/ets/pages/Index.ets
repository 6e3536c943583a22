function total(prices: number[]): number {
  let sum = 0;
  for (const price of prices) {
    sum += price;
  }
  return sum;
}

@Entry
@Component
struct Index {
  @State message: string = 'Total: ';

  aboutToAppear() {
    let count = 3;
    let label = 'items';
    let amount = total([1, 2, 3]);
    this.message = this.message + amount;
  }

  build() {
    Text(this.message)
  }
}
