const total = add(1, 2) * (3 - 4);
const list = [1, 2, 3];
for (let i = 0; i < list.length; i++) {
    console.log(list[i] ? "yes" : "no");
}
function add(a, b) {
    return a + b;
}
