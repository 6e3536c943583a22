// Stand-in for the Jest test runner (node_modules/jest/bin/jest.js), which npm serves but a build machine may not
// have: it runs the *.test.js files under the working folder for real, with describe, it/test and expect (toBe,
// toEqual, toBeTruthy, toBeFalsy, toContain, toThrow, and their .not forms; synchronous tests only), and reports as
// `jest --json --verbose` does: the verbose lines on standard error, the JSON result on standard output.
'use strict';
const fs = require('fs');
const path = require('path');
const util = require('util');

const args = process.argv.slice(2);
const namePattern = (args.find(arg => arg.startsWith('--testNamePattern=')) || '').slice('--testNamePattern='.length);
const fileFilter = args.find(arg => !arg.startsWith('--'));
const nameRegExp = namePattern ? new RegExp(namePattern) : null;

function findTests(folder) {
  let found = [];
  for (const entry of fs.readdirSync(folder, {withFileTypes: true})) {
    const full = path.join(folder, entry.name);
    if (entry.isDirectory() && entry.name !== 'node_modules') {
      found = found.concat(findTests(full));
    } else if (entry.isFile() && /\.test\.js$/.test(entry.name)) {
      found.push(full);
    }
  }
  return found.sort();
}

function matcher(actual, negated) {
  const check = (pass, message) => {
    if (pass === negated) {
      throw new Error('expect(received)' + (negated ? '.not' : '') + '.' + message);
    }
  };
  const show = value => util.inspect(value);
  const result = {
    toBe: expected => check(Object.is(actual, expected), 'toBe(expected)\n\nExpected: ' + show(expected)
      + '\nReceived: ' + show(actual)),
    toEqual: expected => check(util.isDeepStrictEqual(actual, expected), 'toEqual(expected)\n\nExpected: '
      + show(expected) + '\nReceived: ' + show(actual)),
    toBeTruthy: () => check(!!actual, 'toBeTruthy()\n\nReceived: ' + show(actual)),
    toBeFalsy: () => check(!actual, 'toBeFalsy()\n\nReceived: ' + show(actual)),
    toContain: item => check(actual != null && actual.includes(item), 'toContain(expected)\n\nExpected: '
      + show(item) + '\nReceived: ' + show(actual)),
    toThrow: () => {
      let threw = false;
      try {
        actual();
      } catch (e) {
        threw = true;
      }
      check(threw, 'toThrow()\n\nReceived function did not throw');
    }
  };
  if (!negated) {
    result.not = matcher(actual, true);
  }
  return result;
}

function runFile(file) {
  const tests = [];
  const titles = [];
  global.describe = (title, body) => {
    titles.push(title);
    try {
      body();
    } finally {
      titles.pop();
    }
  };
  global.it = global.test = (title, body) => tests.push({ancestorTitles: titles.slice(), title, body});
  global.expect = actual => matcher(actual, false);
  const results = [];
  let message = '';
  try {
    delete require.cache[require.resolve(file)];
    require(file);
  } catch (e) {
    message = '  ● Test suite failed to run\n\n    ' + (e.stack || String(e));
  }
  for (const test of tests) {
    const fullName = test.ancestorTitles.concat(test.title).join(' ');
    if (nameRegExp && !nameRegExp.test(fullName)) {
      results.push({ancestorTitles: test.ancestorTitles, title: test.title, fullName, status: 'pending',
        failureMessages: [], duration: null});
      continue;
    }
    const start = Date.now();
    let failure = null;
    try {
      test.body();
    } catch (e) {
      failure = e.stack || String(e);
    }
    results.push({ancestorTitles: test.ancestorTitles, title: test.title, fullName,
      status: failure ? 'failed' : 'passed', failureMessages: failure ? [failure] : [], duration: Date.now() - start});
  }
  const failed = message !== '' || results.some(result => result.status === 'failed');
  return {name: file, status: failed ? 'failed' : 'passed', message, assertionResults: results};
}

const startTime = Date.now();
const files = findTests(process.cwd()).filter(file => !fileFilter || file.endsWith(fileFilter));
const testResults = files.map(runFile);
for (const suite of testResults) {
  process.stderr.write((suite.status === 'failed' ? 'FAIL ' : 'PASS ') + path.relative(process.cwd(), suite.name) + '\n');
  let shown = [];
  for (const result of suite.assertionResults) {
    result.ancestorTitles.forEach((title, depth) => {
      if (shown[depth] !== title) {
        process.stderr.write('  '.repeat(depth + 1) + title + '\n');
        shown = shown.slice(0, depth).concat(title);
      }
    });
    const indent = '  '.repeat(result.ancestorTitles.length + 1);
    if (result.status === 'pending') {
      process.stderr.write(indent + '○ skipped ' + result.title + '\n');
    } else {
      process.stderr.write(indent + (result.status === 'passed' ? '✓ ' : '✕ ') + result.title
        + ' (' + result.duration + ' ms)\n');
    }
  }
}
const all = testResults.flatMap(suite => suite.assertionResults).filter(result => result.status !== 'pending');
const passed = all.filter(result => result.status === 'passed').length;
process.stdout.write(JSON.stringify({
  numTotalTestSuites: testResults.length,
  numPassedTestSuites: testResults.filter(suite => suite.status === 'passed').length,
  numFailedTestSuites: testResults.filter(suite => suite.status === 'failed').length,
  numTotalTests: all.length,
  numPassedTests: passed,
  numFailedTests: all.length - passed,
  startTime,
  success: testResults.every(suite => suite.status === 'passed'),
  testResults
}) + '\n');
process.exitCode = testResults.every(suite => suite.status === 'passed') ? 0 : 1;
