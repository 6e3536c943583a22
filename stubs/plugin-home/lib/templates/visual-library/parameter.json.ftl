{"rootOut": "${modulePath}"}
