#!/usr/bin/env bash
# Compiles src/main/res with the unpacked libraries' res into <out>/resources.ap_ and writes R for
# co.selmelio.genesis and for every library package whose classes use their own R.
# Usage: aapt.sh <project root> <libs target dir> <out dir>
set -euo pipefail
root=$1 libs=$2 out=$3
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/gen"
args=(-S "$root/src/main/res")
pkgs=()
for dir in "$libs"/aars/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  "${args[@]}" -I "$framework" -J "$out/gen" -F "$out/resources.ap_" --extra-packages "$extra"
