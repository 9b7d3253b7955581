#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). Args: basedir, build dir, check (true: keep every .java file).
# Input: AAR files copied by maven-dependency-plugin into
#   $T/aar/main/<artifactId>-<version>.aar   (compile+runtime scope)
#   $T/aar/all/<...>.aar                      (every scope; test-only = all minus main)
# Each is unzipped to $T/aar/x/<artifactId>-<version>/.
# Does: 0) src/main/java and src/test/java less src/build/excluded.txt -> $T/src-main, $T/src-test; annotated files without a hand-written
#          *_ViewBinding -> $T/src-bk/bk/ (butterknife-compiler's input)
#       1) AAR classes.jar (+ libs/*.jar) -> $T/classes (main) or $T/test-classes (test-only)
#       2) aapt: app res + every AAR res -> R.java for app + library packages, resources.ap_
#       3) com/android/tools/test_config.properties for Robolectric
set -euo pipefail
B=$1                      # ${project.basedir}
T=$2                      # ${project.build.directory}
CHECK=${3:-false}            # true: keep every .java file; true or res: leave failing app resource files out
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$B/src/main/AndroidManifest.xml
APP_RES=$B/src/main/res
OUT=$T/aapt
GEN=$T/generated-sources/r

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "missing $FW: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes" "$OUT" "$GEN"

# --- 0. sources --------------------------------------------------------------
rm -rf "$T/src-main" "$T/src-test" "$T/src-bk" "$T/generated-sources/butterknife"
mkdir -p "$T/src-bk/bk" "$T/generated-sources/butterknife" "$B/src/test/java"
cp -a "$B/src/main/java" "$T/src-main"
cp -a "$B/src/test/java" "$T/src-test"
{ grep -v '^[[:space:]]*\(#\|$\)' "${EXCLUDED:-$B/src/build/excluded.txt}" || true; } | while read -r f; do
  case "$f" in
    src/test/java/*) rm -f "$T/src-test/${f#src/test/java/}";;
    *) if [ "$CHECK" != true ] || [ "${f%.kt}" != "$f" ]; then rm -f "$T/src-main/${f#src/main/java/}"; fi;;
  esac
done
# check.sh: Kotlin files that failed this check's first pass
if [ "$CHECK" = true ] && [ -f "$T/kt-excluded.txt" ]; then (cd "$T/src-main" && xargs -r rm -f < "$T/kt-excluded.txt"); fi
(cd "$T/src-main" && grep -rlE '@(BindView|BindViews|OnClick|OnLongClick|OnCheckedChanged|OnItemClick|OnTouch|OnTextChanged|BindString|BindColor)\b' --include='*.java' . || true) |
while read -r f; do
  if [ ! -f "$T/src-main/${f%.java}_ViewBinding.java" ]; then mkdir -p "$T/src-bk/bk/$(dirname "$f")"; cp -a "$T/src-main/$f" "$T/src-bk/bk/$f"; fi
done

# --- 1. unzip AARs, classes -------------------------------------------------
explode() { # $1 = zip/jar, $2 = dest dir  (unzip is much faster than one `jar` JVM per file)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
  rm -f "$2/META-INF/MANIFEST.MF"
}
X=$T/aar/x
main_dirs=()
for a in "$T"/aar/all/*.aar; do
  n=$(basename "$a" .aar); d=$X/$n/
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; explode "$a" "$d"
    # aapt2-only syntax that aapt 1 rejects: a format on a framework attr inside <declare-styleable>,
    # and the short <id name="x"/> form; forward @id references in layouts
    if [ -d "${d}res" ]; then
      find "${d}res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      # aapt 1 wants ids that a layout names before defining them as @+id
      find "${d}res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    # a library still built on the old support library gets the AndroidX names
    if [ -f "${d}classes.jar" ] && [ "$(unzip -p "${d}classes.jar" | grep -acE 'android/support/(v4|v7|design)/')" != 0 ]; then
      java -cp "$(echo "$T"/build-tools/*.jar | tr ' ' :)" "$B/src/build/Jetify.java" "${d}classes.jar" "${d}classes-x.jar"
      mv "${d}classes-x.jar" "${d}classes.jar"
    fi
  fi
  if [ -f "$T/aar/main/$n.aar" ]; then dest=$T/classes; main_dirs+=("$d"); else dest=$T/test-classes; fi
  stamp=$dest/META-INF/aar-stamps/$n       # lives in the class dir, so it goes when that is cleaned
  if [ ! -f "$stamp" ] || [ "$a" -nt "$stamp" ]; then
    for j in "$d"classes.jar "$d"libs/*.jar; do if [ -f "$j" ]; then explode "$j" "$dest"; fi; done
    mkdir -p "$(dirname "$stamp")" && touch "$stamp"
  fi
done

# --- 2. resources -----------------------------------------------------------
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of "$MANIFEST")
res_args=(-S "$APP_RES")           # first -S wins on conflicts: app overrides libraries
asset_args=()
[ -d "$B/src/main/assets" ] && asset_args+=(-A "$B/src/main/assets")
extra=()
for d in "${main_dirs[@]}"; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && res_args+=(-S "${d}res")
  # an R class for every library that has resource symbols
  if [ -s "${d}R.txt" ]; then p=$(pkg_of "${d}AndroidManifest.xml"); [ "$p" != "$APP_PKG" ] && extra+=("$p"); fi
done
extra_pkgs=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

# skip aapt (and so javac's recompile of R) when no resource input is newer than the last output
if [ -f "$OUT/resources.ap_" ] && [ -d "$GEN/$(echo "$APP_PKG" | tr . /)" ] && \
   [ -z "$(find "$APP_RES" "$MANIFEST" "$B/src/build" "$T/aar/all" -newer "$OUT/resources.ap_" -print -quit 2>/dev/null)" ] && \
   [ -f "$T/test-classes/com/android/tools/test_config.properties" ]; then
  echo "aar-prep: resources up to date"; exit 0
fi
# merged manifest: the app's plus each library's components and permissions
lib_manifests=()
for d in "${main_dirs[@]}"; do [ -f "${d}AndroidManifest.xml" ] && lib_manifests+=("${d}AndroidManifest.xml"); done
java "$B/src/build/ManifestMerge.java" "$OUT/AndroidManifest.xml" "$MANIFEST" "${lib_manifests[@]}"

rm -rf "$GEN" && mkdir -p "$GEN"
aapt_run() {
  "$AAPT" package -f --auto-add-overlay --no-version-vectors \
    -M "$OUT/AndroidManifest.xml" \
    -I "$FW" \
    "${res_args[@]}" "${asset_args[@]}" \
    -m -J "$GEN" \
    --extra-packages "$extra_pkgs" \
    --output-text-symbols "$OUT" \
    -F "$OUT/resources.ap_"
}
if [ "$CHECK" = false ]; then
  aapt_run
else
  # check.sh (check=true) and the exclude-list update (check=res): list the resource errors, then leave the failing app resource files out so that javac still runs
  rm -rf "$T/res-check" && cp -a "$APP_RES" "$T/res-check" && res_args[1]=$T/res-check
  for i in 1 2 3 4 5 6; do
    if aapt_run 2> "$T/aapt-errors.txt"; then break; fi
    cat "$T/aapt-errors.txt" | sed "s#$T/res-check#$APP_RES#g" >&2
    bad=$(grep -oE "^$T/res-check/[^:]+\.xml" "$T/aapt-errors.txt" | sort -u)
    [ -n "$bad" ] || exit 1
    rm -f $bad
  done
fi

# --- 3. Robolectric config --------------------------------------------------
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aar-prep: ${#main_dirs[@]} main AARs, R packages: $APP_PKG:$extra_pkgs"
