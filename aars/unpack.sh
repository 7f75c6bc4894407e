#!/bin/bash
# Unzips each AAR in BUILDDIR/aar-files to BUILDDIR/aars/NAME and merges every classes.jar, every
# jar an AAR carries in libs/, and the plain jars of the closure into BUILDDIR/aar-classes.jar.
# usage: unpack.sh BUILDDIR
set -euo pipefail
OUT=$1
rm -rf "$OUT/aars" "$OUT/merge" "$OUT/aar-classes.jar"; mkdir -p "$OUT/aars" "$OUT/merge"
for f in "$OUT"/aar-files/*; do
  name=$(basename "$f")
  case "$f" in
    *.aar) d="$OUT/aars/${name%.aar}"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
           jars=("$d/classes.jar" "$d"/libs/*.jar) ;;
    *.jar) jars=("$f") ;;
  esac
  for j in "${jars[@]}"; do [ -f "$j" ] && (cd "$OUT/merge" && jar xf "$j"); done
done
rm -f "$OUT"/merge/META-INF/MANIFEST.MF "$OUT"/merge/META-INF/*.SF "$OUT"/merge/META-INF/*.RSA
(cd "$OUT/merge" && jar cf "$OUT/aar-classes.jar" .)
echo "unpack: $(ls "$OUT/aars" | wc -l) AARs, $(stat -c %s "$OUT/aar-classes.jar") bytes of classes"
