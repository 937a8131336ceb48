#!/usr/bin/env python3
"""Pins every resource in src/main/res to its number in the given R.java.

Writes src/main/res/values/public.xml (one <public> per resource) and values/ids.xml (each id that
the layouts, menus and values declare with @+id/). Run it after adding or removing a resource.
"""
import os, re, sys, xml.etree.ElementTree as ET

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/zz/jyt/R.java'), encoding='utf-8').read()

numbers = {}
for cls, body in re.findall(r'static final class (\w+) \{(.*?)\n\t\}', rjava, re.S):
    for name, num in re.findall(r'int (\w+)=(0x[0-9a-f]+);', body):
        numbers[(cls, name)] = num

found, ids, styles = set(), set(), {}
value_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
              'integer': 'integer', 'array': 'array', 'string-array': 'array', 'integer-array': 'array',
              'plurals': 'plurals'}
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind != 'values':
            found.add((kind, f.split('.')[0]))
        elif f not in ('public.xml', 'ids.xml'):
            for el in ET.parse(path).getroot().iter():
                name = el.get('name')
                if el.tag == 'item' and el.get('type'):
                    found.add((el.get('type'), name))
                elif el.tag == 'attr' and name and not name.startswith('android:') and (
                        el.get('format') or len(el)):
                    found.add(('attr', name))
                elif el.tag in value_tags and name:
                    found.add((value_tags[el.tag], name.replace('.', '_')))
                    if el.tag == 'style':  # R.java's name has '_' where the XML name has '.'
                        styles.setdefault(name.replace('.', '_'), name)

missing = []
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(ids):
        out.write('    <item type="id" name="%s"/>\n' % name)
    out.write('</resources>\n')
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(found | {('id', i) for i in ids}):
        num = numbers.get((kind, name))
        if num is None:
            missing.append('%s/%s' % (kind, name))
            continue
        xmlname = styles.get(name, name) if kind == 'style' else name
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, xmlname, num))
    out.write('</resources>\n')
if missing:
    sys.exit('not in R.java: ' + ', '.join(missing))
