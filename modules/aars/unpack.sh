#!/usr/bin/env bash
# Unpacks each AAR copied to $1/aar: its classes (and libs/*.jar) go into $1/classes, this module's jar;
# its res/ and R.txt stay in $1/unpacked/<name>/ for the app's aapt step, which also reads $1/extra-packages.txt.
set -e
t=$1
rm -rf "$t/unpacked" && mkdir -p "$t/unpacked" "$t/classes"
: > "$t/extra-packages.txt"
for aar in "$t"/aar/*.aar; do
  d="$t/unpacked/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d "$t/classes" -x 'META-INF/*' || [ $? = 11 ]; }  # 11: an empty jar
  done
  if [ -s "$d/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$t/extra-packages.txt"
  fi
done
