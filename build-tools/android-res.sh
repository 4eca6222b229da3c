#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): unpacks the AARs that Maven copied into
# target/aars (classes into the class path, res for aapt), then makes R with Debian's aapt
# and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar-res $T/generated-sources/r

unpack() { # $1 aar dir, $2 classes output, $3 where the AARs go unpacked
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    if [ "$1" != $T/aars/main ] && [ -e "$T/aars/main/$(basename "$aar")" ]; then continue; fi
    name=$(basename "$aar" .aar); out=$3/$name
    if [ ! -e "$out/.done" ]; then
      rm -rf "$out"; mkdir -p "$out"
      unzip -q -o "$aar" -d "$out"
      touch "$out/.done"
    fi
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
}
unpack $T/aars/main $T/classes $T/aar-res
unpack $T/aars/test $T/test-classes $T/aar-test

# R: the app's res first, then each AAR's res; packages that import R get their own copy.
args=(-S src/main/res); pkgs=app:app.griffin:com.photoselector
for d in $T/aar-res/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then args+=(-S "$d/res"); pkgs="$pkgs:$pkg"; fi
done
stamp=$T/aapt.stamp
if [ ! -e $stamp ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $stamp 2>/dev/null | head -1)" ]; then
  rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" "${assets[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_
  touch $stamp
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.norbeza.zhoumo
PROPS
