// A small C++ program: a shape hierarchy, an enum, templates and control flow.
#include <iostream>
#include <vector>
#include "demo.h"

#define MAX_SHAPES 16
#define SQUARE(x) ((x) * (x))

namespace geometry {

enum class Kind { Circle, Square, Triangle = 5 };

class Shape {
public:
    explicit Shape(int id) : id_(id) {}
    virtual ~Shape() {}
    virtual double area() const = 0;
    int id() const { return id_; }

protected:
    int id_;
};

class Square : public Shape {
public:
    Square(int id, double side) : Shape(id), side_(side) {}
    double area() const override { return side_ * side_; }

private:
    double side_;
};

template <typename T>
T maxOf(T a, T b) {
    return a > b ? a : b;
}

}  // namespace geometry

using namespace geometry;

static int counter = 0;
const char *names[] = {"circle", "square"};

int sum(const std::vector<int> &values) {
    int total = 0;
    for (int v : values) {
        total += v;
    }
    return total;
}

int main(int argc, char **argv) {
    std::vector<Shape *> shapes;
    shapes.push_back(new Square(1, 2.5));
    double best = 0.0;
    for (int i = 0; i < static_cast<int>(shapes.size()); i++) {
        Shape *shape = shapes[i];
        best = maxOf(best, shape->area());
        if (shape->id() == 1 && best > 1.0) {
            counter++;
        } else {
            counter--;
        }
    }
    Kind kind = Kind::Square;
    switch (kind) {
        case Kind::Circle:
            std::cout << "circle" << std::endl;
            break;
        case Kind::Square:
            break;
    }
    int n = 0;
    if (n = 3) {
        n++;
    }
    while (n < MAX_SHAPES) {
        n += SQUARE(2);
    }
    unsigned long mask = (1UL << 3) | 0x0F;
    char c = '\n';
    for (Shape *shape : shapes) {
        delete shape;
    }
    return counter > 0 ? 0 : 1;
}

int clamp(int v) {
    if (v > 10)
        v = 10;
        v--;
    return v;
}
