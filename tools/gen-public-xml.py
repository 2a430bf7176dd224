#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the committed R classes.

The packaged resources must carry the ids that the three committed R.java files give, so
every resource that res/ defines is pinned at its R.java value, and every id that a layout
names is declared in ids.xml. Run it after adding or removing a resource.
"""
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
rfiles = ['src/main/java/com/pelnetro/postman/activity/R.java',
          'src/main/java/com/example/mmm_android_lib_v1/R.java',
          'src/main/java/com/dorrolix/pickaddress/R.java']

ids = {}
for f in rfiles:
    kind = None
    for line in open(os.path.join(root, f), encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'static final int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = int(m.group(2), 0)

defined, named_ids = set(), set()
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        named_ids.update(re.findall(r'@\+?id/(\w+)', text))
        if kind != 'values':
            defined.add((kind, f.split('.')[0]))
        elif f not in ('public.xml', 'ids.xml'):
            for tag, name in re.findall(r'<(string|color|dimen|style|attr|drawable)\s+name="([\w.]+)"', text):
                defined.add((tag, name.replace('.', '_')))
            for tag, name in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text):
                defined.add((tag, name))

named_ids = {('id', n) for n in named_ids}
missing = sorted(k for k in defined | named_ids if k not in ids)
if missing:
    sys.exit('not in the committed R classes: ' + ', '.join('%s/%s' % k for k in missing))

with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for _, n in sorted(named_ids):
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write('</resources>\n')
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for k in sorted(defined | named_ids):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (k[0], k[1], ids[k]))
    out.write('</resources>\n')
