#!/bin/bash
# Fetches the served Android libraries and merges their classes (each AAR's classes.jar and the
# plain jars they bring) into build-aars/target/aar-classes.jar for the main pom's class path.
set -e
cd "$(dirname "$0")"
mvn -q -B dependency:copy-dependencies -DoutputDirectory=target/deps
rm -rf target/classes-merged target/res && mkdir -p target/classes-merged target/res
for f in target/deps/*; do
  name=$(basename "$f")
  if [[ "$f" == *.aar ]]; then
    unzip -q -o "$f" classes.jar -d "target/tmp-$name" 2>/dev/null || true
    [ -f "target/tmp-$name/classes.jar" ] && (cd target/classes-merged && unzip -q -o "../tmp-$name/classes.jar" -x 'META-INF/*')
    unzip -q -o "$f" 'res/*' -d "target/res/${name%.aar}" 2>/dev/null || true
    rm -rf "target/tmp-$name"
  else
    (cd target/classes-merged && unzip -q -o "../deps/$name" -x 'META-INF/*')
  fi
done
(cd target/classes-merged && jar cf ../aar-classes.jar .)

# Compiles the app's resources with the AARs' resources and writes the apk that Robolectric reads
# (binary mode), R classes for the AARs' packages, and com/android/tools/test_config.properties.
root=$(cd .. && pwd)
rm -rf target/aapt && mkdir -p target/aapt/gen target/aapt/config/com/android/tools
pkgs=(); overlays=()
for f in target/deps/*.aar; do
  name=$(basename "$f" .aar)
  [ -d "target/res/$name/res" ] || continue
  unzip -q -o "$f" AndroidManifest.xml -d "target/aapt/m-$name"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aapt/m-$name/AndroidManifest.xml" | head -1)")
  overlays+=(-S "target/res/$name/res")
done
# Debian's aapt reads <id name="x"/> only in its older form <item type="id" name="x"/>.
find target/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
# android:lStar (API 31) is unknown to Debian's framework-res; core reads the same value from its own
# lStar attribute, so the framework one is left out and its R field points at the other index.
find target/res -path '*/values*/*.xml' -exec sed -i '/<attr name="android:lStar"/d' {} +
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${overlays[@]}" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J target/aapt/gen -F target/aapt/resources.ap_
rm target/aapt/gen/com/branezo/vpnsix/R.java
for r in $(grep -rl 'ColorStateListItem_lStar' target/aapt/gen); do
  sed -i -E 's#(public static (final )?int ColorStateListItem_lStar = ([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar = \3;#' "$r"
done
cat > target/aapt/config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/target/aapt/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.branezo.vpnsix
PROPS
