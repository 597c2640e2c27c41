#!/usr/bin/env python3
"""Pins every resource that a res/ folder holds to the id the checked-in R.java files give it.

Usage: pin_resources.py JAVA_SRC_DIR RES_DIR
Writes RES_DIR/values/public.xml (and ids for every R.id) so that aapt gives each resource
the value the code was compiled with. Run by the build on a copy of src/main/res.
"""
import os, re, sys
import xml.etree.ElementTree as ET

java_dir, res_dir = sys.argv[1], sys.argv[2]
R_FILES = ["cn/net/i4u/android/partb/demo/R.java", "com/bravoza/libs/xlistview/R.java"]

ids = {}  # (type, java name) -> value
for rel in R_FILES:
    cur = None
    for line in open(os.path.join(java_dir, rel), encoding="utf-8"):
        m = re.search(r"class (\w+)\s*\{", line)
        if m and m.group(1) != "R":
            cur = m.group(1)
            continue
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and cur and cur != "styleable":
            key, val = (cur, m.group(1)), int(m.group(2), 0)
            if ids.setdefault(key, val) != val:
                sys.exit("R.java files disagree on %s/%s" % key)

present = {}  # (type, java name) -> resource name
def add(rtype, name):
    present[(rtype, name.replace(".", "_"))] = name

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "array": "array", "string-array": "array", "integer-array": "array",
              "drawable": "drawable", "attr": "attr", "bool": "bool", "integer": "integer"}
for d in sorted(os.listdir(res_dir)):
    folder = os.path.join(res_dir, d)
    rtype = d.split("-")[0]
    for f in sorted(os.listdir(folder)):
        if rtype == "values":
            if f == "public.xml":
                continue
            for el in ET.parse(os.path.join(folder, f)).getroot():
                if el.tag == "declare-styleable":
                    for a in el.findall("attr"):
                        if a.get("format") or len(a):
                            add("attr", a.get("name"))
                elif el.tag == "item":
                    add(el.get("type"), el.get("name"))
                elif el.tag in VALUE_TAGS:
                    add(VALUE_TAGS[el.tag], el.get("name"))
        else:
            add(rtype, f.split(".")[0])

out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (rtype, jname), val in sorted(ids.items(), key=lambda kv: kv[1]):
    if rtype == "id":
        if ("id", jname) not in present:
            out.append('  <item type="id" name="%s"/>' % jname)
        out.append('  <public type="id" name="%s" id="0x%08x"/>' % (jname, val))
    elif (rtype, jname) in present:
        out.append('  <public type="%s" name="%s" id="0x%08x"/>' % (rtype, present[(rtype, jname)], val))
out.append("</resources>")
os.makedirs(os.path.join(res_dir, "values"), exist_ok=True)
with open(os.path.join(res_dir, "values", "public.xml"), "w", encoding="utf-8") as fh:
    fh.write("\n".join(out) + "\n")
