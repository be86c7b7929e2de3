// Generated media for the forum stand-in: solid-colour PNGs for every seeded image URL, and tiny video
// files (MP4, HLS playlist and segment) for the hosted and resolved video links.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    /** Width and height of the image served for a name: "_<w>x<h>" at its end, else by kind of picture. */
    static int[] size(String url) {
        String name = url.replaceAll("^.*/", "").replaceAll("\\.[A-Za-z0-9]+$", "");
        Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})$").matcher(name);
        if (m.find()) return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        if (name.contains("banner")) return new int[]{640, 160};
        if (name.contains("icon") || name.contains("avatar") || name.contains("trophy") || name.contains("award"))
            return new int[]{64, 64};
        return new int[]{320, 240};
    }

    /** A PNG of one colour, derived from the name, of the size {@link #size} gives. */
    static byte[] png(String name) {
        return PNGS.computeIfAbsent(name, n -> {
            int[] wh = size(n);
            int h = n.hashCode();
            return solidPng(wh[0], wh[1], 60 + (h & 0xFF) % 180, 60 + ((h >> 8) & 0xFF) % 180, 60 + ((h >> 16) & 0xFF) % 180);
        });
    }

    static byte[] solidPng(int w, int h, int r, int g, int b) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) r; row[2 + 3 * x] = (byte) g; row[3 + 3 * x] = (byte) b; }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w); int32(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads width and height from a PNG header, or null for anything else. */
    static int[] pngSize(byte[] b) {
        if (b.length < 24 || b[0] != (byte) 0x89 || b[1] != 'P') return null;
        return new int[]{int32(b, 16), int32(b, 20)};
    }

    /** A minimal MP4 header (ftyp + moov/mvhd of a 5 s movie without tracks) standing in for a video file. */
    static byte[] mp4() {
        String hex = "0000001c6674797069736f6d0000020069736f6d69736f326d703431000000746d6f6f760000006c6d76686400000000"
                + "0000000000000000000003e8000013880001000001000000000000000000000000010000000000000000000000000000"
                + "000100000000000000000000000000004000000000000000000000000000000000000000000000000000000000000002";
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** An HLS media playlist with one segment, named after the playlist. */
    static byte[] m3u8(String name) {
        String base = name.replaceAll("\\.m3u8$", "");
        return ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:5\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:5.0,\n"
                + base + "_0.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A transport stream of null packets. */
    static byte[] ts() {
        byte[] b = new byte[188 * 4];
        for (int i = 0; i < b.length; i += 188) { b[i] = 0x47; b[i + 1] = 0x1F; b[i + 2] = (byte) 0xFF; b[i + 3] = 0x10; }
        return b;
    }

    static String typeOf(byte[] b) {
        if (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[0] == 'R' && b[8] == 'W' && b[9] == 'E') return "image/webp";
        return null;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v);
    }

    private static int int32(byte[] b, int at) {
        return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }
}
