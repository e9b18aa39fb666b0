#!/usr/bin/env bash
# Called by Maven (antrun) in generate-sources: unpacks each AAR that Maven copied to target/aar,
# puts its classes on the class path (target/classes), and runs Debian's aapt over the app's and
# the AARs' resources: R for the app and every library package, and the resource apk that
# Robolectric loads (named in test_config.properties).
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for aar in "$t"/aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/app.ap_"
echo "android_resource_apk=$PWD/$t/app.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
