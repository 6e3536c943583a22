#!/usr/bin/env bash
# Starts the plug-in in the host stand-in on a project folder:
#   ./start.sh [FOLDER] [--input FILE] [--open FILE]... [--caret LINE:COL] [--type TEXT] [--action ID [--file FILE]]... [--toolwindow ID] [--settings ID] [--run NAME_OR_TYPE [--debug]]  (README "Start")
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
(cd "$here" && mvn -B -q -Dstyle.color=never -o package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2 \
  || mvn -B -q -Dstyle.color=never package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2)
# the plug-in runs from its jar in the plug-in home's lib/, as the host installs it (code finds its files beside it)
cp "$here/001_com/target/plugin-1.0-SNAPSHOT.jar" "$here/stubs/plugin-home/lib/plugin.jar"
# the info center's search index of its shipped pages, made by the plug-in's own indexer once (stubs/info-center-bundle-index.sh)
[ -d "$here/stubs/plugin-home/ohos-info-center-view/static/hos/faq/bundle_index" ] || "$here/stubs/info-center-bundle-index.sh"
# the remote emulator's H.264 decoder library (stand-in, stubs/h264), built once where libavcodec-dev is installed
[ -f "$here/stubs/plugin-home/lib/h264Lib/libemulator-decode.so" ] || "$here/stubs/h264/build.sh" >&2 || true
# the device's profiler daemon, when the plug-in starts it through the hdc stand-in, is the stand-in in stubs/
export HIPROFILERD_CLASSPATH="$(cat "$here/001_com/target/classpath.txt")"
# the host is the IDE this suite is made for: its launcher names its platform prefix (the Gradle page's controls go by it)
exec java --add-opens=java.base/java.net=ALL-UNNAMED -Didea.plugin.home="$here/stubs/plugin-home" -Didea.platform.prefix=DevEcoStudio ${JAVA_OPTS:-} -cp "$here/stubs/plugin-home/lib/plugin.jar:$(cat "$here/001_com/target/classpath.txt")" com.intellij.idea.Main "$@"
