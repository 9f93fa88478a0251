#!/bin/bash
# Unzips the AARs that maven-dependency-plugin copied (Maven puts no AAR on a class path):
# main AARs' classes go into target/classes, test-only AARs' into target/test-aar-classes.
# Then Debian's aapt makes R for the app and for every library with resources, and the
# resource apk that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/generated-sources/r
mkdir -p $T/aar-unzipped $T/classes $T/test-aar-classes $T/generated-sources/r
res_args=()
packages=()
for kind in main test; do
  dest=$T/classes; [ $kind = test ] && dest=$T/test-aar-classes
  for aar in $T/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-unzipped/$kind-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -qqo "$jar" -d "$dest" -x "META-INF/*" 2>/dev/null || [ $? = 11 ]; }
    done
    if [ $kind = main ]; then
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
      if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r ${extra:+--extra-packages "$extra"} -F $T/resources.ap_
# the first commit holds android.support.transition.R with fixed ids: keep that copy
rm -f $T/generated-sources/r/android/support/transition/R.java
