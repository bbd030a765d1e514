#!/bin/bash
# Build step (generate-sources): lays out what an Android build would, for Maven.
#  1. src/main/java less the pom's exclude list -> $B/src-main (the compilers' source root)
#  2. AARs: jetify the support-library ones, unpack, classes into the class path, res/ to aapt
#  3. merged manifest: package = the application id, class names made absolute (as Gradle's merge writes it)
#  4. aapt: R.java in the namespace package, every library package and the project's own packages; resources.ap_
#  5. Robolectric's test_config.properties
# Usage: prepare-android.sh <build dir> "<excludes>"
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
B=$1
EXCLUDES=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=prinolix.security.app.locker.applock.fingerprint
APPLICATION_ID=prinolix.security.app.locker.applock
OWN_PACKAGES="com.prinolix.lock.themes:prinolix.security.ads:com.prinolix.inapp.update"

# 1. sources
rm -rf "$B/src-main"
mkdir -p "$B/src-main"
tar_excludes=()
for e in $EXCLUDES; do tar_excludes+=("--exclude=./$e"); done
tar -C "$ROOT/src/main/java" "${tar_excludes[@]}" -cf - . | tar -C "$B/src-main" -xf -

# 2. AARs
mkdir -p "$B/aars/main" "$B/classes" "$B/test-classes"
if [ -d "$B/aars/support" ]; then
    java -cp "$B/jetifier/*" "$ROOT/scripts/Jetify.java" \
        "$B/aars/support/com.afollestad.material-dialogs.core.aar" "$B/aars/main/com.afollestad.material-dialogs.core-jetified.aar" \
        "$B/aars/support/me.zhanghai.android.materialprogressbar.aar" "$B/aars/main/me.zhanghai.android.materialprogressbar-jetified.aar"
fi
rm -rf "$B/aar-x"
res_args=()
packages=""
unpack() { # aar, class output dir
    local aar=$1 out=$2 name dir
    name=$(basename "$aar" .aar)
    dir="$B/aar-x/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' 'module-info.class'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # forms aapt v1 rejects, rewritten with the same meaning
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' \
            -e 's#<attr name="(android:[^"]+)" format="[^"]*"\s*/>#<attr name="\1"/>#g' \
            -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        local pkg
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        if [ -n "$pkg" ] && [ "$pkg" != "com.google.android.play.corecommon" ]; then packages="$packages:$pkg"; fi
    fi
}
for aar in "$B"/aars/main/*.aar; do unpack "$aar" "$B/classes"; done
for aar in "$B"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$B/test-classes"; done

# 3. merged manifest
sed -E -e "s#package=\"$APP_PACKAGE\"#package=\"$APPLICATION_ID\"#" \
    -e "s#android:(name|targetActivity|manageSpaceActivity)=\"\\.#android:\\1=\"$APP_PACKAGE.#g" \
    "$ROOT/src/main/AndroidManifest.xml" > "$B/AndroidManifest.xml"

# 4. aapt
rm -rf "$B/generated-sources/r"
mkdir -p "$B/generated-sources/r"
mkdir -p "$ROOT/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$B/AndroidManifest.xml" --custom-package "$APP_PACKAGE" \
    -S "$ROOT/src/main/res" "${res_args[@]}" \
    -A "$ROOT/src/main/assets" \
    -I "$FRAMEWORK" \
    -J "$B/generated-sources/r" \
    --extra-packages "$OWN_PACKAGES$packages" \
    -F "$B/resources.ap_"

# 5. Robolectric
mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
