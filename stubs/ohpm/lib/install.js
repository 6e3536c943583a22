// Stand-in for `ohpm install` (the SDK's package manager, which no registry serves), run by bin/ohpm in a module or
// project folder as `ohpm install [--registry REGISTRY] [--strict_ssl BOOL]`: installs each package that the folder's
// oh-package.json5 lists under dependencies and devDependencies into oh_modules/NAME. A `file:` path names a folder
// (linked, as ohpm links local folders) or a package archive (.har, .tgz, .tar.gz, .tar: unpacked); any other value is
// a version range, installed from the registry, which here is a local folder (REGISTRY/NAME/VERSION, a package folder, copied,
// or archive), named by --registry or by the registry of .ohpmrc (the folder's, else ~/.ohpm/.ohpmrc), as a path or a
// file: URL. The highest version that matches the range is taken, by npm's range rules (npm's own semver package).
// Nothing is installed when a package cannot be had; each such package is reported and the exit code is 1.
'use strict';
const fs = require('fs');
const os = require('os');
const path = require('path');
const {execFileSync} = require('child_process');

const ARCHIVE = /\.(har|tgz|tar\.gz|tar)$/;

function readJson5(file) {
  // JSON5 is a subset of JavaScript literals: comments, unquoted keys and trailing commas included.
  return new Function('return (' + fs.readFileSync(file, 'utf8') + '\n);')();
}

function semver() {
  try {
    return require('semver');
  } catch (error) {
    // npm carries it: beside npm's own script
    const npm = fs.realpathSync(execFileSync('sh', ['-c', 'command -v npm'], {encoding: 'utf8'}).trim());
    return require(path.join(path.dirname(npm), '..', 'node_modules', 'semver'));
  }
}

function registry(argv) {
  const at = argv.indexOf('--registry');
  let value = at >= 0 ? argv[at + 1] : '';
  for (const rc of [path.join(process.cwd(), '.ohpmrc'), path.join(os.homedir(), '.ohpm', '.ohpmrc')]) {
    if (!value && fs.existsSync(rc)) {
      const line = fs.readFileSync(rc, 'utf8').split(/\r?\n/).find(text => /^\s*registry\s*=/.test(text));
      value = line ? line.substring(line.indexOf('=') + 1).trim() : '';
    }
  }
  return value.startsWith('file:') ? new URL(value).pathname : value;
}

/** Where the package of this dependency comes from: a folder or an archive, or an error message. */
function source(name, spec, folder) {
  if (spec.startsWith('file:')) {
    const local = path.resolve(process.cwd(), spec.substring('file:'.length));
    return fs.existsSync(local) ? local : {error: `${name}: ${local} does not exist`};
  }
  if (!folder || /^[a-z]+:\/\//.test(folder)) {
    return {error: `${name}@${spec}: no local registry folder (registry '${folder || ''}')`};
  }
  const versions = fs.existsSync(path.join(folder, name)) ? fs.readdirSync(path.join(folder, name)) : [];
  const byVersion = new Map(versions.map(entry => [entry.replace(ARCHIVE, ''), entry]));
  const best = semver().maxSatisfying([...byVersion.keys()].filter(version => semver().valid(version)), spec);
  return best ? path.join(folder, name, byVersion.get(best))
    : {error: `${name}@${spec}: no version in ${path.join(folder, name)} matches (${versions.join(', ') || 'none'})`};
}

function install(from, target, local) {
  fs.rmSync(target, {recursive: true, force: true});
  fs.mkdirSync(path.dirname(target), {recursive: true});
  if (local && fs.statSync(from).isDirectory()) {
    fs.symlinkSync(path.relative(path.dirname(target), from), target, 'dir');
    return;
  }
  if (fs.statSync(from).isDirectory()) {
    fs.cpSync(from, target, {recursive: true});
    return;
  }
  fs.mkdirSync(target);
  // a package archive holds the package in its folder `package/`
  execFileSync('tar', ['-xf', from, '-C', target, '--strip-components=1']);
}

const argv = process.argv.slice(2);
const config = path.join(process.cwd(), 'oh-package.json5');
if (!fs.existsSync(config)) {
  console.error(`ohpm ERROR: ${config} does not exist`);
  process.exit(1);
}
const json = readJson5(config);
const dependencies = Object.assign({}, json.dependencies, json.devDependencies);
const folder = registry(argv);
const sources = Object.entries(dependencies).map(([name, spec]) => [name, source(name, String(spec), folder)]);
const failed = sources.filter(([, from]) => from.error);
if (failed.length) {
  failed.forEach(([, from]) => console.error(`ohpm ERROR: ${from.error}`));
  process.exit(1);
}
for (const [name, from] of sources) {
  install(from, path.join(process.cwd(), 'oh_modules', name), String(dependencies[name]).startsWith('file:'));
  console.log(`+ ${name} ${readJson5(path.join(process.cwd(), 'oh_modules', name, 'oh-package.json5')).version || ''}`);
}
console.log(`install completed: ${sources.length} package(s) in ${process.cwd()}`);
