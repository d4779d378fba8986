#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars into target/classes, then runs Debian's aapt (aapt1)
# over the app's resources and the AARs' to make R.java and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
T=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res-app" "$T/r-gen" "$T/generated-sources/r-app" "$T/generated-sources/r-libs"
mkdir -p "$T/classes" "$T/aar" "$T/r-gen" "$T/generated-sources/r-app" "$T/generated-sources/r-libs" \
    "$T/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt1 does not know some aapt2-era syntax.
        find "$dir/res" -name '*.xml' -exec sed -i \
            -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
            -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
            -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
            -e 's|"@id/|"@+id/|g' {} +
        res_args+=(-S "$dir/res")
    fi
done

# aapt1 rejects res/navigation: the graphs go to res/xml, where @navigation/ names them as @xml/.
cp -r src/main/res "$T/res-app"
if [ -n "$(ls -A "$T/res-app/navigation" 2>/dev/null)" ]; then
    mkdir -p "$T/res-app/xml"
    mv "$T"/res-app/navigation/* "$T/res-app/xml/"
fi
rm -rf "$T/res-app/navigation"
find "$T/res-app" -name '*.xml' -exec sed -i 's|@navigation/|@xml/|g' {} +

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$T/res-app" "${res_args[@]}" \
    -I "$framework" --extra-packages "$extra" -J "$T/r-gen" -F "$T/app.ap_"

# The app's R for kotlinc and javac, the libraries' R for javac alone; their javadoc only slows javac.
find "$T/r-gen" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +
mkdir -p "$T/generated-sources/r-app/com/valsavik/cleaner"
mv "$T/r-gen/com/valsavik/cleaner/R.java" "$T/generated-sources/r-app/com/valsavik/cleaner/"
cp -r "$T"/r-gen/* "$T/generated-sources/r-libs/"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.valsavik.cleaner
PROPS
