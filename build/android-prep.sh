#!/bin/bash
# Android build step, run by Maven in generate-sources (see pom.xml):
#  1. unpacks the classes of each AAR that target/aar holds (copied there in initialize) into
#     target/classes, or target/test-classes for the AARs only the tests bring (androidx.test);
#  2. unpacks each apklib's sources into target/generated-sources/apklib;
#  3. runs Debian's aapt once over src/main/res and every library's res, making R for the app
#     and every library package, and the resource table target/resources.ap_;
#  4. writes Robolectric's test_config.properties, so tests load that very table.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/generated-sources/apklib"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/generated-sources/apklib" "$t/classes" "$t/test-classes"
res=() pkgs=()
for f in "$t"/aar/*.aar "$t"/aar/*.apklib; do
  [ -e "$f" ] || continue
  name="$(basename "$f")"; x="$t/aar-x/$name"
  mkdir -p "$x"; unzip -q -o "$f" -d "$x"
  case "$name" in
    *.aar)
      dest="$t/classes"; case "$name" in androidx.test.*) dest="$t/test-classes";; esac
      [ -f "$x/classes.jar" ] && { unzip -q -o "$x/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; } ;;
    *.apklib)
      [ -d "$x/src" ] && cp -r "$x/src/." "$t/generated-sources/apklib/" ;;
  esac
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
[ -x "$base/build/apklib-fixes.sh" ] && "$base/build/apklib-fixes.sh" "$t/generated-sources/apklib"
extra="com.seldaro.yxgllib:com.ixsatro.gameshow"
for p in "${pkgs[@]}"; do extra="$extra:$p"; done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -I "$framework" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
# com.ds.xmpp.R is a hand-written file of the first commit: never generated.
rm -f "$t/generated-sources/r/com/ds/xmpp/R.java"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.seldaro.lscs
PROPS
