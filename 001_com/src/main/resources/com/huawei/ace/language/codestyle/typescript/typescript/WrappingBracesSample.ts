class Shape {
    area(): number {
        if (this.width > 0) { return this.width * this.height; } else { return 0; }
    }
}
const result = shape.scale(2).rotate(90).translate(10, 20).area();
