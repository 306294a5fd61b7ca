#!/bin/bash
# Fetches the served Android libraries and merges their classes (each AAR's classes.jar and the
# plain jars they bring) into build-aars/target/aar-classes.jar for the main pom's class path.
set -e
cd "$(dirname "$0")"
mvn -q -B dependency:copy-dependencies -DoutputDirectory=target/deps
rm -rf target/classes-merged target/res && mkdir -p target/classes-merged target/res
for f in target/deps/*; do
  name=$(basename "$f")
  if [[ "$f" == *.aar ]]; then
    unzip -q -o "$f" classes.jar -d "target/tmp-$name" 2>/dev/null || true
    [ -f "target/tmp-$name/classes.jar" ] && (cd target/classes-merged && unzip -q -o "../tmp-$name/classes.jar" -x 'META-INF/*')
    unzip -q -o "$f" 'res/*' -d "target/res/${name%.aar}" 2>/dev/null || true
    rm -rf "target/tmp-$name"
  else
    (cd target/classes-merged && unzip -q -o "../deps/$name" -x 'META-INF/*')
  fi
done
(cd target/classes-merged && jar cf ../aar-classes.jar .)
