// The hot reload check of the debugger (Node.js): compares the saved ArkTS file (afterFilePath) with its copy from
// before the save (beforeFilePath), both named by environment variables, and prints "true" when the change can be
// hot reloaded (only code inside the components changed) or "false" when it needs a restart (imports, decorators
// and the state they declare, or struct and class declarations changed).
'use strict';
const fs = require('fs');

const SHAPE = /^\s*(import\b|export\b|@\w+|(?:export\s+)?(?:struct|class)\s+\w+)/;

function shape(path) {
  return fs.readFileSync(path, 'utf8').split(/\r?\n/)
    .filter(line => SHAPE.test(line))
    .map(line => line.trim().replace(/\s+/g, ' '));
}

const before = shape(process.env.beforeFilePath);
const after = shape(process.env.afterFilePath);
console.log(String(before.length === after.length && before.every((line, i) => line === after[i])));
