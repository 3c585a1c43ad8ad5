/*
 * Wraps a native library instance and acts as the entry point for its features. The static create
 * overloads validate their arguments, call the native create and hand the returned handle to a
 * constructor that rejects a native version different from the compile-time one. The handle is
 * held until delete frees it, after which every method that reads it throws IllegalStateException.
 * Each factory method passes this object to the extractor, matcher or converter it builds.
 * Capability queries, getVersion and getErrorDescription do not read the handle.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * AFIS SDK loader and feature provider
 * @remark The create methods taking a byte array log a warning on embedded platforms;
 * prefer the methods taking a direct ByteBuffer there.
 * @see create
 */
public class MorphoLite
{
    /**
     * Capability identifiers; the has* methods pass the constant itself to the native query, and
     * getValue exposes the matching integer, 0 to 6 in declaration order.
     */
    public enum CapabilityType
    {
        HAS_FINGER(0),
        HAS_IRIS(1),
        HAS_FACE(2),
        HAS_V10(3),
        HAS_TEMPLATE_CONVERSION(4),
        HAS_MULTITHREADING(5),
        HAS_SPP(6);
        private int value;
        CapabilityType(int value)
        {
            this.value = value;
        }
        public final int getValue()
        {
            return this.value;
        }
    }

    /**
     * Native handle, set to null by delete, which makes getPointer throw IllegalStateException;
     * the static pointer(m) returns null for a null object but still throws for a deleted one.
     */
    private ByteBuffer pointer;
        protected ByteBuffer getPointer()
    {
        if(this.pointer == null)
            throw new IllegalStateException();
        return this.pointer;
    }
    static ByteBuffer pointer(MorphoLite m)
    {
        return (m == null ? null : m.getPointer());
    }

    /**
     * Held so the listeners passed to the native create call stay referenced for as long as this
     * object is.
     */
    private final LogListener logListener;
    private final ScenarioListener scenarioListener;

    /**
     * Stores the handle and listeners before checking versions; getVersion asks the loaded native
     * library, and any mismatch in major, minor or patch against CompilationTimeVersion raises
     * MorphoLiteException, so create returns no instance.
     */
    MorphoLite(ByteBuffer o_Pointer, LogListener o_LogListener, ScenarioListener o_ScenarioListener) throws MorphoLiteException
    {
        this.pointer = o_Pointer;
        this.logListener = o_LogListener;
        this.scenarioListener = o_ScenarioListener;
	Version v = getVersion();
        if(v.getMajor()!=CompilationTimeVersion.VERSION_MAJOR || v.getMinor()!=CompilationTimeVersion.VERSION_MINOR || v.getPatch()!=CompilationTimeVersion.VERSION_PATCH)
            throw new MorphoLiteException("Error MorphoLite.MorphoLite : The JNI version doesn't match with the JAVA part");

    }

    /** Returns a user friendly description of a MorphoLite error code
     @param code MorphoLite error code reported in exception and log messages
     @see MorphoLiteException
     @see LogListener::logMessage
     */
    static public String getErrorDescription(int code)
    {
        // Codes 0 to 18 map to their constant names, for example 5 gives
        // "MLT_ERROR_INVALID_STATE"; any other value, negative ones included, yields the generic
        // unknown-code text rather than an exception.
        switch(code) {
        case 0 : return  "MLT_OK";
        case 1 : return  "MLT_ERROR_INVALID_PARAMETER";
        case 2 : return  "MLT_ERROR_LICENSE";
        case 3 : return  "MLT_ERROR_MEMORY_ALLOCATION";
        case 4 : return  "MLT_ERROR_ACTION_NOT_AVAILABLE";
        case 5 : return  "MLT_ERROR_INVALID_STATE";
        case 6 : return  "MLT_ERROR_INVALID_INDEX";
        case 7 : return  "MLT_ERROR_INVALID_IMAGE";
        case 8 : return  "MLT_ERROR_UNKNOWN";
        case 9 : return  "MLT_ERROR_INIT";
        case 10 : return  "MLT_ERROR_MINUTIAE_EXTRACTOR";
        case 11 : return  "MLT_ERROR_TEMPLATE_CONVERTER";
        case 12 : return  "MLT_ERROR_MATCHER";
        case 13 : return  "MLT_ERROR_INVALID_TEMPLATE_ERROR";
        case 14 : return  "MLT_ERROR_INVALID_TEMPLATE_FORMAT";
        case 15 : return  "MLT_ERROR_INVALID_ITEM";
        case 16 : return  "MLT_ERROR_SUBBASE_NOT_CREATED";
        case 17 : return  "MLT_ERROR_IRIS_EXTRACTOR";
        case 18 : return  "MLT_ERROR_FACE_EXTRACTOR";
        default : return "Unknown error code provided";
        }
    }

    /**
     * Frees the native object when the collector reclaims an instance that was never deleted.
     */
    protected void finalize()
    {
        delete();
    }


    /**
     * Called only from the byte-array create overload, after its null checks and before the native
     * call, so the warning reaches the listener even if creation then fails.
     */
    private static void displayWaringMessage(LogListener o_LogListener)
    {
        // Prefix test on the runtime name, whatever its case ("Android Runtime"); only matching
        // runtimes get the warning, and a runtime with no name gets none.
        if(String.valueOf(System.getProperty("java.runtime.name")).toLowerCase().startsWith("android"))
            o_LogListener.logMessage("Error MorphoLite.create : This MorphoLite class constructor should not be used on embedded platforms", LogLevel.WARNING);
    }

    /** Deletes this object
     @remark After this call, accessing its parts throws IllegalStateException.<br/>
     finalize() calls delete() when you forgot to call the latter.<br/>
     It is safe to call delete() more than once.
     To be safe, we advise you to explicitly call delete() instead of finalize().
     */
    public synchronized void delete()
    {
        // Synchronized so two concurrent calls cannot both pass the null test and free the same
        // native object twice; a later call finds null and does nothing.
        if(this.pointer != null)
        {
            MLJNI.delete_MorphoLite(this.pointer);
            this.pointer = null;
        }
    }

    /**
     * @deprecated Use create(ByteBuffer ... ) with a direct buffer instead
     * */
    @Deprecated
    public static MorphoLite create(
                                    byte[] initializationBuffer,
                                    long contextMemoryByte,
                                    boolean bestQuality,
                                    LogListener o_LogListener,
                                    LogLevel e_MinLevel
                                    )  throws MorphoLiteException
    {
        // Delegates with no scenario listener, reaching the byte-array overload that logs the
        // embedded-platform warning.
        return create(initializationBuffer, contextMemoryByte, bestQuality, o_LogListener, e_MinLevel, null);
    }

    public static MorphoLite create(
                                    ByteBuffer initializationBuffer,
                                    long contextMemoryByte,
                                    boolean bestQuality,
                                    LogListener o_LogListener,
                                    LogLevel e_MinLevel
                                    )  throws MorphoLiteException
    {
        // Delegates with no scenario listener to the direct-buffer overload, which logs no
        // platform warning.
        return create(initializationBuffer, contextMemoryByte, bestQuality, o_LogListener, e_MinLevel, null);
    }

    /** MorphoLite constructor
     @param o_LogListener Function to redirect Log Messages to
     @param e_MinLevel Message with a level less than this are ignored
     @remark
     Throws NullPointerException if o_LogListener or initializationBuffer is null,
     or if initializationBuffer is not a direct ByteBuffer (use ByteBuffer.allocateDirect).
     @see LogListener
     */
    public static MorphoLite create(
                                    ByteBuffer initializationBuffer,
                                    long contextMemoryByte,
                                    boolean bestQuality,// Use best possible quality, at the cost of a slower process
                                    LogListener o_LogListener,
                                    LogLevel e_MinLevel,
                                    ScenarioListener o_ScenarioListener
                                    )  throws MorphoLiteException
    {
        // Checks run in this order, so a null listener is reported before a null buffer; a heap
        // buffer such as ByteBuffer.wrap(bytes) passes both and fails at isDirect, also as
        // NullPointerException.
        if(o_LogListener == null)
            throw new NullPointerException("Error MorphoLite.create : the log listener must not be null");
        if(initializationBuffer == null)
            throw new NullPointerException("Error MorphoLite.create : the initialization buffer must not be null");

        if(! initializationBuffer.isDirect())
            throw new NullPointerException("Error MorphoLite.create : the initialization buffer must be direct shared memory");

        // Read after the checks, so a null e_MinLevel also ends in NullPointerException here,
        // before any native call.
        int e_MinLevelVal = e_MinLevel.value();

        // Unlike the byte-array path, this calls MorphoLite_create2 with the direct buffer itself.
        ByteBuffer o_Pointer = MLJNI.MorphoLite_create2(
                            initializationBuffer,
                            contextMemoryByte,
                            bestQuality,
                            o_LogListener,
                            e_MinLevelVal,
                            o_ScenarioListener
                            );
        // Checked only when assertions are enabled; otherwise the constructor receives whatever
        // the native call returned.
        assert(o_Pointer != null);
        return new MorphoLite(o_Pointer, o_LogListener, o_ScenarioListener);

    }

    public static MorphoLite create(
                                    byte[] initializationBuffer,
                                    long contextMemoryByte,
                                    boolean bestQuality,// Use best possible quality, at the cost of a slower process
                                    LogListener o_LogListener,
                                    LogLevel e_MinLevel,
                                    ScenarioListener o_ScenarioListener
                                    )  throws MorphoLiteException
    {
        // Evaluated before the null checks, so a null e_MinLevel throws NullPointerException even
        // when the listener or buffer is also null.
        int e_MinLevelVal = e_MinLevel.value();

        if(o_LogListener == null)
            throw new NullPointerException("Error MorphoLite.create : the log listener must not be null");
        if(initializationBuffer == null)
            throw new NullPointerException("Error MorphoLite.create : the initialization buffer must not be null");
        displayWaringMessage(o_LogListener);

        // Passes the byte array to MorphoLite_create, a native entry point distinct from the
        // direct-buffer one.
        ByteBuffer o_Pointer = MLJNI.MorphoLite_create(
                                                        initializationBuffer,
                                                        contextMemoryByte,
                                                        bestQuality,
                                                        o_LogListener,
                                                        e_MinLevelVal,
                                                        o_ScenarioListener
                                                        );
        assert(o_Pointer != null);
        return new MorphoLite(o_Pointer, o_LogListener, o_ScenarioListener);

    }

    /**
     * @deprecated The parameter faceDataFileName is ignored
     * @see create(byte[], long, boolean, LogListener, LogLevel)
     */
    @Deprecated
    public static MorphoLite create2(   byte[] initializationBuffer,
                                long contextMemoryByte,
                                boolean bestQuality,
                                LogListener o_LogListener,
                                LogLevel e_MinLevel,
                                String faceDataFileName) throws MorphoLiteException {
        return create2(initializationBuffer, contextMemoryByte, bestQuality, o_LogListener, e_MinLevel, faceDataFileName, null);
    }

    /**
     * @deprecated The parameter faceDataFileName is ignored
     * @see create(byte[], long, boolean, LogListener, LogLevel, ScenarioListener)
     */
    @Deprecated
    public static MorphoLite create2(   byte[] initializationBuffer,
                                long contextMemoryByte,
                                boolean bestQuality,
                                LogListener o_LogListener,
                                LogLevel e_MinLevel,
                                String faceDataFileName,
                                ScenarioListener scenarioListener) throws MorphoLiteException {

        // A null listener skips both INFO messages here, but the create call below then throws
        // NullPointerException for it.
        if (o_LogListener != null) {
            o_LogListener.logMessage("MorphoLite.create2 : obsolete method called", LogLevel.INFO);
            // The second message appears only for a non-null, non-empty name; the name is not
            // passed on to create.
            if (faceDataFileName != null && !faceDataFileName.isEmpty())
                o_LogListener.logMessage("\t!! faceDataFileName parameter ignored. File" + faceDataFileName + "will not be loaded", LogLevel.INFO);
        }
        // Forwards everything except faceDataFileName to the byte-array create, so the
        // embedded-platform warning may follow the INFO messages.
        return create(initializationBuffer, contextMemoryByte, bestQuality, o_LogListener, e_MinLevel, scenarioListener);
    }


    /** Loads the native library
     * @see Loader
     */
    public static void load(String path)
    {
        Loader.load(path);
    }

    public static Version getVersion()
    {
        // Passes null instead of an instance handle, so it needs no MorphoLite object and supplies
        // the values the constructor compares.
        return new Version(MLJNI.MorphoLite_getVersion(null));
    }

    /**
     * Capability queries take only the constant, never the handle, so they keep answering after
     * delete.
     */
    public boolean hasFinger()
    {
        return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_FINGER);
    }
    public boolean hasFace()
    {
        return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_FACE);
    }
    public boolean hasIris()
    {
        return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_IRIS);
    }
	public boolean hasV10()
    {
        return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_V10);
    }
    public boolean hasTemplateCoversion()
    {
        return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_TEMPLATE_CONVERSION);
    }

    public boolean hasMultiThreading()
    {
        return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_MULTITHREADING);
    }

    public boolean hasSPP()
    {
        return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_SPP);
    }

    /**
     * Passes this instance to the new extractor, which keeps it in a field so this object stays
     * reachable while the extractor is; getPointer throws IllegalStateException after delete.
     */
    public MinutiaeExtractor createMinutiaeExtractor()
    {
        ByteBuffer o_Pointer =  MLJNI.MorphoLite_createMinutiaeExtractor(getPointer());
        return new MinutiaeExtractor(o_Pointer, this);
    }

    public FaceExtractor createFaceExtractor()
    {
        ByteBuffer o_Pointer =  MLJNI.MorphoLite_createFaceExtractor(getPointer());
        return new FaceExtractor(o_Pointer, this);
    }

    public IrisExtractor createIrisExtractor()
    {
        ByteBuffer o_Pointer =  MLJNI.MorphoLite_createIrisExtractor(getPointer());
        return new IrisExtractor(o_Pointer, this);
    }

    /**
     * The matcher and converters are built the same way, each given this instance; d_DbSizeByte
     * and category go to the native call unchanged.
     */
    public Matcher createMatcher(long d_DbSizeByte)
    {
        ByteBuffer o_Pointer =  MLJNI.MorphoLite_createMatcher(getPointer(), d_DbSizeByte);
        return new Matcher(o_Pointer, this);
    }

    public TemplateConverter createConverter(int category)
    {
        ByteBuffer o_Pointer =  MLJNI.MorphoLite_createConverter(getPointer(), category);
        return new TemplateConverter(o_Pointer, this);
    }

    /**
     * Default converter: category 0, forwarded to createConverter(int).
     */
    public TemplateConverter createConverter()
    {
        return createConverter(0);
    }

    /**
     * Converts the native integer back to a constant through FingerTemplateFormat.valueOf.
     */
    public FingerTemplateFormat getFpFormat()
    {
        return FingerTemplateFormat.valueOf(MLJNI.MorphoLite_getFPFormat(getPointer()));
    }

    /**
     * Sends the format's integer code with this handle to the native setter.
     */
    public void setFpFormat(FingerTemplateFormat format)
    {
        MLJNI.setFpFormat(getPointer(), format.value());
    }

    /**
     * Both flags are forwarded unchanged with this handle; a deleted instance throws
     * IllegalStateException before the native call.
     */
    public void UpdateFingerOptions(boolean orderingmin, boolean forceproduction)
    {
        MLJNI.MorphoLite_UpdateFingerOptions(getPointer(), orderingmin, forceproduction);
    }
}
