#!/usr/bin/env bash
# Unpacks the aar libraries onto the class path and makes R and the resources package with aapt.
# Arguments: the build directory (target) and Debian's framework-res.apk.
set -euo pipefail
target=$1
framework=$2
res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    "${res[@]}" ${extra:+--extra-packages "$extra"} -A src/main/assets -I "$framework" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/app.ap_
android_custom_package=com.welrevel.hijabkebayacouple
PROPS
