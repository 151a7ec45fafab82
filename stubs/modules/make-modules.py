#!/usr/bin/env python3
"""Build the Bible module packages served by the module server stand-in.

Stand-in for the vendor's module packages: the real packages
cannot be had, so this script builds equivalent ones from the public-domain
King James Version text shipped in Debian's `bible-kjv` package (the `bible`
command; `apt-get install -y bible-kjv`).

Output (all files are regenerated on every run):
  stubs/modules/KJV.pbb          gzip of the SQLite module installed as KJV.bib
  stubs/modules/KJVV.pbb         gzip of the SQLite module installed as KJVV.bib
  src/main/res/xml/catalog.xml   the catalog read by ModuleInfo.parseCatalog,
                                 with the real MD5 of each package

Modules:
  KJV   "King James Version": every verse of the 66 books as running text;
        the verse text is the source text, XML-escaped, with no tags.
  KJVV  "King James Version (verse by verse)": the same text, but every verse
        starts with a <p/> tag, so the reader begins each verse on a new
        paragraph (XmlVerseConverter) or line (LineBreakRenderer) instead of
        running the verses together. Both modules are complete (book ids 1..66,
        every book has text) because BibleReader and the book navigation assume
        all 66 books; the data has no other honest variant to offer (it carries
        no paragraph marks, headings, italics or red letters).
  RVR   "Reina-Valera" (es): catalog entry only, locked="true". The free
        edition shows its upsell dialog for it and never downloads it, so no
        package exists and no pkgmd5 is given.

Module database (BibleDbAdapter, BibleStatistics, BibleReader):
  scripture(_id INTEGER PRIMARY KEY, book_id INT, chapter INT, verse INT, text TEXT)
  book_name(book_id INTEGER PRIMARY KEY, name TEXT, abbr TEXT)   rows 1..66
  android_metadata(locale TEXT)                                  for old Android
  index scripture_ref on scripture(book_id, chapter, verse)
  PRAGMA user_version = 1                                        (app accepts <= 2)
The `text` column holds the XML fragment that goes *inside* <v id="n">...</v>:
the app itself wraps each row with VerseXmlWriter.appendVerseXml (reader) and
buildVerseXml (search results), so the rows must not carry the <v> wrapper.

Book names are the ones `bible` prints in its chapter headings (e.g. "Song of
Solomon"); abbreviations are the ones it prints in `-f` references (e.g. "SSol").

Packages are gzip level 9 with mtime 0 and no file name, so re-running on the
same machine (same SQLite library) gives the same bytes and the same MD5s.

Usage:  python3 stubs/modules/make-modules.py
"""

import gzip
import hashlib
import os
import re
import sqlite3
import subprocess
import sys
import tempfile

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(HERE, "..", ".."))
CATALOG = os.path.join(ROOT, "src", "main", "res", "xml", "catalog.xml")

BIBLE = os.environ.get("BIBLE_CMD", "bible")
USER_VERSION = 1

EXPECTED_VERSES = 31102
EXPECTED_CHAPTERS = 1189

REF = re.compile(r"^([1-3]?[A-Za-z]+)(\d+):(\d+) (.*)$")
HEADING = re.compile(r"^(\S.*\S) 1$")

MODULES = [
    {
        "name": "KJV",
        "longname": "King James Version",
        "pkgfile": "KJV.pbb",
        "filename": "KJV.bib",
        "description": "Authorized (King James) Version, 66 books, public domain "
                       "text from Debian's bible-kjv package.",
        "verse_prefix": "",
    },
    {
        "name": "KJVV",
        "longname": "King James Version (verse by verse)",
        "pkgfile": "KJVV.pbb",
        "filename": "KJVV.bib",
        "description": "The same King James text with every verse starting a new "
                       "paragraph.",
        "verse_prefix": "<p/>",
    },
]

LOCKED = {
    "name": "RVR",
    "longname": "Reina-Valera",
    "lang": "es",
    "pkgfile": "RVR.pbb",
    "filename": "RVR.bib",
    "description": "Spanish Bible of the paid edition; locked in the free edition, "
                   "no package is served.",
    "price": "SE",
}


def xml_escape(s, attr=False):
    s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    if attr:
        s = s.replace('"', "&quot;")
    return s


def run_bible(args):
    try:
        out = subprocess.run([BIBLE] + args, check=True, stdout=subprocess.PIPE,
                             stderr=subprocess.PIPE, stdin=subprocess.DEVNULL)
    except FileNotFoundError:
        sys.exit("'%s' not found: apt-get install -y bible-kjv" % BIBLE)
    return out.stdout.decode("ascii")


def read_kjv():
    """Return (books, verses): books = [(id, name, abbr)], verses = [(book_id, ch, v, text)]."""
    abbrs = []
    verses = []
    for line in run_bible(["-f", "Gen1:1-Rev22:21"]).splitlines():
        if not line.strip():
            continue
        m = REF.match(line)
        if not m:
            sys.exit("unexpected line from bible -f: %r" % line)
        abbr, ch, v, text = m.group(1), int(m.group(2)), int(m.group(3)), m.group(4).strip()
        if not abbrs or abbrs[-1] != abbr:
            abbrs.append(abbr)
        verses.append((len(abbrs), ch, v, text))

    # Pretty-printed output (default mode) heads each chapter with "<Book name> <chapter>".
    names = [m.group(1) for m in map(HEADING.match,
             run_bible(["%s1:1" % a for a in abbrs]).splitlines()) if m]

    chapters = {(b, c) for b, c, _, _ in verses}
    if len(abbrs) != 66 or len(names) != 66:
        sys.exit("expected 66 books, got %d abbreviations and %d names" % (len(abbrs), len(names)))
    if len(verses) != EXPECTED_VERSES or len(chapters) != EXPECTED_CHAPTERS:
        sys.exit("expected %d verses in %d chapters, got %d in %d"
                 % (EXPECTED_VERSES, EXPECTED_CHAPTERS, len(verses), len(chapters)))
    if len(set((b, c, v) for b, c, v, _ in verses)) != len(verses):
        sys.exit("duplicate verse references")
    books = [(i + 1, names[i], abbrs[i]) for i in range(66)]
    return books, verses


def build_db(path, books, verses, verse_prefix):
    db = sqlite3.connect(path)
    db.executescript("""
        PRAGMA page_size = 4096;
        CREATE TABLE android_metadata (locale TEXT);
        CREATE TABLE book_name (book_id INTEGER PRIMARY KEY, name TEXT, abbr TEXT);
        CREATE TABLE scripture (_id INTEGER PRIMARY KEY, book_id INT, chapter INT,
                                verse INT, text TEXT);
    """)
    db.execute("INSERT INTO android_metadata VALUES ('en_US')")
    db.executemany("INSERT INTO book_name VALUES (?, ?, ?)", books)
    db.executemany("INSERT INTO scripture VALUES (?, ?, ?, ?, ?)",
                   [(i + 1, b, c, v, verse_prefix + xml_escape(t))
                    for i, (b, c, v, t) in enumerate(verses)])
    db.execute("CREATE INDEX scripture_ref ON scripture (book_id, chapter, verse)")
    db.execute("PRAGMA user_version = %d" % USER_VERSION)
    db.commit()
    db.execute("VACUUM")
    db.close()


def build_package(module, books, verses):
    with tempfile.TemporaryDirectory() as tmp:
        db_path = os.path.join(tmp, module["filename"])
        build_db(db_path, books, verses, module["verse_prefix"])
        with open(db_path, "rb") as f:
            raw = f.read()
    pkg = gzip.compress(raw, compresslevel=9, mtime=0)
    # Fix the OS byte too, so the bytes do not depend on the building platform.
    pkg = pkg[:9] + b"\xff" + pkg[10:]
    out = os.path.join(HERE, module["pkgfile"])
    with open(out, "wb") as f:
        f.write(pkg)
    module["pkgmd5"] = hashlib.md5(pkg).hexdigest()
    module["dbsize"] = len(raw)
    module["pkgsize"] = len(pkg)


def write_catalog(modules):
    lines = [
        '<?xml version="1.0" encoding="utf-8"?>',
        "<!-- Generated by stubs/modules/make-modules.py; re-run it instead of editing.",
        "     pkgmd5 is the MD5 of the package served by stubs/server/modulestub/ModuleServer",
        "     (GET /svcs/realms/virtuebible/modules/<pkgfile>). -->",
        "<catalog>",
    ]
    for m in modules + [LOCKED]:
        if m is LOCKED:
            lines.append("    <!-- Locked in the free edition: tapping it shows the paid-edition dialog;")
            lines.append("         it is never downloaded, so there is no package and no pkgmd5. -->")
        md5 = ' pkgmd5="%s"' % m["pkgmd5"] if "pkgmd5" in m else ""
        lines.append('    <module name="%s" longname="%s" type="bible" lang="%s"%s'
                     ' requirese="false" locked="%s">'
                     % (xml_escape(m["name"], True), xml_escape(m["longname"], True),
                        m.get("lang", "en"), md5, "true" if m is LOCKED else "false"))
        for tag in ("pkgfile", "filename", "description", "price"):
            if tag in m:
                lines.append("        <%s>%s</%s>" % (tag, xml_escape(m[tag]), tag))
        lines.append("    </module>")
    lines.append("</catalog>")
    os.makedirs(os.path.dirname(CATALOG), exist_ok=True)
    with open(CATALOG, "w", encoding="utf-8", newline="\n") as f:
        f.write("\n".join(lines) + "\n")


def main():
    books, verses = read_kjv()
    for m in MODULES:
        build_package(m, books, verses)
        print("%-5s %-36s %s  %s  db %d bytes, package %d bytes"
              % (m["name"], m["longname"], m["pkgfile"], m["pkgmd5"], m["dbsize"], m["pkgsize"]))
    write_catalog(MODULES)
    print("catalog: %s" % os.path.relpath(CATALOG, ROOT))


if __name__ == "__main__":
    main()
