#!/usr/bin/env bash
# Unpacks each AAR (one folder each, named with its group), puts its classes into target/classes,
# then links src/main/res with every AAR's res through aapt, writing R for the app, for each AAR's
# package and for com.rallatro.smtadlibrary, and the resource apk that Robolectric reads.
# Called by the pom at generate-sources: link-resources.sh LOCAL_REPOSITORY AAR...
set -e
repo=$1; shift
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(); packages=com.rallatro.smtadlibrary
for aar in "$@"; do
  dir=$target/aars/$(dirname "${aar#$repo/}" | tr / .)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # exit 11: a jar that holds nothing but META-INF
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? = 11 ]
  fi
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
if ! out=$(aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
    "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$packages" 2>&1); then
  echo "$out" >&2
  exit 1
fi
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.syrivik.hdlive
PROPS
