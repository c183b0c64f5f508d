#!/bin/bash
# Unpacks the AAR dependencies (their classes into target/classes) and runs Debian's aapt to make R
# for the app and every AAR package, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes generated-sources/r aar-x
res=(); pkgs=()
for aar in aar/*.aar; do
    name=$(basename "$aar" .aar); dir=aar-x/$name
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J generated-sources/r -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res "${res[@]}" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
