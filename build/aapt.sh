#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources (after dependency:copy-dependencies put the AARs in
# target/aar/main and target/aar/test):
#  1. unzips each AAR; its classes.jar (+ libs/*.jar) goes into target/classes (test AARs: target/test-classes)
#  2. patches AAR res/ for aapt 1, runs Debian's aapt over app res + all AAR res ->
#     R.java for the app package and every library package that has resources, plus target/resources.ap_
#  3. writes com/android/tools/test_config.properties (Robolectric reads it from the test class path)
set -euo pipefail
BASE=$1 AARS=$2 CLASSES=$3 TESTCLASSES=$4 RDIR=$5 APK=$6 FRAMEWORK=$7 PKG=$8 APPEXTRA=$9

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$CLASSES" "$TESTCLASSES/com/android/tools"

resargs=() ; pkgs=()
for scope in main test; do
  dest=$CLASSES; [ $scope = test ] && dest=$TESTCLASSES
  for aar in "$AARS/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d"
    # only what is needed (libvlc-all alone carries ~200 MB of jni/*.so); unzip exits 11 when a pattern is absent
    unzip -qo "$aar" -d "$d" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || [ $? -eq 11 ]
    [ -f "$d/classes.jar" ] || { echo "no classes.jar in $aar" >&2; exit 1; }
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
    rm -f "$dest/META-INF/MANIFEST.MF" "$dest/module-info.class"
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    # aapt 1 vs. res written by AGP for aapt2:
    #  <id name="x"/>  -> <item type="id" name="x"/>            ("Found tag id where item is expected")
    #  <attr format=".." name="android:x"/> in declare-styleable -> drop format ("already been defined")
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    #  forward @id/x references inside a layout ("No resource found") -> pre-declare every @+id of the AAR
    ids=$(grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$d/res" --include='*.xml' | sed 's#@+id/##' | sort -u || true)
    if [ -n "$ids" ]; then
      mkdir -p "$d/res/values"
      { echo '<?xml version="1.0" encoding="utf-8"?><resources>'
        for i in $ids; do echo "<item type=\"id\" name=\"$i\"/>"; done
        echo '</resources>'; } > "$d/res/values/zz_aapt1_ids.xml"
    fi
    resargs+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  done
done
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd: -):$APPEXTRA

rm -rf "$RDIR" && mkdir -p "$RDIR"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${resargs[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$RDIR" -F "$APK"

cat > "$TESTCLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$PKG
PROPS
echo "aapt: R.java for $PKG + $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) library packages"
