#!/usr/bin/env bash
# Packages res/ and assets/ with Debian's aapt into target/resources.ap_ (what Robolectric loads),
# then fails when an id that aapt gave differs from the one in the committed R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-target}
out="$target/aapt"
rm -rf "$out" && mkdir -p "$out"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_" -J "$out" --output-text-symbols "$out"
[ -f "$target/resources.ap_" ] || { echo "aapt wrote no $target/resources.ap_" >&2; exit 1; }
# "type name value" of every plain int in the committed R.java, and of aapt's R.txt.
awk '/public static final class/ {type=$5} /public static final int [A-Za-z_0-9]+=/ {
       split($5, kv, "="); sub(/;.*/, "", kv[2]); print type, kv[1], kv[2] }' \
    src/main/java/com/torleto/trucos/R.java | sort > "$out/committed.txt"
awk '$1 == "int" { print $2, $3, $4 }' "$out/R.txt" | sort > "$out/given.txt"
wrong=$(comm -23 "$out/given.txt" "$out/committed.txt")
if [ -n "$wrong" ]; then
    echo "aapt gave ids that differ from the committed R.java:" >&2
    echo "$wrong" >&2
    exit 1
fi
