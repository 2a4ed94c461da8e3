#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks every AAR that Maven copied to target/aars,
# puts its classes on the class path (target/classes), and runs Debian's aapt over the app's
# resources and those of the Support Library AARs, writing R.java files, the resource package that
# Robolectric reads, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar
res=()
pkgs=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -f "$dir.done" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            # androidx.core repeats a few android.support.v4 classes; those come from support-compat.
            # unzip exits 11 when an excluded name isn't in the jar.
            case $name in
                androidx.*) unzip -qqo "$jar" -x 'android/support/*' 'META-INF/*' -d $T/classes || [ $? -eq 11 ] ;;
                *) unzip -qqo "$jar" -x 'META-INF/*' -d $T/classes || [ $? -eq 11 ] ;;
            esac
        done
        touch "$dir.done"
    fi
    # AndroidX, Firebase and Play services resources are left out: the app uses none of them
    case $name in androidx.*|com.google.*) continue ;; esac
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -J $T/generated-sources/r -F $T/app.ap_
# the app keeps its own com.priberia.app.Manifest
find $T/generated-sources/r -name Manifest.java -delete
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.priberia.app
PROPS
