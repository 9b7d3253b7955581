#!/usr/bin/env bash
# After butterknife-compiler: drop a generated *_ViewBinding whose class has a hand-written one in the sources
# (a file processed whole may hold another class that has its own binding).
set -euo pipefail
T=$1
G=$T/generated-sources/butterknife
[ -d "$G" ] || exit 0
(cd "$G" && find . -name '*_ViewBinding.java') | while read -r f; do
  if [ -f "$T/src-main/$f" ]; then rm -f "$G/$f"; fi
done
