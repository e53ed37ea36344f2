#!/usr/bin/env bash
# Unpacks the AndroidX, Material and Play services AARs (classes onto the class path, res into aapt2)
# and compiles the app's resources with Debian's aapt2 into R.java and resources.ap_.
# Arguments: runtime AAR paths, test AAR paths (each ':'-separated, from dependency:build-classpath).
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
runtime="${1:-}"
testaars="${2:-}"
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/flat" "$target/generated-sources/aapt"

unpack() { # aar, classes dir
  local aar="$1" dest="$target/aars/$(basename "$1" .aar)"
  if [ ! -d "$dest" ]; then
    mkdir -p "$dest"
    unzip -q -o "$aar" -d "$dest"
  fi
  for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  true
}

libs=()
libpackages=""
IFS=':' read -r -a aars <<< "$runtime"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  unpack "$aar" "$target/classes"
  dest="$target/aars/$(basename "$aar" .aar)"
  if [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ]; then
    flat="$target/flat/$(basename "$aar" .aar).zip"
    [ -f "$flat" ] || aapt2 compile --dir "$dest/res" -o "$flat"
    libs+=("$flat")
    libpackages="$libpackages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dest/AndroidManifest.xml" | head -1)"
  fi
done
IFS=':' read -r -a aars <<< "$testaars"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  case ":$runtime:" in *":$aar:"*) continue;; esac
  unpack "$aar" "$target/test-classes"
done

# Library packages that carry resources, and the packages whose code uses a bare R.
packages="${libpackages#:}:com.nornenix:com.solritra.dmrcmnmoneytransfer:com.solritra.ksdmoneytransfer"
packages="$packages:com.solritra.payscriptmoneytransfer:com.norvalia"

rm -f "$target/flat/app.zip" "$target/flat/stubs.zip"
aapt2 compile --dir "$base/stubs/res" -o "$target/flat/stubs.zip"
aapt2 compile --dir "$base/src/main/res" -o "$target/flat/app.zip"
aapt2 link -o "$target/resources.ap_" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$target/generated-sources/aapt" \
  --auto-add-overlay --stable-ids "$base/build/stable-ids.txt" \
  "${libs[@]}" "$target/flat/stubs.zip" -R "$target/flat/app.zip" \
  -A "$base/src/main/assets" \
  --extra-packages "$packages"
