#!/usr/bin/env bash
# Resource step of the Maven build (exec-maven-plugin, generate-sources): unpacks the libraries' aars
# (copied by maven-dependency-plugin), puts their classes in target/classes, runs Debian's aapt over
# src/main/res and the aars' res, compiles the libraries' R classes and writes Robolectric's config.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aar" "$T/gen"
mkdir -p "$T/aar" "$T/gen" "$T/classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for f in "$T"/aars/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    [ -d "$d/res" ] || continue
    # aapt1 rejects <id name="x"/>: rewrite it in this unpacked copy
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g'
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -m -f --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" -J "$T/gen" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# the app's and RecyclerView's R.java of the first commit are used instead of aapt's
rm "$T/gen/com/zenrozo/vidiox/R.java" "$T/gen/androidx/recyclerview/R.java"
find "$T/gen" -name R.java | xargs javac -nowarn -d "$T/classes"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.zenrozo.vidiox
PROPS
