#!/bin/bash
# Makes the R classes of the app and of every AAR, and the resource package Robolectric loads, with Debian's aapt (v1);
# puts each AAR's classes.jar on the classpath (target/classes). Called by Maven: build/resources.sh <target dir>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
aars=$target/aars
fixed=$target/aar-res
rm -rf "$aars" "$fixed" "$target/generated-sources/r"
for f in "$target"/aar-files/*.aar; do
  mkdir -p "$aars/$(basename "$f" .aar)" && unzip -qo "$f" -d "$aars/$(basename "$f" .aar)"
done
mkdir -p "$fixed" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"
args=()
pkgs=()
for d in "$aars"/*/; do
  name=$(basename "$d")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$fixed/$name"
    # aapt v1 rejects <id name="x"/> in values files
    find "$fixed/$name" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g' {} +
    args+=(-S "$fixed/$name")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.girl.photo.editor.free
PROPS
