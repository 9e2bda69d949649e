/*
 * Keeps the last 100 messages, each with an optional voice path, and shows them as a scrolling
 * list over the game surface with a close button beneath. add and clear update the list, and show,
 * hide and setVisible start the transitions. tick must be called repeatedly to step those
 * transitions, and it returns false only while the overlay is closed. While the list is fully
 * shown, entries with a voice can be clicked to replay it through Avg's media player. Finishing
 * the hide clears TKey's status and key code, and the context must be an Avg.
 */
package net.torrario.avg.princessevangilewh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Backlog overlay that slides down from the top of the surface. tick advances its phases: None,
 * Show, SlideIn, ShowWait, Tick, HideWait, then None again. The waiting phases end in the animation
 * listeners.
 */
public class TLog {
	private static final int PhaseNone = 0;
	private static final int PhaseShow = PhaseNone + 1;
	private static final int PhaseSlideIn = PhaseShow + 1;
	private static final int PhaseShowWait = PhaseSlideIn + 1;
	private static final int PhaseTick = PhaseShowWait + 1;
	private static final int PhaseHideWait = PhaseTick + 1;

	/**
	 * ARGB values: light grey text on black at alpha 0xC0 of 0xFF, so the game shows through.
	 */
	private static final int LogFontColor = 0xffE0E0E0;
	private static final int LogBackgroundColor = 0xC0000000;
	private static final int LogFontSize = 12;

	private Context context;
	private AbsoluteLayout absoluteLayout;
	private LinearLayout layout;
	private ListView listView;
	private ListLogAdapter listLogAdapter;
	private Button button;

	private float fontsize;
	private int padding;

	private int phase;
	/**
	 * True from the start of slideIn or hide until its animation ends; the close button ignores
	 * clicks meanwhile.
	 */
	private boolean isAnimating;
	/**
	 * True from show until the hide animation ends, so it covers both transitions.
	 */
	private boolean visible;
	/**
	 * When non-null in PhaseTick, tick passes it to playVoice on every call.
	 */
	private String playVoicePath;

	/**
	 * One backlog entry; a null or empty voice means it has no voice.
	 */
	public class Log {
		private String message;
		private String voice;

		public Log(String message, String voice) {
			this.message = message;
			this.voice = voice;
		}

		public String getMessage() {
			return this.message;
		}

		public String getVoice() {
			return this.voice;
		}
	}

	/**
	 * Backs the ListView with at most 100 entries, oldest first.
	 */
	private class ListLogAdapter extends BaseAdapter {
		private Context context;
		private List<Log> list;
		private Bitmap speakerimage;

		public ListLogAdapter(Context context) {
			this.context = context;
			list = new ArrayList<Log>();

			// The speaker icon is decoded without density scaling and then scaled by pixel density
			// divided by 1.5, so density 3 doubles it.
			BitmapFactory.Options bitmapoptions = new BitmapFactory.Options();
			bitmapoptions.inScaled = false;
			bitmapoptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

			speakerimage = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.speaker, bitmapoptions);
			speakerimage = TCanvas.scalingBitmap(speakerimage, TCanvas.getPixelDensity(context) / 1.5f);
		}

		public int getCount() { return list.size(); }

		public Object getItem(int position) { return list.get(position); }

		public long getItemId(int position) { return position; }

		/**
		 * Rows are clickable only while fully shown and only when they have a voice, so taps
		 * during a slide or on plain text do nothing.
		 */
		public boolean isEnabled(int position) {
			if (phase == PhaseTick) {
				Log item = (Log) getItem(position);
				if ((item.getVoice() != null) && (item.getVoice().length() != 0)) {
					return true;
				}
			}

			return false;
		}

		private class ViewHolder {
			ExTextView tvMessage;
			ImageView ivVoice;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Log item = (Log) getItem(position);
			View view = convertView;
			ViewHolder holder;

			// Rows are reused through the ViewHolder kept in the view tag. A new row holds the
			// text on the left and the speaker icon pushed to the right.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				LinearLayout linearlayout = new LinearLayout(context);
				linearlayout.setOrientation(LinearLayout.HORIZONTAL);
				view = linearlayout;

				holder = new ViewHolder();

				holder.tvMessage = new ExTextView(context);
				holder.tvMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.tvMessage.setPadding(padding * 2, padding, 0, padding);
				holder.tvMessage.setTextSize(fontsize);
				holder.tvMessage.setTextColor(LogFontColor);
				linearlayout.addView(holder.tvMessage);

				holder.ivVoice = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				holder.ivVoice.setLayoutParams(params);
				holder.ivVoice.setPadding(0, padding, padding * 2, padding);
				holder.ivVoice.setScaleType(ImageView.ScaleType.FIT_END);
				linearlayout.addView(holder.ivVoice);

				view.setTag(holder);
			}

			// The icon is cleared for entries without a voice, since a recycled row may still show
			// the previous entry's icon.
			if ((item.getVoice() != null) && (item.getVoice().length() != 0)) {
				holder.ivVoice.setImageBitmap(speakerimage);
			} else {
				holder.ivVoice.setImageBitmap(null);
			}

			holder.tvMessage.setExText(item.getMessage());

			return view;
		}

		/**
		 * Example: with 100 entries the first is removed before adding, so the count stays 100.
		 */
		public void addItem(String message, String voice) {
			if (this.getCount() >= 100)
				list.remove(0);
			list.add(new Log(message, voice));
		}

		public void removeItem(int num) { list.remove(num); }

		public void clearItem() { list.clear(); }
	}

	private final AdapterView.OnItemClickListener logOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log item = (Log) parent.getItemAtPosition(position);
			playVoice(item.getVoice());
		}
	};

	public TLog(Context context, AbsoluteLayout absoluteLayout, TScreenStatus tScreenStatus) {
		this.context = context;
		this.absoluteLayout = absoluteLayout;

		// Sizes follow magnification and density, truncated to int. With magnification 2 and
		// density 3, 12 * 2 * 1.5 / 3 gives a font size of 12, and 8 * 2 * 1.5 / 3 gives a padding
		// of 8.
		fontsize = (int) (LogFontSize * tScreenStatus.magnification * 1.5f / tScreenStatus.density);
		padding = (int) (8 * tScreenStatus.magnification * 1.5f / tScreenStatus.density);


		// 48 pixels below pixel density 2, otherwise 32 per density unit, e.g. 96 at density 3.
		// The button width keeps the 80 to 48 ratio, giving 160 in that case.
		int btnHeight = 48;
		if (TCanvas.getPixelDensity(context) >= 2.0f) {
			btnHeight = (int) (32.0f * TCanvas.getPixelDensity(context));
		}

		layout = new LinearLayout(context);
		layout.setLayoutParams(new AbsoluteLayout.LayoutParams(tScreenStatus.surfaceWidth, tScreenStatus.surfaceHeight, tScreenStatus.left, tScreenStatus.top));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(LogBackgroundColor);

		listLogAdapter = new ListLogAdapter(context);

		listView = new ListView(context);
		// The list leaves btnHeight free for the close bar below it.
		listView.setLayoutParams(new AbsoluteLayout.LayoutParams(tScreenStatus.surfaceWidth, tScreenStatus.surfaceHeight - btnHeight, tScreenStatus.left, tScreenStatus.top));
		listView.setAdapter(listLogAdapter);
		listLogAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(logOnItemClickListener);
		listView.setSelector(new PaintDrawable(Color.GRAY));
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);

		LinearLayout closeBar = new LinearLayout(context);
		closeBar.setGravity(Gravity.CENTER);

		closeBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.close_back));
		closeBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		button = new Button(context);
		button.setBackgroundResource(R.drawable.xml_close_button);
		button.setHeight(btnHeight);
		button.setWidth((int) (80 * (btnHeight / 48f)));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { if (isAnimating == false) { hide(); } }
		});
		closeBar.addView(button);

		layout.addView(listView);
		layout.addView(closeBar);

		// Stays hidden until the slide-in animation starts.
		layout.setVisibility(View.INVISIBLE);

		phase = PhaseNone;
		isAnimating = false;
		visible = false;
	}

	public void add(String message, String voice) {
		listLogAdapter.addItem(message, voice);
		listLogAdapter.notifyDataSetChanged();
	}

	public void clear() {
		listLogAdapter.clearItem();
		listLogAdapter.notifyDataSetChanged();
	}

	/**
	 * Only the view is added here. The slide starts on a later tick in slideIn, which reads
	 * layout.getHeight(), so a layout pass has a chance to run first.
	 */
	public void show() {
		visible = true;
		absoluteLayout.addView(layout);
		phase = PhaseShow;
	}

	/**
	 * Starts one layout height above its place and slides down in 250 ms, and fillAfter keeps the
	 * end position. onAnimationStart scrolls to the newest entry and only then makes the layout
	 * visible. onAnimationEnd opens PhaseTick.
	 */
	public void slideIn() {
		TranslateAnimation translate = new TranslateAnimation(0, 0, -layout.getHeight(), 0);
		translate.setDuration(250);
		translate.setFillAfter(true);
		translate.setFillEnabled(true);
		translate.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				phase = PhaseTick;
				isAnimating = false;
			}

			public void onAnimationRepeat(Animation animation) { }

			public void onAnimationStart(Animation animation) {
				listView.setSelection(listView.getCount() - 1);
				layout.setVisibility(View.VISIBLE);
			}
		});

		layout.setAnimation(translate);
		isAnimating = true;
		listLogAdapter.notifyDataSetChanged();
		((Avg) context).tcanvas.invalidate();
	}

	/**
	 * Slides up by the layout height. PhaseHideWait at once disables voice rows and playback in
	 * tick. The view is removed and the flags reset only when the animation ends.
	 */
	public void hide() {
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -layout.getHeight());
		translate.setDuration(250);
		translate.setFillAfter(true);
		translate.setFillEnabled(true);
		translate.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				layout.setVisibility(View.INVISIBLE);
				absoluteLayout.removeView(layout);
				((Avg) context).tKey.clear();
				((Avg) context).tKey.clearKeyCode();
				phase = PhaseNone;
				isAnimating = false;
				visible = false;
			}

			public void onAnimationRepeat(Animation animation) { }

			public void onAnimationStart(Animation animation) { }
		});

		layout.setAnimation(translate);
		isAnimating = true;
		phase = PhaseHideWait;
		listLogAdapter.notifyDataSetChanged();
		((Avg) context).tcanvas.invalidate();
	}

	public void setVisible(boolean flag) { if (flag == true) show(); else hide(); }

	public boolean getVisible() { return visible; }

	/**
	 * Returns true in every phase except PhaseNone, including the two wait phases. Those wait
	 * phases change only in the animation listeners.
	 */
	public boolean tick() {
		switch (phase) {
			case PhaseNone:
				return false;
			case PhaseShow:
				phase = PhaseSlideIn;
			break;
			case PhaseSlideIn:
				slideIn();
				phase = PhaseShowWait;
				break;
			case PhaseTick:
				if (playVoicePath != null) {
					LogUtil.log("call playVoice");
					playVoice(playVoicePath);
				}
				break;
		}
		return true;
	}

	/**
	 * Hands the path to Avg's media player.
	 */
	private void playVoice(String path) {
		((Avg) context).tmediaplayer.playVoice(path);
	}
}
