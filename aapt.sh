#!/bin/bash
set -e
cd "$(dirname "$0")"
T=target; mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools $T/classes
args=(); pk=()
for a in $T/aar/*.aar; do
  n=$T/aar/$(basename "$a" .aar); rm -rf "$n"; unzip -qo "$a" -d "$n"
  [ -f "$n/classes.jar" ] && unzip -qo "$n/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$n/res" ]; then
    find "$n/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    args+=(-S "$n/res")
  fi
  pk+=("$(grep -o 'package="[^"]*"' "$n/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pk[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.torremex.www.eatdelivery
P
