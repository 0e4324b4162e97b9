#!/usr/bin/env bash
# Developer check: compiles the WHOLE tree (pending files included) into a private folder and
# writes the compiler output there, so each developer sees the errors that are left.
# usage: build/check.sh OUTDIR [--kotlin]
#   OUTDIR/javac.log   javac's errors (Kotlin classes come from OUTDIR/kt when --kotlin was given once)
#   OUTDIR/kotlinc.log kotlinc's errors (with --kotlin)
set -u
out=${1:?usage: build/check.sh OUTDIR [--kotlin]}; shift
cd "$(dirname "$0")/.."
m=~/.m2/repository
AA=$m/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
KS=$m/org/jetbrains/kotlin/kotlin-stdlib/2.1.0/kotlin-stdlib-2.1.0.jar
AN=$m/androidx/annotation/annotation-jvm/1.8.1/annotation-jvm-1.8.1.jar
CP=$AA:$KS:$AN
mkdir -p "$out/kt" "$out/classes"
roots="src/main/java stubs/java"
[ -d target/generated-sources/r ] && roots="$roots target/generated-sources/r"
if [ "${1:-}" = "--kotlin" ]; then
  KC=$m/org/jetbrains/kotlin/kotlin-compiler/2.1.0/kotlin-compiler-2.1.0.jar
  KCP=$KC:$KS:$m/org/jetbrains/kotlin/kotlin-script-runtime/2.1.0/kotlin-script-runtime-2.1.0.jar:$m/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$m/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$m/org/jetbrains/annotations/13.0/annotations-13.0.jar:$m/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar:$m/org/jetbrains/kotlin/kotlin-daemon-embeddable/2.1.0/kotlin-daemon-embeddable-2.1.0.jar
  rm -rf "$out/kt"; mkdir -p "$out/kt"
  java -Xmx3g -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
    -cp "$CP" -d "$out/kt" $(find $roots -name '*.kt') $(find $roots -name '*.java') > "$out/kotlinc.log" 2>&1
  echo "kotlinc: $(grep -c 'error:' "$out/kotlinc.log") errors -> $out/kotlinc.log"
fi
find $roots -name '*.java' > "$out/sources.txt"
javac -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 -d "$out/classes" -cp "$CP:$out/kt" @"$out/sources.txt" > "$out/javac.log" 2>&1
echo "javac: $(grep -c ': error:' "$out/javac.log") errors -> $out/javac.log"
