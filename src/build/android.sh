#!/bin/bash
# AAR + Android resource step, run by exec-maven-plugin.
#   main: unzip target/aars/main/*.aar, classes.jar -> target/classes, aapt -> R.java + target/resources.ap_
#   test: unzip target/aars/test/*.aar, classes.jar -> target/test-classes
set -euo pipefail
mode=$1 base=$2 out=$3
fw=/usr/share/android-framework-res/framework-res.apk
command -v unzip >/dev/null || { echo "unzip missing: apt-get install unzip" >&2; exit 1; }

explode() {   # explode <dir-with-aars> <classes-dest>; one subdir per AAR
  local src=$1 dest=$2 aar d
  mkdir -p "$dest"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
  done
}

case $mode in
  test)
    explode "$out/aars/test" "$out/test-classes"
    ;;
  main)
    command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
    [ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }
    explode "$out/aars/main" "$out/classes"
    # AAR values were written for aapt2; make them acceptable to aapt (v1)
    for f in "$out"/aars/main/*/res/values*/*.xml; do
      [ -e "$f" ] || continue
      sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
        "$f"
    done
    # drop references to framework attributes newer than framework-res.apk (e.g. android:lStar, API 31)
    known=$(aapt dump resources "$fw" | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's#android:attr/##' | sort -u)
    used=$(cat "$out"/aars/main/*/res/values*/*.xml 2>/dev/null | grep -oE 'name="android:[A-Za-z0-9_]+"' | sed -E 's/name="android:(.*)"/\1/' | sort -u)
    for a in $(comm -13 <(echo "$known") <(echo "$used")); do
      echo "android.sh: WARNING dropping android:$a (not in framework-res.apk); R fields *_android_$a" \
           "will be missing and library code reading them fails with NoSuchFieldError" >&2
      sed -i "/name=\"android:$a\"/d" "$out"/aars/main/*/res/values*/*.xml
    done
    resargs=() pkgs=()
    for d in "$out"/aars/main/*/; do
      d=${d%/}
      [ -f "$d/AndroidManifest.xml" ] || continue
      p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
      [ -n "$p" ] && pkgs+=("$p")
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
    done
    gen=$out/generated-sources/r
    rm -rf "$gen"; mkdir -p "$gen"
    extra=$(IFS=:; echo "${pkgs[*]}")
    aapt package -f -m --auto-add-overlay \
      -M "$base/src/main/AndroidManifest.xml" \
      -S "$base/src/main/res" "${resargs[@]}" \
      -I "$fw" \
      -J "$gen" \
      ${extra:+--extra-packages "$extra"} \
      -F "$out/resources.ap_"
    ;;
  *) echo "usage: $0 main|test <basedir> <builddir>" >&2; exit 2 ;;
esac
