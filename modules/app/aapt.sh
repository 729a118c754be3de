#!/usr/bin/env bash
# aapt (v1) makes R.java (the app's and each library's with resources) into target/src and the resource apk
# that Robolectric reads. Arguments: src/main, the aars module's target, this module's target, framework-res.apk.
set -e
main=$1 aars=$2 out=$3 framework=$4
args=()
for res in "$aars"/unpacked/*/res; do [ -d "$res" ] && args+=(-S "$res"); done
[ -d "$main/assets" ] && args+=(-A "$main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" -I "$framework" \
  -S "$main/res" "${args[@]}" --extra-packages "$(sort -u "$aars/extra-packages.txt" | paste -sd:)" \
  -J "$out/src" -F "$out/resources.ap_"
