/*
 * Streams a dBase table forward only. The constructor reads the 32-byte header and the field
 * descriptors up to the 0x0D terminator, then skips to the first record; each read() takes one
 * fixed-length record and slices it into fields by their widths. The reader owns the stream and
 * closes it in close().
 */
package com.telbetro.UserInterfacev1.utils.jdbf.reader;

import com.telbetro.UserInterfacev1.utils.jdbf.core.DbfField;
import com.telbetro.UserInterfacev1.utils.jdbf.core.DbfRecord;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a dBase III/IV table (the .dbf beside a shapefile) record by record. Text is decoded as
 * UTF-8 when valid, else with the fallback charset (GBK by default, as Chinese tools write it).
 */
public class DbfReader implements Closeable {
    private final DataInputStream in;
    private final Charset fallback;
    private final List<DbfField> fields = new ArrayList<>();
    private final int recordCount, recordLength;
    private int read;

    public DbfReader(InputStream stream) throws IOException {
        this(stream, Charset.forName("GBK"));
    }

    public DbfReader(InputStream stream, Charset fallback) throws IOException {
        this.in = new DataInputStream(new BufferedInputStream(stream));
        this.fallback = fallback;
        byte[] h = new byte[32];
        in.readFully(h);
        // Header numbers are little-endian: record count at byte 4, header length at 8 and record
        // length at 10; the shorts are masked so they read as unsigned.
        ByteBuffer b = ByteBuffer.wrap(h).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        recordCount = b.getInt(4);
        int headerLength = b.getShort(8) & 0xFFFF;
        recordLength = b.getShort(10) & 0xFFFF;
        // pos counts the header bytes consumed so far, so the gap to the stated header length can
        // be skipped later.
        int pos = 32;
        while (true) {
            int first = in.read();
            pos++;
            // A 0x0D byte ends the descriptor list; an end of stream also ends it instead of
            // failing.
            if (first == 0x0D || first < 0) break;
            byte[] f = new byte[32];
            f[0] = (byte) first;
            in.readFully(f, 1, 31);
            pos += 31;
            // The name takes up to 11 bytes and stops at the first zero byte of padding.
            int end = 0;
            while (end < 11 && f[end] != 0) end++;
            // Type letter at byte 11, width at 16 and decimal count at 17, the last two read as
            // unsigned.
            fields.add(new DbfField(decode(f, 0, end).trim(), (char) f[11], f[16] & 0xFF, f[17] & 0xFF));
        }
        // Skips any header bytes past the terminator so the stream sits at the first record.
        if (headerLength > pos) in.skipBytes(headerLength - pos);
    }

    public List<DbfField> getFields() {
        return Collections.unmodifiableList(fields);
    }

    public int getRecordCount() {
        return recordCount;
    }

    /** The next record, or null at the end of the table. */
    public DbfRecord read() throws IOException {
        // Stops at the count from the header even if the stream carries more bytes.
        if (read >= recordCount) return null;
        byte[] r = new byte[recordLength];
        try {
            in.readFully(r);
        } catch (EOFException e) {
            return null;
        }
        // A record whose first byte is 0x1A is the end-of-file mark, not data.
        if (r[0] == 0x1A) return null;
        read++;
        Map<String, String> values = new LinkedHashMap<>();
        // Byte 0 of each record is the deletion flag, so field data starts at 1; e.g. fields of
        // width 10 and 8 take bytes 1–10 and 11–18.
        int off = 1;
        for (DbfField f : fields) {
            // A field that runs past the record is cut to what remains, and one that starts beyond
            // it reads as empty.
            int len = Math.min(f.length, r.length - off);
            values.put(f.name, len <= 0 ? "" : decode(r, off, len).trim());
            off += f.length;
        }
        return new DbfRecord(read, r[0] == '*', values);
    }

    private String decode(byte[] b, int off, int len) {
        try {
            // Strict UTF-8 first; any malformed byte throws and switches the whole slice to the
            // fallback charset, so a slice that mixes encodings is decoded entirely with the
            // fallback.
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(b, off, len)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, off, len, fallback);
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
