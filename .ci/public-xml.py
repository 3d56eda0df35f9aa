#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and values/ids.xml from net.sytador.common.R.

Every R field whose resource exists in src/main/res is pinned to R's number, so aapt gives
the compiled resources the ids that R and the code hold. Every R.id is declared in ids.xml.
Resources of the AARs that aapt reads (target/aar/main, after a build) count too.
Run from the project's root after adding a resource or an R field."""
import glob, os, re
import xml.etree.ElementTree as ET

R = 'src/main/java/net/sytador/common/R.java'
RES = 'src/main/res'
fields, cls = [], None
for line in open(R, encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        cls = m.group(1)
        continue
    m = re.search(r'(?:static final|final static) int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
    if m and cls != 'styleable':
        fields.append((cls, m.group(1), int(m.group(2), 0)))

defined = set()
RES_DIRS = [RES] + sorted(d for d in glob.glob('target/aar/main/*/res') if '/com.facebook.' not in d)
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
               'integer': 'integer', 'attr': 'attr', 'string-array': 'array',
               'integer-array': 'array', 'array': 'array', 'bool': 'bool'}
for res, d in [(res, d) for res in RES_DIRS for d in os.listdir(res)]:
    kind = d.split('-')[0]
    for f in os.listdir(os.path.join(res, d)):
        if kind != 'values':
            defined.add((kind, f.split('.')[0]))
        elif f not in ('public.xml', 'ids.xml'):
            for e in ET.parse(os.path.join(res, d, f)).getroot():
                name = e.get('name', '')
                if e.tag in VALUE_TYPES:
                    defined.add((VALUE_TYPES[e.tag], name.replace('.', '_')))
                elif e.tag == 'item' and e.get('type'):
                    defined.add((e.get('type'), name))
                elif e.tag == 'declare-styleable':
                    defined.update(('attr', a.get('name')) for a in e.iter('attr'))

style_names = {}
for res, d in [(res, d) for res in RES_DIRS for d in os.listdir(res)]:
    if d.startswith('values'):
        for f in os.listdir(os.path.join(res, d)):
            for name in re.findall(r'<style\s+name="([^"]+)"', open(os.path.join(res, d, f), encoding='utf-8').read()):
                style_names[name.replace('.', '_')] = name

ids = sorted(n for c, n, v in fields if c == 'id')
with open(os.path.join(RES, 'values', 'ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % n for n in ids)
    out.write('</resources>\n')
with open(os.path.join(RES, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for c, n, v in sorted(fields, key=lambda f: f[2]):
        if c == 'id' or (c, n) in defined:
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (c, style_names.get(n, n) if c == 'style' else n, v))
    out.write('</resources>\n')
