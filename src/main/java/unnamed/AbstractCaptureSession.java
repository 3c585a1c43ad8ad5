/*
 * Runs one capture session over the MSCEngine singleton. The constructor can set up a log writer,
 * then initializes the engine, or a replay of a recorded file when the MSC_MOCK preference is set,
 * and then starts orientation tracking. start and stop drive preview, and startCapture and
 * stopCapture drive capture and optional recording. release closes the engine, the log writer, the
 * containers and the sensor provider. Each lifecycle call queues an EventRecord with status,
 * duration and the latest orientation, even when it throws. Engine calls need an engine instance,
 * so the constructor must succeed before any of them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import morpho.rt.rtv.Container;
import morpho.rt.rtv.FileContainer;
import morpho.urt.msc.models.MSCCallback;
import morpho.urt.msc.models.MSCLogCallback;
import morpho.urt.msc.mscengine.MSCEngine;

/**
 * Subclasses supply onReleased, which runs on the UI thread after the engine signals callback
 * 262145.
 */
public abstract class AbstractCaptureSession implements CaptureController {
	static final String TAG = AbstractCaptureSession.class.getSimpleName();
	/* Load shared libraries */
	static {
		// A load failure is only printed here. The session then fails in initEngine, where calling
		// a native method without its library throws UnsatisfiedLinkError, and that is turned into
		// a CaptureException with the init error code.
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("mscengine");
			System.loadLibrary("rtv");
		} catch (final UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	};

	/**
	 * Created on the UI thread by the constructor, so runnables posted through it, such as the
	 * engine's release callback, run on that thread.
	 */
	protected Handler uiHandler;
	/**
	 * Written only by updateState, from previewing and capturing.
	 */
	private int state = CaptureState.IDLE;
	protected boolean previewing = false;
	protected boolean capturing = false;
	protected Date captureStartTime = null;
	/**
	 * Reset and advanced through markFrame, which also restamps captureStartTime.
	 */
	protected int frameCount = 0;

	private String baseDirectory = null;
	private String sessionTag = null;
	private String sessionFileName = null;
	/**
	 * Shared by the engine log callback, which adds lines, and by logWriter, which is handed this
	 * queue. Both stay null when logging is disabled.
	 */
	private BlockingQueue<String> logQueue = null;
	private FileWriterThread logWriter = null;
	protected final Context context;
	protected final SdkConfig config;
	protected final MutableCaptureSettings settings;
	/**
	 * Set to null by release, and nothing here starts it again.
	 */
	public OrientationProvider orientationProvider;
	/**
	 * Null until the first sensor change. Reads and writes go through the synchronized accessors.
	 */
	protected DefaultQuaternion latestOrientation;

	private final String configDirectory = "conf/";
	/**
	 * Together with configDirectory, these locate the init block for the FP type: the asset is
	 * copied into this external-storage folder, and the engine is pointed at the folder plus this
	 * file name.
	 */
	private final String blockDirectory = "/SmartBioSdk/initBlock/";
	private final String blockFileName = "initBlock_STANDARD_FACE_F5_0_VID81.dat";

	/**
	 * mainContainer holds the replay file in mock mode and recordContainer holds the current
	 * recording. release closes all three containers.
	 */
	protected Container mainContainer = null;
	protected Container recordContainer = null;
	protected Container overlayContainer = null;
	protected AbstractCaptureSession(final Activity context, final SdkConfig config,
			final MutableCaptureSettings settings) throws CaptureException {
		this.context = context;
		this.config = config;
		this.settings = settings;
		this.startCount = 0;
		this.stopCount = 0;
		this.lastEventTime = null;
		// runOnUiThread runs the task at once when the constructor is on the UI thread and posts
		// it otherwise, so the Handler is bound to the main looper.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				uiHandler = new Handler();
			}
		});

		String blockPath = null;
		// Only MSC_APP_FP prepares an init block. For every other type, blockPath stays null when
		// it is passed to the engine.
		switch (config.getAppType()) {
		case MSC_APP_IRIS:
			break;
		case MSC_APP_FACE:
			break;
		case MSC_APP_FP:
			FileUtils.copyAssetToFile(context, configDirectory, blockDirectory, blockFileName);
			// The path keeps its trailing slash, so initEngine can append blockFileName directly:
			// external root + /SmartBioSdk/initBlock/ + initBlock_STANDARD_FACE_F5_0_VID81.dat.
			blockPath = Environment.getExternalStorageDirectory().getPath() + blockDirectory;
			break;
		case MSC_APP_MRZ:
			break;
		case MSC_APP_DOC:
			break;
		case MSC_APP_LPR:
			break;
		case MSC_APP_BARCODE:
			break;
		case MSC_APP_GAME:
			break;
		case MSC_APP_CUSTOM:
			break;
		case MSC_APP_INTERNAL:
			break;
		default:
			break;

		}
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// When this is true, the session takes the replay branch below instead of a plain engine
		// init.
		final boolean mockEngine = prefs.getBoolean("MSC_MOCK", false);
		int result = -1;

		// The log file goes under the tag folder, or external storage when the tag is null, in a
		// subfolder named app_preset_subPreset. Its name repeats that prefix, adds the start time
		// as yyyyMMdd_HHmmssZ and ends in .txt.
		if (settings.isEnabled()) {
			baseDirectory = settings.getTag();
			if (baseDirectory == null) {
				baseDirectory = Environment.getExternalStorageDirectory().toString();
			}
			sessionTag = config.getAppType().name() + "_" + config.getPreset() + "_" + config.getSubPreset();
			FileUtils.createFolder(baseDirectory, sessionTag);

			// Set-Up Log Output ------------------------------------------------------------------------------
			logQueue = new LinkedBlockingDeque<>();
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssZ", Locale.ENGLISH);

			sessionFileName = "";
			sessionFileName += config.getAppType().name() + "_" + config.getPreset() + "_" + config.getSubPreset() + "_"
					+ sdf.format(new Date()) + ".txt";
			// Log setup comes before initEngine, so messages the engine logs during Init already
			// have a queue to land in.
			logWriter = new FileWriterThread(logQueue, baseDirectory + "/" + sessionTag, sessionFileName);
			logWriter.start();
		}

		result = -1;
		if (!mockEngine) {
			result = initEngine(context, config, blockPath);
		} else {
			final String fileName = prefs.getString("REPLAY_FILENAME", null);
			// Any engine left from an earlier session is closed before the replay is set up.
			if (MSCEngine.getInstance() != null) {
				MSCEngine.getInstance().Close();
				triggerEvent(327943);
			}

			// Without a REPLAY_FILENAME, result stays -1, so mock mode with no file always ends in
			// the exception below.
			if (fileName != null) {
				result = initEngine(context, config, blockPath);

				if (mainContainer != null) {
					mainContainer.Close();
				}
				// The replay container replaces any previous one, and its native handle is handed
				// to the engine as pointer parameter 196871.
				mainContainer = new FileContainer(fileName, true, true);
				this.setPointerParameter(196871, mainContainer.getNativeHandle());
			}
		}
		if (result != 0) {
			// No session is made: what this constructor started is stopped before it throws.
			if (logWriter != null) {
				logWriter.interrupt();
			}
			if (mainContainer != null) {
				mainContainer.Close();
			}
			throw MscErrors.fromCode(result);
		}

		// A new session starts IDLE. Orientation tracking begins only after the engine is up, and
		// each sensor change stores a fresh quaternion as latestOrientation.
		previewing = false;
		capturing = false;
		updateState();
		orientationProvider = new SensorOrientationProvider(
				(SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		orientationProvider.addListener(new OrientationListener() {
			@Override
			public void onChanged() {
				final DefaultQuaternion q = new DefaultQuaternion();
				orientationProvider.fillQuaternion(q);
				setLatestOrientation(q);
			}
		});
		orientationProvider.start();
	}

	private int startCount, stopCount;
	private Date lastEventTime;

	/**
	 * Closes any open engine instance, then calls Init with the app code, preset, sub-preset,
	 * block path, log callback and engine log level. After that it applies the per-type setup, the
	 * timeout and the release callback. It returns Init's status for the caller to check, while
	 * failures in the later steps throw directly.
	 */
	private int initEngine(Context context, SdkConfig config, String blockPath) throws CaptureException {
		int result = -1;
		if (MSCEngine.getInstance() != null) {
			MSCEngine.getInstance().Close();
		}
		try {
			result = MSCEngine.Init(3, config.getAppType().code, config.getPreset().value,
					config.getSubPreset().value, blockPath, new MSCLogCallback() {
						@Override
						public void LogCallback(final int level, final String message) {
							// A message is queued, with a newline added, only if the level is not
							// DISABLE, logging is enabled and the queue exists. Otherwise the
							// message is dropped.
							switch (settings.getLevel()) {
							case DISABLE:
								return;
							default:
								if (!settings.isEnabled())
									return;
								if (logQueue != null)
									logQueue.add(message + "\n");
								break;
							}
						}
					}, config.getLogLevel().value);
			MSCEngine.getInstance().setContext(context);

			switch (config.getAppType()) {
			case MSC_APP_BARCODE:
				break;
			case MSC_APP_CUSTOM:
				break;
			case MSC_APP_DOC:
				break;
			case MSC_APP_FACE:
				break;
			case MSC_APP_FP:
				// blockPath ends with a slash, so this is the full path of the copied init block
				// file.
				final String fpDefConfigPath = blockPath + blockFileName;
				checkResult(MSCEngine.getInstance().SetStringParameter(197901, fpDefConfigPath));
				triggerEvent(327686);
				break;
			case MSC_APP_GAME:
				break;
			case MSC_APP_INTERNAL:
				break;
			case MSC_APP_IRIS:
				break;
			case MSC_APP_LPR:
				break;
			case MSC_APP_MRZ:
				break;
			default:
				break;

			}

			// The timeout is kept in seconds and the engine gets milliseconds, so the default 120
			// becomes 120000. A timeout of zero or less leaves the engine value untouched.
			if (settings.getTimeout() > 0) {
				setInt32Parameter(196609, (int) (settings.getTimeout() * 1000));
			}

			// When the engine signals this callback, the session stops capture and then calls
			// onReleased on the UI thread. A failing stopCapture is ignored, so onReleased still
			// runs.
			MSCEngine.getInstance().RegisterCallback(262145, new MSCCallback() {
				@Override
				public void Callback() {
					if (MSCEngine.getInstance() != null) {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									stopCapture();
								} catch (Exception e) {
									// ignored
								}
								onReleased();
							}
						});
					}
				}
			});

		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			// Reached when the native libraries did not load. It is reported with the init error
			// code.
			throw new CaptureException(MscErrorCode.MSC_ERR_INIT.code, e.toString());
		}

		return result;
	}

	/**
	 * Throws an unchecked IllegalStateException, not a CaptureException, when no engine instance
	 * exists.
	 */
	private static boolean checkInitialized() {
		if (MSCEngine.getInstance() == null) {
			throw new IllegalStateException("MSC has not been initialized");
		}
		return true;
	}

	@Override
	public void start() throws CaptureException {
		final EventRecord event = new EventRecord(EventType.START_PREVIEW);
		try {
			// stop capture, keep video feed
			stop();

			checkInitialized();
			CameraFacing cameraFacing = settings.getCameraFacing();
			checkInitialized();
			setInt32Parameter(197377, cameraFacing.code);
			settings.setCameraFacing(cameraFacing);
			triggerEvent(328449);
			triggerEvent(328451);

			Flag lightMode = settings.getLightMode();
			checkInitialized();
			setInt32Parameter(197378, lightMode.value);
			settings.setLightMode(lightMode);
			triggerEvent(328449);

			Toggle overlay = settings.getOverlay();
			checkInitialized();
			// Only DOC, FACE, FP, IRIS and MRZ have an overlay parameter. The other types leave
			// the overlay untouched but still trigger 328449.
			switch (config.getAppType()) {
			case MSC_APP_BARCODE:
				break;
			case MSC_APP_CUSTOM:
				break;
			case MSC_APP_DOC:
				setInt32Parameter(OverlayType.MSC_OVERLAY_DOC.value, overlay.value);
				break;
			case MSC_APP_FACE:
				setInt32Parameter(OverlayType.MSC_OVERLAY_FACE.value, overlay.value);
				break;
			case MSC_APP_FP:
				setInt32Parameter(OverlayType.MSC_OVERLAY_FP.value, overlay.value);
				break;
			case MSC_APP_GAME:
				break;
			case MSC_APP_INTERNAL:
				break;
			case MSC_APP_IRIS:
				setInt32Parameter(OverlayType.MSC_OVERLAY_EYES.value, overlay.value);
				break;
			case MSC_APP_LPR:
				break;
			case MSC_APP_MRZ:
				setInt32Parameter(OverlayType.MSC_OVERLAY_MRZ.value, overlay.value);
				break;
			default:
				break;

			}
			settings.setOverlay(overlay);
			triggerEvent(328449);

			event.result.status = ResultStatus.SUCCESS;
			previewing = true;
			updateState();
		} catch (Exception e) {
			event.result.status = ResultStatus.FAILURE;
			event.result.getValues().put("exception", e.toString());
			throw e;
		} finally {
			// The record is queued on success and on failure. Its duration is the milliseconds
			// since the record's timestamp, and its orientation is null if no sensor change has
			// arrived yet.
			event.duration = new Date().getTime() - event.timestamp.getTime();
			DeviceStatusImpl status = new DeviceStatusImpl();
			QuaternionOrientation orientation = new QuaternionOrientation();
			orientation.setQuaternion(getLatestOrientation());
			status.orientation = orientation;
			event.deviceStatus = status;
			EventQueue.addEvent(event);
		}
	}

	@Override
	public final void stop() throws CaptureException {
		final EventRecord event = new EventRecord(EventType.STOP_PREVIEW);
		try {
			checkInitialized();
			triggerEvent(328450);
			event.result.status = ResultStatus.SUCCESS;
			previewing = false;
			updateState();
		} catch (Exception e) {
			event.result.status = ResultStatus.FAILURE;
			event.result.getValues().put("exception", e.toString());
			throw e;
		} finally {
			event.duration = new Date().getTime() - event.timestamp.getTime();
			DeviceStatusImpl status = new DeviceStatusImpl();
			QuaternionOrientation orientation = new QuaternionOrientation();
			orientation.setQuaternion(getLatestOrientation());
			status.orientation = orientation;
			event.deviceStatus = status;
			EventQueue.addEvent(event);
		}
	}

	@Override
	public void startCapture() throws CaptureException {
		try {
			stopCapture();
		} catch (Exception e) {
			// naive stop
		}

		final EventRecord event = new EventRecord(EventType.START_CAPTURE);
		try {
			markFrame(true);
			String outputPath;

			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final boolean mockEngine = prefs.getBoolean("MSC_MOCK", false);

			if (!mockEngine) {
				if (settings.isActive()) {
					checkInitialized();
					triggerEvent(327939);
				}

				triggerEvent(327681);
			} else {
				triggerEvent(327942);
			}

			String folderTag = null;
			outputPath = settings.getOutputFolder();

			folderTag = config.getAppType().name() + "_" + config.getPreset() + "_" + config.getSubPreset();

			// folderTag is never null, so recording depends only on isRecordingEnabled. Any earlier
			// recording container is closed, and a new Rec_<time>.rtv file is opened and handed to
			// the engine before the record event.
			if ((folderTag != null) && (settings.isRecordingEnabled())) {
				FileUtils.createFolder(outputPath, folderTag);

				// Start recording if enabled
				checkInitialized();
				if (recordContainer != null) {
					recordContainer.Close();
				}
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssZ", Locale.ENGLISH);
				// With an output folder of /out, the file becomes /out/<folderTag>/Rec_<time>.rtv,
				// inside the folder created above.
				String fileName = folderTag + "/" + "Rec_" + sdf.format(new Date()) + ".rtv";
				recordContainer = new FileContainer(outputPath + "/" + fileName, false, false);
				setPointerParameter(196869, recordContainer.getNativeHandle());

				triggerEvent(327937);
			}

			// capturing is set even without preview, but then updateState leaves the state at IDLE
			// because previewing is false.
			capturing = true;
			updateState();
			event.result.status = ResultStatus.SUCCESS;
		} catch (Exception e) {
			event.result.status = ResultStatus.FAILURE;
			event.result.getValues().put("exception", e.toString());
			throw e;
		} finally {
			event.duration = new Date().getTime() - event.timestamp.getTime();
			DeviceStatusImpl status = new DeviceStatusImpl();
			QuaternionOrientation orientation = new QuaternionOrientation();
			orientation.setQuaternion(getLatestOrientation());
			status.orientation = orientation;
			event.deviceStatus = status;
			EventQueue.addEvent(event);
		}
	}

	@Override
	public final void stopCapture() throws CaptureException {
		final EventRecord event = new EventRecord(EventType.STOP_CAPTURE);
		try {
			endRecordingIfActive();

			if (settings.isActive()) {
				checkInitialized();
				triggerEvent(327940);
			}

			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			final boolean mockEngine = prefs.getBoolean("MSC_MOCK", false);

			if (!mockEngine) {
				triggerEvent(327682);
			} else {
				triggerEvent(327943);
			}
			capturing = false;
			updateState();
			event.result.status = ResultStatus.SUCCESS;
		} catch (Exception e) {
			event.result.status = ResultStatus.FAILURE;
			event.result.getValues().put("exception", e.toString());
			throw e;
		} finally {
			event.duration = new Date().getTime() - event.timestamp.getTime();
			DeviceStatusImpl status = new DeviceStatusImpl();
			QuaternionOrientation orientation = new QuaternionOrientation();
			orientation.setQuaternion(getLatestOrientation());
			status.orientation = orientation;
			event.deviceStatus = status;
			EventQueue.addEvent(event);
		}
	}

	@Override
	public void release() throws CaptureException {

		if (MSCEngine.getInstance() != null) {
			// Stop recording if active
			endRecordingIfActive();

			triggerEvent(327682);
			triggerEvent(328450);

			// Closing comes last so that the stop events above still reach a live engine.
			MSCEngine.getInstance().Close();
		}

		if (logWriter != null) {
			// The writer is interrupted and dropped, so a second release skips it.
			logWriter.interrupt();
			logWriter = null;
		}

		if (recordContainer != null) {
			recordContainer.Close();
		}
		if (mainContainer != null) {
			mainContainer.Close();
		}
		if (overlayContainer != null) {
			overlayContainer.Close();
		}

		if (orientationProvider != null) {
			orientationProvider.stop();
			orientationProvider = null;
		}
	}

	/**
	 * Sends the recording stop event 327938 whenever recording is enabled in settings, whether or
	 * not startCapture opened a container.
	 */
	private void endRecordingIfActive() throws CaptureException {
		if (settings.isRecordingEnabled()) {
			checkInitialized();
			triggerEvent(327938);
		}
	}

	/**
	 * true sets frameCount to 0 and false adds one; both refresh captureStartTime, so it holds the
	 * time of the latest mark. Example: one reset call followed by two non-reset calls leaves 2.
	 */
	protected final void markFrame(boolean reset) {
		if (reset) {
			frameCount = 0;
		} else {
			frameCount++;
		}
		captureStartTime = new Date();
	}

	/**
	 * previewing false gives IDLE whatever capturing holds. previewing with capturing gives
	 * CAPTURING, and previewing without capturing gives PREVIEWING. Exactly one branch applies.
	 */
	private void updateState() {
		if (!previewing) {
			this.state = CaptureState.IDLE;
		}
		if (previewing && capturing) {
			this.state = CaptureState.CAPTURING;
		}
		if (previewing && !capturing) {
			this.state = CaptureState.PREVIEWING;
		}
	}

	/**
	 * Synchronized on the session, so the sensor listener's write and the event records' read of
	 * this reference are ordered across threads.
	 */
	protected final synchronized void setLatestOrientation(DefaultQuaternion q) {
		this.latestOrientation = q;
	}

	protected final synchronized DefaultQuaternion getLatestOrientation() {
		return this.latestOrientation;
	}

	/**
	 * Zero means success. Any other status becomes the CaptureException that MscErrors maps it to.
	 */
	private static void checkResult(int result) throws CaptureException {
		if (result != 0) {
			throw MscErrors.fromCode(result);
		}
	}

	/**
	 * Requires an engine instance. A nonzero status from the engine throws.
	 */
	protected static void setInt32Parameter(int id, int value) throws CaptureException {
		checkResult(MSCEngine.getInstance().SetInt32Parameter(id, value));
	}

	private static void setPointerParameter(int id, long value) throws CaptureException {
		checkResult(MSCEngine.getInstance().SetPointerParameter(id, value));
	}

	/**
	 * Requires an engine instance. Ignoring 327682 and 327943 lets stopCapture, release and the
	 * mock reset in the constructor go on whatever those events return.
	 */
	protected static void triggerEvent(int event) throws CaptureException {
		int result = MSCEngine.getInstance().TriggerEvent(event);
		// the result of these events is not checked
		switch (event) {
		case 327682:
		case 327943:
			break;
		default:
			checkResult(result);
			break;
		}
	}

	/**
	 * Called on the UI thread after the engine's release callback, once stopCapture has been
	 * attempted.
	 */
	public abstract void onReleased();

}
