#!/usr/bin/env bash
# Puts the androidx AARs' classes on the class path and builds R and the resource table with aapt2.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-target}"
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aapt2" "$T/aar-x" "$T/generated-sources/aapt2"
mkdir -p "$T/aapt2" "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt2"
extra=()
res=()
for scope in main test; do
    out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
    for aar in "$T/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$T/aar-x/$name"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
        for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true; done
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            aapt2 compile --dir "$dir/res" -o "$T/aapt2/$name.zip"
            res+=(-R "$T/aapt2/$name.zip")
        fi
        if [ "$scope" = main ] && [ -s "$dir/R.txt" ]; then
            extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
aapt2 compile --dir src/main/res -o "$T/aapt2/app.zip"
aapt2 link -o "$T/aapt2/resources.ap_" -I "$FW" \
    --manifest src/main/AndroidManifest.xml --package-id 0x45 --allow-reserved-package-id \
    --stable-ids src/main/stable-ids.txt --auto-add-overlay --java "$T/generated-sources/aapt2" \
    -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${extra[*]}")" "${res[@]}" -R "$T/aapt2/app.zip"
