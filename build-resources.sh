#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aars, compiles and links all resources with Debian's aapt2 against the API-29
# framework-res.apk, writes the library R classes and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
target=$base/target
work=$target/res-build
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

# 1. Each AAR: its resources compiled, its classes put on the class path, its package noted.
links=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$dir.zip"
        links+=(-R "$dir.zip")
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ] && [ "$package" != androidx.recyclerview ]; then
        packages+=("$package")
    fi
done

# The test-only AARs (Robolectric's androidx.test) give their classes to the test class path.
for aar in "$target"/test-aars/*.aar; do
    if [ ! -f "$target/aars/$(basename "$aar")" ]; then
        unzip -q -o -p "$aar" classes.jar > "$work/test.jar"
        unzip -q -o "$work/test.jar" -d "$target/test-classes"
    fi
done

# 2. The app's own resources.
aapt2 compile --dir src/main/res -o "$work/app.zip"

# 3. Stable ids from the hand-written R classes, so every numeric id in the code keeps its value.
awk '/static final class/ { type = $5 }
     /public static int [A-Za-z_0-9]+ = 0x7f/ { gsub(/;/, "", $6); print "com.zalnorex.org.tamiltelemob:" type "/" $4 " = " $6 }' \
    src/main/java/com/zalnorex/org/tamiltelemob/R.java src/main/java/androidx/recyclerview/R.java > "$work/stable-ids.txt"

# 4. Link: the app's resources last, so they override the libraries' (exo_player_control_view).
aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay "${links[@]}" -R "$work/app.zip" --stable-ids "$work/stable-ids.txt" \
    --java "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")"

# 5. The hand-written app R stays the one that is compiled.
rm -f "$gen/com/zalnorex/org/tamiltelemob/R.java"

# 6. Where Robolectric finds the manifest and resources of this non-Gradle app.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zalnorex.org.tamiltelemob
EOF
