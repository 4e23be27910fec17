/*
 * A fragment hosting a drawing view that captures handwritten strokes, records each stroke's
 * sampled x, y and time offsets into JSON arrays, and posts the collected ink to a handwriting
 * recognition service over OkHttp once no new stroke starts within a timeout. The inner pad draws
 * finished strokes onto an offscreen bitmap and the live stroke as a path, and calls back into the
 * fragment on touch down, move and up. Touch down cancels any pending request and countdown; touch
 * up stores the stroke and starts a countdown whose finish sends the request. The reply's
 * candidate words go to the host, which onAttach takes from the context as a ContentCallbacks.
 */
package com.melremex.ko.ui.writing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;

import com.enrique.apprater.AppRater;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseFragment;
import com.melremex.ko.databinding.WritingPadBinding;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.callbacks.ContentCallbacks;
import com.melremex.ko.ui.callbacks.ScrollChangeListener;

import app.model.IndexedLetter;

import lib.common.core.log.Logger;
import lib.common.core.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HandWriting Input Screen
 */
public class WritingFragment extends BaseFragment implements ScrollChangeListener {

    /**
     * Inner, non-static view, so it reads the fragment's strokePaint, host and area size and
     * writes areaWidth and areaHeight; finished strokes live in the bitmap, and path holds only
     * the stroke in progress.
     */
    public class WritingPad extends View {

        /**
         * Created in onSizeChanged, so endPath and onDraw rely on a size change having happened
         * first; replaced, not cleared, by resetBitmap.
         */
        private Bitmap bitmap;
        private Canvas canvas;
        private boolean drawing;
        /**
         * Last point accepted into the path, not the last touch: moves under the tolerance leave
         * these unchanged.
         */
        private float lastX;
        private float lastY;
        private Path path = new Path();
        /**
         * Used only to copy the bitmap to the screen; the stroke itself uses the fragment's
         * strokePaint.
         */
        private Paint paint = new Paint(Paint.DITHER_FLAG);

        public WritingPad(Context c) {
            super(c);
        }

        /**
         * Smooths the line with a quadratic curve whose control point is the last accepted point
         * and whose end is the midpoint to the new touch. Example: last (10,10), touch (20,14): dx
         * 10 is at least 4, so quadTo(10,10,15,12) and the last point becomes (20,14); a touch at
         * (12,11) gives dx 2, dy 1, so the path is left unchanged.
         */
        private void addPoint(float x, float y) {
            final float dx = Math.abs(x - this.lastX);
            final float dy = Math.abs(y - this.lastY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                this.path.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0f, (y + this.lastY) / 2.0f);
                this.lastX = x;
                this.lastY = y;
            }
            // Runs even under the tolerance, so the ink sent for recognition keeps every move
            // sample while the drawn path is thinned.
            recordPoint(x, y);
        }

        /**
         * onWriteStart creates the per-stroke arrays that recordPoint and onWriteEnd append to, so
         * each stroke must begin here before any move or up event.
         */
        private void startPath(float x, float y) {
            this.path.reset();
            this.path.moveTo(x, y);
            this.lastX = x;
            this.lastY = y;
            onWriteStart(x, y);
        }

        private void endPath() {
            // Finishes at the last accepted point, bakes the path into the bitmap, then resets it
            // so onDraw does not draw the stroke twice.
            this.path.lineTo(this.lastX, this.lastY);
            this.canvas.drawPath(this.path, strokePaint);
            this.path.reset();
            onWriteEnd();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Bitmap first, then the live path on top of it.
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
            canvas.drawPath(this.path, strokePaint);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            // A resize gives a blank bitmap, dropping earlier strokes; the size is kept for the
            // request's writing guide and for resetBitmap.
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);

            areaWidth = width;
            areaHeight = height;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Other actions, such as cancel, are ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    drawing = true;
                    startPath(x, y);
                    invalidate();
                    // While a stroke is drawn the search tool does not scroll and the drawer stays
                    // shut; the start of the recognition frees both.
                    host.setSearchToolScrollable(false);
                    host.setDrawerLocked(true);
                    break;
                case MotionEvent.ACTION_UP:
                    drawing = false;
                    endPath();
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    addPoint(x, y);
                    invalidate();
                    break;
            }
            // Returning true for every event keeps the move and up events of the gesture coming to
            // this view.
            return true;
        }

        /**
         * Clears the pad by replacing the bitmap at the last known size; called on the UI thread
         * once a reply or a failure is handled.
         */
        void resetBitmap() {
            this.bitmap = Bitmap.createBitmap(areaWidth, areaHeight, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
            invalidate();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // UI components
    //////////////////////////////////////////////////////////////////////////

    private WritingPadBinding binding;

    /**
     * Set in onAttach; supplies the progress bar, drawer and scroll locks, the search query and
     * the HTTP client.
     */
    private ContentCallbacks host;

    /**
     * In pixels: a move must shift at least 4 on either axis to extend the drawn path.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private WritingPad writingPad;

    private Paint strokePaint;

    /**
     * Both the idle delay before the ink is sent and the window in which a new stroke still joins
     * the current ink; replaced from preferences in onResume.
     */
    private long timeoutMillis = 600L;
    private int areaWidth;
    private int areaHeight;
    /**
     * Time of the first stroke of the current ink; every time offset is relative to it, so offsets
     * keep growing across strokes of one ink.
     */
    private long strokeStartTime;
    /**
     * Set on each touch up; it starts at 0, so the first stroke always opens a new ink.
     */
    private long strokeEndTime;

    /**
     * The ink: one [xs, ys, times] entry per stroke, replaced by a new array when a new ink
     * starts.
     */
    private JSONArray strokes = new JSONArray();
    private JSONArray currentStroke;
    private JSONArray currentXs;
    private JSONArray currentYs;
    private JSONArray currentTimes;
    private CountDownTimer finishTimer;

    //////////////////////////////////////////////////////////////////////////

    public boolean isPadDrawing() {
        // Null until onCreateView has set up the pad.
        if (null == this.writingPad) {
            return false;
        }
        return this.writingPad.drawing;
    }

    //////////////////////////////////////////////////////////////////////////
    // Public Methods
    //////////////////////////////////////////////////////////////////////////

    public void setScrollOffset(int scrollY) {
        if (binding == null) {
            return;
        }
        if (binding.rootContainer == null) {
            return;
        }
        // The container moves at half the scroll distance; integer division, so scrollY 7 gives 3.
        binding.rootContainer.setY(scrollY / 2);
    }

    //////////////////////////////////////////////////////////////////////////
    // Application Logic
    //////////////////////////////////////////////////////////////////////////

    private void loadTimeout() {
        // Read on every resume, so a changed preference applies when the user comes back.
        timeoutMillis = AppPreferences.getRecogLatency(getContext());
    }

    private void setupWritingPad() {
        writingPad = new WritingPad(getContext());
        binding.writingPadLayout.addView(writingPad);

        // Shared by the pad's endPath and onDraw for both the live and the finished strokes.
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xFFFF0000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.writingpad_stroke_width));
    }

    //////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////
    // Recognition
    //////////////////////////////////////////////////////////////////////////

    private void recordPoint(float x, float y) {
        // Coordinates are truncated to ints, so 12.7 is stored as 12, and the time is the offset
        // from the ink's start.
        long timeMillis = System.currentTimeMillis();
        Logger.debug(logger, "onWrite (" + x + ", " + y + ") " + (timeMillis - strokeStartTime));

        currentXs.put((int) x);
        currentYs.put((int) y);
        currentTimes.put(timeMillis - strokeStartTime);
    }

    private void onWriteEnd() {
        Logger.debug(logger, "onWriteEnd () ");

        strokeEndTime = System.currentTimeMillis();

        // Each stroke is three parallel arrays of equal length, since every point is added to all
        // three.
        currentStroke.put(currentXs);
        currentStroke.put(currentYs);
        currentStroke.put(currentTimes);

        strokes.put(currentStroke);

        // Ticks every 10 ms. Example with 600 ms: 450 ms left gives (150 / 600) * 100 = 25
        // percent. On finish the locks are released and the whole ink, not only the last stroke,
        // is sent with the current query as context.
        finishTimer = new CountDownTimer(timeoutMillis, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                int progress = (int) ((timeoutMillis - millisUntilFinished) / (float) timeoutMillis * 100.0f);
                host.setRecognitionProgress(progress);
            }

            @Override
            public void onFinish() {
                host.setSearchToolScrollable(true);
                host.setDrawerLocked(false);
                host.setRecognitionProgress(100);
                requestRecognition(strokes, host.getSearchQuery());
            }
        };
        finishTimer.start();
    }

    private void onWriteStart(float touchPointX, float touchPointY) {
        // Asks the host to cancel an in-flight request by tag so a late reply is not applied to
        // ink still being written; the callback returns on a canceled failure.
        host.cancelRequest(requestTag);

        binding.tvDoWrite.setVisibility(View.INVISIBLE);

        Logger.debug(logger, "onWriteStart (" + touchPointX + ", " + touchPointY + ")");

        long timeMillis = System.currentTimeMillis();

        // a new stroke after the timeout starts a new ink, otherwise it extends the current one
        if (strokeEndTime < timeMillis - timeoutMillis) {
            strokes = new JSONArray();
            strokeStartTime = timeMillis;
        } else {
            if (null != finishTimer) {
                finishTimer.cancel();
            }
        }

        // The bar restarts at 0 for each stroke; the countdown started on touch up fills it.
        host.setRecognitionProgressVisibility(View.VISIBLE);
        host.setRecognitionProgress(0);

        currentStroke = new JSONArray();
        currentXs = new JSONArray();
        currentYs = new JSONArray();
        currentTimes = new JSONArray();

        // The first point is stored here rather than through recordPoint; for the first stroke of
        // an ink its offset is 0.
        currentXs.put((int) touchPointX);
        currentYs.put((int) touchPointY);
        currentTimes.put(timeMillis - strokeStartTime);
    }

    //////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////
    // Web Service Query
    //////////////////////////////////////////////////////////////////////////

    private String requestTag = "WRITING_QUERY_TAG";

    /**
     * Builds {device, options, requests: [{writing_guide: {writing_area_width,
     * writing_area_height}, pre_context, language, ink}]}; pre_context is left out when the query
     * is null or empty.
     */
    private void requestRecognition(JSONArray ink, String preContext) {
        try {
            JSONObject json = new JSONObject();

            json.put("device", AppUtils.getDeviceName(getContext()));
            json.put("options", "enable_pre_space");

            JSONArray requestsJa = new JSONArray();
            JSONObject ro = new JSONObject();

            JSONObject wg = new JSONObject();
            wg.put("writing_area_width", areaWidth);
            wg.put("writing_area_height", areaHeight);

            ro.put("writing_guide", wg);

            if (!TextUtils.isEmpty(preContext)) {
                ro.put("pre_context", preContext);
            }
            ro.put("language", "ko");
            ro.put("ink", ink);

            requestsJa.put(ro);

            json.put("requests", requestsJa);

            String jsonstr = json.toString();

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonstr);

            Request request = new Request.Builder()
                    .url(getString(R.string.url_google_handwriting))
                    .post(requestBody)
                    .addHeader("content-type", "application/json")
                    .addHeader("cache-control", "no-cache")
                    .tag(requestTag)
                    .build();

            // get a client from the host
            OkHttpClient client = host.createHttpClient();
            // The response is handled by responseCallback. A failure while building the request is
            // logged, nothing is sent and the progress bar shown for it is hidden.
            client.newCall(request).enqueue(responseCallback);
        } catch (Exception e) {
            Logger.error(logger, "err : " + e);
            host.setRecognitionProgressVisibility(View.GONE);
        }
    }

    /**
     * Runs on an OkHttp worker thread, so UI changes are posted with runOnUiThread, and the
     * activity is checked first because the fragment may have gone.
     */
    private Callback responseCallback = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            Logger.error(logger, "request Error : " + call);
            Logger.error(logger, "request Error  e: " + e);

            // A canceled call means a new stroke has begun, so the pad, hint and progress bar are
            // left as they are for it.
            if ("Canceled".equals(e.getMessage())) {
                // do nothing
                return;
            }

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // On failure the pad is cleared, the hint is shown again and the host refreshes its
            // content.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.setRecognitionProgressVisibility(View.GONE);
                    writingPad.resetBitmap();
                    binding.tvDoWrite.setVisibility(View.VISIBLE);
                    host.refreshContent();
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                String responseData = response.body().string();
                JSONArray resultObjectList = new JSONArray(responseData);

                // The words list is read at response[1][0][1]. Any other shape, or no word, throws,
                // and the catch below handles the response as a failed request.
                JSONArray resultArray = (JSONArray) resultObjectList.get(1);
                JSONArray firstResult = (JSONArray) resultArray.get(0);

                JSONArray words = (JSONArray) firstResult.get(1);

                final List<IndexedLetter> entries = new ArrayList<>();

                // Entries that are not strings are skipped; each kept word stores its position i
                // in the reply before sorting.
                for (int i = 0; i < words.length(); i++) {
                    try {
                        String word = (String) words.get(i);
                        IndexedLetter item = new IndexedLetter(i, word);
                        entries.add(item);
                    } catch (Exception e) {
                        // do nothing.
                    }
                }

                // Ordered by IndexedLetter's natural ordering.
                Collections.sort(entries);

                // Taken from the unsorted reply, so the query always gets the first candidate
                // however sorting reorders the entries.
                final String message = words.get(0).toString();

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        host.addToQuery(message);
                        host.showEntries(entries);
                        host.setRecognitionProgressVisibility(View.GONE);
                        writingPad.resetBitmap();
                        binding.tvDoWrite.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
                // Parse errors become IOExceptions so the single failure path restores the UI.
                onFailure(call, e1 instanceof IOException ? (IOException) e1 : new IOException(e1));
            }
        }
    };

    //////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////
    // Android Life Cycle
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the context does not implement ContentCallbacks.
        host = (ContentCallbacks) context;

        // launch app rater
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // Rating prompt configured with a minimum of two days and two launches.
                new AppRater(getActivity())
                        .setMinDays(2)
                        .setMinLaunches(2)
                        .setAppTitle(getString(R.string.app_name))
                        .init();
            }
        }, 1200);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Not attached to the container here; the fragment returns the root itself, and setModel
        // binds this fragment to the layout.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_write_search, container, false);
        binding.setModel(this);

        setupWritingPad();

        if (null != getArguments()) {
            // Restores the parallax offset passed in the arguments, 0 when absent.
            int scrollOffset = getArguments().getInt("bundle.extra.INTEGER_SCROLLED_Y", 0);
            setScrollOffset(scrollOffset);

            // For a new dictionary the hint is hidden, then after 4200 ms fades in from
            // transparent over 800 ms.
            if (getArguments().getBoolean("hwd.intent.extra.NEW_DICTIONARY")) {
                binding.tvDoWrite.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        binding.tvDoWrite.setVisibility(View.VISIBLE);
                        binding.tvDoWrite.setAlpha(0);
                        binding.tvDoWrite.animate().alpha(1).setDuration(800).start();
                    }
                }, 4200);
            }
        }

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(logger, "#### onResume() ####");
        // Reloaded here so the timeout in use matches the stored preference each time the screen
        // resumes.
        loadTimeout();
    }

    //////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////
    // NestedScrollView.OnScrollChangeListener
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                               int oldScrollX, int oldScrollY) {
        // Keeps the pad's offset at half of the scroll view's position as it scrolls.
        setScrollOffset(scrollY);
    }

    //////////////////////////////////////////////////////////////////////////
}
