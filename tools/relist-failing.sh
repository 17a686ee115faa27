#!/usr/bin/env bash
# Lead's helper after a merge: put back on the not-yet list the files that fail to compile, until the build passes.
for i in 1 2 3 4 5 6 7 8; do
  if mvn -q -B compile > /tmp/relist.log 2>&1; then echo "build passes"; exit 0; fi
  grep -aoE '(file://)?[^ ]*/target/src-main/[^:]*\.(kt|java)' /tmp/relist.log | sed 's|.*/target/src-main/||' | sort -u > /tmp/relist.add
  [ -s /tmp/relist.add ] || { echo "no file to list"; tail -20 /tmp/relist.log; exit 1; }
  echo "listing again: $(tr '\n' ' ' < /tmp/relist.add)"
  cat /tmp/relist.add >> not-yet-built.txt; LC_ALL=C sort -u -o not-yet-built.txt not-yet-built.txt
done
exit 1
