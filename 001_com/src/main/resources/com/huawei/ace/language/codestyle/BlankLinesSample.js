import { a } from "./a";


class Counter {
    count = 0;


    increment() {
        this.count++;
    }
}
