static int twice(int value) { return 2 * value; }
int hello() { return twice(undeclared); }
