interface Shape {
  area(): number;
  readonly name: string;
}

type Pair<T> = [T, T];

enum Color { Red, Green = 2, Blue }

export class Circle implements Shape {
  readonly name: string = 'circle';

  constructor(private radius: number) {
  }

  area(): number {
    return Math.PI * this.radius ** 2;
  }
}

function largest<T extends Shape>(shapes: T[]): T | undefined {
  let best: T | undefined = undefined;
  for (const s of shapes) {
    if (!best || s.area() > best.area()) {
      best = s;
    }
  }
  return best;
}

const grid: Array<Array<number>> = [[1], [2]];
const half = 8 >> 1;
const pair: Pair<Color> = [Color.Red, Color.Blue;
