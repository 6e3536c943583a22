#!/bin/sh
# Stand-in for the IDE's bundled script that starts the LLDB server on a legacy device (tools/llvm/scripts, pushed with
# the native SDK's lldb-server into the app's folder and run as the app): ROOT SCHEME SOCKET_DIR PLATFORM_SOCKET
# GDB_SOCKET_DIR LOG_CHANNELS. It starts ROOT/bin/lldb-server as a platform listening on SCHEME://SOCKET_DIR/PLATFORM_SOCKET,
# with its log in ROOT/log and the log channels named.
root=$1
mkdir -p "$root/tmp" "$root/log"
cd "$root/tmp" || exit 1
channels=$6
exec "$root/bin/lldb-server" platform --server --listen "$2://$3/$4" --log-file "$root/log/platform.log" \
    ${channels:+--log-channels "$channels"}
