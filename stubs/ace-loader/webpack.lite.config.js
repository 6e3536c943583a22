// Stand-in for the SDK's webpack configuration of lite devices (ace-loader, not served): it names the device type
// whose pages node_modules/webpack/bin/webpack.js compiles.
module.exports = {deviceType: 'lite'};
