#!/usr/bin/env python3
"""Dev helper (not needed by the build): makes Maven resolve AndroidX like Gradle does.
Runs `mvn dependency:tree -Dverbose` repeatedly and rewrites two blocks of pom.xml:
  <!-- BEGIN PINS --> ... <!-- END PINS -->          (inside <dependencyManagement>)
      every androidx.* / material artifact of the graph, at the highest version that any
      POM in the graph asks for, with <type>aar</type> where the artifact is an AAR, and
      with <exclusions> for the edges whose POM names an AAR without <type>aar</type>;
  <!-- BEGIN AAR-FIXUPS --> ... <!-- END AAR-FIXUPS -->  (inside <dependencies>)
      those excluded AARs, re-declared with <type>aar</type>.
Run it from the project folder after changing a version: python3 tools/pinpom.py"""
import os, re, subprocess, sys, collections
POM = sys.argv[1] if len(sys.argv) > 1 else 'pom.xml'
REPO = os.path.expanduser('~/.m2/repository')
GROUPS = re.compile(r'^(androidx\.|com\.google\.android\.material|com\.google\.android\.gms|com\.google\.firebase|org\.jetbrains\.kotlinx|com\.github\.chuckerteam|io\.github\.inflationx|net\.openid|com\.jakewharton|com\.umeng|io\.reactivex)')
# AndroidX groups whose artifacts must share one version (Gradle aligns them through constraints)
ALIGNED = {'androidx.lifecycle', 'androidx.work', 'androidx.room', 'androidx.fragment', 'androidx.activity',
           'androidx.savedstate', 'androidx.emoji2', 'androidx.appcompat', 'androidx.sqlite', 'androidx.navigation'}
ALIGNED_ARTIFACTS = [('androidx.core', {'core', 'core-ktx'})]
def aligned_key(g, a):
    if g in ALIGNED: return g
    for ag, arts in ALIGNED_ARTIFACTS:
        if g == ag and a in arts: return g + ':' + ','.join(sorted(arts))
    return None
node_re = re.compile(r'^(?P<indent>[| +\\-]*)\(?(?P<g>[\w.\-]+):(?P<a>[\w.\-]+):(?P<t>\w+):(?:(?P<c>[\w.\-]+):)?(?P<v>[^:\s]+):(?P<s>\w+)(?P<rest>.*)$')
def vkey(v):
    return [((0, int(p), '') if p.isdigit() else (-1, 0, p)) for p in re.split(r'[.\-]', v)]
def is_aar(g, a, v):
    pom = os.path.join(REPO, *g.split('.'), a, v, f'{a}-{v}.pom')
    return os.path.exists(pom) and '<packaging>aar</packaging>' in open(pom, errors='replace').read()
def tree():
    r = subprocess.run(['mvn', '-B', '-q', 'dependency:tree', '-Dverbose', '-DoutputFile=target/tree.txt'], capture_output=True, text=True)
    if r.returncode == 0:
        return open('target/tree.txt').read().splitlines()
    m = re.search(r'Could not resolve version conflict among \[(.*)\] ->', r.stdout)
    if not m: print(r.stdout[-3000:]); sys.exit(1)
    # hard version ranges ([x,x]) clash before any pin exists: report the clashing nodes as a tree
    out = ['root:root:jar:1:compile']
    for chain in re.split(r', (?=[\w.\-]+:[\w.\-]+:\w+:)', m.group(1)):
        g, a, t, v = chain.split(' -> ')[-1].split(':')[:4]
        out.append(f'+- ({g}:{a}:{t}:{v.strip("[]").split(",")[0]}:compile - conflict)')
    return out
pins = {}      # (g,a) -> [version, type, exclusions]
# start from the pins already in the pom, so that exclusions found earlier are kept
_pom = open(POM).read()
_blk = _pom[_pom.find('<!-- BEGIN PINS -->'):_pom.find('<!-- END PINS -->')]
for _d in re.findall(r'<dependency>(.*?)</dependency>(?=\s*(?:<dependency>|$))', _blk, re.S):
    _g, _a, _v = re.search(r'<groupId>(.*?)</groupId><artifactId>(.*?)</artifactId><version>(.*?)</version>', _d).groups()
    _ex = set(re.findall(r'<exclusion><groupId>(.*?)</groupId><artifactId>(.*?)</artifactId></exclusion>', _d))
    pins[(_g, _a)] = [_v, 'aar' if '<type>aar</type>' in _d else 'jar', _ex]
fixups = set() # (g,a) re-declared as aar
_fb = _pom[_pom.find('<!-- BEGIN AAR-FIXUPS -->'):_pom.find('<!-- END AAR-FIXUPS -->')]
fixups.update(re.findall(r'<groupId>(.*?)</groupId><artifactId>(.*?)</artifactId>', _fb))
for it in range(15):
    req = collections.defaultdict(set); types = collections.defaultdict(set); stack = []; edges = []
    for l in tree():
        m = node_re.match(l)
        if not m: continue
        depth = len(m.group('indent')) // 3
        g, a, t, v, rest = m.group('g', 'a', 't', 'v', 'rest')
        for pat in (r'version managed from \[?([^\];)]+)', r'omitted for conflict with ([^\s)]+)'):
            mm = re.search(pat, rest)
            if mm: req[(g, a)].add(mm.group(1))
        req[(g, a)].add(v)
        types[(g, a)].add('aar' if t == 'aar' or (t == 'jar' and is_aar(g, a, v)) else t)
        stack = stack[:depth]; stack.append((g, a, t, v))
        if len(stack) > 1: edges.append((stack[-2], (g, a, t, v)))
    changed = False
    for (g, a), vs in req.items():
        if not GROUPS.match(g): continue
        mx = max(vs, key=vkey); t = 'aar' if 'aar' in types[(g, a)] else 'jar'
        cur = pins.get((g, a))
        if cur is None: pins[(g, a)] = [mx, t, set()]; changed = True
        else:
            if vkey(mx) > vkey(cur[0]): cur[0] = mx; changed = True
            if t == 'aar' and cur[1] != 'aar': cur[1] = 'aar'; changed = True
    top = {}
    for (g, a), (v, t, ex) in pins.items():
        k = aligned_key(g, a)
        if k and (k not in top or vkey(v) > vkey(top[k])): top[k] = v
    for (g, a), cur in pins.items():
        k = aligned_key(g, a)
        if k and cur[0] != top[k]: cur[0] = top[k]; changed = True
    for (pg, pa, pt, pv), (g, a, t, v) in edges:
        if t == 'jar' and 'aar' in types[(g, a)] and (pg, pa) in pins:
            if (g, a) not in pins[(pg, pa)][2]: pins[(pg, pa)][2].add((g, a)); changed = True
            if (g, a) not in fixups: fixups.add((g, a)); changed = True
    pin_xml = []
    for (g, a), (v, t, ex) in sorted(pins.items()):
        x = f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
        if t != 'jar': x += f'<type>{t}</type>'
        if ex: x += '<exclusions>' + ''.join(f'<exclusion><groupId>{eg}</groupId><artifactId>{ea}</artifactId></exclusion>' for eg, ea in sorted(ex)) + '</exclusions>'
        pin_xml.append('      ' + x + '</dependency>')
    p = open(POM).read()
    outside = re.sub(r'<!-- BEGIN (PINS|AAR-FIXUPS) -->.*?<!-- END (PINS|AAR-FIXUPS) -->', '', p, flags=re.S)
    declared = set(re.findall(r'<groupId>([^<]+)</groupId>\s*<artifactId>([^<]+)</artifactId>', outside))
    fix_xml = [f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><type>aar</type></dependency>' for g, a in sorted(fixups - declared)]
    p = re.sub(r'(<!-- BEGIN PINS -->\n).*?(\s*<!-- END PINS -->)', lambda m: m.group(1) + '\n'.join(pin_xml) + '\n' + m.group(2).lstrip(' \n').rjust(len(m.group(2).lstrip(' \n')) + 6), p, flags=re.S)
    p = re.sub(r'(<!-- BEGIN AAR-FIXUPS -->\n).*?(\s*<!-- END AAR-FIXUPS -->)', lambda m: m.group(1) + ''.join(x + '\n' for x in fix_xml) + '    ' + m.group(2).lstrip(' \n'), p, flags=re.S)
    open(POM, 'w').write(p)
    print(f'iteration {it}: {len(pins)} pins, {len(fixups)} fixups, changed={changed}')
    if not changed: break
for g, a, v in re.findall(r'<groupId>([^<]+)</groupId>\s*<artifactId>([^<]+)</artifactId>\s*<version>([^<$]+)</version>', outside):
    if (g, a) in pins and vkey(pins[(g, a)][0]) > vkey(v):
        print(f'WARNING: {g}:{a} is declared at {v} but the graph asks for {pins[(g, a)][0]}: raise it')
