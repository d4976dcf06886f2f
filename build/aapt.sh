#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aar, puts their classes into target/classes, and makes R (the app's and each
# library's) and the resources APK that Robolectric reads, with Debian's aapt.
set -e
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/aapt"
res=()
pkgs=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$target/classes"
    fi
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -z "$pkg" ] || pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res[@]}" -A "$root/src/main/assets" -I "$framework" \
    -J "$target/generated-sources/aapt" -F "$target/resources.apk" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
