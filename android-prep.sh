#!/usr/bin/env bash
# Explodes AARs (target/aar-files/*.aar), builds target/res/resources.apk with aapt (Debian package `aapt`, Android 10 framework-res),
# generates the R classes of all AAR libraries into target/generated-sources/r, checks that the
# hand-written app R.java ids match what aapt assigned (res/values/public.xml pins them),
# deletes aapt's duplicate app R.java, and writes com/android/tools/test_config.properties.
set -euo pipefail
PKG="$1"                                   # app package (manifest package)
BASE="$(pwd)"
T="$BASE/target"
AARS="$T/aars"
OUT="$T/res"
GEN="$T/generated-sources/r"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$BASE/src/main/AndroidManifest.xml"

rm -rf "$OUT" "$GEN"; mkdir -p "$OUT" "$GEN" "$T/classes"

# explode each AAR once into target/aars/<name>/ and put its classes on the class path
# (target/classes is on every compile/test class path Maven builds)
# (stamps make it incremental; they live inside target/classes so that deleting it re-extracts)
STAMPS="$T/classes/META-INF/aar-stamps"; mkdir -p "$STAMPS"
for aar in "$T"/aar-files/*.aar; do
  name="$(basename "$aar" .aar)"
  d="$AARS/$name"
  [ -f "$STAMPS/$name" ] && [ -d "$d" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  touch "$STAMPS/$name"
done

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AARS"/*/; do
  d="${d%/}"
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res_args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)

# Workaround: androidx.core declares <attr name="android:lStar"/> (API 31) in a styleable;
# Android 10's framework-res.apk does not know it. Drop that single styleable entry.
{ grep -rl 'name="android:lStar"' "$AARS"/*/res 2>/dev/null || true; } | while read -r f; do
  sed -i '/<attr name="android:lStar"\/>/d' "$f"
done

# Workaround: aapt (v1) does not know the <id name="x"/> shorthand that aapt2-built AARs use.
{ grep -rl '<id name=' "$AARS"/*/res/values* 2>/dev/null || true; } | while read -r f; do
  sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$f"
done

# Android 10's framework-res does not know API 31's android:dataExtractionRules: aapt reads a copy
# without it (Robolectric reads the manifest itself).
AAPT_MANIFEST="$T/aapt-manifest/AndroidManifest.xml"; mkdir -p "$(dirname "$AAPT_MANIFEST")"
sed '/android:dataExtractionRules=/d' "$MANIFEST" > "$AAPT_MANIFEST"

aapt package -f -m --auto-add-overlay \
  -M "$AAPT_MANIFEST" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.apk"

# keep the hand-written app R.java: verify ids, then drop aapt's copy of it
APP_R="$GEN/${PKG//.//}/R.java"
HAND_R="$BASE/src/main/java/${PKG//.//}/R.java"
if [ -f "$HAND_R" ]; then
  python3 - "$HAND_R" "$APP_R" <<'PY'
import re, sys
def ids(path):
    out, t = {}, None
    for line in open(path):
        m = re.search(r'class (\w+)', line)
        if m and m.group(1) != 'R': t = m.group(1)
        for name, val in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|-?\d+)\s*;', line):
            out[(t, name)] = int(val, 0) & 0xffffffff
    return out
hand, gen = ids(sys.argv[1]), ids(sys.argv[2])
bad = [(k, hex(v), hex(gen.get(k, 0))) for k, v in hand.items() if gen.get(k) != v]
if bad:
    sys.exit("R.java ids differ from aapt output (fix res/values/public.xml): %s" % bad)
print("R.java check: %d hand-written ids match aapt" % len(hand))
PY
  rm -f "$APP_R"
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.apk
android_custom_package=$PKG
PROPS
