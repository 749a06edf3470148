#!/usr/bin/env bash
# Development check, not part of the build: compiles every source that the build is meant to hold
# (the pom's "not yet built" list is ignored, the "for good" list is kept out) into a private
# directory, so several people can check at once. Needs one `mvn compile` run first (for target/).
# Usage: bash build/check.sh [OUTDIR] [FILTER]  - prints the error lines, those matching FILTER only.
set -u
cd "$(dirname "$0")/.."
out=${1:-$(mktemp -d)}
filter=${2:-}
mkdir -p "$out/r" "$out/classes"
[ -s target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
extra=$(for n in core recyclerview constraintlayout glide; do sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar-res/$n/AndroidManifest.xml | head -n 1; done | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  $(for n in core recyclerview constraintlayout glide; do echo "-S target/aar-res/$n/res"; done) \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/r" --extra-packages "$extra" || exit 1
sed -n '/for good/,/not yet built/p' pom.xml | sed -n 's|.*<exclude>\(.*\)</exclude>.*|src/main/java/\1|p' > "$out/excluded"
find src/main/java stubs/java "$out/r" -name '*.java' | grep -vxFf "$out/excluded" > "$out/sources"
cp="$(cat target/cp.txt):$(ls target/aar-tmp/*/classes.jar | paste -sd:)"
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -source 11 -target 11 -d "$out/classes" -cp "$cp" @"$out/sources" > "$out/errors" 2>&1
echo "$(grep -c ': error:' "$out/errors") errors in all ($out/errors)"
if [ -n "$filter" ]; then grep -A2 ': error:' "$out/errors" | grep -A2 -E "$filter"; fi
