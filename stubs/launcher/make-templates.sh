#!/bin/sh
# Stand-in for the launcher template: makes winln.bin (PE32) and winln.bin.64 (PE32+), the smallest
# Windows executables whose last section, .rsrc, holds one RCDATA resource with id 500.
# Needs Debian's gcc-mingw-w64-i686, gcc-mingw-w64-x86-64 and binutils-mingw-w64.
set -e
cd "$(dirname "$0")"
tmp=$(mktemp -d)
echo 'int start(void) { return 0; }' > "$tmp/main.c"
echo '500 RCDATA { "template" }' > "$tmp/res.rc"
build() { # cpu, entry symbol, output
    "$1-w64-mingw32-windres" -O coff -o "$tmp/res.o" "$tmp/res.rc"
    "$1-w64-mingw32-gcc" -Os -s -nostdlib -fno-ident -fno-asynchronous-unwind-tables -e "$2" \
        -Wl,--disable-dynamicbase,--disable-reloc-section,--no-insert-timestamp -o "$3" "$tmp/main.c" "$tmp/res.o"
}
build i686 _start winln.bin
build x86_64 start winln.bin.64
rm -r "$tmp"
