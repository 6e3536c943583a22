/build
/.preview
