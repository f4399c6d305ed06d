#!/usr/bin/env bash
# Unpacks the AARs that Maven copied: their classes (classes.jar and libs/*.jar) go into the
# class folder. Given the framework resources and an APK path, it also runs aapt over the app's
# resources and each AAR's, writing R.java for every package and the resource APK Robolectric reads.
# Usage: aar.sh <aar dir> <class dir> [<framework-res.apk> <resource apk> <R source dir>]
set -euo pipefail
aars=$1 classes=$2 framework=${3:-} apk=${4:-} generated=${5:-}
project=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes"
res=() packages=()
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
done
[ -n "$apk" ] || exit 0
mkdir -p "$generated"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$project/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$project/src/main/res" "${res[@]}" --extra-packages "$extra" -J "$generated" -F "$apk"
