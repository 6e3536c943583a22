#!/usr/bin/env node
// Stand-in for the hvigor daemon (part of the SDK's hvigor, not served by any registry): a build server on the
// loopback that speaks socket.io (engine.io 4, long polling) and runs hvigor.js for each "CommonBuild" request in
// its project folder, sending the output as "Output" events and the end as a "BuildStatus" event. It records
// itself in the daemon registry (~/.hvigor/daemon/cache/daemon.json) as the IDE reads it, and prints its port.
'use strict';
const fs = require('fs');
const http = require('http');
const os = require('os');
const path = require('path');
const {spawn} = require('child_process');

const cwd = process.cwd();
const sessions = new Map();
const SEPARATOR = '\x1e';

function registry(state) {
  const file = path.join(os.homedir(), '.hvigor', 'daemon', 'cache', 'daemon.json');
  fs.mkdirSync(path.dirname(file), {recursive: true});
  let entries = {};
  try {
    entries = JSON.parse(fs.readFileSync(file, 'utf8'));
  } catch (error) {
    entries = {};
  }
  const key = `${cwd}:${server.address().port}`;
  entries[key] = {keyId: key, pid: process.pid, port: server.address().port, cwdPath: cwd, state,
    hvigorVersion: require('../package.json').version, nodeVersion: process.version,
    lastUsedTime: Date.now(), createdBy: process.env.CREATED_BY || 'hvigor'};
  fs.writeFileSync(file, JSON.stringify(entries, null, 2));
}

function send(session, packet) {
  session.queue.push(packet);
  flush(session);
}

function flush(session) {
  if (session.waiting && session.queue.length) {
    const response = session.waiting;
    session.waiting = null;
    response.writeHead(200, {'Content-Type': 'text/plain; charset=UTF-8'});
    response.end(session.queue.splice(0).join(SEPARATOR));
  }
}

function emit(session, event, data) {
  send(session, '42' + JSON.stringify([event, data]));
}

// hvigor's command line back from the parsed options of a CommonBuild request
function argsOf(options) {
  const args = [...(options._ || [])];
  (options.prop || []).forEach(prop => args.push('-p', prop));
  if (options.mode) {
    args.push('--mode', options.mode);
  }
  if (options.sync) {
    args.push('--sync');
  }
  return args;
}

function build(session, options) {
  registry('busy');
  const child = spawn(process.execPath, [path.join(__dirname, 'hvigor.js'), ...argsOf(options)], {cwd});
  child.stdout.on('data', data => emit(session, 'Output', {type: 'stdout', text: data.toString()}));
  child.stderr.on('data', data => emit(session, 'Output', {type: 'stderr', text: data.toString()}));
  child.on('close', code => {
    registry('idle');
    emit(session, 'BuildStatus', {status: 'finish', exitCode: code});
  });
}

function receive(session, payload) {
  for (const packet of payload.split(SEPARATOR)) {
    if (packet === '40' || packet.startsWith('40{')) {
      send(session, '40' + JSON.stringify({sid: session.id + '-socket'}));
    } else if (packet.startsWith('42')) {
      const [event, data] = JSON.parse(packet.substring(2));
      if (event === 'CommonBuild') {
        build(session, data || {});
      }
    } else if (packet === '41' || packet === '1') {
      sessions.delete(session.id);
    }
  }
}

const server = http.createServer((request, response) => {
  const url = new URL(request.url, 'http://localhost');
  const sid = url.searchParams.get('sid');
  if (!url.pathname.startsWith('/socket.io/') || url.searchParams.get('transport') !== 'polling') {
    response.writeHead(400);
    response.end();
    return;
  }
  if (!sid) {
    const id = Math.random().toString(36).substring(2);
    sessions.set(id, {id, queue: [], waiting: null});
    response.writeHead(200, {'Content-Type': 'text/plain; charset=UTF-8'});
    response.end('0' + JSON.stringify({sid: id, upgrades: [], pingInterval: 25000, pingTimeout: 60000,
      maxPayload: 1000000}));
    return;
  }
  const session = sessions.get(sid);
  if (!session) {
    response.writeHead(400);
    response.end();
    return;
  }
  if (request.method === 'POST') {
    let body = '';
    request.on('data', chunk => body += chunk);
    request.on('end', () => {
      receive(session, body);
      response.writeHead(200, {'Content-Type': 'text/html'});
      response.end('ok');
    });
  } else {
    session.waiting = response;
    flush(session);
    setTimeout(() => {
      if (session.waiting === response) {
        send(session, '2');
      }
    }, 20000);
  }
});

for (const signal of ['SIGTERM', 'SIGINT']) {
  process.on(signal, () => {
    registry('stopped');
    process.exit(0);
  });
}

server.listen(0, '127.0.0.1', () => {
  registry('idle');
  console.log('hvigor daemon listening on port ' + server.address().port);
});
