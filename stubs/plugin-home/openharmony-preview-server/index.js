#!/usr/bin/env node
// Stand-in for the previewer server and the SDK previewer engine it drives (Node.js and native programs that ship
// with the IDE and the SDK; no registry serves them). Started by the plug-in as
// `node index.js -p PORT -sid SID ...` in this folder, it listens on the loopback at PORT:
// - WebSocket `/plugin/SID`: the plug-in's channel, JSON commands {"name", "command", "args"}. `launchJsEngine` (its
//   launchEngineArgs -url and pendingArgs jsBundle, jsComponentName) and `restart` render the page from the compiled
//   page module (`<jsBundle>/<device>/assets/js/<jsComponentName>/<url>.js`, or a Stage module's `<jsBundle>/<url>.js`,
//   written by the SDK's compilers) and answer
//   engineInitialized, initPreview and drawnFirstFrameUI; `stopSimulator` stops the page, `exit` ends the server.
//   `launchJavaEngine` (a legacy Java ability or slice: launchEngineArgs -ab or -abs and -rp, pendingArgs javaHome,
//   mockPath, mockClass, moduleBuildPath, resourceTablePath) starts the SDK's Java previewer (its stand-in
//   PreviewerMain.java in the legacy previewer's folder, -hosp) on the mock jars and the module's classes, shows the page
//   it prints, and answers as for a JS page; `restart` starts it again.
//   A lite device's simulator (globalArgs isRunOrDebug) also answers the engine's launch; in a debug run
//   (launchEngineArgs -d, -p PORT) its engine (engine.js) runs the page's script with its debugger on PORT.
//   The page's own commands come the same way (the plug-in passes on the page's queries): `selectComponent` with
//   {"index": N} (the N-th element of the page, 0 the root, in document order) answers the inspector's
//   selectedElement with the element's source line.
// - HTTP `/previewer/index.html` (and visual.html): the rendered page, a plain HTML picture of its elements (texts,
//   buttons as [ text ], inputs underlined, images as their source, containers) with the page's data bound and its style rules' colours and sizes.
// Log lines start with "[Previewer server]", as the plug-in's log window expects.
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

const args = {};
for (let i = 2; i < process.argv.length; i += 2) {
  args[process.argv[i]] = process.argv[i + 1];
}
const port = Number(args['-p']);
let plugin = null;
let preview = null;
let html = '<html><body><p>The previewer is starting.</p></body></html>';

function log(text) {
  console.log('[Previewer server] ' + text);
}

// ---- rendering ----

function pageModule(launch) {
  const bundle = launch.pendingArgs.jsBundle;
  const component = launch.pendingArgs.jsComponentName || '';
  const url = launch.launchEngineArgs['-url'];
  // a JS ability's pages are under its device's assets; a Stage module's ArkTS pages are in the bundle itself
  const devices = fs.existsSync(bundle) ? fs.readdirSync(bundle) : [];
  const files = devices.map(device => path.join(bundle, device, 'assets', 'js', component, url + '.js'))
    .concat(path.join(bundle, url + '.js'));
  for (const file of files) {
    if (fs.existsSync(file)) {
      const module = {exports: null};
      new Function('module', fs.readFileSync(file, 'utf8'))(module);
      return module.exports;
    }
  }
  throw new Error(`no compiled page ${url} of ${component} in ${bundle}`);
}

function pageData(script) {
  if (!script.trim()) {
    return {};
  }
  const body = script.replace(/^\s*import\s.*$/mg, '').replace(/export\s+default/, 'return ');
  const page = new Function(body)() || {};
  const data = Object.assign(Object.create(page), typeof page.data === 'function' ? page.data() : page.data);
  // before the first frame the JS UI framework runs a JS page's onInit, the engine an ArkTS page's aboutToAppear, on
  // its state (its methods at hand); an exception is logged
  for (const hook of ['onInit', 'aboutToAppear']) {
    try {
      if (typeof page[hook] === 'function') {
        page[hook].call(data);
      }
    } catch (error) {
      log('[JS Exception] ' + error.message);
    }
  }
  return data;
}

function bind(text, data) {
  return String(text).replace(/\{\{([^}]*)\}\}/g, (whole, expression) => {
    try {
      return String(new Function(...Object.keys(data), 'return (' + expression + ');')(...Object.values(data)));
    } catch (error) {
      log(`cannot bind ${whole}: ${error.message}`);
      return '';
    }
  });
}

const escape = text => String(text).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;')
  .replace(/"/g, '&quot;');

function styleOf(element, styles) {
  const rule = Object.assign({}, styles[element.tag] || {});
  for (const name of (element.attr.class || '').split(/\s+/).filter(Boolean)) {
    Object.assign(rule, styles['.' + name] || {});
  }
  Object.assign(rule, styles['#' + element.attr.id] || {});
  for (const declaration of (element.attr.style || '').split(';')) {
    const [name, value] = declaration.split(':');
    if (value) {
      rule[name.trim()] = value.trim();
    }
  }
  return ['color', 'font-size', 'background-color', 'text-align', 'font-weight']
    .filter(name => rule[name]).map(name => `${name}:${rule[name]}`).join(';');
}

// Renders the element tree; `elements` collects the rendered elements in document order.
function render(element, page, data, elements) {
  if (element.tag === '#text') {
    return escape(bind(element.text, data));
  }
  if ('if' in element.attr && ['false', '0', '', 'null', 'undefined'].includes(bind(element.attr.if, data).trim())) {
    return '';
  }
  elements.push(element);
  const style = styleOf(element, page.styles);
  const inner = element.children.map(child => render(child, page, data, elements)).join('');
  const value = escape(bind(element.attr.value || '', data));
  switch (element.tag) {
    case 'text':
    case 'span':
    case 'label':
      return `<p style="${style}">${inner}</p>`;
    case 'button':
      return `<p style="${style}"><b>[ ${value || inner} ]</b></p>`;
    case 'input':
      return `<p style="${style}"><u>${value || '&nbsp;'.repeat(12)}</u></p>`;
    case 'image':
      return `<p style="${style}">[image ${escape(element.attr.src || '')}]</p>`;
    default:
      return `<div style="${style}">${inner}</div>`;
  }
}

function renderPage() {
  const page = pageModule(preview.launch);
  const data = pageData(page.script);
  const elements = [];
  const body = render(page.template, page, data, elements);
  preview.elements = elements;
  html = `<html><head><title>${escape(page.page)}</title></head><body>${body}</body></html>`;
  log(`Rendered ${page.page} of ${preview.launch.pendingArgs.moduleName || ''}: ${elements.length} elements`);
}

// ---- the plug-in's commands ----

function send(message) {
  if (plugin) {
    plugin.send(JSON.stringify(message));
  }
}

function inspectorEvent(command, args) {
  send({section: 'inspectorEvent', action: 'inspector', status: {command, args}});
}

function startPage() {
  try {
    renderPage();
  } catch (error) {
    html = `<html><body><p>${escape(error.message)}</p></body></html>`;
    log('Cannot render the page: ' + error.message);
    return;
  }
  send({section: 'UI', action: 'drawnFirstFrameUI', status: true});
}

// The SDK's Java previewer (a legacy Java page): it loads the agent of the mock jars with the mock classes, reads the
// module's classes through it and prints its log and the rendered page ("HTML:..."), after which the page is shown.
function startJavaEngine() {
  const launch = preview.launch;
  const pending = launch.pendingArgs;
  const engineArgs = launch.launchEngineArgs;
  const jars = fs.existsSync(pending.mockPath) ? fs.readdirSync(pending.mockPath).map(name => path.join(pending.mockPath, name)) : [];
  const java = require('child_process').spawn(path.join(pending.javaHome, 'bin', 'java'),
    ['-cp', jars.concat(pending.moduleBuildPath).join(path.delimiter), path.join(args['-hosp'] || '', 'PreviewerMain.java'),
      engineArgs['-ab'] || engineArgs['-abs'], pending.moduleBuildPath, pending.resourceTablePath, engineArgs['-rp'],
      pending.mockClass], {stdio: ['ignore', 'pipe', 'pipe']});
  let output = '';
  java.stdout.on('data', data => output += data);
  let errors = '';
  java.stderr.on('data', data => errors += data);
  java.on('error', error => log('Cannot start the Java previewer: ' + error.message));
  java.on('close', code => {
    const page = output.split('\n').filter(line => line.startsWith('HTML:'));
    (output + errors).split('\n').filter(line => line && !line.startsWith('HTML:')).forEach(log);
    if (code !== 0 || !page.length) {
      log(`Cannot render the page: the Java previewer ended with code ${code}`);
      return;
    }
    html = page[0].substring(5);
    send({section: 'UI', action: 'drawnFirstFrameUI', status: true});
  });
}

// A lite device's simulator (a run or debug of the app, isRunOrDebug): its engine runs the first page's script; in a
// debug run (-d) with its debugger on the port -p (engine.js).
let engine = null;

function launchEngine(command) {
  const launchArgs = command.launchEngineArgs;
  if ('-d' in launchArgs) {
    const file = path.join(command.pendingArgs.jsBundle, launchArgs['-url'] + '.js');
    engine = require('child_process').spawn(process.execPath, [`--inspect=127.0.0.1:${launchArgs['-p']}`,
      path.join(__dirname, 'engine.js'), file], {stdio: ['pipe', 'pipe', 'pipe']});
    engine.stdout.on('data', data => process.stdout.write(data));
    // the engine is launched once its debugger listens
    engine.stderr.on('data', data => {
      process.stdout.write(data);
      if (String(data).includes('Debugger listening')) {
        log(`Engine started for ${launchArgs['-url']}, debugger on port ${launchArgs['-p']}`);
        send({section: 'engine', action: 'launch', status: 'success'});
      }
    });
    return;
  }
  send({section: 'engine', action: 'launch', status: 'success'});
}

function stopEngine() {
  if (engine) {
    engine.kill();
    engine = null;
  }
}

function handle(command) {
  switch (command.command) {
    case 'launchJsEngine':
      preview = {launch: command, elements: []};
      inspectorEvent('engineInitialized', {profileID: (command.globalArgs || {}).deviceType || 'default', pid: process.pid});
      send({section: 'UI', action: 'initPreview', status: true});
      startPage();
      if ((command.globalArgs || {}).isRunOrDebug) {
        launchEngine(command);
      }
      break;
    case 'launchJavaEngine':
      preview = {launch: command, elements: []};
      inspectorEvent('engineInitialized', {profileID: (command.globalArgs || {}).deviceType || 'default', pid: process.pid});
      send({section: 'UI', action: 'initPreview', status: true});
      startJavaEngine();
      break;
    case 'restart':
      if (preview && preview.launch.command === 'launchJavaEngine') {
        startJavaEngine();
      } else if (preview) {
        startPage();
      }
      break;
    case 'stopSimulator':
      stopEngine();
      preview = null;
      html = '<html><body><p>The preview has stopped.</p></body></html>';
      log('Preview stopped');
      break;
    case 'compileResult':
      log('Compile result: ' + ((command.args || {}).status === 'true' ? 'success' : 'failure'));
      break;
    case 'selectComponent': {
      const element = preview && preview.elements[(command.args || {}).index];
      if (!element) {
        log(`No element ${(command.args || {}).index} on the page`);
        break;
      }
      const launch = preview.launch;
      inspectorEvent('selectedElement', {page: `${launch.pendingArgs.moduleName} : ${launch.launchEngineArgs['-url']}`,
        index: element.debugLine, isNeedOpenFile: true});
      log(`Selected <${element.tag}> (${element.debugLine})`);
      break;
    }
    case 'exit':
      stopEngine();
      log('Exit');
      process.exit(0);
      break;
    default:
      log(`Command ${command.command}` + (command.args ? ' ' + JSON.stringify(command.args) : ''));
  }
}

// ---- WebSocket (RFC 6455) on Node's http server ----

function frame(opcode, payload) {
  const length = payload.length;
  const head = length < 126 ? Buffer.from([0x80 | opcode, length])
    : length < 65536 ? Buffer.from([0x80 | opcode, 126, length >> 8, length & 255])
      : Buffer.concat([Buffer.from([0x80 | opcode, 127]), (() => {
        const size = Buffer.alloc(8);
        size.writeBigUInt64BE(BigInt(length));
        return size;
      })()]);
  return Buffer.concat([head, payload]);
}

function accept(socket, onText) {
  let buffer = Buffer.alloc(0);
  let parts = [];
  const connection = {
    send: text => socket.write(frame(1, Buffer.from(text))),
  };
  socket.on('data', chunk => {
    buffer = Buffer.concat([buffer, chunk]);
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
      const masked = (buffer[1] & 128) !== 0;
      if (length < 0 || buffer.length < offset + (masked ? 4 : 0) + length) {
        return;
      }
      const mask = masked ? buffer.subarray(offset, offset + 4) : null;
      offset += masked ? 4 : 0;
      const payload = Buffer.from(buffer.subarray(offset, offset + length));
      if (mask) {
        for (let i = 0; i < payload.length; i++) {
          payload[i] ^= mask[i % 4];
        }
      }
      const fin = (buffer[0] & 128) !== 0;
      const opcode = buffer[0] & 15;
      buffer = buffer.subarray(offset + length);
      if (opcode === 8) {
        socket.end(frame(8, payload.subarray(0, 2)));
        return;
      } else if (opcode === 9) {
        socket.write(frame(10, payload));
      } else if (opcode === 1 || opcode === 0) {
        parts.push(payload);
        if (fin) {
          onText(Buffer.concat(parts).toString('utf8'));
          parts = [];
        }
      }
    }
  });
  return connection;
}

const server = http.createServer((request, response) => {
  const url = new URL(request.url, 'http://localhost');
  if (url.pathname === '/previewer/index.html' || url.pathname === '/previewer/visual.html') {
    response.writeHead(200, {'Content-Type': 'text/html; charset=utf-8'});
    response.end(html);
  } else {
    response.writeHead(404);
    response.end();
  }
});

server.on('upgrade', (request, socket) => {
  if (request.url !== '/plugin' + (args['-sid'] ? '/' + args['-sid'] : '')) {
    socket.end('HTTP/1.1 403 Forbidden\r\n\r\n');
    return;
  }
  const key = crypto.createHash('sha1').update(request.headers['sec-websocket-key']
    + '258EAFA5-E914-47DA-95CA-C5AB0DC85B11').digest('base64');
  socket.write('HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n'
    + `Sec-WebSocket-Accept: ${key}\r\n\r\n`);
  plugin = accept(socket, text => {
    try {
      handle(JSON.parse(text));
    } catch (error) {
      log('Bad command: ' + error.message);
    }
  });
  socket.on('close', () => {
    plugin = null;
  });
  log('Plug-in connected');
});

server.listen(port, '127.0.0.1', () => log(`Listening on port ${port}`));
// the server ends with the IDE that started it (its standard input closes)
process.stdin.on('end', () => process.exit(0)).resume();
