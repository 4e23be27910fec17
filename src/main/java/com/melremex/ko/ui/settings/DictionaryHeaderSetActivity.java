/*
 * Lets the user set the height of a header band over a web page snapshot by dragging a handle.
 * createIntent stores the bitmap in a static field and puts the URL, plus an optional earlier
 * height, in the intent. onResume quits if either is missing, then places the handle and a
 * bouncing guide finger after layout. Dragging clamps the handle between the action bar and
 * mid-screen and resizes the header container to match. onClickDone returns that height in pixels
 * as the result.
 */
package com.melremex.ko.ui.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.DictionaryHeaderSetBinding;
import com.melremex.ko.prefs.DisplayInfo;

import lib.common.core.log.Logger;
import lib.common.core.util.AppUtils;
import lib.common.core.util.UrlUtils;

public class DictionaryHeaderSetActivity extends BaseActivity {

	private DictionaryHeaderSetBinding binding;

	/**
	 * The guide finger's bounce distance, read from a dimension resource in onResume before the
	 * layout listener uses it.
	 */
	private int dragRange;

	/**
	 * Carries the snapshot beside the intent rather than as an extra, and is shared by every
	 * instance. onResume finishes the activity when it is null.
	 */
	private static Bitmap headerBitmap;

	/**
	 * Hiding the finger also ends the down/up bounce loop, since both animation methods return
	 * early when it is not visible.
	 */
	private void hideGuide() {
		this.binding.guideFinger.animate().setDuration(0).setListener(null).start();
		this.binding.guideFinger.setVisibility(View.GONE);
	}

	public static Intent createIntent(Context context, String fullUri, Bitmap bitmap) {
		headerBitmap = bitmap;

		Intent intent = new Intent(context, DictionaryHeaderSetActivity.class);
		intent.putExtra("hwd.intent.extra.CURRENT_URL", fullUri);
		return intent;
	}

	public static Intent createIntentWithPadding(Context context, String fullUri, Bitmap bitmap, int paddingTopInPx) {
		Intent intent = DictionaryHeaderSetActivity.createIntent(context, fullUri, bitmap);
		// A zero or negative height is left out, so onResume reads 0 and uses its default height.
		if(paddingTopInPx > 0) {
			intent.putExtra("hwd.intent.extra.CURRENT_PADDING_TOP", paddingTopInPx);
		}
		return intent;
	}

	@Override
	protected void onAfterResume() {}

	/**
	 * animateGuideDown and animateGuideUp each start the other when they end, moving the finger by
	 * dragRange every second until it is hidden.
	 */
	private void animateGuideDown() {
		if(this.binding.guideFinger.getVisibility() != View.VISIBLE) {
			return;
		}
		this.binding.guideFinger.animate().y(this.binding.guideFinger.getY() + this.dragRange).setDuration(1000).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				DictionaryHeaderSetActivity.this.animateGuideUp();
			}
		}).start();
	}

	private void animateGuideUp() {
		if(this.binding.guideFinger.getVisibility() != View.VISIBLE) {
			return;
		}
		this.binding.guideFinger.animate().y(this.binding.guideFinger.getY() - this.dragRange).setDuration(1000).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				DictionaryHeaderSetActivity.this.animateGuideDown();
			}
		}).start();
	}

	private void updateButtonStyle(boolean dragging) {
		if(dragging) {
			this.binding.dragHandle.setBackgroundResource(R.drawable.bg_btn_float_trans_yellow);
			this.binding.dragHandleIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);

		} else {
			this.binding.dragHandle.setBackgroundResource(R.drawable.bg_btn_float_trans_black);
			this.binding.dragHandleIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
		}
	}

	private void updateHintTextSize() {
		// The height is an int, so this is integer division and the result is capped at 30. For
		// example, 240 px gives 24 and 500 px gives 30, passed to setTextSize as sp.
		float newSize = this.binding.headerContainer.getLayoutParams().height / 10;
		if(newSize > 30) {
			newSize = 30;
		}

		this.binding.guideText.setTextSize(newSize);
	}

	public void onClickDone() {
		Logger.trace(this.logger, "#### onClickDone() ####");
		String fullUri = getIntent().getStringExtra("hwd.intent.extra.CURRENT_URL");
		// The result is the container's current layout height in pixels. The extra is omitted when
		// that height is 0.
		int paddingTopInPx = this.binding.headerContainer.getLayoutParams().height;

		Logger.debug(this.logger, "full_url : " + fullUri);
		Logger.debug(this.logger, "padding_top_px : " + paddingTopInPx);
		Logger.debug(this.logger, "padding_top_dp : " + AppUtils.pxToDp(paddingTopInPx));

		Intent intent = new Intent();
		if(paddingTopInPx > 0) {
			intent.putExtra("hwd.intent.extra.CURRENT_PADDING_TOP", paddingTopInPx);
		}
		setResult(Activity.RESULT_OK, intent);

		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.binding = DataBindingUtil.setContentView(this, R.layout.activity_dictionary_header_set);
		this.binding.setActivity(this);
		this.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

		setSupportActionBar(this.binding.toolbar);
		try {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_border_top_black_24dp);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		} catch (Exception e) {
		}

		// Stays disabled until the first touch on the handle enables it. onResume also reads this
		// state to tell whether the user has already dragged.
		this.binding.btnDone.setEnabled(false);
	}

	@Override
	protected void onPause() {
		hideGuide();
		super.onPause();
		// The reverse transition is applied only when the activity is really closing, not when it
		// is merely paused.
		if(this.isFinishing()) {
			this.overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.trace(this.logger, "#### onResume() ####");
		String _url = getIntent().getStringExtra("hwd.intent.extra.CURRENT_URL");
		Logger.debug(this.logger, "_url : " + _url);
		if(_url == null) {
			finish();
			return;
		}
		if(headerBitmap == null) {
			finish();
			return;
		}
		try {
			this.binding.urlText.setText(UrlUtils.decode(_url));

		} catch (Exception e) {
			this.binding.urlText.setText(_url);
		}

		this.binding.imageWebSnapshot.setImageBitmap(headerBitmap);

		// A value of 0 means the caller passed no earlier height.
		int targetHeight = getIntent().getIntExtra("hwd.intent.extra.CURRENT_PADDING_TOP", 0);

		this.binding.guideText.setText(targetHeight == 0 ? R.string.info_web_header_set_recommand : R.string.info_web_header_set);

		if(targetHeight == 0) { // 아직 한번도 설정하지 않음.
			targetHeight = (DisplayInfo.actionBarSize * 2);
		}

		this.dragRange = (int) getResources().getDimension(R.dimen.guide_finger_grag_anim_range);

		// Once the handle has been dragged, a later resume keeps the height the user chose.
		final int h = this.binding.btnDone.isEnabled() ? this.binding.headerContainer.getLayoutParams().height : targetHeight;
		// The positions depend on measured view sizes, so they are set in a layout listener that
		// removes itself after its first call. For example, with action bar 56, h 112 and handle
		// 48, the handle's y is 56 + 112 - 24 = 144, so it sits centred on the header's bottom
		// edge.
		this.binding.dragHandle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				DictionaryHeaderSetActivity.this.binding.dragHandle.setY(DisplayInfo.actionBarSize + h - DictionaryHeaderSetActivity.this.binding.dragHandle.getHeight() / 2);
				DictionaryHeaderSetActivity.this.binding.guideFinger.setX(DisplayInfo.screenWidth / 2 - DictionaryHeaderSetActivity.this.binding.guideFinger.getWidth() / 2);
				// The finger is raised by half of dragRange, so its bounce is centred on the
				// header edge.
				DictionaryHeaderSetActivity.this.binding.guideFinger.setY(DisplayInfo.actionBarSize + h - DictionaryHeaderSetActivity.this.binding.guideFinger.getHeight() / 2 - DictionaryHeaderSetActivity.this.dragRange / 2);

				DictionaryHeaderSetActivity.this.binding.headerContainer.getLayoutParams().height = h;
				DictionaryHeaderSetActivity.this.binding.headerContainer.requestLayout();

				updateHintTextSize();

				DictionaryHeaderSetActivity.this.binding.dragHandle.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				DictionaryHeaderSetActivity.this.binding.guideFinger.setVisibility(View.VISIBLE);

				animateGuideDown();
			}
		});
		this.binding.dragHandle.setOnTouchListener(new View.OnTouchListener() {

			// Drag state, refreshed on each ACTION_DOWN and read by the ACTION_MOVE events that
			// follow it.
			int handleOffset;
			float touchOffset;
			float minY, maxY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Keeps the distance between the touch point and the handle, so the handle
						// follows the finger without jumping to it.
						this.touchOffset = DictionaryHeaderSetActivity.this.binding.dragHandle.getY() - event.getRawY();

						// At minY the handle's centre sits on the action bar's bottom edge, which
						// means a header height of 0. maxY is half the screen height.
						this.minY = DisplayInfo.actionBarSize - DictionaryHeaderSetActivity.this.binding.dragHandle.getHeight() / 2;
						this.maxY = DisplayInfo.screenHeight / 2;
						// Makes the height equal to the handle's centre minus the action bar
						// height, the inverse of the placement done in the layout listener.
						this.handleOffset = DictionaryHeaderSetActivity.this.binding.dragHandle.getHeight() / 2 - DisplayInfo.actionBarSize;

						updateButtonStyle(true);

						DictionaryHeaderSetActivity.this.binding.guideText.setText(R.string.info_web_header_setting);

						hideGuide();

						DictionaryHeaderSetActivity.this.binding.btnDone.setEnabled(true);
						break;

					case MotionEvent.ACTION_UP:
						updateButtonStyle(false);
						break;

					case MotionEvent.ACTION_MOVE:
						float y = event.getRawY() + this.touchOffset;

						if(y < this.minY) {
							y = this.minY;

						} else if(y > this.maxY) {
							y = this.maxY;
						}

						// A zero duration moves the handle at once on every move event.
						DictionaryHeaderSetActivity.this.binding.dragHandle.animate().y(y).setDuration(0).start();
						Logger.debug(DictionaryHeaderSetActivity.this.logger, "event.getY() : " + event.getY());

						DictionaryHeaderSetActivity.this.binding.headerContainer.getLayoutParams().height = (int) y + this.handleOffset;
						DictionaryHeaderSetActivity.this.binding.headerContainer.requestLayout();

						updateHintTextSize();
						break;

					default:
						break;
				}
				// Consuming every event keeps the later MOVE and UP events coming to this
				// listener.
				return true;
			}
		});
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}
}
