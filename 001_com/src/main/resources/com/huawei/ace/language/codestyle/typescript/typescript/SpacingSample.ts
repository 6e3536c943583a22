const total: number = add(1, 2) * (3 - 4);
function add(a: number, b: number): number {
    return a + b;
}
