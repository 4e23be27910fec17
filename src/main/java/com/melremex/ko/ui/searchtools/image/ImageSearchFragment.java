/*
 * Runs a Camera2 back-camera preview in a TextureView, with a MarkerPadView drawn over it, and
 * turns a finger stroke into a Korean word search. Touching down on the pad sends autofocus and
 * precapture triggers and then still-capture requests. The JPEG from the ImageReader is decoded by
 * an ImageSaver on a pool thread, rotated, scaled and cropped to the view ratio, and stored in a
 * CapturedWork. On touch-up the stroke's bounding box is mapped into bitmap pixels and cropped
 * out, and the crop is sent to Cloud Vision text detection; only the Hangul characters of the
 * result go to the host's searchWord. Camera state is shared across the UI, background and pool
 * threads under stateLock, open and close are ordered by a one-permit semaphore, and onResume must
 * start the background thread before opening the camera while onPause closes the camera before
 * stopping the thread.
 */
package com.melremex.ko.ui.searchtools.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.exifinterface.media.ExifInterface;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequest;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.ImageContext;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseFragment;
import com.melremex.ko.databinding.ImageSearchBinding;
import com.melremex.ko.prefs.DisplayInfo;
import com.melremex.ko.ui.callbacks.ContentCallbacks;
import com.melremex.ko.ui.callbacks.ScrollChangeListener;

import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;
import lib.common.core.util.AppUtils;
import app.common.lib.util.ImageUtils;
import lib.common.core.util.UrlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements ScrollChangeListener so the host can forward scroll offsets, which move the camera
 * container at half speed.
 */
public class ImageSearchFragment extends BaseFragment implements ScrollChangeListener {

    /**
     * Thread that delivers camera device, session, capture and image-available callbacks. It is
     * created in onResume and joined in onPause, so it exists only while the fragment is resumed.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    /**
     * Set in onAttach by casting the attaching context, so the activity must implement
     * ContentCallbacks or onAttach throws ClassCastException.
     */
    private ContentCallbacks host;

    private ImageSearchBinding binding;

    /**
     * Pairs one captured bitmap with one pending search. It is read and replaced only through the
     * synchronized accessors below, because the pool thread and the UI thread both reach it.
     */
    private CapturedWork capturedWork;

    /**
     * Meeting point between two threads: the ImageSaver thread supplies the bitmap and the
     * touch-up handler supplies the follow-up work. Whichever setter is called second finds both
     * parts present and posts the work to the UI thread.
     */
    class CapturedWork {

        Bitmap capturedBitmap;
        Runnable postWork;

        Bitmap getCapturedBitmap() {
            return capturedBitmap;
        }

        /**
         * Called from processCapturedBitmap on a pool thread; if a touch-up already left its work
         * here, that work starts now.
         */
        void setCapturedBitmap(Bitmap capturedBitmap) {
            this.capturedBitmap = capturedBitmap;
            runPostWorkIfReady();
        }

        /**
         * Called from searchMarkedArea when the stroke ends before the bitmap exists; the work is
         * run once the bitmap is set.
         */
        void setPostWork(Runnable postWork) {
            this.postWork = postWork;
            runPostWorkIfReady();
        }

        /**
         * Runs nothing until both parts are present and the fragment is attached, since
         * runOnUiThread needs an Activity; a detached fragment drops the work.
         */
        void runPostWorkIfReady() {
            Logger.info(logger, "#### validCheck() ####");
            Logger.debug(logger, "capturedBitmap : " + capturedBitmap);
            Logger.debug(logger, "postWork : " + postWork);

            Activity activity = getActivity();
            if (capturedBitmap == null || postWork == null || activity == null) {
                return;
            }

            activity.runOnUiThread(postWork);
        }
    }
    public synchronized CapturedWork getCapturedWork() {
        return capturedWork;
    }

    /**
     * Called with null when a new marking starts on the live preview, so a later touch-up cannot
     * use the previous capture and waits for the new one.
     */
    public synchronized void setCapturedWork(CapturedWork capturedWork) {
        this.capturedWork = capturedWork;
    }

    public synchronized CapturedWork createCapturedWork() {
        // Another thread may have created one since the caller found none.
        if (capturedWork == null) capturedWork = new CapturedWork();
        return capturedWork;
    }

    /**
     * Created once, on the first configureTransform, at the size of the chosen preview;
     * createMarkerPad leaves it in place on later calls.
     */
    private MarkerPadView markerPadView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        host = (ContentCallbacks) context;
    }

    // Compares two sizes by their area.
    static class CompareSizesByArea implements Comparator<Size> {

        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    // Checks whether two sizes have (nearly) the same aspect ratio.
    private static boolean areAspectRatiosEqual(Size a, Size b) {
        // Example: 1920x1080 and 1280x720 both give 1.7778 and count as equal; 1440x1080 gives
        // 1.3333 and does not. The tolerance is 0.005.
        double ratioA = (double) a.getWidth() / a.getHeight();
        double ratioB = (double) b.getWidth() / b.getHeight();

        return Math.abs(ratioA - ratioB) <= 0.005;
    }

    /**
     * A null array, which a characteristics key without a value returns, counts as not containing
     * the mode.
     */
    private static boolean arrayContains(int[] modes, int mode) {
        if (modes == null) {
            return false;
        }
        for (int i : modes) {
            if (i == mode) {
                return true;
            }
        }
        return false;
    }

    // Maps the display rotation constants to degrees.
    private static final SparseIntArray ROTATION_DEGREES = new SparseIntArray();

    static {
        // Used both for the JPEG orientation and for the preview rotation in configureTransform.
        ROTATION_DEGREES.append(Surface.ROTATION_0, 0);
        ROTATION_DEGREES.append(Surface.ROTATION_90, 90);
        ROTATION_DEGREES.append(Surface.ROTATION_180, 180);
        ROTATION_DEGREES.append(Surface.ROTATION_270, 270);
    }

    /**
     * Number of still captures asked for but not yet sent. A request made while the preview is not
     * ready still adds to it and is sent by the next trigger that reaches STATE_CAPTURING.
     */
    private int pendingCaptures = 0;
    /**
     * Keyed by the tag of each still request. A TreeMap keeps the lowest tag first, so each
     * incoming image is paired with the oldest request still waiting.
     */
    private final TreeMap<Integer, ImageSaver.ImageSaverBuilder> pendingImageRequests = new TreeMap<>();

    /**
     * Upper bounds for the preview size. The width bound comes from the screen height and the
     * height bound from the screen width, which fits a landscape sensor size shown on a portrait
     * screen; both are read when the fragment is constructed.
     */
    private final int maxPreviewWidth = DisplayInfo.screenHeight;
    private final int maxPreviewHeight = DisplayInfo.screenWidth;

    /**
     * One permit. It is taken in openCameraDevice and given back by whichever device callback ends
     * the open (onOpened, onDisconnected or onError), or by openCameraDevice when openCamera throws
     * an exception that no callback follows. closeCamera takes and returns it, so a close
     * waits for an open in progress to finish.
     */
    private final Semaphore cameraOpenCloseLock = new Semaphore(1);
    /**
     * Guards captureState, pendingCaptures, pendingImageRequests, previewSize, cameraDevice,
     * captureSession, imageReader and backgroundHandler across the UI, background and pool
     * threads.
     */
    private final Object stateLock = new Object();

    /**
     * Set by setUpCameraOutputs for the chosen camera and read later by openCameraDevice and
     * configureTransform.
     */
    private String cameraId;
    private CameraCharacteristics cameraCharacteristics;
    private Size previewSize;
    /**
     * Set as a side effect of applyDefaultRequestSettings when the preview session is configured;
     * requestCapture and unlockFocus read it to skip the autofocus triggers on lenses that cannot
     * focus.
     */
    private boolean focusFixed = false;

    // Camera and capture state, one of the STATE_ constants below.
    private int captureState = STATE_WAITING_FOR_CAMERA_OPEN;
    /**
     * The states follow each other in order: waiting until onOpened, waiting for preview until the
     * session is configured, preview until a capture trigger is sent, capturing until
     * preCaptureCallback reports a result.
     */
    private final static int STATE_WAITING_FOR_CAMERA_OPEN = 0;
    private final static int STATE_WAITING_FOR_PREVIEW = 1;
    private final static int STATE_PREVIEW = 2;
    private final static int STATE_CAPTURING = 3;

    /**
     * The fragment holds one reference and each ImageSaver holds another, so the reader stays open
     * until closeCamera and every running saver have released theirs.
     */
    private ReferenceCounted<ImageReader> imageReader;
    /**
     * Preview builder, reused for the repeating preview and for one-shot trigger requests
     * (autofocus start and cancel, AE precapture); trigger values set on it remain in later builds
     * until they are changed.
     */
    private CaptureRequest.Builder captureRequestBuilder;
    /**
     * Source of unique tags for still requests; getAndIncrement keeps them unique even if
     * callbacks overlap.
     */
    private final AtomicInteger requestCounter = new AtomicInteger();

    private CameraCaptureSession captureSession;
    private CameraDevice cameraDevice;

    /**
     * Both callbacks recompute the transform with the new view size; opening the camera is left to
     * onResume.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            Logger.info(logger, "#### onSurfaceTextureAvailable(" + width + ", " + height + ") ####");

            configureTransform(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            Logger.info(logger, "#### onSurfaceTextureSizeChanged(" + width + ", " + height + ") ####");

            configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // With previewSize cleared, onOpened skips starting a session until
            // configureTransform chooses a size again. Returning true lets the TextureView
            // release the texture.
            synchronized (stateLock) {
                previewSize = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {

        }
    };

    /**
     * Each of the three endings of an open gives back the permit taken in openCameraDevice, so a
     * waiting closeCamera can proceed.
     */
    private final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // This method is called when the camera is opened.  We start camera preview here.
            synchronized (stateLock) {
                // Leaving STATE_WAITING_FOR_CAMERA_OPEN here lets configureTransform start the
                // session later if the texture or preview size is not ready yet.
                captureState = STATE_WAITING_FOR_PREVIEW;
                cameraOpenCloseLock.release();
                ImageSearchFragment.this.cameraDevice = cameraDevice;

                // Both checks are needed because the session output is the TextureView's surface
                // at previewSize; without them createCameraPreviewSession would fail on a missing
                // texture or size.
                if (previewSize != null && binding.textureView.isAvailable()) {
                    createCameraPreviewSession();
                }
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            synchronized (stateLock) {
                // Returning to the open-waiting state stops configureTransform from building a
                // session on a device that no longer exists.
                captureState = STATE_WAITING_FOR_CAMERA_OPEN;
                cameraOpenCloseLock.release();
                cameraDevice.close();
                ImageSearchFragment.this.cameraDevice = null;
            }
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            Logger.error(logger, "Received camera device error: " + error);
            synchronized (stateLock) {
                captureState = STATE_WAITING_FOR_CAMERA_OPEN;
                cameraOpenCloseLock.release();
                cameraDevice.close();
                ImageSearchFragment.this.cameraDevice = null;
            }
            // Shown outside the lock; its button switches the host to another search tool.
            showErrorDialog("Received camera device error: " + error);
        }
    };

    /**
     * Runs on the background handler; every new image pulls the oldest waiting request out of the
     * queue.
     */
    private final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Logger.debug(logger, "========== onImageAvailable : " + reader);
            dequeueAndSaveImage(pendingImageRequests, imageReader);
        }
    };

    /**
     * Pairs the oldest pending request with the next image in the reader. The acquire call adds a
     * reference that the ImageSaver releases when it finishes; a null result means the reader was
     * already fully closed, so the request is dropped.
     */
    private void dequeueAndSaveImage(TreeMap<Integer, ImageSaver.ImageSaverBuilder> pendingQueue, ReferenceCounted<ImageReader> reader) {
        synchronized (stateLock) {
            Map.Entry<Integer, ImageSaver.ImageSaverBuilder> entry = pendingQueue.firstEntry();
            ImageSaver.ImageSaverBuilder builder = entry.getValue();

            if (reader == null || reader.acquire() == null) {
                Logger.error(logger, "Paused the activity before we could save the image, ImageReader already closed.");
                pendingQueue.remove(entry.getKey());
                return;
            }
            Image image;
            try {
                image = reader.get().acquireNextImage();
                Logger.debug(logger, "dequeueAndSaveImage image : " + image);
                Logger.debug(logger, "dequeueAndSaveImage image.getWidth() : " + image.getWidth());
                Logger.debug(logger, "dequeueAndSaveImage image.getHeight() : " + image.getHeight());
            } catch (IllegalStateException e) {
                Logger.error(logger, "Too many images queued for saving, dropping image for request: " + entry.getKey());
                pendingQueue.remove(entry.getKey());
                reader.close();
                return;
            }

            // With image and owner set the builder becomes ready, so the dispatch below builds and
            // starts the saver and removes the entry.
            builder.setImage(image);
            builder.setOwner(this);
            builder.setImageReader(reader);

            dispatchImageSave(entry.getKey(), builder, pendingQueue );
        }
    }

    /**
     * Callback for still requests only; preview and trigger requests use preCaptureCallback.
     */
    private class CameraCaptureListener extends CameraCaptureSession.CaptureCallback {

        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            // The tag is the Integer from requestCounter set in captureStillImage.
            int requestId = (int) request.getTag();
            ImageSaver.ImageSaverBuilder builder;
            synchronized (stateLock) {
                builder = pendingImageRequests.get(requestId);

                // The capture result and the image can arrive in either order. If the image is not
                // in yet, build returns null and onImageAvailable dispatches later; if it was
                // already dispatched, the entry is gone, the builder is null and nothing happens.
                dispatchImageSave(requestId, builder, pendingImageRequests);

                unlockFocus(); // After this, the camera will go back to the normal state of preview.
            }
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            int requestId = (int) request.getTag();
            synchronized (stateLock) {
                // The failed request's builder is dropped, so no saver is ever built for it.
                pendingImageRequests.remove(requestId);
                unlockFocus();
            }
            showToast("Capture failed!");
        }
    }
    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureListener();

    /**
     * Runnable executed on AsyncTask.THREAD_POOL_EXECUTOR: it decodes the JPEG plane into a Bitmap
     * and hands it to the owner fragment.
     */
    private static class ImageSaver implements Runnable {

        private static LogContext logger = new LogContext( ImageSaver.class.getName(), ImageSaver.class.getSimpleName(), Thread.currentThread() );

        private final Image image;
        private final ImageSearchFragment owner;
        private final ReferenceCounted<ImageReader> imageReader;

        /**
         * Collects the parts of one save as they arrive from different callbacks; the setters are
         * synchronized because callbacks and dispatch may run on different threads. Readiness
         * needs only image and owner.
         */
        public static class ImageSaverBuilder {
            private Image image;
            private ImageSearchFragment owner;
            private ReferenceCounted<ImageReader> imageReader;

            public synchronized ImageSaverBuilder setImage(final Image image) {
                if (image == null) {
                    throw new NullPointerException();
                }
                this.image = image;
                return this;
            }

            public synchronized ImageSaverBuilder setOwner(final ImageSearchFragment owner) {
                if (owner == null) {
                    throw new NullPointerException();
                }
                this.owner = owner;
                return this;
            }

            public synchronized ImageSaverBuilder setImageReader(final ReferenceCounted<ImageReader> reader) {
                if (reader == null) {
                    throw new NullPointerException();
                }
                this.imageReader = reader;
                return this;
            }

            private boolean isReady() {
                return owner != null && image != null;
            }

            /**
             * Returns null until the image and owner are set, which dispatchImageSave uses to wait
             * for the other half of the pair.
             */
            public synchronized ImageSaver build() {
                if (!this.isReady()) {
                    return null;
                }
                return new ImageSaver(image, owner, imageReader);
            }
        }
        @Override
        public void run() {
            try {
                // Decode the JPEG bytes of the captured image.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                // A JPEG image has a single plane whose buffer holds the compressed bytes, so the
                // whole capacity is copied.
                byte[] bytes = new byte[buffer.capacity()];
                buffer.get(bytes);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);

                Logger.debug(logger, "bitmap : " + bitmap.getWidth() + " x " + bitmap.getHeight());

                // Runs on the pool thread, not the UI thread.
                owner.processCapturedBitmap(bitmap);
            } finally {
                // The finally block returns the image to the reader and drops this saver's reader
                // reference even when decoding or processing throws.
                image.close();
                imageReader.close();
            }
        }

        private ImageSaver(Image image, ImageSearchFragment owner, ReferenceCounted<ImageReader> reader) {
            this.owner = owner;
            this.image = image;
            this.imageReader = reader;
        }
    }

    // Wraps an AutoCloseable with a reference count; the resource is closed once the count drops below zero.
    public static class ReferenceCounted<T extends AutoCloseable> implements AutoCloseable {
        /**
         * Starts at zero, so the creator's own reference is implicit and n acquires need n + 1
         * closes. Example: create (0), acquire (1), close (0), close (-1), at which point the
         * resource closes; after that acquire returns null and close does nothing.
         */
        private long refCount = 0;

        private T resource;

        public ReferenceCounted(T resource) {
            Objects.requireNonNull(resource);
            this.resource = resource;
        }

        /**
         * Returns null once the resource has been closed.
         */
        public synchronized T get() { return resource; }

        public synchronized T acquire() {
            if(refCount < 0) {
                return null;
            }
            refCount++;
            return resource;
        }

        @Override
        public synchronized void close() {
            if( refCount < 0 ) {
                return;
            }
            refCount--;

            if( refCount < 0 ) {
                try {
                    // A checked exception from close is rethrown as a RuntimeException, and the
                    // resource is cleared either way so it cannot be closed twice.
                    resource.close();
                } catch( Exception e ) {
                    throw new RuntimeException( e );
                } finally {
                    resource = null;
                }
            }
        }
    }

    /**
     * Attached to the repeating preview and to the trigger requests. The result is not inspected:
     * any partial or complete result that arrives while in STATE_CAPTURING sends the still
     * captures.
     */
    private CameraCaptureSession.CaptureCallback preCaptureCallback = new CameraCaptureSession.CaptureCallback() {

        private void updateCaptureState(CaptureResult result) {
            synchronized (stateLock) {
                if (captureState == STATE_CAPTURING) {
                    // One still request per pending count. Example: two touches, the first while
                    // the preview was not ready, leave pendingCaptures at 2, so two still requests
                    // go out here.
                    while (pendingCaptures > 0) {
                        captureStillImage();
                        pendingCaptures--;
                    }
                    captureState = STATE_PREVIEW;
                }
            }
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            updateCaptureState(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            updateCaptureState(result);
        }
    };

    /**
     * Inner class because it reaches the host, binding and logger. Finished strokes are drawn into
     * an offscreen bitmap that persists between frames, while the stroke in progress is kept as a
     * Path; the four bounds track the box around the touch points.
     */
    public class MarkerPadView extends View {
        private Paint bitmapPaint;
        private Paint strokePaint;
        private Path path;

        /**
         * Stroke width in pixels; searchMarkedArea widens the box by half of it on each side so
         * the painted edge is inside the crop.
         */
        int strokeWidth;
        int bitmapWidth;
        int bitmapHeight;
        private Bitmap bitmap;
        private Canvas canvas;

        /**
         * Bounds in view coordinates. touchStart sets them to their inverted extremes, so the
         * first point handled in onTouchEvent sets all four.
         */
        float top;
        float bottom;
        float left;
        float right;

        private float lastX, lastY;

        /**
         * Turned off while a Vision request runs, so a new stroke cannot start a second search.
         */
        boolean markable;

        public MarkerPadView(Context context, int bitmapWidth, int bitmapHeight) {
            super(context);
            path = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);

            this.bitmapWidth = bitmapWidth;
            this.bitmapHeight = bitmapHeight;

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setColor(0x22FF0000);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.SQUARE);
            strokeWidth = (int) AppUtils.dpToPx( 30 );
            strokePaint.setStrokeWidth(strokeWidth);

            markable = true;
        }

        private void touchStart(float x, float y) {
            // Starting a mark also starts the capture, or only clears the pad when a captured
            // image is already shown.
            onMarkingStart();

            top = this.getHeight();
            bottom = 0;
            left = this.getWidth();
            right = 0;

            path.reset();
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        private void touchMove(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // Moves under 4 px in both axes are ignored. Otherwise a quadratic curve uses the last
            // point as control and ends at the midpoint, which smooths the line; for example last
            // (100,100), new (110,100) ends at (105,100).
            if (dx >= 4 || dy >= 4) {
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
        }

        private void touchUp() {
            // The finished path is drawn into the offscreen bitmap so it stays visible after the
            // path is reset; canvas exists because onSizeChanged ran resetCanvas during layout.
            path.lineTo(lastX, lastY);
            canvas.drawPath(path, strokePaint);
            path.reset();

            searchMarkedArea();
        }

        void resetCanvas() {
            // Uses the size given to the constructor, not the view's measured size, and replacing
            // the bitmap drops all earlier strokes.
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Committed strokes first, then the stroke in progress on top.
            canvas.drawBitmap( bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(path, strokePaint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            resetCanvas();
        }

        void setMarkable(boolean markable) {
            this.markable = markable;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Events are still consumed while marking is off, so nothing under the pad reacts to
            // them.
            if ( ! this.markable ) return true;

            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStart(x, y);
                    invalidate();

                    // Scrolling and the drawer are locked for the length of the stroke so they
                    // cannot take the gesture; ACTION_UP unlocks them.
                    host.setSearchToolScrollable(false);
                    host.setDrawerLocked(true);
                    Logger.debug(logger, "markerPad " + binding.markerPad.getWidth() + ", " + binding.markerPad.getHeight());
                    Logger.debug(logger, "markerPadView " + markerPadView.getWidth() + ", " + markerPadView.getHeight());
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp();
                    invalidate();

                    host.setSearchToolScrollable(true);
                    host.setDrawerLocked(false);
                    break;
            }

            Logger.debug(logger, "( " + x + ", " + y + " )");

            // Runs for every action, so the down and up points also count toward the box.
            if (x < left) left = x;
            if (x > right) right = x;
            if (y < top) top = y;
            if (y > bottom) bottom = y;

            return true;
        }
    }

    /**
     * Bound to the main looper so toasts requested from camera or pool threads are shown on the UI
     * thread; nothing is shown once the fragment is detached.
     */
    private final Handler toastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Activity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void showToast(String text) {
        Message msg = Message.obtain(); // creates a new one or reuses, this is preferred to new Message()
        msg.obj = text;

        toastHandler.sendMessage(msg);
    }

    /**
     * Starts a background thread and its {@link Handler}.
     */
    private void startBackgroundThread() {
        // The handler is published under stateLock because openCameraDevice and the camera
        // callbacks read it under the same lock.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        synchronized (stateLock) {
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    private void stopBackgroundThread() {
        // quitSafely lets messages already queued finish, and join waits for the thread to end. If
        // the join is interrupted, both fields stay set.
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            synchronized (stateLock) {
                backgroundHandler = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the camera and reader first, then takes the open permit and calls openCamera; the
     * outcome arrives on deviceStateCallback on the background thread.
     */
    private void openCameraDevice() {
        boolean success = setUpCameraOutputs();
        if (!success) {
            return;
        }
        CameraManager cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);

        try {
            // Waits at most 2500 ms for a previous open or close; the RuntimeException reaches
            // onResume, which shows it in a dialog.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            String cameraId;
            Handler backgroundHandler;
            synchronized (stateLock) {
                // Copied under the lock so openCamera itself runs without holding stateLock.
                cameraId = this.cameraId;
                backgroundHandler = this.backgroundHandler;
            }
            cameraManager.openCamera(cameraId, deviceStateCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            throw (new RuntimeException("The camera device is removable and has been disconnected from the Android device, or the camera service has shut down the connection due to a higher-priority access request for the camera device.", e));
        } catch (InterruptedException e) {
            throw (new RuntimeException("Interrupted while trying to lock camera opening.", e));
        } catch (SecurityException | IllegalArgumentException e) {
            // No device callback follows these, so the permit is given back here.
            cameraOpenCloseLock.release();
            throw e;
        }
    }

    /**
     * Called from onMarkingStart on the UI thread; the still images themselves are sent later by
     * preCaptureCallback.
     */
    private void requestCapture() {
        Logger.info(logger, "#### captureCamera() ####");
        synchronized (stateLock) {
            pendingCaptures++;
            // Take a picture only if ready
            if(captureState != STATE_PREVIEW) {
                return;
            }

            try {
                // focusFixed was set when the preview session was configured, so lenses without
                // focus control get no autofocus trigger.
                if (!focusFixed) {
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                }
                // The AE precapture trigger is left out on LEGACY hardware.
                if (!isHardwareLevelLegacy()) {
                    captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                }

                captureState = STATE_CAPTURING;
                recordCaptureStart();

                // The pre-capture callback takes the pending still images once this request reports back.
                captureSession.capture( captureRequestBuilder.build(), preCaptureCallback, backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void recordCaptureStart() {
        SystemClock.elapsedRealtime();
    }

    /**
     * Runs inside stateLock on the background thread, called from preCaptureCallback.
     */
    private void captureStillImage() {
        try {
            Activity activity = getActivity();
            if (null == cameraDevice) {
                return;
            }
            if(null != activity) {
                // This is the CaptureRequest.Builder that I will use to snap a still image.
                CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest( CameraDevice.TEMPLATE_STILL_CAPTURE );
                // Only the reader surface is a target, so the still frame goes only to the JPEG
                // reader and not to the preview.
                captureBuilder.addTarget( imageReader.get().getSurface() );

                // Use the same AE and AF modes as the preview.
                applyDefaultRequestSettings(captureBuilder);

                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

                Logger.debug(logger, "rotation : " + rotation);

                // The device writes this rotation into the JPEG, which is why
                // processCapturedBitmap checks the orientation tag.
                captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation(cameraCharacteristics, rotation));

                // Set request tag to easily track results in callbacks:
                captureBuilder.setTag(requestCounter.getAndIncrement());
                CaptureRequest request = captureBuilder.build();

                ImageSaver.ImageSaverBuilder pendingSave = new ImageSaver.ImageSaverBuilder();

                // Add this to our list of requests.
                pendingImageRequests.put((int) request.getTag(), pendingSave);

                captureSession.capture(request, captureCallback, backgroundHandler);
            }
        } catch( CameraAccessException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a sensor orientation of 90 with ROTATION_0 gives 90, and with ROTATION_90 gives
     * 180. Adding 360 before the modulo keeps the sum non-negative; 270 + 180 + 360 = 810 wraps to
     * 90.
     */
    private static int getJpegOrientation(CameraCharacteristics cameraCharacteristics, int deviceRotation) {
        int sensorOrientation = cameraCharacteristics.get( CameraCharacteristics.SENSOR_ORIENTATION );
        int deviceOrientation = ROTATION_DEGREES.get( deviceRotation );

        Logger.debug(new LogContext(ImageSearchFragment.class.getName(), ImageSearchFragment.class.getSimpleName(), Thread.currentThread()), "deviceOrientation : " + deviceOrientation);

        return ( sensorOrientation + deviceOrientation + 360 ) % 360;
    }

    /**
     * Chooses the preview size for the current view size and rotation, sizes the TextureView and
     * the marker pad, sets the preview transform and, when the size ratio changes, builds a new
     * session.
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        Logger.info(logger, "#### configureTransform(" + viewWidth + ", " + viewHeight + ") ####");

        Activity activity = getActivity();
        synchronized (stateLock) {
            if (binding.textureView == null || activity == null) {
                return;
            }
            if( cameraCharacteristics == null ) {
                // camera initialize failed..
                showErrorDialog("Received camera device error\n" + "cameraCharacteristics not initiallized.");
                return;
            }

            StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP );
            // The largest JPEG size is used only as the target aspect ratio for the preview.
            Size largestJpeg = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new CompareSizesByArea());

            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            Logger.debug(logger, "deviceRotation : " + rotation);

            Point _pointSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize( _pointSize );

            int totalRotation = getJpegOrientation(cameraCharacteristics, rotation);
            Logger.debug(logger, "totalRotation : " + totalRotation);
            // A total of 90 or 270 means the sensor's long side runs across the display, so the
            // view and screen dimensions are swapped before comparing them with sensor sizes; a
            // 1080x1500 view is compared as 1500x1080.
            boolean swappedDimensions = totalRotation == 90 || totalRotation == 270;

            int rotatedViewWidth = viewWidth;
            int rotatedViewHeight = viewHeight;
            int maxPreviewWidth = _pointSize.x;
            int maxPreviewHeight = _pointSize.y;
            if( swappedDimensions ) {
                rotatedViewWidth = viewHeight;
                rotatedViewHeight = viewWidth;
                maxPreviewWidth = _pointSize.y;
                maxPreviewHeight = _pointSize.x;
            }

            // The display-derived limits are capped again by the fields set at construction.
            if( maxPreviewWidth > this.maxPreviewWidth) {
                maxPreviewWidth = this.maxPreviewWidth;
            }
            if( maxPreviewHeight > this.maxPreviewHeight) {
                maxPreviewHeight = this.maxPreviewHeight;
            }

            Logger.debug(logger, "rotatedViewWidth : " + rotatedViewWidth);
            Logger.debug(logger, "rotatedViewHeight : " + rotatedViewHeight);
            Logger.debug(logger, "maxPreviewWidth : " + maxPreviewWidth);
            Logger.debug(logger, "maxPreviewHeight : " + maxPreviewHeight);
            Logger.debug(logger, "largestJpeg : " + largestJpeg);

            Size previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), rotatedViewWidth, rotatedViewHeight, maxPreviewWidth, maxPreviewHeight, largestJpeg);

            Logger.debug(logger, "swappedDimensions : " + swappedDimensions);
            Logger.debug(logger, "previewSize.getWidth() : " + previewSize.getWidth());
            Logger.debug(logger, "previewSize.getHeight() : " + previewSize.getHeight());

            // The aspect ratio is given in display orientation, so a swapped preview passes height
            // before width; the marker pad gets the same dimensions.
            if (swappedDimensions) {
                binding.textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
                createMarkerPad( previewSize.getHeight(), previewSize.getWidth() );
            } else {
                binding.textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
                createMarkerPad( previewSize.getWidth(), previewSize.getHeight() );
            }

            int previewRotation;
            if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_FRONT) {
                previewRotation = (ROTATION_DEGREES.get(rotation) + 360) % 360;
            } else { // back-facing
                // Back-facing: ROTATION_90 gives 270 and ROTATION_0 gives (360 - 0) % 360 = 0.
                // Front-facing uses the display degrees unchanged.
                previewRotation = (360 - ROTATION_DEGREES.get(rotation)) % 360;
            }

            Logger.debug(logger, "rotation : " + previewRotation);

            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();

            // In landscape the buffer rect has the preview's dimensions swapped; the view is
            // mapped onto it and scaled so the preview fills the view around the center. Example:
            // a 1920x1080 view with a 1920x1080 preview gives scale max(1080/1080, 1920/1920) = 1.
            if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
                float scale = Math.max((float) viewHeight / previewSize.getHeight(), (float) viewWidth / previewSize.getWidth());

                Logger.debug(logger, "scale : " + scale);

                matrix.postScale(scale, scale, centerX, centerY);
            }
            // Rotation is about the view center so the image stays centered.
            matrix.postRotate(previewRotation, centerX, centerY);

            Logger.debug(logger, "matrix : " + matrix);

            binding.textureView.setTransform(matrix);

            // A new session is made only for a first size or a changed ratio. A resize with the
            // same ratio keeps the running session, and while the camera is not open onOpened
            // starts the session itself.
            if (this.previewSize == null || !areAspectRatiosEqual(this.previewSize, previewSize)) {
                this.previewSize = previewSize;

                if (this.captureState != STATE_WAITING_FOR_CAMERA_OPEN ) {
                    createCameraPreviewSession();
                }
            }
        }
    }

    /**
     * Two passes. The first returns, in array order, the first size whose height equals maxHeight
     * exactly and whose width is strictly below maxWidth. Example: with 1920x1080 limits,
     * 1920x1080 is skipped because its width is not below 1920, and 1440x1080 is taken.
     */
    private Size chooseOptimalSize(Size[] sizes, int viewWidth, int viewHeight, int maxWidth, int maxHeight, Size aspectRatio) {
        // Prefer a size whose height equals the maximum height and whose width is below the maximum width.
        List<Size> equalHeight = new ArrayList<>();
        for (Size option : sizes) {

            Logger.debug(logger, "option.getHeight() : " + option.getHeight());

            if (option.getHeight() == maxHeight ) {
                equalHeight.add(option);
            }
        }

        Logger.debug(logger, "equalHeight : " + equalHeight);

        for (Size option : equalHeight) {

            Logger.debug(logger, "option getWidth: " + option.getWidth());

            if (option.getWidth() < maxWidth ) {
                return option;
            }
        }

        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : sizes) {
            // The ratio test uses integer arithmetic, so division truncates. With a 4032x3024
            // target, 1440x1080 passes because 1440 × 3024 / 4032 = 1080.
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight && option.getHeight() == option.getWidth() * h / w) {
                if (option.getWidth() >= viewWidth && option.getHeight() >= viewHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }

        Logger.debug(logger, "bigEnough : " + bigEnough);
        Logger.debug(logger, "notBigEnough : " + notBigEnough);

        // Pick the smallest of those big enough. If there is no one big enough, pick the
        // largest of those not big enough.
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareSizesByArea());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new CompareSizesByArea());
        } else {
            // With no size of the target ratio within the limits, the first listed size is used.
            return sizes[0];
        }
    }

    /**
     * Uses the first back-facing camera that lists the BACKWARD_COMPATIBLE capability; other
     * cameras, such as depth-only ones, are skipped.
     * JPEG sizes are sorted by area, largest first, and the first one whose area fits the screen
     * area is chosen. With no fit, the loop ends on the smallest. Example: screen 1080x1920
     * (2,073,600); 4032x3024 (12,192,768) is skipped and 1920x1080 (2,073,600) is chosen.
     */
    private boolean setUpCameraOutputs() {
        CameraManager cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            showErrorDialog(getString(R.string.alert_not_support_image_search));
            return false;
        }
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);

                if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_BACK) {
                    continue;
                }

                if (!arrayContains( cameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES), CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE)) {
                    continue;
                }

                StreamConfigurationMap map = cameraCharacteristics.get( CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP );

                // Pick the largest JPEG output size that does not exceed the screen area.
                List<Size> list = new ArrayList<>( Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)) );
                // Sorting ascending and then reversing gives largest area first for the loop
                // below.
                Collections.sort( list, new CompareSizesByArea() );
                Collections.reverse(list);

                Logger.debug(logger, "C.width : " + DisplayInfo.screenWidth);
                Logger.debug(logger, "C.height : " + DisplayInfo.screenHeight);
                Size selectedSize = null;
                for( Size size : list ) {
                    Logger.debug( logger, size.getWidth() + " x " + size.getHeight() );
                }

                for( Size size : list ) {
                    selectedSize = size;
                    if( (size.getWidth()*size.getHeight()) <= (DisplayInfo.screenWidth*DisplayInfo.screenHeight) ) break;
                }

                Logger.debug(logger, "selectedSize : " + selectedSize);

                synchronized (stateLock) {
                    // An existing reader that still accepts acquire is kept, with one more
                    // reference added; otherwise a new JPEG reader with at most five images out at
                    // once is made at the chosen size.
                    if (imageReader == null || imageReader.acquire() == null) {
                        imageReader = new ReferenceCounted<>(ImageReader.newInstance(selectedSize.getWidth(), selectedSize.getHeight(), ImageFormat.JPEG, /*maxImages*/5));
                    }
                    // Bound again on each call because backgroundHandler is replaced on every
                    // resume.
                    imageReader.get().setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
                    this.cameraCharacteristics = cameraCharacteristics;
                    this.cameraId = cameraId;
                    // The first camera that passes both filters is used; the rest are not
                    // examined.
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // Reached when no camera passes the filters or the camera list cannot be read.
        showErrorDialog(getString(R.string.alert_not_support_image_search));
        return false;
    }


    /**
     * Called under stateLock after a still request completes or fails. It sends one autofocus
     * cancel and then sets the builder back to idle so later requests built from it carry no
     * autofocus trigger.
     */
    private void unlockFocus() {
        try {
            if (!focusFixed) {
                // Cancel the auto-focus trigger.
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                captureSession.capture(captureRequestBuilder.build(), preCaptureCallback, backgroundHandler);

                // Reset the auto-focus trigger
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the capture result and the image arrival call this. Only the call that finds the
     * builder ready starts the saver and removes the entry, so each request is saved at most once;
     * a null builder means it was already dispatched or dropped.
     */
    private void dispatchImageSave(int requestId, ImageSaver.ImageSaverBuilder builder, TreeMap<Integer, ImageSaver.ImageSaverBuilder> pendingQueue) {
        if (builder == null) {
            return;
        } else {
            ImageSaver imageSaver = builder.build();
            if (imageSaver != null) {
                pendingQueue.remove(requestId);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(imageSaver);
            }
        }
    }

    /**
     * Called when the capture is completed and the image is available.
     * @param bitmap image
     */
    public void processCapturedBitmap(Bitmap bitmap) {

        Logger.info(logger, "#### onCameraCaptured(" + bitmap + ") ####");

        CapturedWork capturedWork = getCapturedWork();
        if (capturedWork == null) {
            capturedWork = createCapturedWork();
        }

        ByteArrayInputStream in = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The bitmap is re-encoded to JPEG bytes only so ExifInterface can read an orientation
            // tag from them; without a tag the default ORIENTATION_NORMAL is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, outputStream);
            byte[] data = outputStream.toByteArray();

            in = new ByteArrayInputStream( data );
            ExifInterface exifInterface = new ExifInterface(in);
            int exifOrientation = exifInterface.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );

            Logger.debug(logger, "exifOrientation : " + exifOrientation);

            // A value of 0 is ExifInterface's undefined orientation; in that case a
            // wider-than-tall bitmap is turned by 90 degrees to portrait.
            if( exifOrientation == 0 ) {
                boolean isWideImage = bitmap.getWidth() > bitmap.getHeight();
                if( isWideImage ) {
                    bitmap = ImageUtils.rotate( bitmap, 90);
                    Logger.debug(logger, "do rotate !!!!!!!!");
                }
            }
        } catch( Exception e ) {
            e.printStackTrace();
        } finally {
            if( in != null ) try { in.close(); } catch( IOException e ) {}
        }

        Logger.debug(logger, "_capturedBitmap.getWidth() : " + bitmap.getWidth());
        Logger.debug(logger, "_capturedBitmap.getHeight() : " + bitmap.getHeight());

        // Scales down to the screen width while keeping the ratio; for example 1920x2560 on a 1080
        // px screen becomes 1080x1440.
        if (bitmap.getWidth() > DisplayInfo.screenWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, DisplayInfo.screenWidth, DisplayInfo.screenWidth * bitmap.getHeight() / bitmap.getWidth(), false);
            Logger.debug(logger, "... _capturedBitmap.getWidth() : " + bitmap.getWidth());
            Logger.debug(logger, "... _capturedBitmap.getHeight() : " + bitmap.getHeight());
        }

        // Both ratios are rounded to two decimals so sizes that differ by a pixel compare equal;
        // 1440 / 1080 = 1.3333 becomes 1.33.
        float _capturedBitmapRatio = (float) bitmap.getHeight() / bitmap.getWidth();
        _capturedBitmapRatio = Math.round(_capturedBitmapRatio * 100) / 100f;
        Logger.debug(logger, "_capturedBitmapRatio : " + _capturedBitmapRatio);

        float _textureViewRatio = (float) binding.textureView.getHeight() / binding.textureView.getWidth();
        _textureViewRatio = Math.round(_textureViewRatio * 100) / 100f;
        Logger.debug(logger, "textureViewRatio : " + _textureViewRatio);

        if (_capturedBitmapRatio != _textureViewRatio) {
            // The largest centered area with the view's ratio. Example: a 1080x1440 bitmap (ratio
            // 1.33) with a 1080x1920 view (ratio 1.78) keeps the height and gives cropW = 1440 /
            // 1.78 = 808.
            int cropW = Math.min(bitmap.getWidth(), (int) (bitmap.getHeight() / _textureViewRatio));
            // For the same example cropH = min(1440, 1080 × 1.78 = 1922) = 1440, so the crop is
            // 808x1440.
            int cropH = Math.min(bitmap.getHeight(), (int) (bitmap.getWidth() * _textureViewRatio));

            Logger.debug(logger, "cropW : " + cropW);
            Logger.debug(logger, "cropH : " + cropH);

            bitmap = ImageUtils.crop(bitmap, cropW, cropH);
        }

        // Stores the result and, if a touch-up is already waiting, starts its search now.
        capturedWork.setCapturedBitmap(bitmap);

        // The captured image view is given the TextureView's exact size so marker coordinates line
        // up with both the preview and the captured image.
        if (isVisible()) {

            final Bitmap capturedBitmap = bitmap;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Logger.debug(logger, "capturedBitmap.getWidth : " + capturedBitmap.getWidth());
                    Logger.debug(logger, "capturedBitmap.getHeight : " + capturedBitmap.getHeight());

                    Logger.debug(logger, "markerPadView.getWidth() : " + markerPadView.getWidth());
                    Logger.debug(logger, "markerPadView.getHeight() : " + markerPadView.getHeight());

                    Logger.debug(logger, "binding.textureView.getWidth() : " + binding.textureView.getWidth());
                    Logger.debug(logger, "binding.textureView.getHeight() : " + binding.textureView.getHeight());

                    ViewGroup.LayoutParams params = binding.capturedImageView.getLayoutParams();
                    params.width = binding.textureView.getWidth();
                    params.height = binding.textureView.getHeight();

                    binding.capturedImageView.setLayoutParams(params);

                    binding.capturedImageView.setImageBitmap(capturedBitmap);
                    binding.capturedImageView.setVisibility( View.VISIBLE );
                }
            });
        }
    }

    /**
     * Called under stateLock from onOpened or configureTransform. The session gets two outputs,
     * the preview texture and the JPEG reader, because a still request can only target a surface
     * configured in the session.
     */
    private void createCameraPreviewSession() {
        try {
            SurfaceTexture surfaceTexture = binding.textureView.getSurfaceTexture();

            // We configure the size of default buffer to be the size of camera preview we want.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            // This is the output Surface we need to start preview.
            Surface surface = new Surface(surfaceTexture);

            // We set up a CaptureRequest.Builder with the output Surface.
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(surface);

            // Here, we create a CameraCaptureSession for camera preview.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.get().getSurface()), new CameraCaptureSession.StateCallback() {

                        @Override
                        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                            synchronized (stateLock) {
                                // The camera is already closed
                                if (cameraDevice == null) {
                                    return;
                                }

                                // When the session is ready, we start displaying the preview.
                                try {
                                    // Sets the default Focus, White Balance, etc.
                                    applyDefaultRequestSettings( captureRequestBuilder );

                                    // Finally start displaying the camera preview.
                                    cameraCaptureSession.setRepeatingRequest( captureRequestBuilder.build(), preCaptureCallback, backgroundHandler);
                                    // Only from here on does requestCapture send triggers instead
                                    // of just counting.
                                    captureState = STATE_PREVIEW;
                                } catch (CameraAccessException e) {
                                    e.printStackTrace();
                                    return;
                                } catch( IllegalStateException e ) {
                                    e.printStackTrace();
                                    return;
                                }

                                // Assigned only after the repeating request starts, so a failed
                                // setup leaves the previous session reference in place.
                                captureSession = cameraCaptureSession;
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                            // On failure the state stays waiting for preview, so touches are
                            // counted but never sent.
                            showToast("Failed to configure camera.");
                        }
                    }, backgroundHandler
            );
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the preview and still builders so the still uses the preview's modes; it also sets
     * focusFixed, which the trigger code reads afterwards.
     */
    private void applyDefaultRequestSettings(CaptureRequest.Builder requestBuilder) {
        requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);

        Float minFocusDist = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);

        /* If MINIMUM_FOCUS_DISTANCE is 0, lens is fixed-focus and we need to skip the AF run. */
        focusFixed = (null == minFocusDist || 0.0f == minFocusDist);

        if(!focusFixed) {
            // Continuous-picture autofocus is preferred; otherwise plain auto mode is used.
            if( arrayContains(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE) ) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            } else {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            }
        }

        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);

        if(arrayContains( cameraCharacteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES), CaptureRequest.CONTROL_AWB_MODE_AUTO ) ) {
            requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        }
    }

    /**
     * Waits without a timeout for an open in progress to finish, then releases session, device and
     * reader in that order under stateLock. Pending captures are cleared so touches from before
     * the pause do not fire after the next open, and the permit is returned in finally.
     */
    private void closeCamera() {
        try {
            cameraOpenCloseLock.acquire();
            synchronized (stateLock) {
                pendingCaptures = 0;
                captureState = STATE_WAITING_FOR_CAMERA_OPEN;

                if (null != captureSession) {
                    captureSession.close();
                    captureSession = null;
                }
                if (null != cameraDevice) {
                    cameraDevice.close();
                    cameraDevice = null;
                }
                if (null != imageReader) {
                    // Drops the fragment's reference; running savers still hold theirs, so the
                    // reader closes when the last one finishes.
                    imageReader.close();
                    imageReader = null;
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press the button, which switches the host
     * to the handwriting dictionary tool.
     */
    private void showErrorDialog(String message) {
        new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                host.switchSearchTool(R.id.drawer_item_hand_writing_dictionary);
            }
        }).setCancelable(false).create().show();
    }

    @Override
    public void onPause() {
        // The camera is closed before its callback thread stops, so no camera callback is
        // delivered to a handler whose thread has ended.
        closeCamera();
        stopBackgroundThread();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The thread must exist first because openCameraDevice passes backgroundHandler to
        // openCamera and binds the reader listener to it.
        startBackgroundThread();

        try {
            // A failed open shows a dialog and skips the preview setup.
            openCameraDevice();
        } catch (RuntimeException e) {
            e.printStackTrace();
            showErrorDialog(e.toString());
            return;
        }
        // With the texture already available the transform is set now; otherwise the listener does
        // it once the texture appears.
        if (binding.textureView.isAvailable()) {
            Logger.info(logger, "#### binding.textureView.isAvailable()(" + binding.textureView.getWidth() + ", " + binding.textureView.getHeight() + ") ####");

            configureTransform(binding.textureView.getWidth(), binding.textureView.getHeight());
        } else {
            binding.textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * True for devices reporting LEGACY hardware support, for which requestCapture sends no AE
     * precapture trigger.
     */
    private boolean isHardwareLevelLegacy() { return cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY; }

    /**
     * While a captured image is shown, a new stroke only clears the old drawing and marks again on
     * the same capture. Otherwise the old capture is discarded and a new one is requested.
     */
    public void onMarkingStart() {
        Logger.info(logger, "#### onMarkingStart() ####");

        if( binding.capturedImageView.getVisibility() == View.VISIBLE ) {
            markerPadView.resetCanvas();
            return;
        }

        setCapturedWork(null);

        requestCapture();
    }

    /**
     * Wired through the binding's handler; hiding the captured image returns to the live preview,
     * so the next stroke captures anew.
     */
    public void onRecaptureClick() {
        Logger.info(logger, "#### onRecaptureClick() ####");

        markerPadView.resetCanvas();
        binding.capturedImageView.setVisibility( View.GONE );
        binding.recaptureButton.setVisibility(View.GONE);
        binding.progressBar.setVisibility( View.GONE );
    }

    /**
     * Runs on touch-up on the UI thread. When the bitmap has not arrived yet, the method leaves
     * itself as the follow-up work and CapturedWork calls it again on the UI thread once the
     * bitmap is set.
     */
    private void searchMarkedArea() {
        Logger.info(logger, "#### onMarkingDone() ####");

        CapturedWork capturedWork = getCapturedWork();
        Logger.debug(logger, "capturedWork " + capturedWork);
        if ( capturedWork == null) {
            capturedWork = createCapturedWork();
        }

        Logger.debug(logger, "capturedWork.getCapturedBitmap() " + capturedWork.getCapturedBitmap());
        if ( capturedWork.getCapturedBitmap() == null) {
            Logger.debug(logger, " ------ setPostWork ------------");
            capturedWork.setPostWork(new Runnable() {
                @Override
                public void run() {
                    searchMarkedArea();
                }
            });
            return;
        }

        Logger.debug(logger, "capturedWork.getCapturedBitmap().getWidth() : " + capturedWork.getCapturedBitmap().getWidth());
        Logger.debug(logger, "capturedWork.getCapturedBitmap().getHeight() : " + capturedWork.getCapturedBitmap().getHeight());

        Logger.debug(logger, "markerPadView.getWidth() : " + markerPadView.getWidth());
        Logger.debug(logger, "markerPadView.getHeight() : " + markerPadView.getHeight());

        Logger.debug(logger, "markerPadView.markerpad_width : " + markerPadView.bitmapWidth);
        Logger.debug(logger, "markerPadView.markerpad_height : " + markerPadView.bitmapHeight);

        // Widens the box by half the stroke width and clamps it to the pad. With a 90 px stroke,
        // half is 45, so left 100 becomes 55 and left 20 becomes 0.
        float left = markerPadView.left - markerPadView.strokeWidth / 2;
        if( left < 0) left = 0;

        float right = markerPadView.right + markerPadView.strokeWidth / 2;
        if( right > markerPadView.getWidth()) right = markerPadView.getWidth();

        float top = markerPadView.top - markerPadView.strokeWidth / 2;
        if( top < 0) top = 0;

        float bottom = markerPadView.bottom + markerPadView.strokeWidth / 2;
        if( bottom > markerPadView.getHeight()) bottom = markerPadView.getHeight();

        // Scales from view pixels to bitmap pixels using the TextureView size, which the captured
        // image view was given. Example: TextureView width 1080 and bitmap width 808 map x = 540
        // to 404.
        left = (left * capturedWork.getCapturedBitmap().getWidth()) / binding.textureView.getWidth();
        if( left < 0) left = 0;

        right = (right * capturedWork.getCapturedBitmap().getWidth()) / binding.textureView.getWidth();
        if( right > capturedWork.getCapturedBitmap().getWidth() ) right = capturedWork.getCapturedBitmap().getWidth();

        top = (top * capturedWork.getCapturedBitmap().getHeight() ) / binding.textureView.getHeight();
        if( top < 0) top = 0;

        bottom = (bottom * capturedWork.getCapturedBitmap().getHeight() ) / binding.textureView.getHeight();
        if( bottom > capturedWork.getCapturedBitmap().getHeight()) bottom = capturedWork.getCapturedBitmap().getHeight();

        // The clamps keep the rectangle inside the bitmap; the float edges are truncated to whole
        // pixels.
        final Bitmap searchBitmap = Bitmap.createBitmap(capturedWork.getCapturedBitmap(), (int) left, (int) top, (int) (right - left), (int) (bottom - top));

        Logger.debug(logger, "searchBitmap.getWidth() : " + searchBitmap.getWidth());
        Logger.debug(logger, "searchBitmap.getHeight() : " + searchBitmap.getHeight());

        binding.searchImageView.setImageBitmap(searchBitmap);

        // The crop is sent as a one-element batch.
        recognizeImageText(
                new ArrayList<Bitmap>() {{ add(searchBitmap); }}
        );
    }

    /**
     * Acts only on the first call. A pad narrower than the screen is widened to the screen width
     * with its ratio kept, so 720x960 on a 1080 px screen becomes 1080x1440, and it is centered in
     * its frame.
     */
    private void createMarkerPad(int bitmapWidth, int bitmapHeight) {

        if (markerPadView == null) {
            Logger.info(logger, "#### createMarkerPad(" + bitmapWidth + ", " + bitmapHeight + ") ####");

            if (bitmapWidth < DisplayInfo.screenWidth) {
                bitmapHeight = DisplayInfo.screenWidth * bitmapHeight / bitmapWidth;
                bitmapWidth = DisplayInfo.screenWidth;
            }

            Logger.debug(logger, "width : " + bitmapWidth);
            Logger.debug(logger, "height : " + bitmapHeight);

            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(bitmapWidth, bitmapHeight);
            frameLayoutParams.gravity = Gravity.CENTER;

            binding.markerPad.setLayoutParams(frameLayoutParams);
            markerPadView = new MarkerPadView(getContext(), bitmapWidth, bitmapHeight);
            binding.markerPad.addView(markerPadView);
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The binding's handler variable receives this fragment, so layout click bindings can call
        // its public methods.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_image_search, container, false);
        binding.setImageSearchHandler(this);

        if (getArguments() != null) {
            // Restores the parallax offset from the scroll position passed in the arguments.
            applyScrollOffset(getArguments().getInt("bundle.extra.INTEGER_SCROLLED_Y", 0));
        }

        return binding.getRoot();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        applyScrollOffset(scrollY);
    }

    /**
     * The container moves by half the scroll distance; scrollY 200 places it at Y 100.
     */
    public void applyScrollOffset(int scrollY) {
        if (binding != null && binding.cameraContainer != null) {
            binding.cameraContainer.setY(scrollY/2);
        }
    }

    /**
     * Sends the bitmaps to Cloud Vision on an AsyncTask. The pad is locked and the progress bar
     * shown before the request, and both are restored in onPostExecute.
     */
    private void recognizeImageText(List<Bitmap> bitmaps) {

        Logger.info(logger, "#### imageToText() ####");
        // Starts the timer read as elapsed time in onPostExecute.
        AppUtils.startTimer();

        if( bitmaps == null || bitmaps.isEmpty() ) return;
        new AsyncTask<Object, Void, List<AnnotateImageResponse>>() {

            @Override
            protected void onPreExecute() {
                binding.progressBar.setVisibility( View.VISIBLE );

                markerPadView.setMarkable(false);
            }

            @Override
            protected List<AnnotateImageResponse> doInBackground(Object... params) {
                HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
                GsonFactory jsonFactory = GsonFactory.getDefaultInstance();

                // The API key comes from string resources, and each request adds the package name
                // and signing certificate hash as headers.
                VisionRequestInitializer requestInitializer = new VisionRequestInitializer(getString(R.string.google_api_key)) {
                    /**
                     * Adds the package name and the signing certificate hash to the request headers.
                     */
                    @Override
                    protected void initializeVisionRequest(VisionRequest<?> visionRequest) throws IOException {
                        super.initializeVisionRequest(visionRequest);

                        String packageName = getActivity().getPackageName();
                        visionRequest.getRequestHeaders().set("X-Android-Package", packageName);

                        String sig = AppUtils.getCertificateHash(getActivity().getPackageManager(), packageName);
                        visionRequest.getRequestHeaders().set("X-Android-Cert", sig);
                    }
                };

                Vision.Builder builder = new Vision.Builder(httpTransport, jsonFactory, null);
                builder.setVisionRequestInitializer(requestInitializer);
                // The root URL comes from a string resource.
                builder.setRootUrl(getString(R.string.url_google_vision));

                Vision vision = builder.build();

                final BatchAnnotateImagesRequest batchAnnotateImagesRequest = new BatchAnnotateImagesRequest();
                batchAnnotateImagesRequest.setRequests(
                        new ArrayList<AnnotateImageRequest>() {{
                            // One request per bitmap: the JPEG at quality 100, text detection with
                            // at most 10 results, and a Korean language hint.
                            for( Bitmap bitmap : bitmaps ) {
                                AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();
                                com.google.api.services.vision.v1.model.Image _image = new com.google.api.services.vision.v1.model.Image();
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                _image.encodeContent( stream.toByteArray() );
                                annotateImageRequest.setImage( _image );


                                annotateImageRequest.setFeatures(new ArrayList<Feature>() {{
                                    Feature textDetection = new Feature();
                                    textDetection.setType("TEXT_DETECTION");
                                    textDetection.setMaxResults(10);
                                    add(textDetection);
                                }});

                                ImageContext imageContext = new ImageContext();
                                List<String> languageHints = new ArrayList<>();
                                languageHints.add("ko");
                                imageContext.setLanguageHints(languageHints);
                                annotateImageRequest.setImageContext( imageContext );

                                add(annotateImageRequest);
                            }
                        }}
                );

                Vision.Images.Annotate annotateRequest = null;
                try {
                    annotateRequest = vision.images().annotate(batchAnnotateImagesRequest);
                } catch (IOException e) {
                    Logger.error(logger, "annotate error : " + e);
                    // A null result is treated by onPostExecute like an empty response.
                    return null;
                }
                annotateRequest.setDisableGZipContent(true);

                BatchAnnotateImagesResponse response = null;
                Logger.debug(logger, "created Cloud Vision request object, sending request");
                try {
                    response = annotateRequest.execute();
                } catch (IOException e) {
                    Logger.error(logger, "annotateRequest execute error : " + e);
                    return null;
                }

                return response.getResponses();
            }
            @Override
            protected void onPostExecute(List<AnnotateImageResponse> responses) {
                Logger.debug(logger, "createMarkerText onPostExecute");
                Logger.debug(logger, "elapsed : " + AppUtils.elapsedTime());

                // When the fragment is no longer visible the result is dropped without changing
                // the UI.
                if( ! isVisible() ) return;

                int errorToastResId = R.string.toast_image_not_recognized;

                // No responses: shows the not-recognized toast, offers recapture, re-enables
                // marking and asks the host to refresh its content.
                if (responses == null || responses.size() == 0 ) {

                    AppUtils.showToast(getContext(), getString(R.string.toast_image_not_recognized));

                    binding.recaptureButton.setVisibility(View.VISIBLE);
                    binding.progressBar.setVisibility( View.GONE );

                    markerPadView.setMarkable(true);

                    host.refreshContent();

                    return;
                }

                boolean notKoreanCharIncluded = false;

                StringBuilder resultText = new StringBuilder();
                for( AnnotateImageResponse res : responses ) {
                    Logger.debug( logger, "======================================" );
                    Logger.debug( logger, "res.getError() : " + res.getError() );

                    try {
                        // The first text annotation is used for each response, with newlines
                        // turned into spaces; a response without annotations throws, is caught and
                        // adds nothing.
                        String description = res.getTextAnnotations().get(0).getDescription().replaceAll("\n", " ");
                        for (char c: description.toCharArray() ) {

                            // Only Hangul syllables and jamo are kept, and any other character
                            // raises the flag. Example: for "가A", "가" is kept and the flag is set.
                            if( UrlUtils.isHangulSyllable(c) || UrlUtils.isHangulJamo(c) ) {
                                resultText.append( c );
                            } else {
                                notKoreanCharIncluded = true;
                            }
                        }
                    } catch( Exception e ) {}
                }

                String resultStr = resultText.toString();
                Logger.debug( logger, "result [" + resultStr + "]" );

                binding.recaptureButton.setVisibility(View.VISIBLE);
                binding.progressBar.setVisibility( View.GONE );

                markerPadView.setMarkable(true);

                // An empty result shows the Korean-only toast when other characters were seen, and
                // the not-recognized toast otherwise.
                if( TextUtils.isEmpty(resultStr) ) {
                    if( notKoreanCharIncluded ) {
                        errorToastResId = R.string.toast_recognize_korean_only;
                    }

                    AppUtils.showToast(getContext(), getString(errorToastResId));
                } else {
                    AppUtils.showToast(getContext(), resultStr);
                    // A non-empty result is shown in a toast and passed to the host as the search
                    // word.
                    host.searchWord(resultStr);
                }
            }
        }.execute();
    }
}
