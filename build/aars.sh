#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (their classes.jar onto the class paths,
# the res/ of the few whose resources the layouts use) and runs aapt once to make R and the
# resource package that Robolectric reads through test_config.properties.
set -euo pipefail
framework_res=$1
t=target
mkdir -p "$t/aar-tmp" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-res"
unpack() { # aar, class dir
  local name; name=$(basename "$1" .aar)
  unzip -qo "$1" classes.jar -d "$t/aar-tmp/$name" || return 0
  unzip -qo "$t/aar-tmp/$name/classes.jar" -d "$2"
}
for aar in "$t"/aars/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/test-aars/*.aar; do
  [ -e "$t/aars/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done
res_args=() packages=()
for name in core recyclerview constraintlayout glide; do
  rm -rf "$t/aar-res/$name"; mkdir -p "$t/aar-res/$name"
  unzip -qo "$t/aars/$name.aar" 'res/*' AndroidManifest.xml -d "$t/aar-res/$name"
  res_args+=(-S "$t/aar-res/$name/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar-res/$name/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A stubs/assets -I "$framework_res" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.gh.plugin.main
android_merged_assets=$PWD/stubs/assets
PROPS
