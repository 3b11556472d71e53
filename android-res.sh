#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
# every AAR of the build into target/aars. It
#  1. unpacks each AAR's classes.jar into target/classes (so it is on the compile AND test class path),
#  2. compiles app res + every AAR's res/ with aapt v1 into R.java files (app package, extra app
#     packages and every library package) and the binary resources APK for Robolectric,
#  3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
# Usage: android-res.sh <app package> <extra app packages, colon separated, may be empty>
set -euo pipefail
cd "$(dirname "$0")"
APP_PKG=$1; EXTRA=${2:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/assets" "$T/test-classes/com/android/tools"

res=(-S src/main/res)
if [ -d src/main/assets ]; then res+=(-A src/main/assets); fi
pkgs=${EXTRA}
for aar in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 dialect: <id name=".."/> -> <item type="id" .../>; no format= on redeclared android: attrs
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr [^>]*name="android:/s# format="[^"]*"##' {} +
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  pkgs=${pkgs:+$pkgs:}$pkg
done

# a module-info.class in kotlinc's output dir would turn the build into a named Java module
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions"

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
