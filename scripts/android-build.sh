#!/usr/bin/env bash
# Android side of the Maven build, run by maven-antrun-plugin before compiling:
#  1. unpacks each served AAR (copied to target/aars by maven-dependency-plugin): its classes.jar and
#     libs/*.jar into target/classes (androidx.test ones, which Robolectric brings, into target/test-classes);
#  2. runs Debian's aapt over src/main/res, src/main/assets and every AAR's res/ into one resource table
#     (target/resources.ap_) and writes R for the app package, each AAR's package and every other R
#     package the code names, all with the same final ids;
#  3. writes the test config through which Robolectric finds that table, the manifest and the assets.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
unpacked=$target/aars-unpacked
gen=$target/generated-sources/r
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes"

# The app's own R packages besides com.zenmerex.PhotoX (the five one-line R classes of the tree stay).
APP_R="com.business.chat com.business.user com.business.drifting_bottle com.component.ui com.talvetra.camerax
com.talvetra.www.cluster album.immomo.com.foundation com.component.util com.component.network com.component.localwork"

packages=()
resdirs=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        dest=$target/classes
        case $name in androidx.test*) dest=$target/test-classes ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
        done
        touch "$dir/.done"
    fi
    case $name in androidx.test*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages+=("$pkg")
    fi
done

extra=$(printf '%s\n' "${packages[@]}" $APP_R | sort -u | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
res=()
[ -d "$base/src/main/res" ] && res=(-S "$base/src/main/res")

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res[@]}" "${resdirs[@]}" "${assets[@]}" \
    -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zenmerex.PhotoX
EOF
