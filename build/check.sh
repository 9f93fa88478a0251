#!/bin/bash
# Compiles all main sources (src/main/java, stubs/java, R made by aapt from the current res/)
# into a scratch folder and prints javac's errors, without touching target/classes.
# Needs one earlier `mvn generate-sources` (for target/classpath.txt and the unzipped AARs).
# usage: build/check.sh [more javac source roots...]   e.g. build/check.sh stubs/server
set -uo pipefail
cd "$(dirname "$0")/.."
out=$(mktemp -d /tmp/check.XXXXXX)
mkdir -p "$out/r" "$out/classes"
res=(); pk=()
for d in target/aar-unzipped/main-*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/r" --extra-packages "$extra" >&2 \
  || echo "check: aapt failed (see above)" >&2
rm -f "$out/r/android/support/transition/R.java"
cp=$(cat target/classpath.txt)
for j in target/aar-unzipped/main-*/classes.jar target/aar-unzipped/main-*/libs/*.jar; do [ -e "$j" ] && cp="$cp:$j"; done
find src/main/java stubs/java "$out/r" "$@" -name '*.java' 2>/dev/null > "$out/files"
javac --release 8 -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -implicit:none \
  -cp "$cp" -d "$out/classes" @"$out/files" 2>&1 | grep -v '^Note:'
rm -rf "$out"
