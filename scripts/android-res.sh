#!/bin/bash
# Build step (run by Maven at generate-sources, from the project's root): unpacks the AARs that
# Maven copied to target/aar, puts their classes on the class paths, and compiles the resources
# with Debian's aapt into R classes and the resource APK that Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack <aar folder> <classes folder>
    find "$1" -name '*.aar' 2>/dev/null | sort | while read -r aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
mkdir -p $T/classes $T/test-classes $T/generated-sources/aapt $T/aapt
unpack $T/aar/app $T/classes
unpack $T/aar/test $T/test-classes

res=()
packages=()
for manifest in $(find $T/aar/app -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J $T/generated-sources/aapt -F $T/aapt/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_custom_package=com.eltetor.wuliubang.backtrip
EOF
