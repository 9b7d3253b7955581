#!/usr/bin/env bash
# Lists every compile error of the tree: all .java files are compiled (the exclude list holds back only .kt files),
# javac goes on past errors. Kotlin files that fail are listed, then left out of a second pass so that javac runs.
# Usage: src/build/check.sh BUILD_DIR   (errors in BUILD_DIR/errors.txt, full logs BUILD_DIR/build*.log)
set -uo pipefail
cd "$(dirname "$0")/../.."
D=${1:-/tmp/b-check}
mkdir -p "$D"
rm -f "$D/kt-excluded.txt" "$D"/build*.log
run() { mvn -q -Dbuild.dir="$D" -Dcheck=true -Denforcer.skip=true compile > "$D/$1" 2>&1; }
errors() { sed -E 's#\x1b\[[0-9;]*m##g; s#^\[ERROR\] ##' "$D"/build*.log | grep -E '^/[^ ]*\.(java|kt|xml)(:\[|: \(|:[0-9])' | sed -E 's#'"$D"'/src-main/#src/main/java/#g; s#'"$PWD"'/##g' | sort -u; }
n=1; kt=
while :; do
  run build$n.log
  more=$(grep -oE "$D/src-main/[^ :]*\.kt(: \(|:\[)" "$D/build$n.log" | sed -E "s#$D/src-main/##; s#(: \(|:\[)\$##" | sort -u)
  [ -n "$more" ] && [ $n -lt 8 ] || break
  kt=$(printf '%s\n%s\n' "$kt" "$more" | grep . | sort -u); echo "$kt" > "$D/kt-excluded.txt"; n=$((n + 1))
done
errors > "$D/errors.txt"
echo "$(wc -l < "$D/errors.txt") error lines in $D/errors.txt ($(echo -n "$kt" | grep -c .) Kotlin files failed and were left out of the javac pass)"
