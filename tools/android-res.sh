#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the AARs' classes on the class path and links the
# app's res/ and assets with the AARs' res/ through Debian's aapt into R classes and a resource apk
# that Robolectric loads (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar $T/aar-classes $T/aar-test-classes $T/generated-sources/r
res_args=(-S src/main/res)
extra=()
unpack() { # $1 aar, $2 classes dir
  local name dir
  name=$(basename "$1" .aar); dir=$T/aar/$name
  [ -z "${RES_ONLY:-}" ] || return 0
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x "META-INF/*" 2>/dev/null || true; done
  true
}
for aar in $T/aars/main/*.aar; do
  unpack "$aar" $T/aar-classes
  dir=$T/aar/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then
    # aapt of Android 10 rejects <id name=".."/> in values
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/aar-test-classes
done
if [ -z "${RES_ONLY:-}" ]; then cp -r $T/aar-classes/. $T/classes/; cp -r $T/aar-test-classes/. $T/test-classes/; fi
pkgs=$(IFS=:; echo "${extra[*]}")
R_OUT=${R_OUT:-$T/generated-sources/r}; APK=${APK:-$T/resources.ap_}; CONFIG=${CONFIG:-$T/test-classes}
mkdir -p "$R_OUT" "$CONFIG/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$R_OUT" -A src/main/assets -F "$APK" --extra-packages "$pkgs"
cat > "$CONFIG/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(readlink -f "$APK")
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.b737.huawei
PROPS
