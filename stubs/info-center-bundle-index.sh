#!/usr/bin/env bash
# Makes the info center's bundle index, the search index the plug-in ships and reads until a documentation update
# comes (ohos-info-center-view/static/hos/faq/bundle_index of the plug-in home, which SearchBootstrap.buildBundleIndex
# copies into the documentation cache), with the plug-in's own indexer from the shipped FAQ pages: each page of the
# module's catalog.json gives its title and text to the module's ALL_META.TXT.json (the list's head, which the
# indexer skips, names the module), these go into a new documentation cache with the search's update tag
# (search/needUpdateFormal), the start's start-up (FirstStartInitialization) builds the formal index from them, and
# that index is kept as the bundle index. start.sh runs it after the build when the bundle index is missing.
set -euo pipefail
here="$(cd "$(dirname "$0")/.." && pwd)"
faq="$here/stubs/plugin-home/ohos-info-center-view/static/hos/faq"
work="$(mktemp -d)"
trap 'rm -rf "$work"' EXIT
docs="$work/system/documentation/2024.1"
mkdir -p "$docs/static/hos/faq" "$docs/search" "$work/project"
python3 - "$faq" "$docs/static/hos/faq" <<'PY'
import html, json, os, re, shutil, sys
source, target = sys.argv[1:3]
catalog = json.load(open(os.path.join(source, "catalog.json"), encoding="utf-8"))
meta = [{"uri": "", "title": "faq", "des": ""}]
for item in catalog:
    page = os.path.join(source, item["relateDoc"])
    if os.path.isfile(page):
        text = open(page, encoding="utf-8").read()
        heading = re.search(r"<h1>(.*?)</h1>", text, re.S)
        body = re.sub(r"<[^>]+>", " ", re.sub(r"<h1>.*?</h1>", " ", text, flags=re.S))
        meta.append({"uri": item["relateDoc"], "title": html.unescape(heading.group(1)) if heading else item["nodeName"],
                     "des": " ".join(html.unescape(body).split())})
json.dump(meta, open(os.path.join(target, "ALL_META.TXT.json"), "w", encoding="utf-8"), ensure_ascii=False)
shutil.copy(os.path.join(source, "catalog.json"), target)
PY
touch "$docs/search/needUpdateFormal"
java --add-opens=java.base/java.net=ALL-UNNAMED -Djava.awt.headless=true -Didea.plugin.home="$here/stubs/plugin-home" -Didea.system.path="$work/system" \
  -Didea.config.path="$work/config" \
  -cp "$here/stubs/plugin-home/lib/plugin.jar:$(cat "$here/001_com/target/classpath.txt")" com.intellij.idea.Main \
  "$work/project" >"$work/start.log" 2>&1 || { cat "$work/start.log" >&2; exit 1; }
index="$docs/search/engine_metadata/data/lucene_doc/formal"
if [ ! -f "$docs/search/needUpdateFormal" ] && ls "$index"/segments_* >/dev/null 2>&1; then
  rm -rf "$faq/bundle_index"
  cp -r "$index" "$faq/bundle_index"
  rm -f "$faq/bundle_index/write.lock"
  echo "info center: bundle index made from $(python3 -c 'import json,sys; print(len(json.load(open(sys.argv[1])))-1)' "$docs/static/hos/faq/ALL_META.TXT.json") pages" >&2
else
  echo "info center: no bundle index was made (see the start's log below)" >&2
  cat "$work/start.log" >&2
  exit 1
fi
