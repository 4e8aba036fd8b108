#!/bin/sh
# Called by the pom in generate-sources: unzips each AAR, puts its classes on the class path,
# and makes R and target/app.ap_ from src/main/res and the AARs' res with Debian's aapt.
set -e
aar=$1; classes=$2; target=$3
mkdir -p "$classes" "$target/generated-sources/r"
res=""; pkgs=""
for f in "$aar"/*.aar; do
  d="${f%.aar}"
  if [ ! -f "$d.done" ]; then
    rm -rf "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$classes" -x 'META-INF/*'
    done
    touch "$d.done"
  fi
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  pkgs="$pkgs${pkgs:+:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$pkgs" -F "$target/app.ap_"
