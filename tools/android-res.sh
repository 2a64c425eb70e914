#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies
# has copied every AAR to target/aar/<scope>/:
#   1. unpacks each AAR; its classes.jar and libs/*.jar go into target/classes;
#   2. links src/main/res (+ assets) with the AARs' res/ using aapt into
#      target/android/resources.ap_ (read by Robolectric, see test_config.properties) and
#      writes R.java for the app and each library package into target/generated-sources/r.
# androidx AARs give no -S (their attributes clash with the support twins' identical ones),
# but keep their packages, whose R classes come from those twins.
# Usage: android-res.sh BASEDIR BUILD_DIR
set -euo pipefail
base=$1; target=$2
platform=${ANDROID_PLATFORM_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$platform" ] ||
  { echo "android-res.sh: needs 'apt-get install aapt android-framework-res'" >&2; exit 1; }

work=$target/android; gen=$target/generated-sources/r
rm -rf "$work" "$gen"; mkdir -p "$work/aar" "$gen" "$target/classes"
res=(); pkgs=(); n=0
shopt -s nullglob
for aar in "$target"/aar/*/*.aar; do
  name=$(basename "$aar" .aar); dir=$work/aar/$name; n=$((n+1))
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
  done
  [[ -d "$dir/res" && $name != androidx.* ]] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
cp "$base/src/main/AndroidManifest.xml" "$work/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
  -M "$work/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" \
  "${assets[@]}" \
  -I "$platform" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$gen" \
  -F "$work/resources.ap_"
echo "android-res.sh: $n AARs unpacked, $(( ${#res[@]} / 2 )) res dirs linked"
