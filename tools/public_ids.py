#!/usr/bin/env python3
"""Pins every resource of the first commit's R.java to the id R.java gives it.

Usage: public_ids.py R.java RES_DIR OUT_VALUES_DIR
Writes OUT_VALUES_DIR/public.xml (a <public> entry for each resource of R.java
that RES_DIR defines) and OUT_VALUES_DIR/ids.xml (every R.id declared), for aapt.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir = sys.argv[1:4]

ids = {}  # (type, name) -> id
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

defined = set()
value_tags = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "attr": "attr", "string-array": "array", "array": "array",
              "integer-array": "array", "integer": "integer", "bool": "bool",
              "drawable": "drawable", "item": None}
for folder in sorted(os.listdir(res_dir)):
    kind = folder.split("-")[0]
    path = os.path.join(res_dir, folder)
    for name in sorted(os.listdir(path)):
        if kind != "values":
            defined.add((kind, name.split(".")[0]))
            continue
        for el in ET.parse(os.path.join(path, name)).getroot():
            tag = el.get("type") if el.tag == "item" else value_tags.get(el.tag)
            if tag:
                defined.add((tag, el.get("name").replace(".", "_")))
            if el.tag == "declare-styleable":
                for attr in el.iter("attr"):
                    defined.add(("attr", attr.get("name")))
style_names = {}
for folder in os.listdir(res_dir):
    if folder.startswith("values"):
        for name in os.listdir(os.path.join(res_dir, folder)):
            for el in ET.parse(os.path.join(res_dir, folder, name)).getroot().iter("style"):
                style_names[el.get("name").replace(".", "_")] = el.get("name")

with open(os.path.join(out_dir, "public.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for (kind, name), value in sorted(ids.items()):
        if kind == "id" or (kind, name) in defined:
            real = style_names.get(name, name) if kind == "style" else name
            out.write('  <public type="%s" name="%s" id="%s" />\n' % (kind, real, value))
    out.write("</resources>\n")

with open(os.path.join(out_dir, "ids.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for (kind, name) in sorted(ids):
        if kind == "id":
            out.write('  <item type="id" name="%s" />\n' % name)
    out.write("</resources>\n")
