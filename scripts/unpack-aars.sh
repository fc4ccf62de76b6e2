#!/usr/bin/env bash
# Puts the AAR dependencies' classes on the class path (target/classes, test-only ones in
# target/test-classes) and links the app's resources with theirs through aapt into the R sources
# and the resources apk that Robolectric reads.
# Usage: unpack-aars.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)

explode() { # AAR CLASSES_DIR: unzips the AAR, its classes.jar and libs/*.jar
    local aar=$1 out=$2 dir
    dir="$target/aars/exploded/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" "$out"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ -d "$dir/res" ] && echo "$dir/res"
    return 0
}

res_args=(-S "$base/src/main/res")
for aar in "$target"/aars/main/*.aar; do
    res=$(explode "$aar" "$target/classes")
    [ -n "$res" ] && res_args+=(-S "$res")
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$aar" ] || continue
    [ -f "$target/aars/main/$(basename "$aar")" ] || explode "$aar" "$target/test-classes" > /dev/null
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages android.support.v7.appcompat:android.support.v7.cardview \
    -F "$target/resources.ap_"
