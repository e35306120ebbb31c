#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path and makes R and the resource APK with
# Debian's aapt (see ../shared/GUIDE.md). Run by the pom in generate-sources.
set -euo pipefail
t=target
mkdir -p $t/aars $t/classes $t/test-classes $t/generated-sources/r $t/aar-res
res=() pkgs=()
for aar in $(tr ':' ' ' < $t/aars.txt); do
  name=$(basename "$aar" .aar)
  d=$t/aars/$name/
  [ -d "$d" ] || unzip -o -q "$aar" -d "$d"
  out=$t/classes
  case "$name" in monitor*|espresso*) out=$t/test-classes;; esac
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$jar" ] && unzip -o -q "$jar" -x 'META-INF/*' -d $out
  done
  [ "$out" = $t/test-classes ] && continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d"res ]; then
    r=$t/aar-res/$name
    rm -rf "$r"; cp -r "$d"res "$r"
    # aapt1 reads neither <id name=".."/> nor a format on an android: attr, nor a bare @id/ in layouts.
    find "$r" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$r" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$r")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --custom-package com.garnomex.cricpk --extra-packages "$extra" -F $t/resources.ap_
