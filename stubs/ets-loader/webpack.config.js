// Stand-in for the SDK's webpack configuration of ArkTS pages (ets-loader, not served): node_modules/webpack/bin/
// webpack.js compiles the pages when it is given.
module.exports = {loader: 'ets'};
