// A counter with a history of its values.
import { log } from './log';

/**
 * Counts up and remembers what it counted.
 * @param start the first value
 */
export class Counter {
  constructor(start) {
    this.count = start;
    this.history = [];
  }

  increment(step = 1) {
    this.history.push(this.count);
    this.count += step;
    return this.count;
  }
}

const counter = new Counter(0);
for (const step of [1, 2, 3]) {
  counter.increment(step);
}
log(`count ${counter.count}, square ${-counter.count ** 2}`);
