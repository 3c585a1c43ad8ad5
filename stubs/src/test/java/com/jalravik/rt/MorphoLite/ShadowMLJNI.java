/*
 * Stand-in for the native MorphoLite biometric library behind MLJNI (its JNI natives and the
 * loading of the library), for Robolectric tests only. It does plain but computed work: a face
 * template is an 8x8 grid of the picture's mean grey levels, a finger template lists the dark
 * local minima of the print's 8x8 blocks ("minutiae"), quality is the pixels' contrast, a score
 * (0..10000) says how alike two templates are. It reports version 2.2.3, the one the Java part
 * was compiled against, and keeps its objects in a registry behind the small direct ByteBuffer
 * handles the binding passes around (an id at offset 0).
 */
package com.jalravik.rt.MorphoLite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

// Lies in the instrumented package but is the shadow itself: not instrumented.
@DoNotInstrument
@Implements(MLJNI.class)
public class ShadowMLJNI {

    // ---- the registry behind the handles

    private static final Map<Long, Object> objects = new HashMap<>();
    private static final Map<Object, Long> ids = new IdentityHashMap<>();
    private static long nextId = 1;

    private static synchronized ByteBuffer handle(Object o) {
        Long id = ids.get(o);
        if (id == null) {
            id = nextId++;
            ids.put(o, id);
            objects.put(id, o);
        }
        ByteBuffer b = ByteBuffer.allocateDirect(8);
        b.putLong(0, id);
        return b;
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T obj(ByteBuffer b) {
        return b == null ? null : (T) objects.get(b.getLong(0));
    }

    private static synchronized void free(ByteBuffer b) {
        ids.remove(objects.remove(b.getLong(0)));
    }

    private static Tpl tpl(ByteBuffer b) { return obj(b); }
    private static Arr arr(ByteBuffer b) { return obj(b); }
    private static MatcherN m(ByteBuffer b) { return obj(b); }

    // ---- the library's objects

    static final int FACE = BiometricModality.FACE.value(), FINGER = BiometricModality.FRICTIONRIDGE.value(), IRIS = BiometricModality.IRIS.value();

    static class Lib {
        LogListener listener; int level; int fpFormat = FingerTemplateFormat.ISO_19794_2.value();
        void log(LogLevel l, String m) { if (l.value() >= level) listener.logMessage(m, l); }
    }
    static class Tool { final Lib lib; Tool(Lib lib) { this.lib = lib; } }
    static class StatsN { double extract, match; }
    static class Tpl implements Serializable { byte[] data = new byte[0]; Tpl() { } Tpl(byte[] d) { data = d; } }
    static class Arr { final List<Tpl> list = new ArrayList<>(); }
    static class Filter implements Serializable { boolean binary; long index; int op; long min, max; byte[] value; }
    static class Filters implements Serializable { final List<Filter> list = new ArrayList<>(); }
    static class SlotN implements Serializable { int position, modality; Tpl tpl = new Tpl(); transient Image img; }
    static class SetN implements Serializable { long id; int modality; final List<SlotN> slots = new ArrayList<>(); }
    static class RegN implements Serializable { long id; final Filters filters = new Filters(); final List<SetN> sets = new ArrayList<>(); }
    static class ItemN implements Serializable { String pin; final Filters filters = new Filters(); final List<RegN> regs = new ArrayList<>(); }
    static class SegId { long setId, regId; int position; }
    static class Seg { long score; SegId ref, search; }
    static class Group { int biometry; long score; final List<Seg> segs = new ArrayList<>(); }
    static class Cand { String pin; long score; final List<Group> groups = new ArrayList<>(); }
    static class Result { String searchPin; long score; List<Cand> cands; byte[] diag; }
    static class MatcherN {
        Lib lib; Long nbPerson; boolean halfLife; int subType = -1; Filters subSearch, subEnroll; byte[] lastLatent;
        final LinkedHashMap<String, byte[]> base = new LinkedHashMap<>();
        final Map<String, Long> counters = new HashMap<>();
        final Set<String> vips = new HashSet<>(), diag = new HashSet<>();
    }

    // ---- pixels to templates

    private static int px(byte[] p, int i) { return p[i] & 0xFF; }

    /** Contrast of the pixels (their standard deviation), as a quality from 0 to 100. */
    static int quality(byte[] p, int n) {
        double s = 0, s2 = 0;
        for (int i = 0; i < n; i++) { s += px(p, i); s2 += px(p, i) * px(p, i); }
        return n == 0 ? 0 : (int) Math.min(100, Math.round(Math.sqrt(Math.max(0, s2 / n - (s / n) * (s / n))) * 100 / 64));
    }

    /** Mean of the rectangle [x0,x1) x [y0,y1) of a w-wide picture. */
    static int mean(byte[] p, int w, int x0, int y0, int x1, int y1) {
        long s = 0;
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) s += px(p, y * w + x);
        return (int) (s / Math.max(1, (x1 - x0) * (y1 - y0)));
    }

    /** Columns x0..x1 of the picture: 'F', quality, eyes (right x, y, left x, y: shorts), 64 cell means. */
    static byte[] faceTemplate(byte[] p, int w, int h, int x0, int x1) {
        int cw = x1 - x0;
        byte[] sub = new byte[cw * h];
        for (int y = 0; y < h; y++) System.arraycopy(p, y * w + x0, sub, y * cw, cw);
        ByteBuffer t = ByteBuffer.allocate(74).put((byte) 'F').put((byte) quality(sub, sub.length));
        int[] cells = new int[64];
        for (int i = 0; i < 64; i++) cells[i] = mean(sub, cw, i % 8 * cw / 8, i / 8 * h / 8, (i % 8 + 1) * cw / 8, (i / 8 + 1) * h / 8);
        // The eyes: the darkest cell of the upper half, on each side.
        for (int side = 0; side < 2; side++) {
            int best = side * 4;
            for (int i = 0; i < 32; i++) if (i % 8 / 4 == side && cells[i] < cells[best]) best = i;
            t.putShort((short) (x0 + best % 8 * cw / 8 + cw / 16)).putShort((short) (best / 8 * h / 8 + h / 16));
        }
        for (int c : cells) t.put((byte) c);
        return t.array();
    }

    static int[] faceFeatures(byte[] t) {
        int[] f = new int[64];
        for (int i = 0; i < 64; i++) f[i] = t[0] == 'C' ? (t[10 + i / 2] >> (i % 2 == 0 ? 4 : 0) & 0x0F) * 16 + 8 : t[10 + i] & 0xFF;
        return f;
    }

    /** A finger template: [views] then per view [format][position:2][quality][ridge][n] n x [x:2][y:2][angle]. */
    static class View { int format, position, quality, ridge; List<int[]> min = new ArrayList<>(); }

    static List<View> views(byte[] t) {
        List<View> vs = new ArrayList<>();
        ByteBuffer b = ByteBuffer.wrap(t);
        for (int k = t.length == 0 ? 0 : b.get(); k > 0; k--) {
            View v = new View();
            v.format = b.get(); v.position = b.getShort() & 0xFFFF; v.quality = b.get(); v.ridge = b.get() & 0xFF;
            for (int i = b.get() & 0xFF; i > 0; i--) v.min.add(new int[]{b.getShort(), b.getShort(), b.get() & 0xFF});
            vs.add(v);
        }
        return vs;
    }

    static byte[] fingerBytes(List<View> vs) {
        int n = 1;
        for (View v : vs) n += 6 + 5 * v.min.size();
        ByteBuffer b = ByteBuffer.allocate(n).put((byte) vs.size());
        for (View v : vs) {
            b.put((byte) v.format).putShort((short) v.position).put((byte) v.quality).put((byte) v.ridge).put((byte) v.min.size());
            for (int[] m : v.min) b.putShort((short) m[0]).putShort((short) m[1]).put((byte) m[2]);
        }
        return b.array();
    }

    static byte[] fingerTemplate(byte[] p, int w, int h, int format) {
        View v = new View();
        v.format = format; v.position = BiometricLocation.FINGER_UNKNOWN.value(); v.quality = quality(p, w * h);
        int gw = w / 8, gh = h / 8, all = mean(p, w, 0, 0, w, h);
        int[][] g = new int[gh + 2][gw + 2];
        for (int[] row : g) Arrays.fill(row, 255);
        for (int i = 0; i < gh; i++) for (int j = 0; j < gw; j++) g[i + 1][j + 1] = mean(p, w, j * 8, i * 8, j * 8 + 8, i * 8 + 8);
        for (int i = 1; i <= gh; i++) for (int j = 1; j <= gw && v.min.size() < 255; j++) {
            int c = g[i][j];
            if (c < all - 20 && c <= g[i - 1][j] && c <= g[i + 1][j] && c <= g[i][j - 1] && c < g[i][j + 1]) {
                double a = Math.atan2(g[i + 1][j] - g[i - 1][j], g[i][j + 1] - g[i][j - 1]);
                v.min.add(new int[]{j * 8 - 4, i * 8 - 4, (int) ((a + Math.PI) / (2 * Math.PI) * 255)});
            }
        }
        // Mean ridge spacing: pixels per dark/light change along the rows.
        int changes = 0;
        for (int i = 1; i < w * h; i++) if (i % w != 0 && (px(p, i) < all) != (px(p, i - 1) < all)) changes++;
        v.ridge = changes == 0 ? 0 : (int) Math.min(255, Math.max(1, w * h / changes));
        return fingerBytes(Arrays.asList(v));
    }

    /** How many minutiae of a have one of b near them, with a like angle. */
    static int matched(View a, View b) {
        int n = 0;
        for (int[] m : a.min) for (int[] r : b.min) {
            int da = Math.abs(m[2] - r[2]);
            if (Math.hypot(m[0] - r[0], m[1] - r[1]) <= 6 && Math.min(da, 256 - da) <= 20) { n++; break; }
        }
        return n;
    }

    static long score(int modality, byte[] a, byte[] b) {
        long s = 0;
        if (modality == FACE) {
            int[] fa = faceFeatures(a), fb = faceFeatures(b);
            for (int i = 0; i < 64; i++) s += Math.abs(fa[i] - fb[i]);
            return Math.max(0, 10000 - s * 10000 / (64 * 32));
        }
        if (modality == FINGER) {
            for (View va : views(a)) for (View vb : views(b))
                if (va.min.size() + vb.min.size() > 0) s = Math.max(s, 20000L * matched(va, vb) / (va.min.size() + vb.min.size()));
            return s;
        }
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) s += 8 - Integer.bitCount((a[i] ^ b[i]) & 0xFF);
        return n == 0 ? 0 : Math.max(0, (2 * s - 8L * n) * 10000 / (8L * n));
    }

    private static boolean fits(long w, long h, byte[] buf) { return buf != null && w > 0 && h > 0 && w * h <= buf.length; }

    // ---- library

    @Implementation
    protected static void __staticInitializer__() {
        // Nothing to load: this shadow is the library.
    }

    private static ByteBuffer createLib(LogListener listener, int level) {
        Lib lib = new Lib();
        lib.listener = listener; lib.level = level;
        lib.log(LogLevel.INFO, "MorphoLite " + CompilationTimeVersion.VERSION_MAJOR + "." + CompilationTimeVersion.VERSION_MINOR + "."
            + CompilationTimeVersion.VERSION_PATCH + " created");
        return handle(lib);
    }

    @Implementation
    protected static ByteBuffer MorphoLite_create(byte[] o_configFile, long o_licence, boolean o_licenceIsLocal, LogListener o_listener,
            int o_level, ScenarioListener o_scenarioListener) {
        return createLib(o_listener, o_level);
    }

    @Implementation
    protected static ByteBuffer MorphoLite_create2(ByteBuffer o_MorphoLiteInternalPtr, long o_licence, boolean o_licenceIsLocal,
            LogListener o_listener, int o_level, ScenarioListener o_scenarioListener) {
        return createLib(o_listener, o_level);
    }

    @Implementation
    protected static void delete_MorphoLite(ByteBuffer o_) {
        ((Lib) obj(o_)).log(LogLevel.INFO, "MorphoLite deleted");
        free(o_);
    }

    @Implementation
    protected static ByteBuffer MorphoLite_getVersion(ByteBuffer o_) {
        return handle(new long[]{CompilationTimeVersion.VERSION_MAJOR, CompilationTimeVersion.VERSION_MINOR, CompilationTimeVersion.VERSION_PATCH, 0});
    }

    @Implementation protected static long Version_major_get(ByteBuffer o_) { return ((long[]) obj(o_))[0]; }
    @Implementation protected static long Version_minor_get(ByteBuffer o_) { return ((long[]) obj(o_))[1]; }
    @Implementation protected static long Version_patch_get(ByteBuffer o_) { return ((long[]) obj(o_))[2]; }
    @Implementation protected static long Version_revision_get(ByteBuffer o_) { return ((long[]) obj(o_))[3]; }

    /** What this stand-in does: finger, face and template conversion. */
    @Implementation
    protected static boolean MorphoLite_getCapability(MorphoLite.CapabilityType o_) {
        return o_ == MorphoLite.CapabilityType.HAS_FINGER || o_ == MorphoLite.CapabilityType.HAS_FACE
            || o_ == MorphoLite.CapabilityType.HAS_TEMPLATE_CONVERSION;
    }

    @Implementation protected static int MorphoLite_getFPFormat(ByteBuffer o_) { return ((Lib) obj(o_)).fpFormat; }
    @Implementation protected static void setFpFormat(ByteBuffer o_, int o_format) { ((Lib) obj(o_)).fpFormat = o_format; }
    @Implementation protected static ByteBuffer MorphoLite_createConverter(ByteBuffer o_, int o_category) { return handle(new Tool(obj(o_))); }
    @Implementation protected static ByteBuffer MorphoLite_createMinutiaeExtractor(ByteBuffer o_) { return handle(new Tool(obj(o_))); }
    @Implementation protected static ByteBuffer MorphoLite_createFaceExtractor(ByteBuffer o_) { return handle(new Tool(obj(o_))); }
    @Implementation protected static ByteBuffer MorphoLite_createIrisExtractor(ByteBuffer o_) { return handle(new Tool(obj(o_))); }

    @Implementation
    protected static ByteBuffer MorphoLite_createMatcher(ByteBuffer o_, long o_dbSizeByte) {
        MatcherN m = new MatcherN();
        m.lib = obj(o_);
        return handle(m);
    }

    @Implementation protected static void delete_TemplateConverter(ByteBuffer o_) { free(o_); }
    @Implementation protected static void delete_MinutiaeExtractor(ByteBuffer o_) { free(o_); }
    @Implementation protected static void delete_FaceExtractor(ByteBuffer o_) { free(o_); }
    @Implementation protected static void delete_IrisExtractor(ByteBuffer o_) { free(o_); }
    @Implementation protected static void delete_Matcher(ByteBuffer o_) { free(o_); }

    // ---- face

    @Implementation
    protected static ByteBuffer FaceExtractor_extract(ByteBuffer o_, int o_type, long o_Width, long o_Height, float o_dpi, byte[] o_buffer) {
        return FaceExtractor_extract(o_, o_type, o_Width, o_Height, o_dpi, o_buffer, null);
    }

    /** One template of the whole picture; its eye positions are written into o_info. */
    @Implementation
    protected static ByteBuffer FaceExtractor_extract(ByteBuffer o_, int o_type, long o_Width, long o_Height, float o_dpi, byte[] o_buffer,
            EyesPosition o_info) {
        Arr a = new Arr();
        if (fits(o_Width, o_Height, o_buffer)) {
            a.list.add(new Tpl(faceTemplate(o_buffer, (int) o_Width, (int) o_Height, 0, (int) o_Width)));
            ByteBuffer e = ByteBuffer.wrap(a.list.get(0).data, 2, 8);
            if (o_info != null) o_info.set(e.getShort(), e.getShort(), e.getShort(), e.getShort());
        }
        return handle(a);
    }

    /** One template per run of columns that are not all white. */
    @Implementation
    protected static ByteBuffer FaceExtractor_extractMultipleFaces(ByteBuffer o_, int o_type, long o_Width, long o_Height, float o_dpi,
            byte[] o_buffer) {
        Arr a = new Arr();
        int w = (int) o_Width, h = (int) o_Height, start = -1;
        for (int x = 0; fits(w, h, o_buffer) && x <= w; x++) {
            boolean blank = true;
            for (int y = 0; x < w && y < h && blank; y++) blank = px(o_buffer, y * w + x) == 255;
            if (!blank && start < 0) start = x;
            if (blank && start >= 0 && x - start >= 8) a.list.add(new Tpl(faceTemplate(o_buffer, w, h, start, x)));
            if (blank) start = -1;
        }
        return handle(a);
    }

    @Implementation protected static int FaceTemplateArray_size(ByteBuffer o_) { return arr(o_).list.size(); }
    @Implementation protected static ByteBuffer FaceTemplateArray_get(ByteBuffer o_, long o_off) { return handle(arr(o_).list.get((int) o_off)); }
    @Implementation protected static void delete_FaceTemplateArray(ByteBuffer o_) { free(o_); }
    @Implementation protected static ByteBuffer new_FaceTemplate() { return handle(new Tpl()); }
    @Implementation protected static void delete_FaceTemplate(ByteBuffer o_, boolean o_shouldRelease) { free(o_); }
    @Implementation protected static void FaceTemplate_set(ByteBuffer o_, byte[] o_arr) { tpl(o_).data = o_arr.clone(); }
    @Implementation protected static byte[] FaceTemplate_getBinaryData(ByteBuffer o_) { return tpl(o_).data.clone(); }
    @Implementation protected static boolean FaceTemplate_isEmpty(ByteBuffer o_) { return tpl(o_).data.length == 0; }
    @Implementation protected static short FaceTemplate_getCoderQuality(ByteBuffer o_) { return FaceTemplate_isEmpty(o_) ? 0 : tpl(o_).data[1]; }

    @Implementation
    protected static EyesPosition FaceTemplate_getEyesPosition(ByteBuffer o_) {
        if (FaceTemplate_isEmpty(o_)) return null;
        ByteBuffer b = ByteBuffer.wrap(tpl(o_).data, 2, 8);
        return new EyesPosition(b.getShort(), b.getShort(), b.getShort(), b.getShort());
    }

    /** Keeps the header and packs the 64 cell means into 4 bits each. */
    @Implementation
    protected static FaceTemplate TemplateConverter_compress(ByteBuffer o_, ByteBuffer o_templ) {
        byte[] d = tpl(o_templ).data, c = Arrays.copyOf(d, 42);
        int[] f = faceFeatures(d);
        c[0] = 'C';
        for (int i = 0; i < 32; i++) c[10 + i] = (byte) (f[2 * i] >> 4 << 4 | f[2 * i + 1] >> 4);
        return new FaceTemplate(handle(new Tpl(c)), null);
    }

    /** MIMA to MOC: 'M' and the packed cell means, held in Java. */
    @Implementation
    protected static FaceTemplate TemplateConverter_convert(ByteBuffer o_, ByteBuffer o_templ) {
        byte[] m = Arrays.copyOfRange(TemplateConverter_compress(o_, o_templ).getTemplateBuffer(), 9, 42);
        m[0] = 'M';
        return new FaceTemplate(FaceTemplate.Format.MOC, m);
    }

    // ---- finger

    @Implementation
    protected static ByteBuffer MinutiaeExtractor_extract(ByteBuffer o_, long o_Width, long o_Height, float o_dpi, byte[] o_buffer) {
        return MinutiaeExtractor_extract(o_, o_Width, o_Height, o_dpi, o_buffer, ((Tool) obj(o_)).lib.fpFormat);
    }

    @Implementation
    protected static ByteBuffer MinutiaeExtractor_extract(ByteBuffer o_, long o_Width, long o_Height, float o_dpi, byte[] o_buffer, int o_hint) {
        Arr a = new Arr();
        if (fits(o_Width, o_Height, o_buffer)) a.list.add(new Tpl(fingerTemplate(o_buffer, (int) o_Width, (int) o_Height, o_hint)));
        return handle(a);
    }

    /**
     * Keeps in each template the minutiae found again in another one; the best is the template
     * that agrees most with the others.
     */
    @Implementation
    protected static ByteBuffer MinutiaeExtractor_consolidate(ByteBuffer o_, ByteBuffer o_buf, int[] o_pos) {
        List<Tpl> in = arr(o_buf).list;
        Arr out = new Arr();
        long bestSum = -1;
        for (int k = 0; k < in.size(); k++) {
            final int i = k;
            List<View> vs = views(in.get(i).data);
            long sum = 0;
            for (int j = 0; j < in.size(); j++) if (j != i) sum += score(FINGER, in.get(i).data, in.get(j).data);
            for (View v : vs) v.min.removeIf(m -> {
                View one = new View();
                one.min.add(m);
                for (int j = 0; j < in.size(); j++) for (View o : views(in.get(j).data)) if (j != i && matched(one, o) > 0) return false;
                return in.size() > 1;
            });
            if (sum > bestSum) { bestSum = sum; o_pos[0] = i; }
            out.list.add(new Tpl(fingerBytes(vs)));
        }
        return handle(out);
    }

    @Implementation protected static ByteBuffer new_FingerPrintTemplate(ByteBuffer o_) { return handle(new Tpl()); }
    @Implementation protected static void delete_FingerPrintTemplate(ByteBuffer o_, boolean o_shouldRelease) { free(o_); }
    @Implementation protected static void FingerPrintTemplate_set(ByteBuffer o_, byte[] o_arr, int o_fpFormat) { tpl(o_).data = o_arr.clone(); }
    @Implementation protected static boolean FingerPrintTemplate_isEmpty(ByteBuffer o_) { return tpl(o_).data.length == 0; }
    @Implementation protected static byte[] FingerPrintTemplate_getBinaryData(ByteBuffer o_) { return tpl(o_).data.clone(); }

    /** The first view of the template; an empty one for an empty template. */
    private static View view0(ByteBuffer o_) {
        List<View> vs = views(tpl(o_).data);
        View v = vs.isEmpty() ? new View() : vs.get(0);
        if (vs.isEmpty()) v.position = BiometricLocation.FINGER_UNKNOWN.value();
        return v;
    }

    @Implementation protected static int FingerPrintTemplate_getFormat(ByteBuffer o_) { return view0(o_).format; }
    @Implementation protected static short FingerPrintTemplate_getCoderQuality(ByteBuffer o_) { return (short) view0(o_).quality; }
    @Implementation protected static boolean FingerPrintTemplate_isCoderQualityPresent(ByteBuffer o_) { return !FingerPrintTemplate_isEmpty(o_); }
    @Implementation protected static float FingerPrintTemplate_getMeanRidgeSpacing(ByteBuffer o_) { return view0(o_).ridge; }
    @Implementation protected static boolean FingerPrintTemplate_isMeanRidgeSpacingPresent(ByteBuffer o_) { return view0(o_).ridge > 0; }
    @Implementation protected static int FingerPrintTemplate_getFingerPosition(ByteBuffer o_) { return view0(o_).position; }

    @Implementation
    protected static ByteBuffer new_FingerPrintTemplateArray(long o_size) {
        Arr a = new Arr();
        for (int i = 0; i < o_size; i++) a.list.add(new Tpl());
        return handle(a);
    }

    @Implementation
    protected static void FingerPrintTemplateArray_setTemplate(ByteBuffer o_, long o_off, byte[] o_val, int o_fpFormat) {
        arr(o_).list.get((int) o_off).data = o_val.clone();
    }

    @Implementation protected static ByteBuffer FingerPrintTemplateArray_get(ByteBuffer o_, long o_off) { return handle(arr(o_).list.get((int) o_off)); }
    @Implementation protected static int FingerPrintTemplateArray_size(ByteBuffer o_) { return arr(o_).list.size(); }
    @Implementation protected static void delete_FingerPrintTemplateArray(ByteBuffer o_) { free(o_); }

    /**
     * Sets format and finger position of every view and sorts its minutiae by the order flags
     * (above 3: 4 x then y, 8 y then x, 12 angle, 16 distance to the centre; 2: descending).
     * The arguments are the ones TemplateConverter passes, in its order.
     */
    @Implementation
    protected static ByteBuffer TemplateConverter_convert(ByteBuffer o_, ByteBuffer o_templ, int o_format, long o_fingerId,
            long o_otherFingerIds, long o_deviceId, long o_deviceManufacturerId, int o_finger, int o_minutiaeOrder,
            int o_productOwner, int o_productType) {
        List<View> vs = views(tpl(o_templ).data);
        for (View v : vs) {
            v.format = o_format;
            v.position = o_finger;
            double cx = v.min.stream().mapToInt(m -> m[0]).average().orElse(0), cy = v.min.stream().mapToInt(m -> m[1]).average().orElse(0);
            Comparator<int[]> key = (o_minutiaeOrder & ~3) == MinutiaeOrder.MLT_MO_CartesianXY.value() ? Comparator.<int[]>comparingInt(m -> m[0]).thenComparingInt(m -> m[1])
                : (o_minutiaeOrder & ~3) == MinutiaeOrder.MLT_MO_CartesianYX.value() ? Comparator.<int[]>comparingInt(m -> m[1]).thenComparingInt(m -> m[0])
                : (o_minutiaeOrder & ~3) == MinutiaeOrder.MLT_MO_Angle.value() ? Comparator.<int[]>comparingInt(m -> m[2])
                : (o_minutiaeOrder & ~3) == MinutiaeOrder.MLT_MO_Polar.value() ? Comparator.<int[]>comparingDouble(m -> Math.hypot(m[0] - cx, m[1] - cy)) : null;
            if (key != null) v.min.sort((o_minutiaeOrder & MinutiaeOrder.MLT_MO_Descending.value()) != 0 ? key.reversed() : key);
        }
        return handle(new Tpl(fingerBytes(vs)));
    }

    @Implementation
    protected static ByteBuffer TemplateConverter_concat(ByteBuffer o_, ByteBuffer o_Templates) {
        List<View> all = new ArrayList<>();
        for (Tpl t : arr(o_Templates).list) all.addAll(views(t.data));
        return handle(new Tpl(fingerBytes(all)));
    }

    /** One template per view; with o_isCompact a view equal to an earlier one is left out. */
    @Implementation
    protected static ByteBuffer TemplateConverter_split(ByteBuffer o_, ByteBuffer o_templData, boolean o_isCompact) {
        Arr a = new Arr();
        for (View v : views(tpl(o_templData).data)) {
            Tpl one = new Tpl(fingerBytes(Arrays.asList(v)));
            if (!o_isCompact || a.list.stream().noneMatch(t -> Arrays.equals(t.data, one.data))) a.list.add(one);
        }
        return handle(a);
    }

    // ---- iris templates (in slots)

    @Implementation protected static ByteBuffer new_IrisTemplate() { return handle(new Tpl()); }
    @Implementation protected static void delete_IrisTemplate(ByteBuffer o_, boolean o_ownership) { free(o_); }
    @Implementation protected static boolean IrisTemplate_isEmpty(ByteBuffer o_) { return tpl(o_).data.length == 0; }
    @Implementation protected static byte[] IrisTemplate_getBinaryData(ByteBuffer o_) { return tpl(o_).data.clone(); }
    @Implementation protected static void IrisTemplate_set(ByteBuffer o_, byte[] o_buffer) { tpl(o_).data = o_buffer.clone(); }
    /** The spread of the code's bytes, as for pixels. */
    @Implementation protected static short IrisTemplate_getQuality(ByteBuffer o_, int o_eye) { return (short) quality(tpl(o_).data, tpl(o_).data.length); }

    // ---- items

    @Implementation
    protected static ByteBuffer new_Item(String o_id) {
        ItemN i = new ItemN();
        i.pin = o_id;
        return handle(i);
    }

    @Implementation protected static void delete_Item(ByteBuffer o_) { free(o_); }
    @Implementation protected static ByteBuffer Item_getAlphaFilters(ByteBuffer o_) { return handle(((ItemN) obj(o_)).filters); }
    @Implementation protected static ByteBuffer Registration_getAlphaFilters(ByteBuffer o_) { return handle(((RegN) obj(o_)).filters); }

    @Implementation
    protected static ByteBuffer Item_addRegistration(ByteBuffer o_, long o_id) {
        RegN r = new RegN();
        r.id = o_id;
        ((ItemN) obj(o_)).regs.add(r);
        return handle(r);
    }

    private static ByteBuffer addSet(ByteBuffer reg, long id, int modality) {
        RegN r = obj(reg);
        r.sets.removeIf(s -> s.id == id);
        SetN s = new SetN();
        s.id = id; s.modality = modality;
        r.sets.add(s);
        return handle(s);
    }

    @Implementation protected static ByteBuffer Registration_addFaceSet(ByteBuffer o_, long o_id) { return addSet(o_, o_id, FACE); }
    @Implementation protected static ByteBuffer Registration_addFingerSet(ByteBuffer o_, long o_id) { return addSet(o_, o_id, FINGER); }
    @Implementation protected static ByteBuffer Registration_addIrisSet(ByteBuffer o_, long o_id) { return addSet(o_, o_id, IRIS); }

    private static ByteBuffer addSlot(ByteBuffer set, int position) {
        SetN s = obj(set);
        SlotN slot = new SlotN();
        slot.position = position; slot.modality = s.modality;
        s.slots.add(slot);
        return handle(slot);
    }

    @Implementation protected static ByteBuffer FaceSet_add(ByteBuffer o_, int o_position) { return addSlot(o_, o_position); }
    @Implementation protected static ByteBuffer FingerSet_add(ByteBuffer o_, int o_position) { return addSlot(o_, o_position); }
    @Implementation protected static ByteBuffer IrisSet_add(ByteBuffer o_, int o_position) { return addSlot(o_, o_position); }
    @Implementation protected static ByteBuffer FaceSlot_getTemplate(ByteBuffer o_) { return handle(((SlotN) obj(o_)).tpl); }
    @Implementation protected static ByteBuffer FingerSlot_getTemplate(ByteBuffer o_) { return handle(((SlotN) obj(o_)).tpl); }
    @Implementation protected static ByteBuffer IrisSlot_getTemplate(ByteBuffer o_) { return handle(((SlotN) obj(o_)).tpl); }

    /** The arguments are the ones BiometricSlot passes: modality, width, height, resolution, pixels. */
    @Implementation
    protected static void BiometricSlot_bindImage(ByteBuffer o_, int modality, long width, long height, float resolution, byte[] rawData) {
        ((SlotN) obj(o_)).img = fits(width, height, rawData) ? new Image(rawData, width, height, resolution) : null;
    }

    @Implementation protected static void BiometricSlot_ReleaseImage(ByteBuffer o_) { ((SlotN) obj(o_)).img = null; }
    @Implementation protected static ByteBuffer new_AlphaFilterSet() { return handle(new Filters()); }
    @Implementation protected static void delete_AlphaFilterSet(ByteBuffer o_, boolean o_isGC) { free(o_); }

    @Implementation
    protected static void AlphaFilterSet_addNumericFilter(ByteBuffer o_, long o_index, int o_operation, long o_min, long o_max) {
        Filter f = new Filter();
        f.index = o_index; f.op = o_operation; f.min = o_min; f.max = o_max;
        ((Filters) obj(o_)).list.add(f);
    }

    @Implementation
    protected static void AlphaFilterSet_addBinaryFilter(ByteBuffer o_, long o_index, int o_operation, byte[] o_value) {
        Filter f = new Filter();
        f.binary = true; f.index = o_index; f.op = o_operation; f.value = o_value.clone();
        ((Filters) obj(o_)).list.add(f);
    }

    /** The template a slot is matched with: its own, else one extracted from its bound image. */
    private static byte[] effective(SlotN s, Lib lib, StatsN stats) {
        if (s.tpl.data.length > 0 || s.img == null || s.modality == IRIS) return s.tpl.data;
        long t0 = System.nanoTime();
        byte[] p = s.img.getBuffer();
        int w = (int) s.img.getWidth(), h = (int) s.img.getHeight();
        byte[] t = s.modality == FACE ? faceTemplate(p, w, h, 0, w) : fingerTemplate(p, w, h, lib.fpFormat);
        if (stats != null) stats.extract += (System.nanoTime() - t0) / 1e6;
        return t;
    }

    /** The matcher's item data: the item serialized, with the templates it is matched with. */
    static byte[] serialize(ItemN item, Lib lib, int onlyModality) {
        try {
            ItemN copy = parse(serializeAsIs(item));
            for (int r = 0; r < item.regs.size(); r++) for (int s = 0; s < item.regs.get(r).sets.size(); s++) for (int k = 0; k < item.regs.get(r).sets.get(s).slots.size(); k++)
                copy.regs.get(r).sets.get(s).slots.get(k).tpl.data = effective(item.regs.get(r).sets.get(s).slots.get(k), lib, null);
            for (RegN r : copy.regs) r.sets.removeIf(s -> onlyModality >= 0 && s.modality != onlyModality);
            return serializeAsIs(copy);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] serializeAsIs(ItemN item) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ObjectOutputStream o = new ObjectOutputStream(bo)) { o.writeObject(item); }
        return bo.toByteArray();
    }

    static ItemN parse(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (ItemN) in.readObject();
        } catch (Exception e) {
            throw new IllegalArgumentException("not an item", e);
        }
    }

    private static boolean hasModality(ItemN item, int modality) {
        return item.regs.stream().anyMatch(r -> r.sets.stream().anyMatch(s -> s.modality == modality));
    }

    // ---- matcher: base

    @Implementation protected static byte[] Matcher_projectItem(ByteBuffer o_, ByteBuffer o_item) { return serialize(obj(o_item), m(o_).lib, -1); }
    @Implementation protected static void Matcher_insertItem(ByteBuffer o_, byte[] o_item) { m(o_).base.put(parse(o_item).pin, o_item.clone()); }
    @Implementation protected static byte[] Matcher_readItem(ByteBuffer o_, String o_pin) { return m(o_).base.containsKey(o_pin) ? m(o_).base.get(o_pin).clone() : null; }
    @Implementation protected static byte[] Matcher_readItem2(ByteBuffer o_, String o_id, int o_type) { return serialize(parse(m(o_).base.get(o_id)), m(o_).lib, o_type); }
    @Implementation protected static void Matcher_removeItem(ByteBuffer o_, String o_pin) { m(o_).base.remove(o_pin); }

    /** Removes the sets of one modality; an item left with none leaves the base. */
    @Implementation
    protected static void Matcher_removeItem2(ByteBuffer o_, String o_id, int o_type) {
        ItemN item = parse(m(o_).base.get(o_id));
        for (RegN r : item.regs) r.sets.removeIf(s -> s.modality == o_type);
        if (item.regs.stream().allMatch(r -> r.sets.isEmpty())) m(o_).base.remove(o_id);
        else m(o_).base.put(o_id, serialize(item, m(o_).lib, -1));
    }

    private static ByteBuffer pins(MatcherN m, int type) {
        List<String> pins = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : m.base.entrySet()) if (type < 0 || hasModality(parse(e.getValue()), type)) pins.add(e.getKey());
        return handle(pins);
    }

    @Implementation protected static ByteBuffer Matcher_getPinList(ByteBuffer o_) { return pins(m(o_), -1); }
    @Implementation protected static ByteBuffer Matcher_getPinList2(ByteBuffer o_, int o_type) { return pins(m(o_), o_type); }
    @Implementation protected static long Matcher_getNbItem(ByteBuffer o_) { return m(o_).base.size(); }
    @Implementation protected static long Matcher_getNbItem2(ByteBuffer o_, int o_type) { return PinList_getNumPin(pins(m(o_), o_type)); }
    @Implementation protected static long PinList_getNumPin(ByteBuffer o_) { return ((List<?>) obj(o_)).size(); }
    @Implementation protected static String PinList_getPin(ByteBuffer o_, long o_index) { return (String) ((List<?>) obj(o_)).get((int) o_index); }
    @Implementation protected static void delete_PinList(ByteBuffer o_) { free(o_); }

    @Implementation
    protected static void Matcher_createSubBase(ByteBuffer o_, int o_type, ByteBuffer o_searchFilters, ByteBuffer o_enrollFilters) {
        MatcherN m = m(o_);
        m.subType = o_type;
        m.subSearch = obj(o_searchFilters);
        m.subEnroll = obj(o_enrollFilters);
    }

    /** An item's attributes are the values of its own alpha filters (the min of a numeric one). */
    static boolean passes(ItemN item, Filters filters) {
        for (Filter f : filters == null ? new ArrayList<Filter>() : filters.list) {
            if (f.op == 0 || (!f.binary && f.op == NumericOperation.NO_OPERATION.value())) continue; // ALWAYS_SUCCESS
            Filter a = item.filters.list.stream().filter(x -> x.index == f.index && x.binary == f.binary).findFirst().orElse(null);
            boolean ok = false;
            if (a != null && f.binary) for (int i = 0; i < Math.min(a.value.length, f.value.length); i++) ok |= (a.value[i] & f.value[i]) != 0;
            else if (a != null) switch (NumericOperation.valueOf(f.op)) {
                case CHECK_INTERVAL: ok = a.min >= f.min && a.min <= f.max; break;
                case EQUAL: ok = a.min == f.min; break;
                case INFERIOR: ok = a.min < f.min; break;
                default: ok = a.min > f.min; break;
            }
            if (!ok) return false;
        }
        return true;
    }

    // ---- matcher: matching

    private static SegId segId(RegN r, SetN s, SlotN sl) {
        SegId id = new SegId();
        id.regId = r.id; id.setId = s.id; id.position = sl.position;
        return id;
    }

    /** Per modality, each search slot against its best reference slot. */
    static Cand match(ItemN search, ItemN ref, Lib lib, StatsN stats) {
        Cand c = new Cand();
        c.pin = ref.pin;
        for (int modality : new int[]{FACE, FINGER, IRIS}) {
            Group g = new Group();
            g.biometry = modality;
            for (RegN r : search.regs) for (SetN s : r.sets) for (SlotN sl : s.slots) {
                byte[] t = s.modality == modality ? effective(sl, lib, stats) : new byte[0];
                Seg best = null;
                for (RegN rr : ref.regs) for (SetN rs : rr.sets) for (SlotN rsl : rs.slots) {
                    byte[] rt = rs.modality == modality && t.length > 0 ? effective(rsl, lib, stats) : new byte[0];
                    long score = rt.length == 0 ? -1 : score(modality, t, rt);
                    if (score >= 0 && (best == null || score > best.score)) {
                        best = new Seg();
                        best.score = score; best.ref = segId(rr, rs, rsl); best.search = segId(r, s, sl);
                    }
                }
                if (best != null) g.segs.add(best);
                if (best != null) g.score = Math.max(g.score, best.score);
            }
            if (!g.segs.isEmpty()) c.groups.add(g);
            c.score = Math.max(c.score, g.score);
        }
        return c;
    }

    /** Candidates best first; diagnostics for the pins selected; the best one's MFU counter goes up. */
    private static ByteBuffer result(MatcherN m, ItemN search, List<Cand> cands, boolean count) {
        Result r = new Result();
        r.searchPin = search.pin;
        cands.sort((a, b) -> Long.compare(b.score, a.score));
        r.cands = cands;
        r.score = cands.isEmpty() ? 0 : cands.get(0).score;
        StringBuilder diag = new StringBuilder();
        for (Cand c : cands) if (m.diag.contains(c.pin)) diag.append(c.pin).append('=').append(c.score).append('\n');
        r.diag = diag.toString().getBytes(StandardCharsets.UTF_8);
        if (count && !cands.isEmpty()) m.counters.merge(cands.get(0).pin, 1L, Long::sum);
        return handle(r);
    }

    @Implementation
    protected static ByteBuffer Matcher_authenticate(ByteBuffer o_, ByteBuffer o_item, ByteBuffer o_refitem, long o_emptyArg) {
        return result(m(o_), obj(o_item), new ArrayList<>(Arrays.asList(match(obj(o_item), obj(o_refitem), m(o_).lib, null))), false);
    }

    @Implementation
    protected static ByteBuffer Matcher_authenticateAccessControl(ByteBuffer o_, ByteBuffer o_item, ByteBuffer o_refitem, long o_emptyArg) {
        return Matcher_authenticate(o_, o_item, o_refitem, o_emptyArg);
    }

    /** The base's users scoring at least min, searched in the sub base when one was made, and only among the given pins if any. */
    private static List<Cand> search(MatcherN m, ItemN search, long min, StatsN stats, Set<String> among) {
        long t0 = System.nanoTime();
        List<Cand> cands = new ArrayList<>();
        for (byte[] d : m.base.values()) {
            ItemN ref = parse(d);
            if (among != null && !among.contains(ref.pin)) continue;
            if (m.subType >= 0 && !(hasModality(ref, m.subType) && passes(ref, m.subSearch) && passes(ref, m.subEnroll))) continue;
            Cand c = match(search, ref, m.lib, stats);
            if (c.score >= min) cands.add(c);
        }
        if (stats != null) stats.match = (System.nanoTime() - t0) / 1e6;
        return cands;
    }

    @Implementation
    protected static ByteBuffer Matcher_identify(ByteBuffer o_, ByteBuffer o_item, long o_max, ByteBuffer o_stats) {
        return result(m(o_), obj(o_item), search(m(o_), obj(o_item), o_max, obj(o_stats), null), true);
    }

    /**
     * The most frequent users (and VIPs) are searched first, the others only when none of them
     * reaches o_min; candidates down to the suspicious score o_max are listed.
     */
    @Implementation
    protected static ByteBuffer Matcher_identifyAccessControl(ByteBuffer o_, ByteBuffer o_item, long o_min, long o_max, long o_min2,
            ByteBuffer o_stats) {
        MatcherN m = m(o_);
        Set<String> frequent = new HashSet<>(m.vips);
        long threshold = mfuThreshold(m);
        m.counters.forEach((pin, n) -> { if (n > 0 && n >= threshold) frequent.add(pin); });
        List<Cand> cands = search(m, obj(o_item), Math.min(o_min, o_max), obj(o_stats), frequent);
        if (cands.stream().noneMatch(c -> c.score >= o_min)) cands = search(m, obj(o_item), Math.min(o_min, o_max), obj(o_stats), null);
        return result(m, obj(o_item), cands, cands.stream().anyMatch(c -> c.score >= o_min));
    }

    /**
     * A print is latent when it is the one presented just before (left on the sensor). The data
     * is the item's first finger template, in the first authorized format unless its own is one.
     */
    @Implementation
    protected static byte[] Matcher_matchLatent(ByteBuffer o_, ByteBuffer o_item, Object[] o_templ, boolean[] o_result) {
        MatcherN m = m(o_);
        byte[] t = new byte[0];
        for (RegN r : ((ItemN) obj(o_item)).regs) for (SetN s : r.sets) for (SlotN sl : s.slots) if (s.modality == FINGER && t.length == 0) t = effective(sl, m.lib, null);
        o_result[0] = m.lastLatent != null && t.length > 0 && score(FINGER, t, m.lastLatent) >= 9500;
        m.lastLatent = t;
        List<View> vs = views(t);
        if (vs.isEmpty() || Arrays.stream(o_templ).anyMatch(a -> ((byte[]) a).length > 0 && ((byte[]) a)[0] == vs.get(0).format) || o_templ.length == 0) return t;
        for (View v : vs) v.format = ((byte[]) o_templ[0])[0];
        return fingerBytes(vs);
    }

    @Implementation
    protected static Matcher.AntiLatencyResult Matcher_matchLatent(ByteBuffer o_, ByteBuffer o_item, Object[] o_templ) {
        boolean[] latent = new boolean[1];
        byte[] data = Matcher_matchLatent(o_, o_item, o_templ, latent);
        return new Matcher.AntiLatencyResult(latent[0], data, handle(new Tpl(data)));
    }

    // ---- matcher: most frequent users, diagnostics

    /** The number of most frequent users: as set, half the base, or (auto) a tenth of it, at least one. */
    private static long nbPerson(MatcherN m) {
        return m.nbPerson != null ? m.nbPerson : Math.max(1, m.base.size() / (m.halfLife ? 2 : 10));
    }

    /** The counter a user must reach to be among the nbPerson most frequent, VIPs aside. */
    private static long mfuThreshold(MatcherN m) {
        List<Long> counts = new ArrayList<>();
        for (String p : m.base.keySet()) if (!m.vips.contains(p)) counts.add(m.counters.getOrDefault(p, 0L));
        counts.sort(Comparator.reverseOrder());
        long n = nbPerson(m);
        return n > 0 && n <= counts.size() ? counts.get((int) n - 1) : 0;
    }

    @Implementation
    protected static void Matcher_MFU_getNbPerson(ByteBuffer o_, long[] o_numPerson, long[] o_threshold) {
        o_numPerson[0] = nbPerson(m(o_));
        o_threshold[0] = mfuThreshold(m(o_));
    }

    @Implementation
    protected static void Matcher_MFU_setNbPerson(ByteBuffer o_, Long o_num) {
        m(o_).nbPerson = o_num;
        m(o_).halfLife = false;
    }

    @Implementation protected static void Matcher_MFU_setNbPersonAuto(ByteBuffer o_) { Matcher_MFU_setNbPerson(o_, null); }
    @Implementation protected static void Matcher_MFU_setNbPersonHalfLife(ByteBuffer o_) { Matcher_MFU_setNbPersonAuto(o_); m(o_).halfLife = true; }
    @Implementation protected static void Matcher_MFU_setVIP(ByteBuffer o_, String o_pin) { m(o_).vips.add(o_pin); }
    @Implementation protected static long Matcher_MFU_getCounter(ByteBuffer o_, String o_pin) { return m(o_).counters.getOrDefault(o_pin, 0L); }
    @Implementation protected static void Matcher_MFU_setCounter(ByteBuffer o_, String o_pin, long o_counter) { m(o_).counters.put(o_pin, o_counter); }
    @Implementation protected static void Matcher_selectPinForDiag(ByteBuffer o_, String o_id) { m(o_).diag.add(o_id); }
    @Implementation protected static void Matcher_unselectAllPinsForDiag(ByteBuffer o_) { m(o_).diag.clear(); }
    @Implementation protected static ByteBuffer new_Stats() { return handle(new StatsN()); }
    @Implementation protected static double Stats_m_timeExtract_get(ByteBuffer o_) { return ((StatsN) obj(o_)).extract; }
    @Implementation protected static double Stats_m_timeMatch_get(ByteBuffer o_) { return ((StatsN) obj(o_)).match; }

    // ---- matching results

    private static Result res(ByteBuffer b) { return obj(b); }
    private static Cand cand(ByteBuffer b) { return obj(b); }
    private static Group group(ByteBuffer b) { return obj(b); }

    @Implementation protected static void delete_MatchingResult(ByteBuffer o_) { free(o_); }
    @Implementation protected static String MatchingResult_getSearchPin(ByteBuffer o_) { return res(o_).searchPin; }
    @Implementation protected static long MatchingResult_getScore(ByteBuffer o_) { return res(o_).score; }
    @Implementation protected static byte[] MatchingResult_getDiag(ByteBuffer o_) { return res(o_).diag.clone(); }
    @Implementation protected static long MatchingResult_getCandidateCount(ByteBuffer o_) { return res(o_).cands.size(); }
    @Implementation protected static ByteBuffer MatchingResult_getCandidate(ByteBuffer o_, long o_idx) { return handle(res(o_).cands.get((int) o_idx)); }
    @Implementation protected static String MatchingCandidate_getPin(ByteBuffer o_) { return cand(o_).pin; }
    @Implementation protected static long MatchingCandidate_getScore(ByteBuffer o_) { return cand(o_).score; }
    @Implementation protected static long MatchingCandidate_getGroupCount(ByteBuffer o_) { return cand(o_).groups.size(); }
    @Implementation protected static ByteBuffer MatchingCandidate_getGroup(ByteBuffer o_, long idx) { return handle(cand(o_).groups.get((int) idx)); }
    @Implementation protected static long MatchingResultGroup_getScore(ByteBuffer o_) { return group(o_).score; }
    @Implementation protected static int MatchingResultGroup_getBiometry(ByteBuffer o_) { return group(o_).biometry; }
    @Implementation protected static long MatchingResultGroup_getSegmentCount(ByteBuffer o_) { return group(o_).segs.size(); }
    @Implementation protected static ByteBuffer MatchingResultGroup_getSegment(ByteBuffer o_, long o_idx) { return handle(group(o_).segs.get((int) o_idx)); }
    @Implementation protected static long MatchingSegment_getScore(ByteBuffer o_) { return ((Seg) obj(o_)).score; }
    @Implementation protected static ByteBuffer MatchingSegment_getRefIds(ByteBuffer o_) { return handle(((Seg) obj(o_)).ref); }
    @Implementation protected static ByteBuffer MatchingSegment_getSearchIds(ByteBuffer o_) { return handle(((Seg) obj(o_)).search); }
    @Implementation protected static long MatchingSegmentId_SetId_get(ByteBuffer o_) { return ((SegId) obj(o_)).setId; }
    @Implementation protected static long MatchingSegmentId_RegistrationId_get(ByteBuffer o_) { return ((SegId) obj(o_)).regId; }
    @Implementation protected static int MatchingSegmentId_position_get(ByteBuffer o_) { return ((SegId) obj(o_)).position; }
}
