#!/usr/bin/env bash
# Puts the AARs that maven-dependency-plugin copied onto the class paths, and makes R and the
# resources apk with aapt.
#   android-aars.sh main FRAMEWORK_RES_APK   compile-scope AARs into target/classes, then aapt
#   android-aars.sh test                     test-scope AARs into target/test-classes
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
if [ "$1" = main ]; then aars=$target/aars; classes=$target/classes; else aars=$target/test-aars; classes=$target/test-classes; fi
mkdir -p "$classes"
res=(); packages=()
while IFS= read -r aar; do
  dir=$target/unpacked/${aar#$target/}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$OLDPWD/$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$classes" && jar xf "$OLDPWD/$jar")
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done < <(find "$aars" -name '*.aar' | sort)
rm -rf "$classes/META-INF"
[ "$1" = main ] || exit 0

mkdir -p $target/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 16 --target-sdk-version 28 \
  -M src/main/AndroidManifest.xml -I "$2" -S src/main/res "${res[@]}" -A src/main/assets \
  -J $target/generated-sources/r -F $target/resources.ap_ --extra-packages "$extra"
