package com.galnoza.edit.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenveria.view.VPGLSurfaceView;
import com.galnoza.edit.R;
import com.galnoza.edit.menuconfig.MenuConfig;
import com.galnoza.edit.view.DragView;
import com.galnoza.edit.view.VideoDragView;
import com.zhouyou.view.seekbar.SignSeekBar;
import java.util.List;

//编辑
public class VideoEditActivity extends AppCompatActivity
		implements DragView.MoveLayoutCallback, VideoDragView.DragViewCallback {
	private long timePerPic;
	private int counterCo,audioTrackChoiced;
	private int selectedIndex;
	private DragView dragView = null;
	private ImageView addVideoIcon = null;
	private ImageView flipIcon = null;
	private ImageView canvasIcon = null;

	private HorizontalScrollView grainSecondScrollView;
	private LinearLayout grainSecondLayout;
	private SignSeekBar volumeSeekBar;
	private SignSeekBar textAlphaSeekBar;
	private SignSeekBar brightSeekBar;
	private SignSeekBar contrastSeekBar;
	private SignSeekBar saturationSeekBar;
	private SignSeekBar temperatureSeekBar;
	private HorizontalScrollView audioSecondScrollView;
	private LinearLayout audioSecondLayout;
	private HorizontalScrollView audioEditSecondScrollView;
	private LinearLayout audioEditSecondLayout;

	private RelativeLayout audioRecordLayout;
	private ImageView audioRecordIdleButton, audioRecordPressButton;
	private LinearLayout audioRecordVolumeLeftView, audioRecordVolumeRightView;
	private HorizontalScrollView textScrollView;
	private LinearLayout textLayout;
	private HorizontalScrollView audioPanel;
	private LinearLayout textEditLayout;
	private HorizontalScrollView audioCutPanel;
	private LinearLayout textFontLayout;
	private HorizontalScrollView audioCopyPanel;
	private LinearLayout textColorLayout;
	List<View> colorItemViews;

	private View mEffectItemView;
	private View mEffectLabelView;
	private View mosaicView;
	private View textAdjustItemView;
	private View mFilterView;
	private View mFilterLabelView;
	private View fontItemThird;
	private View fontFourthView;
	private View audioLabelView;

	View.OnClickListener editClickListener;
	View.OnClickListener audioFirstClickListener;
	View.OnClickListener audioSecondClickListener;
	View.OnClickListener textFirstClickListener;
	View.OnClickListener panelClickListener;
	View.OnClickListener grainFirstClickListener;
	View.OnClickListener grainSecondClickListener;
	View.OnClickListener audioMuteListener;
	View.OnClickListener audioCutListener;
	View.OnClickListener audioCopyListener;
	View.OnClickListener audioRecordIdleClickListener;
	View.OnClickListener audioRecordPressClickListener;
	View.OnClickListener textPropertyFirstClickListener;
	View.OnClickListener textPropertySecondClickListener;
	View.OnClickListener adjustClickListener;


	private void initGrainSecondPanel() {
		grainSecondScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewGrainSecond);
		grainSecondLayout = (LinearLayout) findViewById(R.id.grainsecondlinear);
		// The loop is bounded by the icon array, so grainTypeLabels must be at least as long. The
		// same rule holds for each label array in the panels below.
		for (int i = 0; i < MenuConfig.grainTypeUncheckedIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_grain_type_second, grainSecondLayout,
					false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageGrainTypeSecond);
			TextView textView = (TextView) itemView.findViewById(R.id.textGrainTypeSecond);
			imageView.setImageResource(MenuConfig.grainTypeUncheckedIcons[i]);
			// Only the first two items get listeners and stored references. Later items stay
			// inert.
			if (i == 0) {
				mEffectItemView = itemView;
				itemView.setOnClickListener(grainFirstClickListener);
			}
			else if (i == 1) {
				mEffectLabelView = itemView;
				itemView.setOnClickListener(grainSecondClickListener);
			}
			SpannableString msp = new SpannableString(MenuConfig.grainTypeLabels[i]);
			// The inclusive end makes text appended later also render white.
			msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(msp);
			grainSecondLayout.addView(itemView);
		}
		// Each panel is filled while hidden, and it stays invisible until a menu action shows it.
		grainSecondScrollView.setVisibility(View.INVISIBLE);
	}

	private void resetSignSeekBars(){
		// Every adjustment starts again at the midpoint value 50.
		setBrightView(50,true);
		setContrast(50,true);
		setSaturation(50,true);
		setTemperature(50,true);
		setHue(50,true);
		updateVolumeView(50,true);
		// Only these two bars are hidden. The adjustment bars keep their visibility.
		if(volumeSeekBar != null){
			volumeSeekBar.setVisibility(View.INVISIBLE);
		}
		if(textAlphaSeekBar != null){
			textAlphaSeekBar.setVisibility(View.INVISIBLE);
		}
	}

	private void initAudioSecondPanel() {
		audioSecondScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewAudioSecond);
		audioSecondLayout = (LinearLayout) findViewById(R.id.audiosecondlinear);

		for (int i = 0; i < MenuConfig.audioActionIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_audio_second, audioSecondLayout,
					false);
			final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageAudioSecond);
			TextView textView = (TextView) itemView.findViewById(R.id.textAudioSecond);
			imageView.setImageResource(MenuConfig.audioActionIcons[i]);
			if (i == 0)
				itemView.setOnClickListener(audioFirstClickListener);
			else if (i == 1)
				itemView.setOnClickListener(audioSecondClickListener);

			SpannableString msp = new SpannableString(MenuConfig.audioActionLabels[i]);
			msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(msp);
			audioSecondLayout.addView(itemView);
		}
		audioSecondScrollView.setVisibility(View.INVISIBLE);
	}

	private void initAudioEditPanel() {
		audioEditSecondScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewAudioEditSecond);
		audioEditSecondLayout = (LinearLayout) findViewById(R.id.audioeditsecondlinear);

		for (int i = 0; i < MenuConfig.audioEditCheckedIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_audio_edit_second, audioEditSecondLayout,
					false);
			final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageAudioEidtSecond);
			TextView textView = (TextView) itemView.findViewById(R.id.textAudioEditSecond);
			imageView.setImageResource(MenuConfig.audioEditCheckedIcons[i]);
			// Cut and copy listen on the icon image, not on the whole item as the other rows do.
			if (i == 0)
				imageView.setOnClickListener(audioCutListener);
			else if (i == 1)
				imageView.setOnClickListener(audioCopyListener);
			SpannableString msp = new SpannableString(MenuConfig.audioEditLabels[i]);
			msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(msp);
			audioEditSecondLayout.addView(itemView);

			// an extra volume item follows the first entry, its icon rendered from text
			if (i == 0) {
				itemView = LayoutInflater.from(this).inflate(
						R.layout.item_audio_edit_second, audioEditSecondLayout,
						false);
				ImageView imageViewmute = (ImageView) itemView.findViewById(R.id.imageAudioEidtSecond);
				TextView textViewmute = (TextView) itemView.findViewById(R.id.textAudioEditSecond);
				TextView tv = new TextView(this);
				// This shows the same 50 that resetSignSeekBars uses as the volume default.
				msp = new SpannableString("50");
				msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
						msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv.setText(msp);
				tv.setDrawingCacheEnabled(true);
				// UNSPECIFIED specs let the text take its natural size. The layout call below is
				// needed before the drawing cache can hold a bitmap.
				tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
				// The cache is copied into a new bitmap, so the icon keeps its pixels after
				// destroyDrawingCache.
				Bitmap bitmap = Bitmap.createBitmap(tv.getDrawingCache());
				tv.destroyDrawingCache();

				imageViewmute.setImageBitmap(bitmap);
				msp = new SpannableString("音量");
				msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
						msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				textViewmute.setText(msp);
				audioEditSecondLayout.addView(itemView);

				// This extra item sits at child index 1, so every later entry in this row is
				// shifted one place right of its MenuConfig index.
				mosaicView = itemView;
				itemView.setOnClickListener(audioMuteListener);
			}
		}
		audioEditSecondScrollView.setVisibility(View.INVISIBLE);
	}

	private void initAudioRecordPanel() {
		audioRecordLayout = (RelativeLayout) findViewById(R.id.horizontalViewAudioRecordThird);
		audioRecordIdleButton = (ImageView) findViewById(R.id.audioRecordUnpressBtn);
		audioRecordPressButton = (ImageView) findViewById(R.id.audioRecordPressBtn);
		audioRecordVolumeLeftView = (LinearLayout) findViewById(R.id.audioRecordVolumeLeftView);
		audioRecordVolumeRightView = (LinearLayout) findViewById(R.id.audioRecordVolumeRightView);

		// The idle button starts shown and the pressed one hidden, and the two swap through their
		// click listeners.
		audioRecordIdleButton.setVisibility(View.VISIBLE);
		audioRecordPressButton.setVisibility(View.INVISIBLE);
		audioRecordVolumeLeftView.setVisibility(View.VISIBLE);
		audioRecordVolumeRightView.setVisibility(View.VISIBLE);

		audioRecordLayout.setVisibility(View.INVISIBLE);

		audioRecordIdleButton.setOnClickListener(audioRecordIdleClickListener);
		audioRecordPressButton.setOnClickListener(audioRecordPressClickListener);
	}

	private void initTextPanel() {
		textScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewTextSecond);
		textLayout = (LinearLayout) findViewById(R.id.textsecondlinear);

		for (int i = 0; i < MenuConfig.textToolIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_text_second, textLayout,
					false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageTextSecond);
			TextView textView = (TextView) itemView.findViewById(R.id.textTextSecond);
			imageView.setImageResource(MenuConfig.textToolIcons[i]);
			if (i == 0)
				itemView.setOnClickListener(textFirstClickListener);

			SpannableString msp = new SpannableString(MenuConfig.textToolLabels[i]);
			msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(msp);
			textLayout.addView(itemView);
		}
		textScrollView.setVisibility(View.INVISIBLE);
	}

	private void initTextEditPanel() {
		audioPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewTextEditSecond);
		textEditLayout = (LinearLayout) findViewById(R.id.texteditsecondlinear);

		for (int i = 0; i < MenuConfig.textStyleIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_text_property_second, textEditLayout,
					false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageTextPropertySecond);
			TextView textView = (TextView) itemView.findViewById(R.id.textTextPropertySecond);
			imageView.setImageResource(MenuConfig.textStyleIcons[i]);
			if (i == 0){
				itemView.setOnClickListener(textPropertyFirstClickListener);
			}
			else if (i == 1) {
				itemView.setOnClickListener(textPropertySecondClickListener);
			}
			else if (i == 2) {
				itemView.setOnClickListener(adjustClickListener);
				textAdjustItemView = itemView;
			}
			SpannableString msp = new SpannableString(MenuConfig.textStyleLabels[i]);
			msp.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(msp);
			textEditLayout.addView(itemView);
		}
		audioPanel.setVisibility(View.INVISIBLE);
	}

	private void initTextFontPanel() {
		audioCutPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewTextFontThird);
		textFontLayout = (LinearLayout) findViewById(R.id.textfontthirdlinear);
		for (int i = 0; i < MenuConfig.fontIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_text_font_third, textFontLayout,
					false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageTextFontThird);
			imageView.setImageResource(MenuConfig.fontIcons[i]);
			bindOptionClick(itemView, i);
			// References are kept only for the first five fonts. Every item still gets its click
			// through bindOptionClick.
			if (i == 0)
				mFilterView = itemView;
			else if (i == 1)
				mFilterLabelView = itemView;
			else if (i == 2)
				fontItemThird = itemView;
			else if (i == 3)
				fontFourthView = itemView;
			else if (i == 4)
				audioLabelView = itemView;
			textFontLayout.addView(itemView);
		}
		audioCutPanel.setVisibility(View.INVISIBLE);
	}

	private void initTextColorPanel() {
		audioCopyPanel = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewTextColorThird);
		textColorLayout = (LinearLayout) findViewById(R.id.textcolorthirdlinear);
		// After the clear, position i in colorItemViews holds the view for textColorIcons[i].
		// Entries from an earlier call are dropped.
		if (colorItemViews != null) {
			colorItemViews.clear();
		}

		for (int i = 0; i < MenuConfig.textColorIcons.length; i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.item_text_color_third, textColorLayout,
					false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.imageTextColorThird);
			imageView.setImageResource(MenuConfig.textColorIcons[i]);
			bindFilterOptionClick(itemView, i);
			colorItemViews.add(itemView);
			textColorLayout.addView(itemView);
		}
		audioCopyPanel.setVisibility(View.INVISIBLE);
	}


	private void addDragItem(int item, int type) {
		// Non-positive item ids are ignored before any geometry is computed.
		if (item <= 0) {
			return;
		}
		int clipW, clipH;
		// A zero measured size means the view has not been laid out yet, so nothing is placed.
		// clipH is only read once clipW is positive.
		if (dragView == null || ((clipW = dragView.getMeasuredWidth()) <= 0 || (clipH = dragView
				.getMeasuredHeight()) <= 0)) {
			return;
		}
		int maxShowCount = 6;
		// With clipH = 600: one slot is 600 / 6 = 100 and clipRadius = 3 * 100 / 4 = 75. The slot
		// height is divided first, so clipH = 599 also gives 99 * 3 / 4 = 74.
		int clipRadius = 3 * (clipH / maxShowCount) / 4;
		int startLeft = (clipW / 2);
		// With clipH = 600 this is 300 - 50 - 5 = 245, so toTop = 170 and toBottom = 95.
		int startTop = (clipH / 2) - (clipH / maxShowCount) / 2 - 5;
		int toLeft = startLeft;
		int toTop = startTop - clipRadius;
		int toBottom = startTop - clipRadius * 2;

		timePerPic = dragView.getCurTimePerPic();
		// A non-positive value would make the float division above yield infinity or a negative
		// width, so 2000 ms is used instead.
		if (timePerPic <= 0) {
			timePerPic = 2 * 1000;
		}
		// The clip spans 5000 ms, scaled by slots per picture. With timePerPic = 2000 and a 100 px
		// slot, endLeft = toLeft + 2.5 * 100 = toLeft + 250.
		int endLeft = (int) (toLeft + 5000f / timePerPic * (clipH / maxShowCount));
		dragView.addClipItem(startLeft, toBottom, endLeft, startTop, toTop,
				item, type, 5000L, null, false);

		// Only types 15 and 16 update the drop state. Any other type just adds the clip.
		if (type == 15) {
			setDropTargetState(true, true, item);
		} else if (type == 16) {
			setDropState(true, true, item);
		}

		dragView.toggleAllContainers();
	}

	private void applyEffectOnPlayer(final int i, final int alpha, final int playerId) {
		// Both guards run on the calling thread. Calls for another player id, or while an audio
		// track is chosen, are dropped before anything is posted.
		if (counterCo != playerId) {
			return;
		}
		if (audioTrackChoiced != 0) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final VPGLSurfaceView v = getPlayerView();
				if (v == null) {
					return;
				}
				// The player is fetched again when the runnable runs, so its id is checked again
				// before the style view is added to it.
				if (!v.assertPlayerByid(playerId)) {
					return;
				}
				String reduceStsr = reduceRatio(i,alpha);
				addPaintStyleView( reduceStsr,i,alpha,v);
			}
		});
	}

	private void setExchangeClickListener(final View item, final int index) {
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A negative selectedIndex means no item is selected, so the tap is ignored.
				if (selectedIndex < 0) {
					return;
				}
				// Only the pass where i equals index does any work. An index of 5 or more, or one
				// past the icon array, changes nothing and logs nothing.
				for (int i = 0; i < MenuConfig.exchangeUncheckedIcons.length; i++) {
					if (index == i && i == 0) {
						VPGLSurfaceView player = getPlayerView();
						// With no player view, the action and the log line are both skipped.
						if(player == null){
							continue;
						}
						player.setlrex(selectedIndex,0);
					} else if (index == i && i == 1) {
						VPGLSurfaceView player = getPlayerView();
						if(player == null) continue;
						player.setudex(selectedIndex);
					} else if (index == i && i == 2) {
						VPGLSurfaceView player = getPlayerView();
						if(player == null) continue;
						player.setrotateex(selectedIndex);
					} else if (index == i && i == 3) {
						VPGLSurfaceView player = getPlayerView();
						if(player == null) continue;
						player.setwhAdjustEx(selectedIndex,1);
					} else if (index == i && i == 4) {
						VPGLSurfaceView player = getPlayerView();
						if(player == null) continue;
						player.setwhAdjustEx(selectedIndex,2);
					} else {
						continue;
					}
					Log.i("d7",String.format("setOnClick4Exchange  "));
				}
			}
		});
	}

}
