#!/usr/bin/env node
// Stand-in for the simulator's script engine of lite devices (part of the SDK's previewer, not served): the previewer
// server (index.js) starts it for a debug run as `node --inspect=127.0.0.1:PORT engine.js PAGE_MODULE`, so that the
// debug adapter speaks the DevTools protocol to it. It waits for the debugger, then runs the page's script (the
// script of the compiled page module, as the file of that module, line for line) through the page's life cycle:
// its data, onInit and onReady on the page's state. Console output goes to standard output; it ends when its standard
// input closes.
'use strict';
const vm = require('vm');
const file = process.argv[2];
require('inspector').waitForDebugger();
// the compiled page module is data (`module.exports = {...};`): read, not run, so only the page's script has its name
const text = require('fs').readFileSync(file, 'utf8');
const script = JSON.parse(text.slice(text.indexOf('=') + 1).trim().replace(/;$/, '')).script || '';
const pageModule = {exports: {}};
vm.runInThisContext('(function (module) {' + script.replace(/export\s+default/, 'module.exports =') + '\n})',
  {filename: file})(pageModule);
const page = pageModule.exports;
const state = Object.assign(Object.create(page), typeof page.data === 'function' ? page.data() : page.data);
for (const hook of ['onInit', 'onReady']) {
  if (typeof page[hook] === 'function') {
    page[hook].call(state);
  }
}
console.log('[Engine] ' + file + ' ran: ' + JSON.stringify(Object.assign({}, state)));
process.stdin.on('end', () => process.exit(0)).resume();
