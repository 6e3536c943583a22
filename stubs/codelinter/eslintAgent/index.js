// Stand-in for the code linter's agent that the IDE ships (plugins/codelinter/eslintAgent/index.js under the IDE
// home; not to be had here). It is run by Node.js as the agent is: --source=detect.json (the files to check),
// --output=output.json (the defects found, by file). It checks one rule for real, no-var: a declaration with var,
// reported at the var keyword (lines and columns from 1) as a warning (severity 1); comments and strings are not
// told apart.
'use strict';
const fs = require('fs');
const path = require('path');

const args = {};
for (const arg of process.argv.slice(2)) {
    const match = /^--([^=]+)(?:=(.*))?$/.exec(arg);
    if (match) {
        args[match[1]] = match[2] === undefined ? true : match[2];
    }
}

const files = JSON.parse(fs.readFileSync(args.source, 'utf8'));
const results = files.map(({filePath}) => {
    const defects = [];
    fs.readFileSync(filePath, 'utf8').split(/\r?\n/).forEach((line, index) => {
        const pattern = /(^|[^\w$.])var\s+[A-Za-z_$]/g;
        let match;
        while ((match = pattern.exec(line)) !== null) {
            const column = match.index + match[1].length + 1;
            defects.push({
                severity: '1',
                fileName: path.basename(filePath),
                description: 'Unexpected var, use let or const instead.',
                mergeKey: `${filePath}:${index + 1}:${column}:no-var`,
                ruleId: 'no-var',
                reportLine: index + 1,
                reportColumn: column,
                category: 'Code style',
                fixable: true
            });
        }
    });
    return {filePath, defects};
});
fs.writeFileSync(args.output, JSON.stringify(results));
