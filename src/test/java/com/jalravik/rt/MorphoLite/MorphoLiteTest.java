/*
 * Tests the Java binding of the biometric library under Robolectric, with ShadowMLJNI answering
 * the native calls. Each test gets a fresh instance from create(), whose log listener appends
 * "level message" lines to logs, and delete() frees it afterwards. Several tests delete it early,
 * relying on a repeated delete being harmless. Seeded helpers draw face and fingerprint pictures,
 * so equal seeds give equal templates, and item helpers wrap these in registrations for the
 * matcher. The tests cover extraction, conversion, matching, matcher settings, argument checks,
 * enum lookups, and which Java owner frees each native object.
 */
package com.jalravik.rt.MorphoLite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The binding as a caller uses it, over the stand-in native library (ShadowMLJNI). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, manifest = Config.NONE, shadows = ShadowMLJNI.class, instrumentedPackages = "com.jalravik.rt.MorphoLite")
public class MorphoLiteTest {

    /**
     * Log lines in arrival order, each written as level then message; createsTheLibrary expects
     * the creation line first.
     */
    private final List<String> logs = new ArrayList<>();
    private MorphoLite ml;

    @Before
    public void create() throws MorphoLiteException {
        // The first argument must be a direct buffer; bindingRules shows that null or a heap
        // buffer throws NullPointerException.
        ml = MorphoLite.create(ByteBuffer.allocateDirect(16), 0, true, (m, l) -> logs.add(l + " " + m), LogLevel.INFO);
    }

    @After
    public void delete() {
        ml.delete();
    }

    /** A 64x64 picture: grey background with six rectangles, drawn from the seed. */
    static Image face(long seed) {
        // The same seed replays the same rectangles, so face(1) twice gives identical pixels and
        // identical templates.
        Random r = new Random(seed);
        byte[] p = new byte[64 * 64];
        Arrays.fill(p, (byte) 200);
        for (int k = 0; k < 6; k++) {
            // Corners stay below 48 and sizes run 8..23, so a rectangle can pass the 64 edge; the
            // min clamps in the loops keep writes inside the buffer, e.g. x 47 plus w 23 stops at
            // column 63.
            int x = r.nextInt(48), y = r.nextInt(48), w = 8 + r.nextInt(16), h = 8 + r.nextInt(16), g = r.nextInt(250);
            for (int j = y; j < Math.min(64, y + h); j++) for (int i = x; i < Math.min(64, x + w); i++) p[j * 64 + i] = (byte) g;
        }
        return new Image(p, 64, 64, 500);
    }

    /** A 128x128 white print with 30 dark dots, drawn from the seed. */
    static Image finger(long seed) {
        Random r = new Random(seed);
        byte[] p = new byte[128 * 128];
        Arrays.fill(p, (byte) 255);
        for (int k = 0; k < 30; k++) {
            // Centres 4..123 keep the 7x7 dot (centre plus or minus 3) inside 0..127, so no clamp
            // is needed; centre 123 reaches 126.
            int cx = 4 + r.nextInt(120), cy = 4 + r.nextInt(120);
            for (int y = cy - 3; y <= cy + 3; y++) for (int x = cx - 3; x <= cx + 3; x++) p[y * 128 + x] = 0;
        }
        return new Image(p, 128, 128, 500);
    }

    /**
     * Registration 1, face set 2, one frontal slot. With asImage the raw picture is stored and the
     * matcher extracts it; otherwise a template is extracted now with this test's instance.
     * matchesItems reads ids 1 and 2 back from a segment.
     */
    private Item faceItem(String pin, Image picture, boolean asImage) {
        Item item = new Item(pin);
        FaceSlot slot = item.addRegistration(1).addFaceSet(2).add(BiometricLocation.FACE_FRONTAL);
        if (asImage) {
            slot.getImage().set(picture.getBuffer(), picture.getWidth(), picture.getHeight(), picture.getResolution());
        } else {
            slot.getBiometricTemplate().set(ml.createFaceExtractor().extract(BiometricLocation.FACE_FRONTAL, picture).get(0).getTemplateBuffer());
        }
        return item;
    }

    /**
     * Registration 1, finger set 1, right index, holding the raw print, so extraction happens
     * inside the matcher.
     */
    private Item fingerItem(String pin, Image print) {
        Item item = new Item(pin);
        item.addRegistration(1).addFingerSet(1).add(BiometricLocation.FINGER_RIGHT_INDEX).getImage()
            .set(print.getBuffer(), print.getWidth(), print.getHeight(), print.getResolution());
        return item;
    }

    private FingerPrintTemplate print(long seed) {
        // The first template of the seeded print, in whatever fingerprint format the instance
        // currently has.
        return ml.createMinutiaeExtractor().extract(finger(seed)).get(0);
    }

    @Test
    public void createsTheLibrary() {
        assertEquals("INFO MorphoLite 2.2.3 created", logs.get(0));
        assertTrue(ml.hasFace() && ml.hasFinger() && ml.hasTemplateCoversion());
        assertFalse(ml.hasIris());
        // The patch number agrees with the version in the creation log line.
        assertEquals(3, MorphoLite.getVersion().getPatch());
        assertEquals("MLT_ERROR_INVALID_TEMPLATE_FORMAT", MorphoLite.getErrorDescription(14));
        // Known codes map to their constant name, and any unknown code, here -1, gets the same
        // fixed text.
        assertEquals("Unknown error code provided", MorphoLite.getErrorDescription(-1));
        assertEquals(FingerTemplateFormat.ISO_19794_2, ml.getFpFormat());
        ml.setFpFormat(FingerTemplateFormat.ANSI_378);
        assertEquals(FingerTemplateFormat.ANSI_378, ml.getFpFormat());
        // A second delete logs nothing more, and calls afterwards throw IllegalStateException; the
        // @After delete then runs a third time without failing.
        ml.delete();
        ml.delete();
        assertEquals(Arrays.asList("INFO MorphoLite 2.2.3 created", "INFO MorphoLite deleted"), logs);
        assertThrows(IllegalStateException.class, ml::getFpFormat);
    }

    @Test
    public void extractsFaceTemplates() throws MorphoLiteException {
        FaceExtractor extractor = ml.createFaceExtractor();
        EyesPosition eyes = new EyesPosition();
        // The passed EyesPosition is filled with the same eye coordinates that the template itself
        // carries.
        FaceTemplate a = extractor.extract(BiometricLocation.FACE_FRONTAL, face(1), eyes).get(0);
        // Extraction is deterministic: the same picture yields identical template bytes.
        FaceTemplate again = extractor.extract(BiometricLocation.FACE_FRONTAL, face(1)).get(0);
        FaceTemplate b = extractor.extract(BiometricLocation.FACE_FRONTAL, face(2)).get(0);
        assertArrayEquals(a.getTemplateBuffer(), again.getTemplateBuffer());
        assertFalse(Arrays.equals(a.getTemplateBuffer(), b.getTemplateBuffer()));
        assertTrue(a.getCoderQuality() > 0);
        assertEquals(eyes.getLeftEyeX(), a.getEyesPositions().getLeftEyeX());
        assertTrue(eyes.getLeftEyeX() > 0 && eyes.getRightEyeY() > 0);
        // Flat grey: no contrast, no quality.
        assertEquals(0, extractor.extract(BiometricLocation.FACE_FRONTAL, new Image(new byte[64 * 64], 64, 64, 500)).get(0).getCoderQuality());
        // An empty Image yields an empty list rather than an exception, so callers must check
        // before get(0).
        assertTrue(extractor.extract(BiometricLocation.FACE_FRONTAL, new Image()).isEmpty());

        // Two faces side by side, 8 white columns apart.
        byte[] two = new byte[136 * 64];
        Arrays.fill(two, (byte) 255);
        for (int y = 0; y < 64; y++) {
            // Each 64-pixel row of face 1 goes to columns 0..63 and face 2 to columns 72..135 of a
            // 136-wide row, leaving columns 64..71 white.
            System.arraycopy(face(1).getBuffer(), y * 64, two, y * 136, 64);
            System.arraycopy(face(2).getBuffer(), y * 64, two, y * 136 + 72, 64);
        }
        // The first face gives the same template as when extracted alone, and the second face's
        // eye x is shifted by its 72-column offset, so positions are in whole-image coordinates.
        List<FaceTemplate> faces = extractor.extract_multifaces(BiometricLocation.FACE_FRONTAL, new Image(two, 136, 64, 500));
        assertEquals(2, faces.size());
        assertArrayEquals(a.getTemplateBuffer(), faces.get(0).getTemplateBuffer());
        assertEquals(b.getEyesPositions().getLeftEyeX() + 72, faces.get(1).getEyesPositions().getLeftEyeX());

        // A new template is empty until set copies a buffer into it.
        FaceTemplate empty = new FaceTemplate();
        assertTrue(empty.isEmpty());
        empty.set(b.getTemplateBuffer());
        assertArrayEquals(b.getTemplateBuffer(), empty.getTemplateBuffer());

        TemplateConverter converter = ml.createConverter();
        FaceTemplate compressed = converter.compress(a);
        assertTrue(compressed.getTemplateBuffer().length < a.getTemplateBuffer().length);
        // Converting to MOC drops the quality (reported as -32768) and the eye positions, and
        // gives a buffer smaller than even the compressed one.
        FaceTemplate moc = converter.convert(a, FaceTemplate.Format.MIMA, FaceTemplate.Format.MOC);
        assertEquals(-32768, moc.getCoderQuality());
        assertNull(moc.getEyesPositions());
        assertFalse(moc.isEmpty());
        assertTrue(moc.getTemplateBuffer().length < compressed.getTemplateBuffer().length);
    }

    @Test
    public void extractsAndConsolidatesMinutiae() {
        MinutiaeExtractor extractor = ml.createMinutiaeExtractor();
        FingerPrintTemplate t = extractor.extract(finger(7)).get(0);
        // By default, extraction uses ISO_19794_2, an unknown finger position, and reports both
        // quality and ridge spacing.
        assertEquals(FingerTemplateFormat.ISO_19794_2, t.getFormat());
        assertEquals(BiometricLocation.FINGER_UNKNOWN, t.getFingerPosition());
        assertTrue(t.isCoderQualityPresent() && t.getCoderQuality() > 0);
        assertTrue(t.isMeanRidgeSpacingPresent() && t.getMeanRidgeSpacing() > 0);
        assertArrayEquals(t.getTemplateBuffer(), extractor.extract(finger(7)).get(0).getTemplateBuffer());
        assertFalse(Arrays.equals(t.getTemplateBuffer(), extractor.extract(finger(8)).get(0).getTemplateBuffer()));
        // An explicit format overrides the default for one call only.
        assertEquals(FingerTemplateFormat.ANSI_378, extractor.extract(finger(7), FingerTemplateFormat.ANSI_378).get(0).getFormat());
        // The instance format is read at each extraction, so the already-created extractor follows
        // the new setting.
        ml.setFpFormat(FingerTemplateFormat.ISO_19794_2_CS);
        assertEquals(FingerTemplateFormat.ISO_19794_2_CS, extractor.extract(finger(7)).get(0).getFormat());

        // The print that agrees most with the others is the best one.
        MinutiaeExtractor.ConsolidationResult result = extractor.consolidate(Arrays.asList(print(9), t, print(7)));
        assertEquals(1, result.bestTemplateIndex);
        assertArrayEquals(t.getTemplateBuffer(), result.bestTemplate.getTemplateBuffer());
        assertEquals(3, result.consolidatedTemplates.size());
        assertTrue(result.consolidatedTemplates.get(0).getTemplateBuffer().length < print(9).getTemplateBuffer().length);
    }

    @Test
    public void convertsSplitsAndConcatsFingerTemplates() throws MorphoLiteException {
        TemplateConverter converter = ml.createConverter();
        FingerPrintTemplate a = print(7), b = print(8), out = new FingerPrintTemplate();
        assertTrue(out.isEmpty());
        // The two-ordering overload sets format, finger position, orderings, owner and type; the
        // result keeps the source's buffer length while a itself is left unchanged.
        converter.convert(a, FingerTemplateFormat.ANSI_378, out, 0, 0, 0, 0, BiometricLocation.FINGER_LEFT_THUMB,
            MinutiaeOrder.MLT_MO_CartesianYX, MinutiaeOrder.MLT_MO_Descending, ProductOwner.MLT_PO_ISO_SC37, ProductType.MLT_PT_UNSPECIFIED);
        assertEquals(FingerTemplateFormat.ANSI_378, out.getFormat());
        assertEquals(BiometricLocation.FINGER_LEFT_THUMB, out.getFingerPosition());
        assertEquals(a.getTemplateBuffer().length, out.getTemplateBuffer().length);
        assertNotEquals(FingerTemplateFormat.ANSI_378, a.getFormat());
        FingerPrintTemplate plain = new FingerPrintTemplate();
        // Converting to the same format with no ordering and unspecified owner and type returns
        // the exact source bytes.
        converter.convert(a, FingerTemplateFormat.ISO_19794_2, plain, 0, 0, 0, 0, BiometricLocation.FINGER_UNKNOWN,
            MinutiaeOrder.MLT_MO_NoOrdering, ProductOwner.MLT_PO_UNSPECIFIED, ProductType.MLT_PT_UNSPECIFIED);
        assertArrayEquals(a.getTemplateBuffer(), plain.getTemplateBuffer());

        // The composite holds a, b, a. A plain split drops the repeated a and gives two parts,
        // while split(composite, false) keeps all three.
        FingerPrintTemplate composite = converter.concat(Arrays.asList(a, b, a));
        List<FingerPrintTemplate> parts = converter.split(composite);
        assertEquals(2, parts.size());
        assertArrayEquals(a.getTemplateBuffer(), parts.get(0).getTemplateBuffer());
        assertArrayEquals(b.getTemplateBuffer(), parts.get(1).getTemplateBuffer());
        assertEquals(3, converter.split(composite, false).size());
    }

    @Test
    public void matchesItems() throws MorphoLiteException {
        Matcher matcher = ml.createMatcher(1 << 20);
        String[] pins = {"alice", "bob", "carol"};
        for (int i = 0; i < pins.length; i++) {
            Item item = faceItem(pins[i], face(i + 1), false);
            // Attribute 0 gets 30, 31 and 32 for the three faces, which the sub base filter
            // further down relies on.
            item.getAlphaFilters().addNumericFilter(0, NumericOperation.EQUAL, 30 + i, 0);
            // projectItem serialises the item to bytes and insertItem stores them; readItem later
            // returns exactly those bytes.
            matcher.insertItem(matcher.projectItem(item));
        }
        Item dave = fingerItem("dave", finger(7));
        byte[] daveData = matcher.projectItem(dave);
        matcher.insertItem(daveData);
        assertEquals(4, matcher.getNbItem());
        assertEquals(1, matcher.getNbItem(BiometricModality.FRICTIONRIDGE));
        // Pin lists keep insertion order, and the per-modality list holds only the face items.
        assertEquals(Arrays.asList("alice", "bob", "carol", "dave"), new ArrayList<>(matcher.getPinList()));
        assertEquals(Arrays.asList("alice", "bob", "carol"), new ArrayList<>(matcher.getPinList(BiometricModality.FACE)));
        assertArrayEquals(daveData, matcher.readItem("dave"));

        // The probe carries its picture; the matcher extracts it.
        Item probe = faceItem("probe", face(1), true);
        // Scores run 0..10000: the same picture scores at least 9000 and a different one below
        // 5000, for faces and for prints alike.
        assertTrue(matcher.authenticate(probe, faceItem("alice", face(1), false), 0).getScore() >= 9000);
        assertTrue(matcher.authenticate(probe, faceItem("bob", face(2), false), 0).getScore() < 5000);
        assertTrue(matcher.authenticate(fingerItem("x", finger(7)), dave, 0).getScore() >= 9000);
        assertTrue(matcher.authenticate(fingerItem("x", finger(8)), dave, 0).getScore() < 5000);

        Stats stats = new Stats();
        // Only candidates at or above 5000 are returned, here one. The probe holds a raw picture,
        // so stats records extraction time as well as match time.
        MatchingResult result = matcher.identify(probe, 5000, stats);
        assertEquals("probe", result.getSearchPin());
        assertEquals(1, result.getCandidateCount());
        MatchingCandidate best = result.getCandidates().get(0);
        assertEquals("alice", best.getPin());
        assertEquals(result.getScore(), best.getScore());
        // Results form a tree: candidate, then one group per modality, then segments. The
        // reference ids 1 and 2 come from faceItem's registration and set.
        MatchingResultGroup group = best.getGroups().get(0);
        assertEquals(BiometricModality.FACE, group.getBiometry());
        MatchingSegment segment = group.getSegments().get(0);
        assertEquals(group.getScore(), segment.getScore());
        assertEquals(1, segment.getRefIds().getRegistrationId());
        assertEquals(2, segment.getRefIds().getSetId());
        assertEquals(BiometricLocation.FACE_FRONTAL, segment.getSearchIds().getPosition());
        assertTrue(stats.getM_timeMatch() > 0 && stats.getM_timeExtract() > 0);
        // With threshold 0 every stored item is a candidate, the finger item included.
        assertEquals(4, matcher.identify(probe, 0, null).getCandidateCount());

        // A sub base of the faces whose attribute 0 is above 30: alice is out of it.
        AlphaFilterSet older = new AlphaFilterSet();
        // SUPERIOR 30 keeps the faces with attribute 31 and 32. createSubBase(FACE) with no filter
        // brings all three faces back.
        older.addNumericFilter(0, NumericOperation.SUPERIOR, 30, 0);
        matcher.createSubBase(BiometricModality.FACE, older);
        List<MatchingCandidate> found = matcher.identify(probe, 0, null).getCandidates();
        assertEquals(2, found.size());
        assertFalse(found.get(0).getPin().equals("alice") || found.get(1).getPin().equals("alice"));
        matcher.createSubBase(BiometricModality.FACE);
        assertEquals(3, matcher.identify(probe, 0, null).getCandidateCount());

        // Without a modality the whole item is removed; with one, only that modality's data is
        // removed, which for this pin empties the item.
        matcher.removeItem("carol");
        assertEquals(3, matcher.getNbItem());
        matcher.removeItem("dave", BiometricModality.FRICTIONRIDGE);
        assertEquals(Arrays.asList("alice", "bob"), new ArrayList<>(matcher.getPinList()));
    }

    @Test
    public void keepsMatcherSettings() throws MorphoLiteException {
        Matcher matcher = ml.createMatcher(1 << 20);
        // p1..p4 come from faces 1..4, so the probe built from face 3 matches p3.
        for (int i = 1; i <= 4; i++) matcher.insertItem(matcher.projectItem(faceItem("p" + i, face(i), false)));
        Item probe = faceItem("probe", face(3), false);

        // The best candidate's counter goes up; the most frequent users are searched first.
        matcher.identify(probe, 5000, null);
        assertEquals(1, matcher.MFU_getCounter("p3"));
        matcher.MFU_setCounter("p1", 5);
        // With one frequent person and p1's counter at 5, the reported internal threshold is 5.
        matcher.MFU_setNbPerson(1L);
        assertEquals(1, matcher.MFU_getNbPerson().numPerson);
        assertEquals(5, matcher.MFU_getNbPerson().internalThreshold);
        // An access-control identify finds p1 and raises its counter from 5 to 6; a face-3 probe
        // still finds p3 outside the one-person group.
        assertEquals("p1", matcher.identifyAccessControl(faceItem("q", face(1), false), 5000, 5000, 0, null).getCandidate(0).getPin());
        assertEquals(6, matcher.MFU_getCounter("p1"));
        assertEquals("p3", matcher.identifyAccessControl(probe, 5000, 5000, 0, null).getCandidate(0).getPin());
        // Half-life sets two persons, auto goes back to one, and making p1 a VIP lowers the
        // internal threshold to 2.
        matcher.MFU_setNbPersonHalfLife();
        assertEquals(2, matcher.MFU_getNbPerson().numPerson);
        matcher.MFU_setNbPersonAuto();
        assertEquals(1, matcher.MFU_getNbPerson().numPerson);
        matcher.MFU_setVIP("p1");
        assertEquals(2, matcher.MFU_getNbPerson().internalThreshold);

        matcher.selectPinForDiag("p3");
        // Diagnostics cover only selected pins, written as "pin=score" plus a newline in UTF-8;
        // after unselecting all pins the diag is empty.
        assertEquals("p3=10000\n", new String(matcher.identify(probe, 0, null).getDiag(), StandardCharsets.UTF_8));
        matcher.unselectAllPinsForDiag();
        assertEquals(0, matcher.authenticateAccessControl(probe, probe, 0).getDiag().length);

        // The same print presented twice in a row is a latent one.
        byte[] ansi = {(byte) FingerTemplateFormat.ANSI_378.value()};
        Matcher.AntiLatencyResult first = matcher.matchLatent(fingerItem("f", finger(7)), Collections.singletonList(ansi));
        assertFalse(first.isLatent);
        FingerPrintTemplate returned = new FingerPrintTemplate();
        returned.set(first.buffer, FingerTemplateFormat.ANSI_378);
        assertEquals(FingerTemplateFormat.ANSI_378, returned.getFormat());
        // The returned buffer is in ANSI format and so differs from the default-format extraction
        // of the same print.
        assertFalse(Arrays.equals(print(7).getTemplateBuffer(), first.buffer));
        assertTrue(matcher.matchLatent2(fingerItem("f", finger(7)), Collections.<byte[]>emptyList()).isLatent);
        // A different print (seed 8) is not reported as latent.
        assertFalse(matcher.matchLatent(fingerItem("f", finger(8)), Collections.<byte[]>emptyList()).isLatent);
    }

    @Test
    public void bindingRules() throws MorphoLiteException {
        LogListener quiet = (m, l) -> { };
        // A null listener, a null buffer and a non-direct heap buffer each throw
        // NullPointerException; a null template buffer throws IllegalArgumentException.
        assertThrows(NullPointerException.class, () -> MorphoLite.create(ByteBuffer.allocateDirect(1), 0, true, null, LogLevel.INFO));
        assertThrows(NullPointerException.class, () -> MorphoLite.create((ByteBuffer) null, 0, true, quiet, LogLevel.INFO));
        assertThrows(NullPointerException.class, () -> MorphoLite.create(ByteBuffer.allocate(1), 0, true, quiet, LogLevel.INFO));
        assertThrows(IllegalArgumentException.class, () -> new FaceTemplate().set(null));

        // Ordering rules of the converter, and face format pairs.
        TemplateConverter converter = ml.createConverter();
        FingerPrintTemplate t = print(7), out = new FingerPrintTemplate();
        MinutiaeOrder[][] refused = {
            {MinutiaeOrder.MLT_MO_NoOrdering, MinutiaeOrder.MLT_MO_Ascending},
            {MinutiaeOrder.MLT_MO_Ascending, MinutiaeOrder.MLT_MO_NoOrdering},
            {MinutiaeOrder.MLT_MO_Descending, MinutiaeOrder.MLT_MO_Ascending}};
        // Each refused pair throws MorphoLiteException and leaves out empty, while Ascending then
        // Angle is accepted.
        for (MinutiaeOrder[] o : refused) {
            assertThrows(MorphoLiteException.class, () -> converter.convert(t, FingerTemplateFormat.ANSI_378, out, 0, 0, 0, 0,
                BiometricLocation.FINGER_UNKNOWN, o[0], o[1], ProductOwner.MLT_PO_UNSPECIFIED, ProductType.MLT_PT_UNSPECIFIED));
        }
        assertTrue(out.isEmpty());
        converter.convert(t, FingerTemplateFormat.ANSI_378, out, 0, 0, 0, 0, BiometricLocation.FINGER_UNKNOWN,
            MinutiaeOrder.MLT_MO_Ascending, MinutiaeOrder.MLT_MO_Angle, ProductOwner.MLT_PO_UNSPECIFIED, ProductType.MLT_PT_UNSPECIFIED);
        assertFalse(out.isEmpty());
        // The single-ordering overload refuses Ascending.
        assertThrows(MorphoLiteException.class, () -> converter.convert(t, FingerTemplateFormat.ANSI_378, out, 0, 0, 0, 0,
            BiometricLocation.FINGER_UNKNOWN, MinutiaeOrder.MLT_MO_Ascending, ProductOwner.MLT_PO_UNSPECIFIED, ProductType.MLT_PT_UNSPECIFIED));
        FaceTemplate f = ml.createFaceExtractor().extract(BiometricLocation.FACE_FRONTAL, face(1)).get(0);
        // Face conversion refuses MOC to MIMA and MIMA to itself; converting a print against a
        // face image also throws.
        assertThrows(MorphoLiteException.class, () -> converter.convert(f, FaceTemplate.Format.MOC, FaceTemplate.Format.MIMA));
        assertThrows(MorphoLiteException.class, () -> converter.convert(f, FaceTemplate.Format.MIMA, FaceTemplate.Format.MIMA));
        assertThrows(MorphoLiteException.class, () -> converter.convert(t, face(1)));

        // Deleted objects throw IllegalStateException.
        Matcher matcher = ml.createMatcher(1 << 10);
        matcher.delete();
        assertThrows(IllegalStateException.class, matcher::getNbItem);
        Item item = new Item("x");
        item.delete();
        assertThrows(IllegalStateException.class, () -> item.addRegistration(1));
        converter.delete();
        assertThrows(IllegalStateException.class, () -> converter.split(t));
        f.delete();
        assertThrows(IllegalStateException.class, f::getTemplateBuffer);
        // Deleting the instance here leaves the @After delete to run on a deleted object, which
        // createsTheLibrary shows is allowed.
        ml.delete();
        assertThrows(IllegalStateException.class, ml::createFaceExtractor);

        // Enum lookups by value.
        assertEquals(BiometricLocation.IRIS_BOTH, BiometricLocation.valueOf(0x1003));
        assertEquals(BiometricLocation.FINGER_RIGHT_FOUR, BiometricLocation.valueOf(0x6001));
        assertEquals(BiometricModality.UNKNOWN, BiometricModality.valueOf(0));
        assertEquals(MinutiaeOrder.MLT_MO_CartesianXY, MinutiaeOrder.valueOf(4));
        assertEquals(NumericOperation.NO_OPERATION, NumericOperation.valueOf(77));
        assertEquals(ProductType.MLT_PT_FEATURE_MATCHER_GABOR_FAST_AUTH, ProductType.valueOf(0x101));
        assertEquals(ProductOwner.MLT_PO_ISO_SC37, ProductOwner.valueOf(0x101));
        assertEquals(BinaryOperation.MASK_AT_LEAST_ONE, BinaryOperation.valueOf(1));
        assertEquals(FingerTemplateFormat.ANSI_378, FingerTemplateFormat.valueOf(3));
        assertEquals(LogLevel.WARNING, LogLevel.valueOf(2));
        assertThrows(IllegalArgumentException.class, () -> BiometricLocation.valueOf(5));
        assertThrows(IllegalArgumentException.class, () -> MinutiaeOrder.valueOf(3));
    }

    /** Collects garbage and runs finalizers until the condition holds, for about a second at most. */
    private static boolean afterCollection(BooleanSupplier condition) throws InterruptedException {
        // At most 50 rounds of GC, finalization and a 20 ms sleep, about a second, stopping as
        // soon as the condition holds; the final check also covers the last round.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            System.gc();
            System.runFinalization();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Whether the stand-in library has freed the object behind the handle. */
    private static boolean freed(Runnable nativeCall) {
        // A freed handle makes the shadowed call throw NullPointerException, which counts as
        // freed; any other exception propagates.
        try {
            nativeCall.run();
            return false;
        } catch (NullPointerException e) {
            return true;
        }
    }

    @Test
    public void nativeObjectsAreFreedByTheirOwnerOnly() throws Exception {
        // A segment keeps its result alive, an instance its scenario listener.
        Matcher matcher = ml.createMatcher(1 << 20);
        MatchingResult result = matcher.authenticate(faceItem("probe", face(1), true), faceItem("alice", face(1), false), 0);
        WeakReference<MatchingResult> resultRef = new WeakReference<>(result);
        MatchingSegment segment = result.getCandidate(0).getGroup(0).getSegment(0);
        result = null;
        ScenarioListener scenario = new ScenarioListener() { };
        WeakReference<ScenarioListener> scenarioRef = new WeakReference<>(scenario);
        MorphoLite withScenario = MorphoLite.create(ByteBuffer.allocateDirect(16), 0, true, (m, l) -> { }, LogLevel.INFO, scenario);
        scenario = null;
        // The check fails if either referent is collected within the wait, so a segment must keep
        // its result reachable and an instance its scenario listener.
        assertFalse(afterCollection(() -> resultRef.get() == null || scenarioRef.get() == null));
        assertEquals(10000, segment.getScore());
        withScenario.delete();

        // An extraction's array is freed once the caller drops the list.
        FaceExtractor extractor = ml.createFaceExtractor();
        // The list is cast to FaceTemplateArray to read its native pointer and is then dropped, so
        // collection frees the native array.
        ByteBuffer array = FaceTemplateArray.pointer((FaceTemplateArray) extractor.extract(BiometricLocation.FACE_FRONTAL, face(1)));
        assertTrue(afterCollection(() -> freed(() -> MLJNI.FaceTemplateArray_size(array))));

        // A swap hands each native template over with its owner.
        List<FaceTemplate> extracted = extractor.extract(BiometricLocation.FACE_FRONTAL, face(2));
        FaceTemplate element = extracted.get(0), standalone = new FaceTemplate();
        ByteBuffer own = standalone.getPointer();
        // After the swap and both deletes, the standalone template's original native object is
        // freed, yet the list still reads a non-empty template at index 0.
        standalone.swap(element);
        standalone.delete();
        element.delete();
        assertTrue(freed(() -> MLJNI.FaceTemplate_isEmpty(own)));
        assertFalse(extracted.get(0).isEmpty());
    }

    /** The README example, as written there. */
    @Test
    public void readmeExample() throws MorphoLiteException {
        Image enrolPicture = face(1), livePicture = face(1);
        // --- README example
        MorphoLite ml = MorphoLite.create(ByteBuffer.allocateDirect(16), 0, true,
                (message, level) -> System.out.println(level + " " + message), LogLevel.INFO);
        FaceExtractor extractor = ml.createFaceExtractor();
        Matcher matcher = ml.createMatcher(1 << 20);
        Item enrolled = new Item("alice"), probe = new Item("probe");
        enrolled.addRegistration(1).addFaceSet(1).add(BiometricLocation.FACE_FRONTAL).getBiometricTemplate()
                .set(extractor.extract(BiometricLocation.FACE_FRONTAL, enrolPicture).get(0).getTemplateBuffer());
        probe.addRegistration(1).addFaceSet(1).add(BiometricLocation.FACE_FRONTAL).getBiometricTemplate()
                .set(extractor.extract(BiometricLocation.FACE_FRONTAL, livePicture).get(0).getTemplateBuffer());
        // Both pictures come from seed 1, so the templates are identical and the score is the
        // maximum 10000.
        long score = matcher.authenticate(probe, enrolled, 0).getScore(); // 0..10000
        ml.delete();
        // --- end
        assertEquals(10000, score);
    }
}
