#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run by maven-antrun-plugin, see pom.xml).
#
#   android-build.sh main <basedir> <builddir>   (phase generate-sources)
#     1. unzips each AAR that maven-dependency-plugin copied to <builddir>/aar-files into <builddir>/aar/<name>/
#     2. copies the classes of every AAR (classes.jar, libs/*.jar) into <builddir>/classes, so javac and surefire see them
#     3. runs Debian's aapt (v1) over src/main/res plus the res/ of every AAR that has resources:
#          R.java for the app package and, via --extra-packages, for each such AAR's package
#          (android.support.v7.appcompat.R, android.support.design.R, ... which the AARs do not ship),
#          and <builddir>/resources.ap_ (binary resource table + compiled manifest) that Robolectric loads.
#   android-build.sh test <basedir> <builddir>   (phase process-test-resources)
#     copies the classes of the test-scope AARs (androidx.test:monitor, ...) into <builddir>/test-classes
set -euo pipefail
mode=$1
base=$2
target=$3

extract_classes() { # <aar-files dir> <unpack dir> <classes dir>
  local files=$1 unpacked=$2 classes=$3 aar name dir jar
  mkdir -p "$unpacked" "$classes"
  [ -d "$files" ] || return 0
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$unpacked/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    rm -f "$classes/META-INF/MANIFEST.MF"
  done
  return 0
}

case "$mode" in
  main)
    framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
    command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
    [ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }
    extract_classes "$target/aar-files" "$target/aar" "$target/classes"

    gen="$target/generated-sources/r"
    rm -rf "$gen" && mkdir -p "$gen"
    res_args=(-S "$base/src/main/res")   # app resources first: on a clash they win over library ones
    pkgs=(com.tencent.qcloud.ugckit com.tencent.qcloud.tim.uikit)   # own modules that use their own R
    while IFS= read -r manifest; do
      dir=$(dirname "$manifest")
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
        [ -n "$pkg" ] && pkgs+=("$pkg")
      fi
    done < <(find "$target/aar" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | LC_ALL=C sort)
    extra=$(IFS=:; echo "${pkgs[*]:-}")
    cmd=(aapt package -f -m --auto-add-overlay
         -M "$base/src/main/AndroidManifest.xml"
         -I "$framework"
         -J "$gen"
         -F "$target/resources.ap_"
         -A "$base/src/main/assets"
         "${res_args[@]}")
    [ -n "$extra" ] && cmd+=(--extra-packages "$extra")
    printf '%q ' "${cmd[@]}" > "$target/aapt-command.txt"; echo >> "$target/aapt-command.txt"
    "${cmd[@]}"
    # com.torrono.cyapp.Manifest is checked in: aapt's copy of it is not compiled
    rm -f "$gen/com/torrono/cyapp/Manifest.java"
    ;;
  test)
    extract_classes "$target/aar-test-files" "$target/aar-test" "$target/test-classes"
    ;;
  *) echo "usage: $0 main|test <basedir> <builddir>" >&2; exit 2 ;;
esac
