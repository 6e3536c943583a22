#!/usr/bin/env node
// Stand-in for the hvigor build tool (the SDK's own Node.js build tool, which no registry serves). It runs in the
// project folder as `node hvigor.js [--mode module|project] [-p module=a@t1,b] [-p product=p] [task...] [--sync]`,
// reads build-profile.json5 and the modules' config files, and writes what the plug-in reads after a run:
// the sync model (.hvigor/outputs/sync/output.json), the packages of assembleHap (<module>/build/<product>/outputs/
// <target>/*.hap, .har) and assembleApp (build/outputs/<product>/*.app, build/outputs/app/release/appInfo.json),
// the task details (.hvigor/outputs/logs/details/details.json); clean deletes the build folders; compileNative
// configures a module's CMake project with the cmake on the PATH, exporting its compile commands; --start-daemon
// boots the project's daemon (daemon-process-boot-script.js);
// buildPreviewerResource writes what the previewer's compiler reads under the build root (-p buildRoot, e.g. .preview):
// the compiled resources with the module's config.json and ResourceTable.txt, and each JS ability's manifest.json.
// buildHotReloadResource writes what the ArkTS compiler's watch build of hot reload reads under build/: the same
// resources (main_pages.json among them) with the module's module.json, and the loader's settings (loader.json).
// assembleHap of a module for lite devices (liteWearable, smartVision in config.json) also compiles each JS ability
// into <module>/build/<product>/intermediates/loader_out_lite/js/<ability> with the SDK's ace-loader (its
// webpack.lite.config.js; the SDK is local.properties' sdk.dir, at the build profile's compileSdkVersion).
'use strict';
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');

const started = Date.now();
const root = process.cwd();

function log(text) {
  console.log('> hvigor ' + text);
}

function readJson5(file) {
  const text = fs.readFileSync(file, 'utf8');
  // JSON5 is a subset of JavaScript literals: comments, unquoted keys and trailing commas included.
  return new Function('return (' + text + '\n);')();
}

function parseArgs(argv) {
  const result = {mode: 'project', params: {}, tasks: [], options: []};
  for (let i = 0; i < argv.length; i++) {
    const arg = argv[i];
    if (arg === '--mode') {
      result.mode = argv[++i];
    } else if (arg === '-p') {
      const [key, ...value] = (argv[++i] || '').split('=');
      result.params[key] = value.join('=');
    } else if (arg.startsWith('--')) {
      result.options.push(arg.substring(2));
    } else if (arg) {
      result.tasks.push(arg);
    }
  }
  return result;
}

function crcOf(data) {
  return zlib.crc32(data) >>> 0;
}

// Writes a zip archive of stored (uncompressed) entries: {name: Buffer|string}.
function writeZip(file, entries) {
  const locals = [];
  const centrals = [];
  let offset = 0;
  for (const [name, content] of Object.entries(entries)) {
    const data = Buffer.isBuffer(content) ? content : Buffer.from(content);
    const nameBytes = Buffer.from(name);
    const crc = crcOf(data);
    const local = Buffer.alloc(30);
    local.writeUInt32LE(0x04034b50, 0);
    local.writeUInt16LE(20, 4);
    local.writeUInt16LE(0x21, 12);
    local.writeUInt32LE(crc, 14);
    local.writeUInt32LE(data.length, 18);
    local.writeUInt32LE(data.length, 22);
    local.writeUInt16LE(nameBytes.length, 26);
    const central = Buffer.alloc(46);
    central.writeUInt32LE(0x02014b50, 0);
    central.writeUInt16LE(20, 4);
    central.writeUInt16LE(20, 6);
    central.writeUInt16LE(0x21, 14);
    central.writeUInt32LE(crc, 16);
    central.writeUInt32LE(data.length, 20);
    central.writeUInt32LE(data.length, 24);
    central.writeUInt16LE(nameBytes.length, 28);
    central.writeUInt32LE(offset, 42);
    locals.push(local, nameBytes, data);
    centrals.push(central, nameBytes);
    offset += local.length + nameBytes.length + data.length;
  }
  const centralSize = centrals.reduce((sum, part) => sum + part.length, 0);
  const end = Buffer.alloc(22);
  end.writeUInt32LE(0x06054b50, 0);
  end.writeUInt16LE(centrals.length / 2, 8);
  end.writeUInt16LE(centrals.length / 2, 10);
  end.writeUInt32LE(centralSize, 12);
  end.writeUInt32LE(offset, 16);
  fs.mkdirSync(path.dirname(file), {recursive: true});
  fs.writeFileSync(file, Buffer.concat([...locals, ...centrals, end]));
}

function filesUnder(dir, prefix, into) {
  if (!fs.existsSync(dir)) {
    return into;
  }
  for (const name of fs.readdirSync(dir).sort()) {
    const full = path.join(dir, name);
    if (fs.statSync(full).isDirectory()) {
      filesUnder(full, prefix + name + '/', into);
    } else {
      into[prefix + name] = fs.readFileSync(full);
    }
  }
  return into;
}

function loadProject() {
  const profile = readJson5(path.join(root, 'build-profile.json5'));
  const app = profile.app || {};
  const modules = (profile.modules || []).map(module => {
    const dir = path.resolve(root, module.srcPath || module.name);
    if (!fs.existsSync(dir)) {
      throw new Error(`The srcPath of module '${module.name}' does not exist: ${dir}`);
    }
    const main = path.join(dir, 'src', 'main');
    let type = 'entry';
    let config = null;
    if (fs.existsSync(path.join(main, 'module.json5'))) {
      // the packaged module.json carries the app of AppScope/app.json5, as a stage-model build merges it
      const appScope = path.join(root, 'AppScope', 'app.json5');
      const json = Object.assign(fs.existsSync(appScope) ? readJson5(appScope) : {}, readJson5(path.join(main, 'module.json5')));
      config = {name: 'module.json', text: JSON.stringify(json)};
      type = (readJson5(path.join(main, 'module.json5')).module || {}).type || type;
    } else if (fs.existsSync(path.join(main, 'config.json'))) {
      const json = readJson5(path.join(main, 'config.json'));
      // the packaged config.json carries the API versions of the build profile
      json.app = Object.assign({}, json.app, {apiVersion: {compatible: app.compatibleSdkVersion,
        target: app.compileSdkVersion, releaseType: 'Release'}});
      config = {name: 'config.json', text: JSON.stringify(json)};
      type = ((json.module || {}).distro || {}).moduleType || type;
    }
    return {name: module.name, dir, type, config, targets: (module.targets || [{name: 'default'}])};
  });
  return {app, modules, products: (app.products || [{name: 'default'}]).map(product => product.name)};
}

// "-p module=entry@default@tablet,library" selects modules and their targets.
function selectedModules(project, args) {
  if (!args.params.module) {
    return project.modules.map(module => ({module, targets: null}));
  }
  return args.params.module.split(',').map(spec => {
    const [name, ...targets] = spec.split('@');
    const module = project.modules.find(candidate => candidate.name === name);
    if (!module) {
      throw new Error(`Module '${name}' is not defined in build-profile.json5.`);
    }
    return {module, targets: targets.length ? targets : null};
  });
}

// A module with test sources (src/ohosTest) also builds the target ohosTest, its test package, when it is asked for.
function targetsOf(module, product, only) {
  return module.targets
    .filter(target => !target.applyToProducts || target.applyToProducts.includes(product))
    .map(target => target.name)
    .concat(only && only.includes('ohosTest') && fs.existsSync(path.join(module.dir, 'src', 'ohosTest')) ? ['ohosTest'] : [])
    .filter(name => !only || only.includes(name));
}

function packageOf(module, target) {
  const sources = target === 'ohosTest' ? 'ohosTest' : 'main';
  const entries = {};
  let config = module.config;
  const testConfig = path.join(module.dir, 'src', 'ohosTest', 'module.json5');
  if (sources === 'ohosTest' && fs.existsSync(testConfig)) {
    // the test package's module.json: its own module, in the app of AppScope/app.json5
    const appScope = path.join(root, 'AppScope', 'app.json5');
    config = {name: 'module.json', text: JSON.stringify(Object.assign(fs.existsSync(appScope) ? readJson5(appScope) : {},
      readJson5(testConfig)))};
  }
  if (config) {
    entries[config.name] = config.text;
  }
  Object.assign(entries, filesUnder(path.join(module.dir, 'src', sources, 'js'), 'assets/js/', {}));
  Object.assign(entries, filesUnder(path.join(module.dir, 'src', sources, 'ets'), 'ets/', {}));
  Object.assign(entries, filesUnder(path.join(module.dir, 'src', sources, 'resources'), 'resources/', {}));
  return entries;
}

// The ArkTS sources go into the package as they are, so each one's merged source map (sourceMaps.json in the
// module's JS assets folder, keyed by the name the engine gives the script) maps its lines to themselves.
function writeSourceMaps(module, product, target) {
  const sources = filesUnder(path.join(module.dir, 'src', 'main', 'ets'), '', {});
  const maps = {};
  for (const [name, data] of Object.entries(sources).filter(([name]) => name.endsWith('.ets'))) {
    const lines = data.toString('utf8').split('\n').length;
    const file = path.relative(root, path.join(module.dir, 'src', 'main', 'ets', name)).split(path.sep).join('/');
    maps[`${module.name}/src/main/ets/${name.slice(0, -4)}.ts`] = {version: 3, file: path.basename(name, '.ets') + '.ts',
      sources: [file], names: [], mappings: ['AAAA'].concat(Array(lines - 1).fill('AACA')).join(';')};
  }
  if (Object.keys(maps).length) {
    const dir = path.join(module.dir, 'build', product, 'intermediates', 'assets', target);
    fs.mkdirSync(dir, {recursive: true});
    fs.writeFileSync(path.join(dir, 'sourceMaps.json'), JSON.stringify(maps, null, 2));
  }
}

const tasks = [];

function runTask(name, action) {
  const begin = Date.now();
  log(`Starting task '${name}'`);
  action();
  const time = Date.now() - begin;
  tasks.push({name, time});
  log(`Finished '${name}' after ${time} ms`);
}

function assembleHap(project, args, product) {
  const outputs = [];
  for (const {module, targets} of selectedModules(project, args)) {
    for (const target of targetsOf(module, product, targets)) {
      runTask(`${module.name}:${target}@${module.type === 'har' ? 'PackageHar' : 'PackageHap'}`, () => {
        const dir = path.join(module.dir, 'build', product, 'outputs', target);
        const file = module.type === 'har' ? path.join(dir, `${module.name}.har`)
          : path.join(dir, `${module.name}-${target}-unsigned.hap`);
        compileLite(project, module, product, target);
        writeZip(file, Object.assign(packageOf(module, target), nativeBuild(module, product, target)));
        if (module.type !== 'har') {
          signHap(project, product, file);
        }
        writeSourceMaps(module, product, target);
        // the packages' metadata as the IDE reads it: a list, each package with its device types and whether it is signed
        const signed = file.replace(/-unsigned\.hap$/, '-signed.hap');
        const json = module.config ? (JSON.parse(module.config.text).module || {}) : {};
        fs.writeFileSync(path.join(dir, 'output-metadata.json'), JSON.stringify([{
          hapName: path.basename(fs.existsSync(signed) ? signed : file), deviceTypes: json.deviceTypes || json.deviceType || [],
          signed: fs.existsSync(signed)}], null, 2));
        outputs.push({module, file});
      });
    }
  }
  return outputs;
}

// A product whose signingConfig names one of the build profile's signingConfigs gets each HAP signed beside the
// unsigned one (-signed.hap) by the SDK's signing tool (toolchains/lib/sign-tool.jar under local.properties' sdk.dir,
// at compileSdkVersion). The material's passwords are the IDE's: AES-GCM under the work key kept in the folder
// material/ beside the key store (fd/: three components, ac/: salt, ce/: the work key encrypted by their root key).
function signHap(project, product, unsigned) {
  const name = ((project.app.products || []).find(candidate => candidate.name === product) || {}).signingConfig;
  const config = (project.app.signingConfigs || []).find(candidate => candidate.name === name);
  if (!config || !config.material) {
    return;
  }
  const crypto = require('crypto');
  const decrypt = (key, data) => {
    const length = data.readUInt32BE(0);
    const decipher = crypto.createDecipheriv(`aes-${key.length * 8}-gcm`, key, data.subarray(4, 16));
    decipher.setAuthTag(data.subarray(16 + length - 16, 16 + length));
    return Buffer.concat([decipher.update(data.subarray(16, 16 + length - 16)), decipher.final()]);
  };
  const material = config.material;
  const storeFile = path.resolve(root, material.storeFile);
  const dir = path.join(path.dirname(storeFile), 'material');
  const only = folder => fs.readFileSync(path.join(folder, fs.readdirSync(folder)[0]));
  const components = fs.readdirSync(path.join(dir, 'fd')).map(part => only(path.join(dir, 'fd', part)));
  const xor = components.reduce((sum, part) => sum.map((byte, i) => byte ^ part[i]));
  const rootKey = crypto.pbkdf2Sync(Buffer.from(String.fromCharCode(...xor), 'utf8'), only(path.join(dir, 'ac')),
    10000, 16, 'sha256');
  const workKey = decrypt(rootKey, only(path.join(dir, 'ce')));
  const password = hex => decrypt(workKey, Buffer.from(hex, 'hex')).toString('utf8');
  const properties = path.join(root, 'local.properties');
  const sdk = fs.existsSync(properties) ? (/^sdk\.dir=(.*)$/m.exec(fs.readFileSync(properties, 'utf8')) || [])[1] : '';
  const tool = path.join(sdk || '', String(project.app.compileSdkVersion), 'toolchains', 'lib', 'sign-tool.jar');
  const signed = unsigned.replace(/-unsigned\.hap$/, '-signed.hap');
  const result = require('child_process').spawnSync('java', ['-jar', tool, 'sign-app', '-mode', 'localSign',
    '-keyAlias', material.keyAlias, '-keyPwd', password(material.keyPassword), '-appCertFile',
    path.resolve(root, material.certpath), '-profileFile', path.resolve(root, material.profile), '-inFile', unsigned,
    '-keystoreFile', storeFile, '-keystorePwd', password(material.storePassword), '-outFile', signed],
  {encoding: 'utf8'});
  if (result.status !== 0) {
    throw new Error(`Signing ${path.basename(unsigned)} with '${name}' failed: ${(result.stderr || String(result.error)).trim()}`);
  }
  log(result.stdout.trim());
}

function assembleApp(project, args, product) {
  const haps = assembleHap(project, {params: {}, tasks: []}, product).filter(output => output.module.type !== 'har');
  runTask(`${product}@PackApp`, () => {
    const entries = {};
    const packages = [];
    for (const {module, file} of haps) {
      const data = fs.readFileSync(file);
      entries[path.basename(file)] = data;
      packages.push({name: path.basename(file), moduleName: module.name, moduleType: module.type,
        packageSize: data.length, installationFree: false});
    }
    entries['pack.info'] = JSON.stringify({summary: {app: {bundleName: project.app.bundleName || ''}}, packages});
    const name = path.basename(root);
    writeZip(path.join(root, 'build', 'outputs', product, `${name}-${product}-unsigned.app`), entries);
    const release = path.join(root, 'build', 'outputs', 'app', 'release');
    fs.mkdirSync(release, {recursive: true});
    fs.writeFileSync(path.join(release, 'appInfo.json'), JSON.stringify({packages}, null, 2));
  });
}

function clean(project) {
  runTask('clean', () => {
    for (const dir of [root, ...project.modules.map(module => module.dir)]) {
      const build = path.join(dir, 'build');
      if (fs.existsSync(build)) {
        fs.rmSync(build, {recursive: true, force: true});
        log('Deleted ' + build);
      }
    }
  });
}

// The module's CMake project (buildOption.externalNativeOptions.path of its build-profile.json5) is configured into
// <module>/.cxx/default/default/<abi> for each of its ABI filters (armeabi-v7a when it has none), which writes the
// compile_commands.json the IDE reads. assembleHap also builds it there with the cmake and compiler on the PATH (the
// host's, standing for the native SDK's): its libraries, with their debug symbols, go to
// <module>/build/<product>/intermediates/cmake/<target>/obj/<abi> and into the package as libs/<abi>/.
function compileNative(project, args) {
  for (const {module} of selectedModules(project, args)) {
    nativeBuild(module, null, null);
  }
}

function nativeBuild(module, product, target) {
  const {spawnSync} = require('child_process');
  const profile = path.join(module.dir, 'build-profile.json5');
  const options = fs.existsSync(profile) ? (readJson5(profile).buildOption || {}).externalNativeOptions : null;
  const libs = {};
  if (!options || !options.path) {
    return libs;
  }
  for (const abi of options.abiFilters && options.abiFilters.length ? options.abiFilters : ['armeabi-v7a']) {
    runTask(`${module.name}:default@${product ? 'BuildNative' : 'CompileNative'} ${abi}`, () => {
      const source = path.dirname(path.resolve(module.dir, options.path));
      const build = path.join(module.dir, '.cxx', 'default', 'default', abi);
      const out = product && path.join(module.dir, 'build', product, 'intermediates', 'cmake', target, 'obj', abi);
      const run = command => {
        const result = spawnSync('cmake', command, {encoding: 'utf8'});
        process.stdout.write(result.stdout || '');
        if (result.status !== 0) {
          throw new Error('cmake failed: ' + (result.stderr || result.error));
        }
      };
      run(['-S', source, '-B', build, '-DCMAKE_EXPORT_COMPILE_COMMANDS=ON'].concat(out ? ['-DCMAKE_BUILD_TYPE=Debug',
        '-DCMAKE_LIBRARY_OUTPUT_DIRECTORY=' + out] : []));
      if (out) {
        run(['--build', build]);
        fs.readdirSync(out).filter(name => name.endsWith('.so'))
          .forEach(name => libs[`libs/${abi}/${name}`] = fs.readFileSync(path.join(out, name)));
      }
    });
  }
  return libs;
}

// The previewer's resources of an FA module: <module>/<buildRoot>/<product>/intermediates/res/<target> (config.json, the
// resources and ResourceTable.txt, one `type name id` a line) and intermediates/manifest/<target>/<srcPath>/manifest.json
// (the pages and window of each JS ability of config.json).
// Each JS ability's manifest.json (its pages and window) under <out>/manifest/<target>/<ability>; gives the abilities.
function writeManifests(module, out, target) {
  const config = JSON.parse(module.config.text).module || {};
  const abilities = [];
  for (const ability of config.abilities || []) {
    const js = (config.js || []).find(entry => entry.name === ability.name);
    if (ability.srcLanguage === 'js' && js) {
      const file = path.join(out, 'manifest', target, ability.srcPath, 'manifest.json');
      fs.mkdirSync(path.dirname(file), {recursive: true});
      fs.writeFileSync(file, JSON.stringify({appID: (JSON.parse(module.config.text).app || {}).bundleName,
        pages: js.pages || [], window: js.window || {}}, null, 2));
      abilities.push({srcPath: ability.srcPath, manifest: file});
    }
  }
  return abilities;
}

// A lite device's JS abilities compiled by the SDK's ace-loader (webpack.lite.config.js).
function compileLite(project, module, product, target) {
  const config = module.config && module.config.name === 'config.json' ? JSON.parse(module.config.text).module : null;
  if (!config || !(config.deviceType || []).some(type => ['liteWearable', 'smartVision'].includes(type))) {
    return;
  }
  const properties = path.join(root, 'local.properties');
  const sdk = fs.existsSync(properties) ? (/^sdk\.dir=(.*)$/m.exec(fs.readFileSync(properties, 'utf8')) || [])[1] : null;
  const loader = path.join(sdk || '', String(project.app.compileSdkVersion), 'js', 'build-tools', 'ace-loader');
  if (!sdk || !fs.existsSync(loader)) {
    throw new Error(`The SDK's ace-loader was not found: ${loader} (sdk.dir of local.properties)`);
  }
  const out = path.join(module.dir, 'build', product, 'intermediates');
  for (const ability of writeManifests(module, out, target)) {
    const result = require('child_process').spawnSync(process.execPath,
      ['node_modules/webpack/bin/webpack.js', '--config', 'webpack.lite.config.js'], {cwd: loader, encoding: 'utf8',
        env: Object.assign({}, process.env, {aceModuleRoot: path.join(module.dir, 'src', 'main', 'js', ability.srcPath),
          aceModuleBuild: path.join(out, 'loader_out_lite', 'js', ability.srcPath), aceManifestPath: ability.manifest,
          watchMode: 'false'})});
    process.stdout.write(result.stdout);
    if (!result.stdout.includes('COMPILE RESULT:SUCCESS')) {
      throw new Error(`Compiling the JS ability ${ability.srcPath} of module '${module.name}' failed.`);
    }
  }
}

function buildPreviewerResource(project, args, product, task = 'PreviewerResource') {
  for (const {module, targets} of selectedModules(project, args)) {
    for (const target of targets || targetsOf(module, product, null)) {
      runTask(`${module.name}:${target}@${task}`, () => {
        const out = path.join(module.dir, args.params.buildRoot || 'build', product, 'intermediates');
        const res = path.join(out, 'res', target);
        const main = path.join(module.dir, 'src', 'main');
        fs.mkdirSync(res, {recursive: true});
        const table = [];
        for (const [name, data] of Object.entries(filesUnder(path.join(main, 'resources'), 'resources/', {}))) {
          fs.mkdirSync(path.dirname(path.join(res, name)), {recursive: true});
          fs.writeFileSync(path.join(res, name), data);
          if (name.endsWith('.json') && name.includes('/element/')) {
            for (const [type, items] of Object.entries(JSON.parse(data))) {
              items.forEach(item => table.push(`${type} ${item.name} 0x${(0x01000000 + table.length).toString(16)}`));
            }
          } else if (name.includes('/media/')) {
            table.push(`media ${path.basename(name, path.extname(name))} 0x${(0x01000000 + table.length).toString(16)}`);
          }
        }
        fs.writeFileSync(path.join(res, 'ResourceTable.txt'), table.join('\n') + '\n');
        if (task === 'HotReloadResource' && module.config) {
          // the module's merged config beside its resources, and the loader's settings (the IDE adds the patch's)
          fs.writeFileSync(path.join(res, module.config.name), module.config.text);
          const loader = path.join(out, 'loader', target, 'loader.json');
          fs.mkdirSync(path.dirname(loader), {recursive: true});
          fs.writeFileSync(loader, JSON.stringify({compileMode: 'esmodule', projectRootPath: root,
            modulePathMap: {[module.name]: module.dir}}, null, 2));
          return;
        }
        if (!module.config || module.config.name !== 'config.json') {
          return;
        }
        fs.writeFileSync(path.join(res, 'config.json'), module.config.text);
        writeManifests(module, out, target);
      });
    }
  }
}

function sync(project, product) {
  runTask('sync', () => {
    const model = {'ohos-project': {moduleBuildDir: path.join(root, 'build')}};
    log(`Products ${project.products.join(', ')}; syncing product ${product}`);
    for (const module of project.modules) {
      const targets = {};
      for (const target of targetsOf(module, product, null)) {
        const out = path.join(module.dir, 'build', product, 'outputs', target);
        targets[target] = {buildPath: {OUTPUT_PATH: out, OUTPUT_METADATA_JSON: path.join(out, 'output-metadata.json')},
          previewBuildParam: {}};
      }
      model['ohos-module-' + module.name] = {moduleBuildDir: path.join(module.dir, 'build'),
        selectTarget: Object.keys(targets)[0] || 'default', targets};
      log(`Module ${module.name} (${module.type}): targets ${Object.keys(targets).join(', ')}`);
    }
    const file = path.join(root, '.hvigor', 'outputs', 'sync', 'output.json');
    fs.mkdirSync(path.dirname(file), {recursive: true});
    fs.writeFileSync(file, JSON.stringify(model, null, 2));
  });
}

// --start-daemon boots the project's build daemon (daemon-process-boot-script.js), which records itself in the daemon
// registry for the IDE, unless one of this project is running; the daemon stays when hvigor ends.
function startDaemon() {
  const file = path.join(require('os').homedir(), '.hvigor', 'daemon', 'cache', 'daemon.json');
  const running = Object.values(fs.existsSync(file) ? JSON.parse(fs.readFileSync(file, 'utf8') || '{}') : {})
    .find(info => info.cwdPath === root && !['stopped', 'broken'].includes(info.state) && alive(info.pid));
  if (running) {
    log(`Daemon of the project is running on port ${running.port} (pid ${running.pid})`);
    return;
  }
  const daemon = require('child_process').spawn(process.execPath, [path.join(__dirname,
    'daemon-process-boot-script.js')], {cwd: root, detached: true, stdio: ['ignore', 'pipe', 'ignore']});
  daemon.stdout.once('data', data => {
    log(`Daemon started (pid ${daemon.pid}): ${data.toString().trim()}`);
    daemon.stdout.destroy();
    daemon.unref();
  });
}

function alive(pid) {
  try {
    process.kill(pid, 0);
    return true;
  } catch (error) {
    return false;
  }
}

function main() {
  const args = parseArgs(process.argv.slice(2));
  if (args.options.includes('start-daemon')) {
    startDaemon();
    return;
  }
  const project = loadProject();
  const product = args.params.product || 'default';
  if (!project.products.includes(product)) {
    throw new Error(`Product '${product}' is not defined in build-profile.json5.`);
  }
  if (args.options.includes('sync')) {
    sync(project, product);
  }
  if (!args.tasks.length && !args.options.includes('sync')) {
    log('Tasks of the project: assembleHap, assembleApp, clean (and --sync)');
  }
  for (const task of args.tasks) {
    if (task === 'assembleHap') {
      assembleHap(project, args, product);
    } else if (task === 'assembleApp') {
      assembleApp(project, args, product);
    } else if (task === 'clean') {
      clean(project);
    } else if (task === 'buildPreviewerResource') {
      buildPreviewerResource(project, args, product);
    } else if (task === 'buildHotReloadResource') {
      buildPreviewerResource(project, args, product, 'HotReloadResource');
    } else if (task === 'compileNative') {
      compileNative(project, args);
    } else {
      throw new Error(`Task '${task}' was not found in the project.`);
    }
  }
  const details = path.join(root, '.hvigor', 'outputs', 'logs', 'details', 'details.json');
  fs.mkdirSync(path.dirname(details), {recursive: true});
  fs.writeFileSync(details, JSON.stringify({product, tasks, totalTime: Date.now() - started}, null, 2));
  log(`BUILD SUCCESSFUL in ${Date.now() - started} ms`);
}

try {
  main();
} catch (error) {
  console.error('> hvigor ERROR: ' + error.message);
  console.error('> hvigor BUILD FAILED in ' + (Date.now() - started) + ' ms');
  process.exitCode = 1;
}
