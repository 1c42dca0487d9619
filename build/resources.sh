#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go into
# target/classes (the test AAR's into target/test-classes), their res/ folders are linked with the
# app's. Debian's aapt then makes R for the app and for each library that has resources, and the
# resource APK that Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -eu
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes $t/unpacked $t/generated-sources/r
res=()
packages=androidx.legacy.v4:com.github.jdsjlzx
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/unpacked/$name
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  out=$t/classes
  case $name in test-*) out=$t/test-classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA'
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I $framework -J $t/generated-sources/r --extra-packages "$packages" \
  -F $t/resources.apk
