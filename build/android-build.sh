#!/bin/bash
# Does for the JVM build what the Android toolchain would do: puts the classes of the AARs where
# javac and the tests find them, makes R and the resources apk with Debian's aapt, writes
# Robolectric's test_config.properties, and builds native-lib as a host library.
# Called by Maven in generate-sources as: android-build.sh TARGET_DIR JAVA_HOME, after
# maven-dependency-plugin has copied the AARs to TARGET_DIR/aar-files and aar-test-files.
set -euo pipefail
target=$1
java_home=$2
base=$(cd "$(dirname "$0")/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml

extract() {  # extract ARCHIVE DIR
    mkdir -p "$2" && (cd "$2" && "$java_home/bin/jar" xf "$1")
}

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" \
    "$target/android/assets" "$target/native"

res_args=()
packages=()
for file in "$target"/aar-files/*.aar; do
    aar=$target/aars/$(basename "$file" .aar)
    rm -rf "$aar"
    extract "$file" "$aar"
    [ -f "$aar/classes.jar" ] && extract "$aar/classes.jar" "$target/classes"
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
# androidx.test, which Robolectric brings as AARs, goes on the test class path alone
for file in "$target"/aar-test-files/*.aar; do
    aar=$target/aars/$(basename "$file" .aar)
    rm -rf "$aar"
    extract "$file" "$aar"
    extract "$aar/classes.jar" "$target/test-classes"
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/android/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/android/resources.ap_
android_merged_assets=$target/android/assets
android_custom_package=ru.belvatra.tenso_crane_scales
PROPS

g++ -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    "$base/src/main/cpp/native-lib.cpp" -o "$target/native/libnative-lib.so"
