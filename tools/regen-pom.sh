#!/bin/bash
# Recompute the flat Android dependency list and pom.xml after editing deps/top.txt or deps/pins.txt:
#   deps/top.txt  -> tools/flatdeps.py (POM graph via dependency:tree -Dverbose, highest version wins, types fixed)
#   -> deps/flat.txt -> tools/verify.py (every artifact file really served?) -> pom.xml (template + flat list)
# REPO=<local repo> overrides the local Maven repository (default: ~/.m2/repository).
set -euo pipefail
cd "$(dirname "$0")/.."
export REPO=${REPO:-$HOME/.m2/repository}
python3 tools/flatdeps.py deps/top.txt deps/pins.txt target/flatdeps > deps/flat.txt
if grep -q MISSING-POM deps/flat.txt; then echo "no POM served for:"; grep MISSING-POM deps/flat.txt; exit 1; fi
python3 tools/verify.py deps/flat.txt target/flatdeps-verify
python3 tools/flat2pom.py deps/flat.txt > target/deps.fragment.xml
python3 - <<'P'
t = open("tools/pom.template.xml").read(); f = open('target/deps.fragment.xml').read()
open('pom.xml', 'w').write(t.replace('<!-- @FLAT_DEPS@ -->\n', f))
P
echo "pom.xml: $(wc -l < deps/flat.txt) Android-side dependencies"
