// Stand-in for CameraX (androidx.camera) and the camera device, which cannot be had: the calls the camera channels
// make, worked over Android's CameraManager (cameras, characteristics, torch) and the default display.
// Instances live under Long ids: those Dart creates under the id Dart gives, the others under ids from 65536 up.
// For each camera CameraManager lists, in its order, four instances get consecutive ids: its CameraInfo, its
// CameraControl, a MeteringPoint at the centre of its view and an ImageAnalysis.Analyzer.
package androidx.camera.core;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.util.Range;
import android.view.Display;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CameraXApi {
    /** Metering modes of a point: auto focus, auto exposure, auto white balance. */
    private static final int FLAG_AF = 1;
    private static final int FLAG_AE = 2;
    private static final int FLAG_AWB = 4;

    private final Context context;
    private final CameraManager cameraManager;
    private final Map<Long, Object> instances = new HashMap<>();
    private final Map<Long, Long> cameras = new LinkedHashMap<>();
    private long nextId = 65536;

    public CameraXApi(Context context) {
        this.context = context;
        cameraManager = context.getSystemService(CameraManager.class);
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                cameras.put(addNative(new Info(cameraId)), addNative(new Control(cameraId)));
                addNative(new Point());
                addNative(new Analyzer());
            }
        } catch (CameraAccessException e) {
            Log.e("CameraX", "Unable to list the cameras", e);
        }
    }

    /** Keeps an instance Dart created under Dart's id. */
    public void add(Long id, Object instance) {
        instances.put(id, instance);
    }

    /** Each camera's CameraInfo id with its CameraControl id, in CameraManager's order. */
    public Map<Long, Long> getCameras() {
        return cameras;
    }

    private Long addNative(Object instance) {
        Long id = nextId++;
        instances.put(id, instance);
        return id;
    }

    private <T> T get(Long id, Class<T> type) {
        Object instance = instances.get(id);
        if (!type.isInstance(instance)) {
            throw new IllegalArgumentException("No " + type.getSimpleName() + " with identifier " + id);
        }
        return type.cast(instance);
    }

    private CameraCharacteristics characteristics(String cameraId) throws CameraAccessException {
        return cameraManager.getCameraCharacteristics(cameraId);
    }

    // Camera2CameraInfo

    public Long camera2InfoFrom(Long cameraInfo) {
        return addNative(new Info(get(cameraInfo, Info.class).cameraId));
    }

    public String getCameraId(Long cameraInfo) {
        return get(cameraInfo, Info.class).cameraId;
    }

    @SuppressWarnings("unchecked")
    public Object getCameraCharacteristic(Long cameraInfo, Long key) throws CameraAccessException {
        return characteristics(getCameraId(cameraInfo)).get(get(key, CameraCharacteristics.Key.class));
    }

    // CameraControl

    public void enableTorch(Long control, Boolean torch) throws CameraAccessException {
        // Sets the torch through CameraManager at once and returns nothing, where CameraX's
        // enableTorch returns a ListenableFuture that completes once the camera has applied it.
        cameraManager.setTorchMode(get(control, Control.class).cameraId, torch);
    }

    public void setZoomRatio(Long control, Double ratio) throws CameraAccessException {
        Control camera = get(control, Control.class);
        CameraCharacteristics characteristics = characteristics(camera.cameraId);
        Range<Float> range = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
        if (range == null) {
            Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            range = new Range<>(1f, maxZoom == null ? 1f : maxZoom);
        }
        if (!range.contains(ratio.floatValue())) {
            throw new IllegalArgumentException("Requested zoomRatio " + ratio + " is not within valid range " + range);
        }
        // Only records the ratio; CameraX's setZoomRatio applies it to the running camera and
        // answers through a ListenableFuture.
        camera.zoomRatio = ratio.floatValue();
    }

    /** Meters with the modes the camera has regions for; the answer is a result: whether focus was found. */
    public Long startFocusAndMetering(Long control, Long action) throws CameraAccessException {
        Control camera = get(control, Control.class);
        Action metering = get(action, Action.class);
        CameraCharacteristics characteristics = characteristics(camera.cameraId);
        int supported = (regions(characteristics, CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0 ? FLAG_AF : 0)
                | (regions(characteristics, CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0 ? FLAG_AE : 0)
                | (regions(characteristics, CameraCharacteristics.CONTROL_MAX_REGIONS_AWB) > 0 ? FLAG_AWB : 0);
        if ((metering.modes & supported) == 0) {
            throw new IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera.");
        }
        camera.metering = metering;
        // Answers at once, with a focus result that is just whether auto focus was both requested
        // and supported; CameraX completes its FocusMeteringResult only after the camera has run
        // the metering.
        return addNative((metering.modes & supported & FLAG_AF) != 0);
    }

    private static int regions(CameraCharacteristics characteristics, CameraCharacteristics.Key<Integer> key) {
        Integer count = characteristics.get(key);
        return count == null ? 0 : count;
    }

    public void cancelFocusAndMetering(Long control) {
        get(control, Control.class).metering = null;
    }

    public Long setExposureCompensationIndex(Long control, Long index) throws CameraAccessException {
        Control camera = get(control, Control.class);
        Range<Integer> range = characteristics(camera.cameraId).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (range == null || !range.contains(index.intValue())) {
            throw new IllegalArgumentException("Requested ExposureCompensation " + index + " is not within valid range " + range);
        }
        // Stores the index and returns it at once; CameraX's future completes with it only after
        // the camera has applied the new exposure.
        camera.exposureIndex = index.intValue();
        return index;
    }

    public void setCallback(Long control, Object callback) {
        get(control, Control.class).callback = callback;
    }

    public void setRange(Long control, Range<Integer> fpsRange) {
        get(control, Control.class).fpsRange = fpsRange;
    }

    // CameraSelector: lensFacing is a CameraCharacteristics.LENS_FACING_* value, null for any.

    public void newCameraSelector(Long id, Long lensFacing) {
        add(id, new Selector(lensFacing == null ? null : lensFacing.intValue()));
    }

    public List<Long> filter(Long selector, List<Long> cameraInfos) throws CameraAccessException {
        Integer lensFacing = get(selector, Selector.class).lensFacing;
        List<Long> kept = new ArrayList<>();
        for (Long cameraInfo : cameraInfos) {
            if (lensFacing == null || lensFacing.equals(characteristics(getCameraId(cameraInfo)).get(CameraCharacteristics.LENS_FACING))) {
                kept.add(cameraInfo);
            }
        }
        return kept;
    }

    // DeviceOrientationManager

    public void newDeviceOrientationManager(Long id) {
        add(id, new OrientationManager());
    }

    /** One of Surface.ROTATION_0, _90, _180, _270. */
    public Long getDefaultDisplayRotation(Long manager) {
        get(manager, OrientationManager.class);
        return (long) context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY).getRotation();
    }

    /** PORTRAIT_UP, PORTRAIT_DOWN, LANDSCAPE_LEFT or LANDSCAPE_RIGHT, from the configuration and the rotation. */
    public String getUiOrientation(Long manager) {
        long rotation = getDefaultDisplayRotation(manager);
        boolean natural = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return natural ? "LANDSCAPE_LEFT" : "LANDSCAPE_RIGHT";
        }
        return natural ? "PORTRAIT_UP" : "PORTRAIT_DOWN";
    }

    // FallbackStrategy: rule 0 higherQualityOrLowerThan, 1 higherQualityThan, 2 lowerQualityOrHigherThan,
    // 3 lowerQualityThan.

    public void newFallbackStrategy(Long id, int rule, Long quality) {
        add(id, new Fallback(rule, quality));
    }

    // FocusMeteringActionBuilder: mode is FLAG_AF | FLAG_AE | FLAG_AWB bits, null for all three.

    public void newFocusMeteringBuilder(Long id, Long point, Long mode) {
        add(id, new Action());
        addMeteringPoint(id, point, mode);
    }

    public void addMeteringPoint(Long builder, Long point, Long mode) {
        get(point, Point.class);
        get(builder, Action.class).modes |= mode == null ? FLAG_AF | FLAG_AE | FLAG_AWB : mode.intValue();
    }

    public void disableAutoCancel(Long builder) {
        get(builder, Action.class).autoCancel = false;
    }

    public Long buildFocusMeteringAction(Long builder) {
        Action from = get(builder, Action.class);
        Action action = new Action();
        action.modes = from.modes;
        action.autoCancel = from.autoCancel;
        return addNative(action);
    }

    // ImageAnalysis

    public void newImageAnalysis(Long id, Long targetRotation) {
        Analysis analysis = new Analysis();
        analysis.targetRotation = targetRotation;
        add(id, analysis);
    }

    public void setAnalyzer(Long analysis, Long analyzer) {
        get(analysis, Analysis.class).analyzer = analyzer == null ? null : get(analyzer, Analyzer.class);
    }

    public void setTargetRotation(Long analysis, Long rotation) {
        get(analysis, Analysis.class).targetRotation = rotation;
    }

    private static final class Info {
        final String cameraId;

        Info(String cameraId) {
            this.cameraId = cameraId;
        }
    }

    private static final class Control {
        final String cameraId;
        float zoomRatio = 1f;
        int exposureIndex;
        Action metering;
        Object callback;
        Range<Integer> fpsRange;

        Control(String cameraId) {
            this.cameraId = cameraId;
        }
    }

    private static final class Selector {
        final Integer lensFacing;

        Selector(Integer lensFacing) {
            this.lensFacing = lensFacing;
        }
    }

    private static final class OrientationManager {
    }

    private static final class Fallback {
        final int rule;
        final Long quality;

        Fallback(int rule, Long quality) {
            this.rule = rule;
            this.quality = quality;
        }
    }

    private static final class Point {
    }

    private static final class Action {
        int modes;
        boolean autoCancel = true;
    }

    private static final class Analyzer {
    }

    private static final class Analysis {
        Analyzer analyzer;
        Long targetRotation;
    }
}
