#!/usr/bin/env bash
# Unpacks the aars; aapt writes R for the app and each library.
set -eu
cd "$(dirname "$0")"
res=() packages=
mkdir -p target/aar target/generated-sources/r
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"):
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages%:}" \
    -J target/generated-sources/r -F target/resources.ap_
