{"rootOut": "${projectPath}"}
