#!/usr/bin/env bash
# After a merge that conflicts in not-yet-built.txt: a line stays unless either side removed it,
# and lines either side added are kept.
set -e
git ls-files -u not-yet-built.txt | grep -q . || { echo "not-yet-built.txt is not in conflict"; exit 0; }
export LC_ALL=C
t=$(mktemp -d)
git show :1:not-yet-built.txt | sort -u > $t/base
git show :2:not-yet-built.txt | sort -u > $t/ours
git show :3:not-yet-built.txt | sort -u > $t/theirs
{ comm -12 $t/ours $t/theirs; comm -13 $t/base $t/ours; comm -13 $t/base $t/theirs; } | sort -u > not-yet-built.txt
rm -rf $t
git add not-yet-built.txt
