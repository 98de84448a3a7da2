#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR of the dependency tree to target/aars/{main,test}/<groupId>.<artifactId>-<version>.aar.
#  1. unpacks each AAR next to itself and puts its classes.jar (and libs/*.jar) on the class path:
#     main AARs are extracted into target/classes, test-only ones (androidx.test:monitor, ...)
#     into target/test-classes;
#  2. runs aapt over the app's res + every AAR's res: R.java for the app package and for each AAR
#     package that has resources (its code uses <its package>.R), and the resource APK Robolectric
#     loads (binary resources mode);
#  3. writes com/android/tools/test_config.properties onto the test class path.
# The app has its own BuildConfig (com.zaldabex.user): none is generated.
# usage: android-build.sh <basedir> <build dir> <app package> <framework-res.apk>
set -euo pipefail
base=$1 build=$2 pkg=$3 framework=$4

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

aars=$build/aars
gen=$build/generated-sources/aapt
out=$build/android

unzip_to() { # <zip> <dir>   (unzip when there, else the JDK's jar)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
  rm -f "$2/META-INF/MANIFEST.MF"
}

# 1. unpack + classes (once per AAR and class dir; the stamps live in the class dir itself)
for scope in main test; do
  classes=$build/classes; [ $scope = test ] && classes=$build/test-classes
  for a in "$aars/$scope"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar} stamp=$classes/.aar-stamps/$(basename "${a%.aar}")
    if [ ! -f "$d/AndroidManifest.xml" ]; then
      rm -rf "$d" && unzip_to "$a" "$d"
      # aapt 1 does not know aapt2's <id name="x"/> shorthand (lifecycle, savedstate): rewrite it
      if [ -d "$d/res" ]; then
        { grep -rlE '<id[[:space:]]' "$d/res" || true; } | xargs -r sed -i -E \
          's#<id[[:space:]]+name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id[[:space:]]+name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g'
      fi
    fi
    if [ ! -f "$stamp" ]; then
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip_to "$j" "$classes"
      done
      mkdir -p "$(dirname "$stamp")" && touch "$stamp"
    fi
  done
done

# 2. aapt: the app's res first (it wins over the libraries'), then each library's
res_args=(-S "$base/src/main/res")
extra=()
for d in $(find "$aars/main" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml -printf '%h\n' 2>/dev/null | sort); do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$pkg" ]; then extra+=("$p"); fi
  fi
done
extra_pkgs=$( ((${#extra[@]})) && printf '%s\n' "${extra[@]}" | sort -u | paste -sd: - || true)
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

rm -rf "$gen" && mkdir -p "$gen" "$out"
# (aapt prints "nothing matches overlay file ..." for library files in configurations another
#  library lacks: harmless, filtered out)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  ${extra_pkgs:+--extra-packages "$extra_pkgs"} \
  -F "$out/resources.ap_" | { grep -v '^nothing matches overlay file' || true; }

# 3. Robolectric's build-system hook, read by org.robolectric.internal.DefaultManifestFactory
#    (4.18 reads only these three keys; assets are found in the resource APK, packed there by -A)
mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
EOF
echo "android-build.sh: R classes for $pkg${extra_pkgs:+:$extra_pkgs}"
echo "android-build.sh: resource APK $out/resources.ap_"
