import { a } from "./a";


interface Shape {
    area(): number;
}


class Square implements Shape {
    side: number = 1;


    area(): number {
        return this.side * this.side;
    }
}
