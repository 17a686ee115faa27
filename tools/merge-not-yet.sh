#!/usr/bin/env bash
# After a merge that conflicts in not-yet-built.txt: keep only the files both sides still list.
set -e
git show :2:not-yet-built.txt | LC_ALL=C sort > /tmp/ours.$$
git show :3:not-yet-built.txt | LC_ALL=C sort > /tmp/theirs.$$
LC_ALL=C comm -12 /tmp/ours.$$ /tmp/theirs.$$ | LC_ALL=C sort > not-yet-built.txt
rm -f /tmp/ours.$$ /tmp/theirs.$$
git add not-yet-built.txt
