#!/usr/bin/env bash
# Unpacks the support-library AARs onto the class path and makes R and the resource table
# (target/resources.ap_) with aapt; Maven's generate-sources phase runs it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/r-src
extra=() resdirs=()
for aar in $T/aars/main/*.aar; do
  name=$(basename "$aar" .aar) d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
  fi
  [ -s "$d/R.txt" ] && extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  case $name in androidx.*) ;; *) [ -d "$d/res" ] && resdirs+=(-S "$d/res") ;; esac
done
for aar in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] && continue
  d=$T/aar/test-$(basename "$aar" .aar)
  [ -d "$d" ] && continue
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/test-classes
  done
done
mkdir -p src/main/assets
rm -rf $T/r-src && mkdir -p $T/r-src
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${resdirs[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -J $T/r-src -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/r-src -name '*.java')
