#!/bin/bash
# Unpacks the AARs that <build dir>/aar holds, puts their classes into <build dir>/classes and makes R
# (generated-sources/r) and resources.ap_ with aapt, all in the build directory (target unless
# given). Run by Maven in generate-sources.
set -e
fw=${1:-/usr/share/android-framework-res/framework-res.apk}
t=${2:-target}
cd "$(dirname "$0")/.."

mkdir -p $t/classes $t/generated-sources/r $t/aar-x
res=(); pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$aar" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$fw" -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
