#!/usr/bin/env bash
# Builds the decoder library stand-in (emulator-decode.c) into the plug-in home's lib/h264Lib, where the remote
# emulator's RemoteH264Decoder loads it. Needs gcc, a JDK, libavcodec-dev and libswscale-dev.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="$here/../plugin-home/lib/h264Lib/libemulator-decode.so"
jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$(dirname "$out")"
gcc -shared -fPIC -O2 -o "$out" "$here/emulator-decode.c" -I"$jdk/include" -I"$jdk/include/linux" \
  $(pkg-config --cflags --libs libavcodec libswscale libavutil)
