#!/usr/bin/env bash
# Lead's helper: merge a developer branch; the not-yet list and the manifest merge by rule.
set -u
b=$1
git merge --no-edit -q "$b" >/dev/null 2>&1 && { echo "$b: clean"; exit 0; }
for f in $(git diff --name-only --diff-filter=U); do
  case $f in
    not-yet-built.txt) bash tools/merge-not-yet.sh ;;
    src/main/AndroidManifest.xml)
      python3 -c "
import re;p='$f';t=open(p).read();t=re.sub(r'<<<<<<< [^\n]*\n(.*?)=======\n(.*?)>>>>>>> [^\n]*\n',lambda m:m.group(1)+m.group(2),t,flags=re.S);open(p,'w').write(t)"
      git add "$f" ;;
  esac
done
if git diff --name-only --diff-filter=U | grep -q .; then echo "$b: CONFLICTS:"; git diff --name-only --diff-filter=U; exit 1; fi
git commit -qm "Merge branch '$b'" && echo "$b: merged"
