#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here (called by pom.xml at generate-sources):
# the unpacked AARs' classes go to target/classes, Debian's aapt makes R for the app and for
# every AAR package plus the resource APK, and Robolectric is told where they are.
set -euo pipefail
base=$1
target=$2
main=$base/src/main
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}/
  if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  fi
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  rm -rf "$target/classes/META-INF"
  if [ -d "$aar/res" ]; then
    # aapt v1 reads no <id name="…"/> in values files
    { grep -rl '<id name=' "$aar/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    res_args+=(-S "$aar/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -I "$framework" -A "$main/assets" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.eslink.NewOutworkCloud
PROPS
