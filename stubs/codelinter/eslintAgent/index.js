// Stand-in for the code linter's agent that the IDE ships (plugins/codelinter/eslintAgent/index.js under the IDE
// home; not to be had here). It is run by Node.js as the agent is: --config=code-linter.json5 (the project's: files,
// ignore, ruleSet, rules), --source=detect.json (the files to check), --projectPath (what the globs are relative to),
// --output=output.json (the defects found, by file). It hands the check on to ESLint (npm packages beside this file,
// installed by `npm ci` here): .ets, .ts and .js files parsed by the TypeScript parser, with the rules of each rule set
// named (`eslint:recommended`, `plugin:@typescript-eslint/NAME`; without code-linter.json5 the TypeScript plug-in's
// recommended set) and the levels of `rules` (error, warn, suggestion as a warning, off). A rule or rule set that
// ESLint does not know is reported in each file checked, at its start, as an error.
'use strict';
const fs = require('fs');
const path = require('path');
const JSON5 = require('json5');
const {ESLint} = require('eslint');
const {builtinRules} = require('eslint/use-at-your-own-risk');
const js = require('@eslint/js');
const tsParser = require('@typescript-eslint/parser');
const tsPlugin = require('@typescript-eslint/eslint-plugin');

const args = {};
for (const arg of process.argv.slice(2)) {
    const match = /^--([^=]+)(?:=(.*))?$/.exec(arg);
    if (match) {
        args[match[1]] = match[2] === undefined ? true : match[2];
    }
}

const LEVELS = {error: 'error', warn: 'warn', suggestion: 'warn', off: 'off'};
const RULE_SETS = {'eslint:recommended': [js.configs.recommended]};
for (const [name, configs] of Object.entries(tsPlugin.configs)) {
    if (name.startsWith('flat/')) {
        RULE_SETS[`plugin:@typescript-eslint/${name.substring(5)}`] = configs;
    }
}
const ruleMeta = id => (id.startsWith('@typescript-eslint/')
    ? tsPlugin.rules[id.substring('@typescript-eslint/'.length)] : builtinRules.get(id))?.meta;

const projectPath = args.projectPath || process.cwd();
const config = args.config && fs.existsSync(args.config) ? JSON5.parse(fs.readFileSync(args.config, 'utf8')) : {};
const unknown = [];
const rules = {};
for (const set of config.ruleSet || ['plugin:@typescript-eslint/recommended']) {
    if (!RULE_SETS[set]) {
        unknown.push({ruleId: set, message: `Rule set '${set}' was not found.`});
        continue;
    }
    [].concat(RULE_SETS[set]).forEach(part => Object.assign(rules, part.rules));
}
for (const [ruleId, level] of Object.entries(config.rules || {})) {
    const value = LEVELS[Array.isArray(level) ? level[0] : level] || level;
    rules[ruleId] = Array.isArray(level) ? [value, ...level.slice(1)] : value;
}
for (const ruleId of Object.keys(rules)) {
    if (!ruleMeta(ruleId)) {
        unknown.push({ruleId, message: `Definition for rule '${ruleId}' was not found.`});
        delete rules[ruleId];
    }
}

const defect = (filePath, {ruleId, message, line = 1, column = 1, severity = 2, fix}) => {
    const meta = ruleId ? ruleMeta(ruleId) : undefined;
    return {
        severity: String(severity),
        fileName: path.basename(filePath),
        description: message,
        mergeKey: `${filePath}:${line}:${column}:${ruleId}`,
        ruleId: ruleId || 'syntax',
        reportLine: line,
        reportColumn: column,
        category: meta?.type || 'problem',
        ruleDocPath: meta?.docs?.url,
        fixable: Boolean(fix)
    };
};

(async () => {
    const eslint = new ESLint({
        cwd: projectPath,
        overrideConfigFile: true,
        overrideConfig: [
            {ignores: config.ignore || []},
            {
                files: config.files || ['**/*.ets', '**/*.ts', '**/*.js'],
                languageOptions: {parser: tsParser},
                plugins: {'@typescript-eslint': tsPlugin},
                rules
            }
        ]
    });
    const results = [];
    for (const {filePath} of JSON.parse(fs.readFileSync(args.source, 'utf8'))) {
        const relative = path.relative(projectPath, filePath);
        if (relative.startsWith('..') || await eslint.isPathIgnored(filePath)
            || !(await eslint.calculateConfigForFile(filePath))) {
            continue;
        }
        const [result] = await eslint.lintText(fs.readFileSync(filePath, 'utf8'), {filePath});
        const defects = unknown.concat(result.messages).map(message => defect(filePath, message));
        results.push({filePath, defects});
    }
    fs.writeFileSync(args.output, JSON.stringify(results));
})().catch(error => {
    console.error(error.message);
    process.exitCode = 1;
});
