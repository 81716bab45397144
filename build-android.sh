#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR dependencies that Maven copied to target/aar,
# puts their classes on the class path, compiles the app's resources with theirs through Debian's
# aapt (which writes R), and writes the file through which Robolectric finds the compiled resources.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar-exploded" "$T/generated-sources/r"
mkdir -p "$T/aar-exploded" "$T/classes/com/android/tools" "$T/generated-sources/r"
res_args=() packages=()
for aar in "$T"/aar/*.aar; do
    dir="$T/aar-exploded/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/app.ap_"
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lanrero.ClaimFreeDashcoin
EOF
