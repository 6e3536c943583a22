/*
 * Stand-in for the SDK's ArkTS/JS language server (a Node.js script of the SDK, which cannot be had here): a small
 * language server on standard input and output (LSP's JSON-RPC with Content-Length headers). It keeps the
 * documents it is sent, and reads the other source files of the project's modules, and answers from them: diagnostics (brackets that do not match, strings left open, and
 * "var" declarations, which ArkTS does not allow), completion (the words of the open documents), definition
 * (the first place a word is declared), find usages and rename (its places, as a notification), hover (the line that declares the word), signature help (the parameters of the function or method called), implementations (the classes that extend or implement a name, else the methods of that name with a body), references and highlights (the
 * places of the word), code actions (the edits that mend a diagnostic: "let" for "var", an unexpected bracket removed),
 * and the same diagnostics for a file inspected on request (aceProject/onInspectCode). It records every
 * request and notification it receives, with its parameters, in ace-server.log in the folder of --logger-path
 * (and on standard error), and answers the client's aceProject/ requests (among them the imports that name a file or
 * folder).
 *   node index.js --stdio [--logger-path=DIR] [--logger-level=LEVEL]
 */
'use strict';
const fs = require('fs');
const path = require('path');

const loggerDir = (process.argv.find(a => a.startsWith('--logger-path=')) || '').slice('--logger-path='.length);
const logFile = loggerDir ? path.join(loggerDir, 'ace-server.log') : null;
if (logFile) {
  fs.mkdirSync(loggerDir, { recursive: true });
}

function log(line) {
  const text = new Date().toISOString() + ' ' + line + '\n';
  process.stderr.write(text);
  if (logFile) {
    fs.appendFileSync(logFile, text);
  }
}

function send(message) {
  const body = JSON.stringify(Object.assign({ jsonrpc: '2.0' }, message));
  process.stdout.write('Content-Length: ' + Buffer.byteLength(body, 'utf8') + '\r\n\r\n' + body);
}

const documents = new Map();
/** The source folders of the project's modules (from initialize), whose files are read from disk when not open. */
const sourceRoots = [];

/** The open documents, then the ArkTS/TS/JS files of the modules' source folders that are not open (read anew). */
function allDocuments() {
  const all = [...documents.values()];
  const visit = dir => {
    let entries = [];
    try {
      entries = fs.readdirSync(dir, { withFileTypes: true });
    } catch (e) {
      return;
    }
    for (const entry of entries) {
      const file = path.join(dir, entry.name);
      if (entry.isDirectory() && !entry.name.startsWith('.') && entry.name !== 'node_modules'
        && entry.name !== 'oh_modules' && entry.name !== 'build') {
        visit(file);
      } else if (entry.isFile() && /\.(ets|ts|js)$/.test(entry.name) && !documents.has('file://' + file)) {
        all.push({ uri: 'file://' + file, text: fs.readFileSync(file, 'utf8') });
      }
    }
  };
  sourceRoots.forEach(visit);
  return all;
}
let publishCount = 0;

/** The line and character of an offset of the text. */
function positionOf(text, offset) {
  const before = text.slice(0, offset);
  const line = before.split('\n').length - 1;
  return { line, character: offset - (before.lastIndexOf('\n') + 1) };
}

/** Problems of a document: brackets that do not match and strings left open, outside comments. */
function syntaxProblems(text) {
  const problems = [];
  const stack = [];
  const pairs = { ')': '(', ']': '[', '}': '{' };
  const closers = { '(': ')', '[': ']', '{': '}' };
  const at = (from, to, message, code) => problems.push(problem(positionOf(text, from), positionOf(text, to), 1, message,
    code || 'syntax'));
  for (let i = 0; i < text.length; i++) {
    const c = text[i];
    if (c === '/' && text[i + 1] === '/') {
      while (i < text.length && text[i] !== '\n') {
        i++;
      }
    } else if (c === '/' && text[i + 1] === '*') {
      const close = text.indexOf('*/', i + 2);
      i = close < 0 ? text.length : close + 1;
    } else if (c === '"' || c === "'" || c === '`') {
      let j = i + 1;
      while (j < text.length && text[j] !== c && (c === '`' || text[j] !== '\n')) {
        j += text[j] === '\\' ? 2 : 1;
      }
      if (j >= text.length || text[j] !== c) {
        at(i, Math.min(j, text.length), 'Unterminated string literal.');
      }
      i = j;
    } else if (c === '(' || c === '[' || c === '{') {
      stack.push({ c, offset: i });
    } else if (pairs[c]) {
      // a closer matches the innermost opener of its kind; the openers inside that one were left open
      const match = stack.map(open => open.c).lastIndexOf(pairs[c]);
      if (match < 0) {
        at(i, i + 1, "Unexpected '" + c + "'.", 'unexpected-token');
      } else {
        for (const open of stack.splice(match + 1)) {
          at(open.offset, open.offset + 1, "'" + closers[open.c] + "' expected.");
        }
        stack.pop();
      }
    }
  }
  for (const open of stack) {
    at(open.offset, open.offset + 1, "'" + closers[open.c] + "' expected.");
  }
  return problems;
}

/** Problems of the language's rules: ArkTS does not take "var" declarations. */
function ruleProblems(doc) {
  const problems = [];
  if (!doc.uri.endsWith('.ets')) {
    return problems;
  }
  doc.text.split('\n').forEach((text, line) => {
    const pattern = /\bvar\s+[A-Za-z_$]/g;
    let match;
    while ((match = pattern.exec(text)) !== null) {
      problems.push(problem({ line, character: match.index }, { line, character: match.index + 3 }, 2,
        "Use 'let' or 'const' instead of 'var'.", 'var-declaration'));
    }
  });
  return problems;
}

function problem(start, end, severity, message, code) {
  return { range: { start, end }, severity, source: 'tsCheck', code, message };
}

/** The code action that mends a diagnostic of the document, where its code has one: the edit of its range. */
function fixOf(doc, diagnostic) {
  const range = diagnostic.range;
  const text = (doc.text.split('\n')[range.start.line] || '').slice(range.start.character, range.end.character);
  const fixes = { 'var-declaration': ["Replace 'var' with 'let'", 'let'], 'unexpected-token': ["Remove '" + text + "'", ''] };
  const fix = range.start.line === range.end.line && fixes[diagnostic.code];
  if (!fix || (diagnostic.code === 'var-declaration' && text !== 'var')) {
    return null;
  }
  return { title: fix[0], kind: 'quickfix', diagnostics: [diagnostic],
    edit: { changes: { [doc.uri]: [{ range, newText: fix[1] }] } } };
}

/** Diagnostics of a document, in two publishes as the client takes them: syntax first, then the rules. */
function publish(doc) {
  send({ method: 'textDocument/publishDiagnostics',
    params: { uri: doc.uri, version: ++publishCount, diagnostics: syntaxProblems(doc.text) } });
  send({ method: 'textDocument/publishDiagnostics',
    params: { uri: doc.uri, version: ++publishCount, diagnostics: ruleProblems(doc) } });
}

function wordAt(doc, position) {
  const text = doc.text.split('\n')[position.line] || '';
  let start = position.character;
  let end = position.character;
  while (start > 0 && /[\w$]/.test(text[start - 1])) {
    start--;
  }
  while (end < text.length && /[\w$]/.test(text[end])) {
    end++;
  }
  return text.slice(start, end);
}

/** Every place of the word in the open documents, as locations. */
function places(word) {
  const found = [];
  if (!word) {
    return found;
  }
  const pattern = new RegExp('(?<![\\w$])' + word.replace(/\$/g, '\\$') + '(?![\\w$])', 'g');
  for (const doc of allDocuments()) {
    doc.text.split('\n').forEach((text, line) => {
      let match;
      while ((match = pattern.exec(text)) !== null) {
        found.push({ uri: doc.uri, range: { start: { line, character: match.index },
          end: { line, character: match.index + word.length } } });
      }
    });
  }
  return found;
}

/** The relative imports of the project's files that name the file (with or without its extension) or a file in the folder. */
function importsNaming(uri, type) {
  const target = uri.replace(/^file:\/\//, '');
  const found = [];
  for (const doc of allDocuments()) {
    const file = doc.uri.replace(/^file:\/\//, '');
    doc.text.split('\n').forEach((text, line) => {
      const pattern = /(?:from|import)\s*['"](\.[^'"]*)['"]/g;
      let match;
      while ((match = pattern.exec(text)) !== null) {
        const resolved = path.resolve(path.dirname(file), match[1]);
        const full = [resolved, resolved + '.ets', resolved + '.ts', resolved + '.js'].find(name => name === target);
        if (type === 'Dir' ? (resolved + '/').startsWith(target.replace(/\/?$/, '/')) : full) {
          const character = match.index + match[0].indexOf(match[1]);
          found.push({ file, spec: match[1], resolved: full || resolved, location: { uri: doc.uri, range: {
            start: { line, character }, end: { line, character: character + match[1].length } } } });
        }
      }
    });
  }
  return found;
}

function declaration(word) {
  // where no name is (a literal's quote, a dot, a space) nothing is declared
  for (const doc of word ? allDocuments() : []) {
    const lines = doc.text.split('\n');
    for (let line = 0; line < lines.length; line++) {
      const match = new RegExp('\\b(let|const|var|function|class|struct|interface|enum)\\s+(' + word + ')\\b')
        .exec(lines[line]) || new RegExp('^\\s*(@\\w+\\s+)*(' + word + ')\\s*[:(]').exec(lines[line]);
      if (match) {
        const character = match.index + match[0].lastIndexOf(word);
        return [{ uri: doc.uri, range: { start: { line, character },
          end: { line, character: character + word.length } } }];
      }
    }
  }
  return [];
}

function completion(params) {
  const doc = documents.get(params.textDocument.uri);
  const prefix = doc ? wordAt(doc, { line: params.position.line, character: params.position.character })
    .slice(0, params.position.character) : '';
  const words = new Set();
  for (const open of documents.values()) {
    for (const word of open.text.match(/[A-Za-z_$][\w$]*/g) || []) {
      if (word !== prefix && word.startsWith(prefix)) {
        words.add(word);
      }
    }
  }
  return { isIncomplete: false, items: [...words].sort().map(word => ({ label: word, kind: 6 })) };
}

const handlers = {
  initialize(params) {
    const options = params.initializationOptions || {};
    (options.modules || []).forEach(module => sourceRoots.push(path.join(module.modulePath, 'src')));
    log('initialize ' + params.rootUri + ' modules=' + (options.modules || []).length + ' clientType='
      + options.clientType + ' projectType=' + options.projectType);
    return { capabilities: { textDocumentSync: 1, completionProvider: { triggerCharacters: ['.'] },
      definitionProvider: true, referencesProvider: true, documentHighlightProvider: true,
      hoverProvider: true, codeActionProvider: true, implementationProvider: true, signatureHelpProvider: { triggerCharacters: ['('] } } };
  },
  initialized() {
    send({ method: 'aceProject/onModuleInitFinish', params: true });
  },
  'textDocument/didOpen'(params) {
    const doc = { uri: params.textDocument.uri, text: params.textDocument.text, version: params.textDocument.version };
    documents.set(doc.uri, doc);
    publish(doc);
  },
  'textDocument/didChange'(params) {
    const doc = documents.get(params.textDocument.uri);
    const change = params.contentChanges[params.contentChanges.length - 1];
    if (doc && change && typeof change.text === 'string') {
      doc.text = change.text;
      doc.version = params.textDocument.version;
    }
    if (doc) {
      publish(doc);
    }
  },
  'textDocument/didClose'(params) {
    documents.delete(params.textDocument.uri);
  },
  'textDocument/completion': completion,
  'textDocument/definition'(params) {
    const doc = documents.get(params.textDocument.uri);
    return doc ? declaration(wordAt(doc, params.position)) : [];
  },
  'textDocument/hover'(params) {
    const doc = documents.get(params.textDocument.uri);
    const found = doc ? declaration(wordAt(doc, params.position)) : [];
    if (found.length === 0) {
      return null;
    }
    const text = allDocuments().find(known => known.uri === found[0].uri).text.split('\n')[found[0].range.start.line]
      .trim();
    return { contents: { kind: 'markdown', value: '```typescript\n' + text + '\n```' }, range: found[0].range };
  },
  'textDocument/documentLink'() {
    return [];
  },
  'textDocument/references'(params) {
    const doc = documents.get(params.textDocument.uri);
    return doc ? places(wordAt(doc, params.position)) : [];
  },
  'textDocument/documentHighlight'(params) {
    const doc = documents.get(params.textDocument.uri);
    return doc ? places(wordAt(doc, params.position)).filter(place => place.uri === doc.uri)
      .map(place => ({ range: place.range, kind: 1 })) : [];
  },
  'textDocument/codeAction'(params) {
    const doc = documents.get(params.textDocument.uri);
    return doc ? params.context.diagnostics.map(diagnostic => fixOf(doc, diagnostic)).filter(action => action) : [];
  },
  'workspace/didChangeConfiguration'() {
    send({ method: 'aceProject/onModuleUpdateFinish', params: true });
  },
  'aceProject/onDidChangeConfigurationIncrementally'() {
    send({ method: 'aceProject/onModuleUpdateFinish', params: true });
    return null;
  },
  'aceProject/onFindUsages'(params) {
    // the usages follow as a notification, each place of the word, marked where it is declared
    const doc = documents.get(params.textDocument.uri);
    const word = doc ? wordAt(doc, params.position) : '';
    const declared = JSON.stringify(declaration(word)[0] || null);
    const locationInfo = places(word).map(place => Object.assign(place,
      { definition: JSON.stringify({ uri: place.uri, range: place.range }) === declared }));
    setImmediate(() => send({ method: 'aceProject/onFindUsages', params: { locationInfo } }));
    return null;
  },
  'aceProject/onFileOrDirReference'(params) {
    // the relative import paths of the project's files that name the file (with or without its extension), or a
    // file in the folder
    return importsNaming(params.uri, params.type).map(found => found.location);
  },
  'aceProject/onFileOrDirMove'(params) {
    // each import of the moved file or folder, with the path that names its new place from the importing file
    return importsNaming(params.oldUri, params.type).map(found => {
      const moved = path.join(params.newUri, path.relative(params.oldUri, found.resolved));
      let newText = path.relative(path.dirname(found.file), moved).replace(/\\/g, '/');
      newText = (newText.startsWith('.') ? '' : './') + newText;
      return { location: found.location, newText: found.spec.match(/\.(ets|ts|js)$/) ? newText
        : newText.replace(/\.(ets|ts|js)$/, '') };
    });
  },
  'aceProject/onPrepareRename'(params) {
    const doc = documents.get(params.textDocument.uri);
    const word = doc ? wordAt(doc, params.position) : '';
    return word && /^[A-Za-z_$]/.test(word) ? { canRename: true, placeHolder: word }
      : { canRename: false, message: 'You cannot rename this element.' };
  },
  'aceProject/onRename'(params) {
    // the edits follow as a notification: each place of the word in the open documents takes the new name
    const doc = documents.get(params.textDocument.uri);
    const changes = {};
    for (const place of places(doc ? wordAt(doc, params.position) : '')) {
      (changes[place.uri] = changes[place.uri] || []).push({ range: place.range, newText: params.newName });
    }
    setImmediate(() => send({ method: 'aceProject/onRename', params: { changes } }));
    return null;
  },
  'textDocument/signatureHelp'(params) {
    // the call around the position: the name before the innermost open parenthesis, the commas after it
    const doc = documents.get(params.textDocument.uri);
    if (!doc) {
      return null;
    }
    const lines = doc.text.split('\n');
    const before = lines.slice(0, params.position.line).concat(
      [(lines[params.position.line] || '').slice(0, params.position.character)]).join('\n');
    let depth = 0;
    let commas = 0;
    let i = before.length - 1;
    for (; i >= 0; i--) {
      const c = before[i];
      if (c === ')') {
        depth++;
      } else if (c === '(' && depth-- === 0) {
        break;
      } else if (c === ',' && depth === 0) {
        commas++;
      }
    }
    const name = i < 0 ? null : (before.slice(0, i).match(/([\w$]+)\s*$/) || [])[1];
    // its declaration in the open documents: a function or a method with a body
    const pattern = name && new RegExp('(?:function\\s+|^\\s*)' + name.replace('$', '\\$')
      + '\\s*\\(([^)]*)\\)\\s*(?::[^{;]*)?\\{', 'm');
    const declared = pattern && [...documents.values()].map(d => pattern.exec(d.text)).find(m => m);
    if (!declared) {
      return null;
    }
    const parameters = declared[1].split(',').map(p => p.trim()).filter(p => p).map(label => ({ label }));
    return { signatures: [{ label: name + '(' + parameters.map(p => p.label).join(', ') + ')', parameters }],
      activeSignature: 0, activeParameter: commas };
  },
  'textDocument/implementation'(params) {
    // answered by a notification, as the client waits for it: the classes that extend or implement the word
    // at the position, else the methods of that name that have a body
    const doc = documents.get(params.textDocument.uri);
    const word = doc ? wordAt(doc, params.position) : '';
    const classes = new RegExp('\\bclass\\s+([\\w$]+)[^{]*\\b(?:extends|implements)\\b[^{]*\\b' + word + '\\b');
    const methods = new RegExp('^\\s*(?:async\\s+)?(' + word + ')\\s*\\([^)]*\\)[^;{]*\\{');
    const locationInfo = [];
    for (const pattern of [classes, methods]) {
      for (const other of word && !locationInfo.length ? documents.values() : []) {
        other.text.split('\n').forEach((text, line) => {
          const match = pattern.exec(text);
          if (match) {
            const character = match.index + match[0].indexOf(match[1], pattern === classes ? 'class '.length : 0);
            locationInfo.push({ uri: other.uri, range: { start: { line, character },
              end: { line, character: character + match[1].length } } });
          }
        });
      }
    }
    setImmediate(() => send({ method: 'aceProject/onImplementation', params: { locationInfo } }));
    return null;
  },
  'aceProject/onInspectCode'(params) {
    // Code > Inspect Code on one file: the diagnostics of the open document, or of the file on disk
    const uri = 'file://' + params.docPath;
    const doc = documents.get(uri) || { uri, text: fs.readFileSync(params.docPath, 'utf8') };
    return syntaxProblems(doc.text).concat(ruleProblems(doc));
  },
  'aceProject/onCheckCurrentlyEditFile'(params) {
    for (const uri of params.filePaths || []) {
      if (documents.has(uri)) {
        publish(documents.get(uri));
      }
    }
    return null;
  },
  shutdown() {
    return null;
  },
  exit() {
    process.exit(0);
  }
};

function handle(message) {
  log('received ' + message.method + ' ' + JSON.stringify(message.params === undefined ? null : message.params));
  const handler = handlers[message.method];
  let result = null;
  try {
    result = handler ? handler(message.params || {}) : null;
  } catch (e) {
    log('error in ' + message.method + ': ' + e.stack);
    if (message.id !== undefined) {
      send({ id: message.id, error: { code: -32603, message: String(e) } });
    }
    return;
  }
  if (message.id !== undefined && message.method) {
    send({ id: message.id, result: result === undefined ? null : result });
  }
}

let buffer = Buffer.alloc(0);
process.stdin.on('data', chunk => {
  buffer = Buffer.concat([buffer, chunk]);
  for (;;) {
    const headerEnd = buffer.indexOf('\r\n\r\n');
    if (headerEnd < 0) {
      return;
    }
    const header = buffer.slice(0, headerEnd).toString('ascii');
    const length = Number((/Content-Length: *(\d+)/i.exec(header) || [])[1]);
    if (buffer.length < headerEnd + 4 + length) {
      return;
    }
    const body = buffer.slice(headerEnd + 4, headerEnd + 4 + length).toString('utf8');
    buffer = buffer.slice(headerEnd + 4 + length);
    const message = JSON.parse(body);
    if (message.method) {
      handle(message);
    }
  }
});
process.stdin.on('end', () => process.exit(0));
log('started ' + process.argv.slice(2).join(' '));
