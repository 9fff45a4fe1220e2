#!/bin/bash
# Build step (generate-sources): puts the AARs' classes on the class path, jetifies the
# pre-AndroidX libraries, runs Debian's aapt for R and the resource table, and writes
# Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

for lib in ahbottomnavigation-2.2.0 android-maps-utils-0.4.4; do
  if [ ! -f $T/aar-files/main/$lib-jetified.aar ]; then
    java -cp "$T/jetifier/*" tools/Jetify.java $T/jetifier/$lib.aar $T/aar-files/main/$lib-jetified.aar
  fi
done
for kind in main test; do
  for aar in $T/aar-files/$kind/*.aar; do
    dir=$T/aars-$kind/$(basename "$aar" .aar)
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
  done
done

mkdir -p $T/classes $T/test-lib $T/generated-sources/r $T/test-classes/com/android/tools
# -n: a class compiled from stubs/ (FastScroller, which replaces the copy inside ccp) is kept
for jar in $T/aars-main/*/classes.jar; do unzip -qn "$jar" -d $T/classes; done
for jar in $T/aars-test/*/classes.jar; do unzip -qo "$jar" -d $T/test-lib; done

RES=()
PKGS=()
for dir in $T/aars-main/*/; do
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  if [ -f "$dir/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" -I $FRAMEWORK --extra-packages "$EXTRA" -F $T/app.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.eldevan.map
PROPS
