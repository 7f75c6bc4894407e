#!/bin/bash
# Packages app res + every unpacked AAR's res into one resource apk (target/android/resources.ap_)
# and writes R.java for the app package and, via --extra-packages, for every AAR's package.
# usage: aapt.sh SRC_MAIN BUILDDIR AARSDIR
set -euo pipefail
BASE=$1; OUT=$2; AARS=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$OUT/aar-res" "$OUT/aar-assets" "$OUT/generated-sources/aapt"; mkdir -p "$OUT/aar-res" "$OUT/generated-sources/aapt" "$OUT/android"
S_ARGS=(-S "$BASE/res"); PKGS=(); mkdir -p "$OUT/aar-assets"
for d in "$AARS"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  key=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$OUT/aar-assets/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # copy, then rewrite what only aapt2 accepts so Debian's aapt (v1) takes it
    cp -r "$d/res" "$OUT/aar-res/$key"; R="$OUT/aar-res/$key"
    find "$R" -path '*/values*/*.xml' -exec perl -pi -e '
      s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr format="[^"]*" name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
      s{<attr name="(android:[^"]+)" format="[^"]*"\s*/>}{<attr name="$1"/>}g;
      s{<dimen name="([^"]+)">([0-9.]+%p?)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;' {} +
    find "$R" -path '*/layout*/*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    # dirs for API 30+ only name framework attrs/colors that API-29 framework-res lacks
    find "$R" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
    S_ARGS+=(-S "$R")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${S_ARGS[@]}" -A "$OUT/aar-assets" --extra-packages "$EXTRA" \
  -J "$OUT/generated-sources/aapt" -F "$OUT/android/resources.ap_"
echo "aapt: $(find "$OUT/generated-sources/aapt" -name R.java | wc -l) R.java files, $(stat -c %s "$OUT/android/resources.ap_") bytes apk"
