# Checks the .rsrc header figures of a PE file, then prints what python3-pefile reads in it.
import sys, pefile
pe = pefile.PE(sys.argv[1])
o, s = pe.OPTIONAL_HEADER, pe.sections[-1]
d, a = o.DATA_DIRECTORY[2], o.SectionAlignment
assert d.VirtualAddress == s.VirtualAddress and o.SizeOfImage == (s.VirtualAddress + d.Size + a - 1) // a * a \
    and d.Size == s.Misc_VirtualSize == s.SizeOfRawData == len(pe.__data__) - s.PointerToRawData
print('offset\t%d\nrva\t%d\nheader\t%d %d' % (s.PointerToRawData, s.VirtualAddress, o.Subsystem, d.Size))
print('res\t' + ''.join('/%d/%d/%d=%s ' % (t.id, i.id, l.id, pe.get_data(l.data.struct.OffsetToData, l.data.struct.Size).hex())
      for t in pe.DIRECTORY_ENTRY_RESOURCE.entries for i in t.directory.entries for l in i.directory.entries))
for v, f in zip(getattr(pe, 'VS_FIXEDFILEINFO', []), getattr(pe, 'FileInfo', [])):
    print('version\t%x %x ' % (v.FileVersionMS, v.FileVersionLS) + ' '.join(x.decode() for x in f[0].StringTable[0].entries.values()))
