#!/usr/bin/env node
// Stand-in for the lite-wearable (JerryScript) debug adapter that ships with the IDE's plug-in (no registry serves
// it). Started by the plug-in as `node --nolazy ./debugAdapter.js --server=PORT --log-home=DIR --debug-port=PORT2
// --debug-log=N` in this folder, it serves the Debug Adapter Protocol on the loopback at PORT (one client). Its
// `launch` (localRoot: the project's sources, targetRoot: the build's JS output, noDebug for a run) connects to the
// simulator's script engine at PORT2, here the engine stand-in of the previewer server: Node.js's inspector, which
// speaks the DevTools protocol. Breakpoints, exception stops, threads, frames, scopes, variables, evaluate, continue
// and the steps are translated to it; a source `<localRoot>/<module>/src/main/js/<ability>/<file>` is the engine's
// script `<targetRoot>/<ability>/<file>` (the build copies the ability's scripts line for line). Console output
// comes back as output events. In a run (noDebug) it only answers.
'use strict';
const net = require('net');
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

const options = {};
for (const arg of process.argv.slice(2)) {
  const match = /^--([\w-]+)=(.*)$/.exec(arg);
  if (match) {
    options[match[1]] = match[2];
  }
}

let client = null;
let sequence = 1;
let engine = null;
let launch = {};
let paused = null;
const handles = new Map();
const scripts = new Map();

function log(text) {
  console.log('[Jerry adapter] ' + text);
}

function sendDap(message) {
  message.seq = sequence++;
  const body = Buffer.from(JSON.stringify(message), 'utf8');
  client.write(`Content-Length: ${body.length}\r\n\r\n`);
  client.write(body);
}

const event = (name, body) => sendDap({type: 'event', event: name, body: body || {}});

// ---- the engine: a DevTools WebSocket client (RFC 6455, masked frames) ----

function connectEngine(port) {
  return new Promise((resolve, reject) => {
    http.get({host: '127.0.0.1', port, path: '/json/list'}, response => {
      let text = '';
      response.on('data', chunk => text += chunk);
      response.on('end', () => {
        const target = JSON.parse(text)[0];
        const url = new URL(target.webSocketDebuggerUrl);
        const socket = net.connect(Number(url.port), url.hostname);
        const key = crypto.randomBytes(16).toString('base64');
        socket.write(`GET ${url.pathname} HTTP/1.1\r\nHost: ${url.host}\r\nUpgrade: websocket\r\n`
          + `Connection: Upgrade\r\nSec-WebSocket-Key: ${key}\r\nSec-WebSocket-Version: 13\r\n\r\n`);
        let buffer = Buffer.alloc(0);
        let upgraded = false;
        const pending = new Map();
        let id = 0;
        const connection = {
          listeners: {},
          send(method, params) {
            const payload = Buffer.from(JSON.stringify({id: ++id, method, params: params || {}}));
            const mask = crypto.randomBytes(4);
            const head = payload.length < 126 ? Buffer.from([0x81, 0x80 | payload.length])
              : Buffer.from([0x81, 0x80 | 126, payload.length >> 8, payload.length & 255]);
            const masked = Buffer.from(payload.map((byte, i) => byte ^ mask[i % 4]));
            socket.write(Buffer.concat([head, mask, masked]));
            return new Promise((done, fail) => pending.set(id, {done, fail}));
          },
        };
        socket.on('data', chunk => {
          buffer = Buffer.concat([buffer, chunk]);
          if (!upgraded) {
            const end = buffer.indexOf('\r\n\r\n');
            if (end < 0) {
              return;
            }
            upgraded = true;
            buffer = buffer.subarray(end + 4);
            resolve(connection);
          }
          while (buffer.length >= 2) {
            let length = buffer[1] & 127;
            let offset = 2;
            if (length === 126) {
              length = buffer.length >= 4 ? buffer.readUInt16BE(2) : -1;
              offset = 4;
            } else if (length === 127) {
              length = buffer.length >= 10 ? Number(buffer.readBigUInt64BE(2)) : -1;
              offset = 10;
            }
            if (length < 0 || buffer.length < offset + length) {
              return;
            }
            const message = JSON.parse(buffer.subarray(offset, offset + length).toString('utf8'));
            buffer = buffer.subarray(offset + length);
            if (message.id && pending.has(message.id)) {
              const {done, fail} = pending.get(message.id);
              pending.delete(message.id);
              message.error ? fail(new Error(message.error.message)) : done(message.result);
            } else if (message.method && connection.listeners[message.method]) {
              connection.listeners[message.method](message.params);
            }
          }
        });
        socket.on('error', reject);
        socket.on('close', () => {
          if (client) {
            event('terminated');
          }
        });
      });
    }).on('error', reject);
  });
}

// ---- sources and scripts ----

function scriptUrl(source) {
  const relative = source.split(path.sep).join('/');
  const at = relative.lastIndexOf('/src/main/js/');
  return 'file://' + path.join(launch.targetRoot, at < 0 ? path.basename(source) : relative.slice(at + 13));
}

function sourceOf(url) {
  const file = url.replace(/^file:\/\//, '');
  const relative = path.relative(launch.targetRoot, file);
  if (relative.startsWith('..')) {
    return file;
  }
  for (const module of fs.readdirSync(launch.localRoot)) {
    const candidate = path.join(launch.localRoot, module, 'src', 'main', 'js', relative);
    if (fs.existsSync(candidate)) {
      return candidate;
    }
  }
  return file;
}

function handle(value) {
  handles.set(handles.size + 1, value);
  return handles.size;
}

function variableOf(name, value) {
  const text = value.type === 'string' ? JSON.stringify(value.value)
    : 'value' in value ? String(value.value) : value.description || value.type;
  return {name, value: text, type: value.className || value.type,
    variablesReference: value.objectId ? handle(value.objectId) : 0};
}

// ---- the adapter's requests ----

async function request(message) {
  const args = message.arguments || {};
  switch (message.command) {
    case 'initialize':
      return {supportsConfigurationDoneRequest: true, supportsEvaluateForHovers: true,
        exceptionBreakpointFilters: [{filter: 'all', label: 'All Exceptions'},
          {filter: 'uncaught', label: 'Uncaught Exceptions'}]};
    case 'launch':
      launch = args;
      if (!args.noDebug) {
        engine = await connectEngine(Number(options['debug-port']));
        engine.listeners['Debugger.scriptParsed'] = params => scripts.set(params.scriptId, params.url);
        engine.listeners['Debugger.paused'] = params => {
          // the engine waits for the debugger before it runs the app: that first pause is not the user's
          if (params.reason === 'Break on start') {
            engine.send('Debugger.resume');
            return;
          }
          paused = params;
          handles.clear();
          const reason = params.reason === 'exception' || params.reason === 'promiseRejection' ? 'exception'
            : params.hitBreakpoints && params.hitBreakpoints.length ? 'breakpoint' : 'step';
          event('stopped', {reason, threadId: 1, allThreadsStopped: true});
        };
        engine.listeners['Debugger.resumed'] = () => {
          paused = null;
        };
        engine.listeners['Runtime.consoleAPICalled'] = params => event('output', {category: 'stdout',
          output: params.args.map(arg => 'value' in arg ? String(arg.value) : arg.description).join(' ') + '\n'});
        await engine.send('Runtime.enable');
        await engine.send('Debugger.enable');
        log(`Connected to the engine on port ${options['debug-port']}`);
      }
      setTimeout(() => event('initialized'), 10);
      return undefined;
    case 'setBreakpoints': {
      const breakpoints = [];
      for (const breakpoint of args.breakpoints || []) {
        if (!engine) {
          breakpoints.push({verified: false, line: breakpoint.line});
          continue;
        }
        const result = await engine.send('Debugger.setBreakpointByUrl', {lineNumber: breakpoint.line - 1,
          url: scriptUrl(args.source.path), condition: breakpoint.condition || ''});
        breakpoints.push({id: handle(result.breakpointId), verified: true, line: breakpoint.line,
          source: args.source});
      }
      return {breakpoints};
    }
    case 'setExceptionBreakpoints':
      if (engine) {
        const filters = args.filters || [];
        await engine.send('Debugger.setPauseOnExceptions', {state: filters.includes('all') ? 'all'
          : filters.includes('uncaught') ? 'uncaught' : 'none'});
      }
      return undefined;
    case 'configurationDone':
      if (engine) {
        await engine.send('Runtime.runIfWaitingForDebugger');
      }
      return undefined;
    case 'threads':
      return {threads: [{id: 1, name: 'JS main'}]};
    case 'stackTrace': {
      // the app's frames: those of the scripts of its build output (the engine's own frames are not shown)
      const frames = (paused ? paused.callFrames : []).map((frame, index) => {
        const url = frame.url || scripts.get(frame.location.scriptId) || '';
        return {id: index + 1, name: frame.functionName || '(anonymous)', line: frame.location.lineNumber + 1,
          column: frame.location.columnNumber + 1, source: {path: sourceOf(url), name: path.basename(url)}, url};
      }).filter(frame => frame.url.startsWith('file://' + path.resolve(launch.targetRoot)))
        .map(({url, ...frame}) => frame);
      return {stackFrames: frames, totalFrames: frames.length};
    }
    case 'scopes': {
      const frame = paused.callFrames[args.frameId - 1];
      return {scopes: frame.scopeChain.filter(scope => scope.type !== 'global').map(scope => ({
        name: scope.type[0].toUpperCase() + scope.type.slice(1), expensive: false,
        variablesReference: handle(scope.object.objectId)}))};
    }
    case 'variables': {
      const result = await engine.send('Runtime.getProperties', {objectId: handles.get(args.variablesReference),
        ownProperties: true});
      return {variables: result.result.filter(property => property.value && !property.name.startsWith('__'))
        .map(property => variableOf(property.name, property.value))};
    }
    case 'evaluate': {
      const frame = paused && paused.callFrames[(args.frameId || 1) - 1];
      const result = frame ? await engine.send('Debugger.evaluateOnCallFrame', {callFrameId: frame.callFrameId,
        expression: args.expression}) : await engine.send('Runtime.evaluate', {expression: args.expression});
      if (result.exceptionDetails) {
        throw new Error(result.result.description || result.exceptionDetails.text);
      }
      const variable = variableOf(args.expression, result.result);
      return {result: variable.value, type: variable.type, variablesReference: variable.variablesReference};
    }
    case 'continue':
      await engine.send('Debugger.resume');
      return {allThreadsContinued: true};
    case 'next':
      await engine.send('Debugger.stepOver');
      return undefined;
    case 'stepIn':
      await engine.send('Debugger.stepInto');
      return undefined;
    case 'stepOut':
      await engine.send('Debugger.stepOut');
      return undefined;
    case 'pause':
      await engine.send('Debugger.pause');
      return undefined;
    case 'disconnect':
      setTimeout(() => process.exit(0), 50);
      return undefined;
    default:
      throw new Error(`Unsupported request ${message.command}`);
  }
}

const server = net.createServer(socket => {
  client = socket;
  let buffer = Buffer.alloc(0);
  socket.on('data', chunk => {
    buffer = Buffer.concat([buffer, chunk]);
    for (;;) {
      const end = buffer.indexOf('\r\n\r\n');
      const length = end < 0 ? -1 : Number(/Content-Length: (\d+)/i.exec(buffer.subarray(0, end).toString())[1]);
      if (end < 0 || buffer.length < end + 4 + length) {
        return;
      }
      const message = JSON.parse(buffer.subarray(end + 4, end + 4 + length).toString('utf8'));
      buffer = buffer.subarray(end + 4 + length);
      // a request without a result (the protocol's void answers) gets a response without a body
      request(message).then(body => sendDap(Object.assign({type: 'response', request_seq: message.seq, success: true,
        command: message.command}, body === undefined ? {} : {body})), error => sendDap({type: 'response', request_seq: message.seq,
        success: false, command: message.command, message: error.message}));
    }
  });
  socket.on('close', () => process.exit(0));
});
server.listen(Number(options.server), '127.0.0.1', () => log(`Listening on port ${options.server}`));
