#!/usr/bin/env bash
# Does what the Android Gradle plugin would: unpacks the AARs that Maven copied to target/aar and
# target/test-aar, generates the R classes and the resource table with aapt, builds the project's
# native libraries for this machine and tells Robolectric where the app's manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack <aar folder> <classes folder>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$t/aar-x/$(basename "$aar" .aar)"
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o -DD "$jar" -d "$2"; fi
    done
  done
}
unpack "$t/aar" "$t/aar-classes"
unpack "$t/test-aar" "$t/test-aar-classes"

# aapt v1 rejects format= on android: attributes inside declare-styleable.
sed -i -E 's/<attr format="[^"]*" (name="android:[A-Za-z_]+")/<attr \1/g' "$t"/aar-x/constraintlayout-*/res/values/values.xml

res=(-S src/main/res)
packages=tormemex.corp.filechooser
for dir in "$t"/aar-x/*; do
  [ -d "$dir/res" ] || continue
  [ -s "$dir/R.txt" ] || continue
  res+=(-S "$dir/res")
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$t/generated-sources/r" --extra-packages "$packages" -F "$t/app.ap_"

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$t/native"
jni=(-shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux")
gcc "${jni[@]}" -o "$t/native/libicompress.so" src/main/cpp/icompress.c -limagequant -lpng
gcc "${jni[@]}" -I/usr/include/stb -o "$t/native/libpdf.so" src/main/cpp/pdf.c -lz -lm

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=tormemex.corp.truepng
PROPS
