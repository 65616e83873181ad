/*
 * Renders one chat bubble's content inside a FrameLayout. setText takes a list of entry maps and
 * builds a text view or a tappable voice button for each position, caching built views by position
 * so unchanged entries are skipped. Voice entries play from a local path or from a file downloaded
 * into the record directory, and the button's animated background runs while MediaPlayer plays.
 * When an entry's message is pending (send state 1), a SendMessageThread uploads it off the UI
 * thread while a percentage overlay is updated through a main-thread Handler, and the outcome is
 * saved to the message table. The progressText, message, position and warnImage fields hold
 * whichever entry was processed last, so each upload task keeps its own copies.
 */
package com.velvotec.s520watch.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.activity.BaseActivity;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.DbHelper;
import com.velvotec.s520watch.net.DensityUtil;
import com.velvotec.s520watch.net.ObjectDao;
import com.velvotec.s520watch.net.ProgressListener;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.entity.MG_UserMsgM;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ConstomTextView extends FrameLayout {
	/**
	 * Shared by all instances and set once, by the first constructor call that sees a zero, to 60%
	 * of screen width and 40% of screen height; for example, a 1080x1920 screen gives 648 by 768.
	 */
	private static int maxWidth = 0;
	private static int maxHeight = 0;
	private float textSize;
	private int textColor;
	private TypedArray textAttrs;
	private TypedArray commonAttrs;
	private MediaPlayer player;
	/**
	 * When the player reports it is prepared, this switches the voice animation to looping so it
	 * keeps running for the whole clip.
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (voiceAnimation != null) {
				voiceAnimation.setOneShot(false);
				voiceAnimation.start();
			}
		}
	};
	/**
	 * On completion this stops the animation and sets it back to one-shot, so a later tap sees it
	 * not running and starts playback again.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (voiceAnimation != null) {
				voiceAnimation.setOneShot(true);
				voiceAnimation.stop();
			}
		}
	};
	private HttpUtils downloader;
	/**
	 * Animation of the voice button most recently set up or tapped; the player listeners act on
	 * this shared field, not on a particular button.
	 */
	AnimationDrawable voiceAnimation;
	boolean ready = false;
	private Map<String, RoundedImageView> imageViews = new HashMap<String, RoundedImageView>();
	/**
	 * Views already built, keyed by the entry's position string; setText uses this map to skip or
	 * replace an entry's view.
	 */
	private Map<String, View> itemViews = new HashMap<String, View>();
	private TextView progressText;
	private ProgressWheel progressWheel;
	private int layoutWidth;
	private int layoutHeight;

	public ProgressWheel getProgressWheel() {
		return progressWheel;
	}

	public void setProgressWheel(ProgressWheel progressWheel) {
		this.progressWheel = progressWheel;
	}

	/**
	 * The context must be a BaseActivity, because it is cast to read the screen size. Text size
	 * defaults to 60 px and colour to opaque blue when the Common attributes are absent, and
	 * layout width and height default to 100 dp in pixels. Both TypedArrays are recycled here, so
	 * the fields holding them are not usable after construction.
	 */
	public ConstomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		BaseActivity baseActivity = (BaseActivity) context;
		if (maxWidth == 0 || maxHeight == 0) {
			maxWidth = (int) (baseActivity.getScreenWidth() * 0.6);
			maxHeight = (int) (baseActivity.getScreenHeight() * 0.4);
		}
		textAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.constomTextView);
		commonAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.Common);
		textSize = commonAttrs.getDimensionPixelSize(
				R.styleable.Common_baseTextSize, 60);
		textColor = commonAttrs.getColor(R.styleable.Common_baseTextColor,
				0xff0000ff);
		layoutWidth = textAttrs.getDimensionPixelOffset(R.styleable.constomTextView_layoutWidth, DensityUtil.dpToPx(context, 100));
		layoutHeight = textAttrs.getDimensionPixelOffset(R.styleable.constomTextView_layoutHeight, DensityUtil.dpToPx(context, 100));
		textAttrs.recycle();
		commonAttrs.recycle();
	}

	/**
	 * Only send state 1 adds a gray overlay sized like the entry's view, starting at 0%, and
	 * returns true; any other state adds nothing and returns false.
	 */
	private boolean addProgressView(MG_UserMsgM message) {
		int sendState = message.getSendState();
		boolean added = true;
		if (sendState == 1) {
			progressText = new TextView(context);
			setLayout(progressText);
			progressText.setGravity(Gravity.CENTER);
			progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			progressText.setTextColor(Color.WHITE);
			progressText.setBackgroundResource(R.drawable.gray_bubble);
			updateProgress(0);
			addView(progressText);
			added = true;
		} else {
			added = false;
		}
		return added;
	}

	private int[] location = new int[2];
	private DisplayMetrics metrics = new DisplayMetrics();
	private String position;
	private MG_UserMsgM message;

	/**
	 * Sizes the given view to the width and height of the cached view for the current position
	 * field. When none is cached yet, it uses this layout's measured size and logs a warning.
	 */
	private void setLayout(View view) {
		View itemView = itemViews.get(position);
		if (itemView != null) {
			int w = itemView.getMeasuredWidth();
			int h = itemView.getMeasuredHeight();
			getMeasuredWidth();
			if (h > getHeight()) {
			}
			LayoutParams layoutParams = new LayoutParams(itemView.getWidth(), itemView.getHeight());
			view.setLayoutParams(layoutParams);
		} else {
			LayoutParams layoutParams = new LayoutParams(getMeasuredWidth(), getMeasuredHeight());
			view.setLayoutParams(layoutParams);
			Log.w("setLayout()", "position=" + position + ",view=" + itemView);
		}
	}

	/**
	 * Shows the percentage on the overlay and hides the overlay when exactly 100 arrives; does
	 * nothing if no overlay exists.
	 */
	private void updateProgress(int progress) {
		if (progressText != null) {
			Log.w("updateProgress()", "curProgress=" + progress + "%");
			progressText.setText(progress + "%");
			if (progress == 100) {
				progressText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Turns the overlay into a warning, either reusing it with its text cleared or creating one
	 * sized by setLayout, then shows the warning image. warnImage must already be set by setText,
	 * because it is dereferenced without a check.
	 */
	final void showFailed() {
		if (progressText != null) {
			progressText.setText("");
			progressText.setBackgroundResource(R.drawable.warn_btn);
		} else {
			progressText = new TextView(context);
			setLayout(progressText);
			progressText.setBackgroundResource(R.drawable.warn_btn);
			addView(progressText);
		}
		warnImage.setVisibility(View.VISIBLE);
	}

	final void removeProgressText() {
		if (progressText != null) {
			removeView(progressText);
			progressText = null;
		}
	}

	private String recordPath;
	private Context context;
	private ImageView warnImage;

	/**
	 * A new player is created for each call and prepared synchronously, so the call blocks until
	 * the source is ready. A failure in setting the source, preparing or starting is only logged.
	 */
	private void startPlaying(String path) {
		player = new MediaPlayer();
		player.setOnPreparedListener(preparedListener);
		player.setOnCompletionListener(completionListener);
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e("startPlaying()", "playback failed: " + path, e);
		}
	}

	/**
	 * Stops and releases the current player and clears the field; does nothing if no player
	 * exists.
	 */
	public void stopPlaying() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Each map supplies type, value, align, position, needToUpdateData, message, fromSerialnumber
	 * and the warning image. needToUpdateData must be present because it is unboxed. A fresh
	 * HttpUtils is created for each call, and the tag is read into holder only the first time.
	 */
	public void setText(ArrayList<HashMap<String, Object>> objects) {
		downloader = new HttpUtils();
		if (holder == null) {
			holder = getTag(); // 会话列表放的是 VoicePlayer
		}
		for (HashMap<String, Object> hashMap : objects) {
			String type = (String) hashMap.get("type");
			String value = (String) hashMap.get("value");
			warnImage = (ImageView) hashMap.get("popmessage_listview_item_warn");
			position = (String) hashMap.get("position");
			boolean needToUpdateData = (Boolean) hashMap.get("needToUpdateData");
			message = (MG_UserMsgM) hashMap.get("message");
			fromSerial = (String) hashMap.get("fromSerialnumber");
			// An entry already built for this position is kept as it is unless the caller asks for
			// an update; otherwise its old view is removed before rebuilding.
			if (itemViews.containsKey(position) && !needToUpdateData) {
				continue;
			}
			View childView = itemViews.get(position);
			if (childView != null) {
				removeView(childView);
			}
			// Image entries are not rendered here, but any previous view for their position has
			// still been removed above.
			if (type.equals("image")) {
				continue;
			} else if (type.equals("text")) {
				TextView textView = new TextView(context);
				textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				if (value == null) {
					value = "";
				}
				// Null text becomes an empty string before Html.fromHtml, and any markup in value
				// is rendered as styled text.
				textView.setText(Html.fromHtml(value));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				textView.setTextColor(textColor);
				addView(textView);
				updateSendState(message);
				itemViews.put(position, textView);
			} else if (type.equals("voice")) {
				String align = (String) hashMap.get("align");
				ImageButton imageButton = new ImageButton(context);
				imageButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageButton.layout(10, 10, 10, 10);
				if ("right".equals(align)) {
					imageButton.setBackgroundResource(R.anim.voice_right);
				} else if ("left".equals(align)) {
					imageButton.setBackgroundResource(R.anim.voice_left);
				}
				addView(imageButton);
				updateSendState(message);
				// The background is cast to an AnimationDrawable from the voice animation
				// resources. It is started once through post, after the button is attached, and
				// becomes the shared voiceAnimation.
				AnimationDrawable background = (AnimationDrawable) imageButton.getBackground();
				voiceAnimation = background;
				imageButton.post(new Runnable() {
					@Override
					public void run() {
						background.setOneShot(true);
						background.start();
					}
				});
				// A value starting with '/' is an existing local file and is ready at once.
				// Anything else is a URL whose file name is the text after the first '=' (up to
				// any second one); for example, '...?name=a.amr' gives RECORED_DIR + 'a.amr'.
				if (value.startsWith("/")) {
					// 本地生成的语音文件
					recordPath = value;
					ready = true;
					imageButton.setTag(recordPath); // 每个按钮记住自己的录音
				} else {
					ready = false;
					String recordName = value.split("=")[1];
					recordPath = ManbuConfig.RECORED_DIR + recordName;
					// A name that contains a path separator or is '.' or '..' is refused, and the
					// entry is marked failed without downloading, so the file can only be written
					// directly inside the record directory.
					if (!isPlainFileName(recordName)) {
						Log.e("setText()", "invalid voice file name: " + recordName);
						showFailed();
					} else {
					// The download runs asynchronously, and taps do nothing until onSuccess stores
					// the final path in the button's tag, because the tag is still null.
					downloader.download(value, recordPath, true, true, new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							ready = true;
							File result = responseInfo.result;
							recordPath = result.getAbsolutePath();
							imageButton.setTag(recordPath);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("onFailure()", "download failed: " + msg, error);
							showFailed();
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}
					});
					}
				}
				// Each tap reads this button's own animation and path from the view, so the shared
				// fields follow the tapped button. A running animation means the clip is playing,
				// so the tap stops it; otherwise playback starts.
				imageButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						voiceAnimation = (AnimationDrawable) view.getBackground();
						recordPath = (String) view.getTag();
						ready = recordPath != null;
						if (ready) {
							if (voiceAnimation.isRunning()) {
								stopPlaying();
								voiceAnimation.stop();
							} else {
								startPlaying(recordPath);
							}
						}
					}
				});
				itemViews.put(position, imageButton);
			}
		}
	}

	public ConstomTextView(Context context) {
		super(context);
	}

	/**
	 * True only for a bare name: it must equal its own File.getName(), contain no '/' or '\', and
	 * not be '.' or '..'. For example, 'a.amr' passes, while 'x/a.amr' and '..' fail.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && new File(name).getName().equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !".".equals(name) && !"..".equals(name);
	}

	/**
	 * Send state 1 starts an upload and -1 marks the entry failed; any other state leaves the
	 * entry unchanged.
	 */
	private void updateSendState(MG_UserMsgM message) {
		int sendState = message.getSendState();
		if (sendState == 1) {
			// 启动发送，显示进度为0%
			final Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new SendMessageThread(activity).start();
				}
			});
		} else if (sendState == -1) {
			showFailed();
		}
	}

	String fromSerial;
	private Object holder;

	/**
	 * Uploads one message. Its constructor runs on the UI thread inside runOnUiThread, so the
	 * Handler binds to the main looper, and both onPreExecute and message handling run there while
	 * run() does the blocking upload. Code 2721 carries a progress percentage and 2722 carries the
	 * final Boolean.
	 */
	class SendMessageThread extends Thread {
		private Handler handler;
		private Activity activity;
		SendMessageTask task;

		public SendMessageThread(Activity activity) {
			task = new SendMessageTask();
			this.activity = activity;
			this.handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 2721: {
						int value = (Integer) msg.obj;
						task.onProgressUpdate(value);
						break;
					}
					case 2722: {
						Boolean result = (Boolean) msg.obj;
						task.onPostExecute(result);
						break;
					}
					default:
						break;
					}
				}
			};
			task.onPreExecute();
		}

		@Override
		public void run() {
			// prepare gives this thread a looper. The upload runs synchronously before the loop,
			// and all results go to the UI-thread handler, not to this looper.
			Looper.prepare();
			task.requestInBackground(handler);
			Looper.myLooper().quit(); // 上传已结束, loop()随即返回, 线程得以结束
			Looper.loop();
		}
	}

	class SendMessageTask {
		// 本任务发送的消息、接收方和进度层: setText之后的条目不会改变它们
		MG_UserMsgM message = ConstomTextView.this.message;
		String fromSerial = ConstomTextView.this.fromSerial;
		/**
		 * This task's own overlay, kept so results land on this entry even after the shared field
		 * has moved to another one.
		 */
		TextView progressText;

		/**
		 * Blocking upload. Progress callbacks become 2721 messages, and one 2722 result follows in
		 * finally unless the thread is interrupted.
		 */
		protected void requestInBackground(final Handler handler) {
			ProgressListener listener = new ProgressListener() {
				@Override
				public void onProgress(long written) {
					if (!Thread.currentThread().isInterrupted()) {
						Message message = handler.obtainMessage();
						int percent = this.percent(written);
						message.obj = percent;
						message.what = 2721;
						handler.sendMessage(message);
					}
				}
			};
			String response = ServerApi.uploadMessage(message, listener);
			boolean res = false;
			try {
				// Success needs State to be the string "OK" and httpCode the string "200". A null
				// response, other or non-string values, missing keys or unparsable JSON leave res
				// false.
				if (response != null) {
					JSONObject jo = new JSONObject(response);
					res = "OK".equals(jo.get("State")) && "200".equals(jo.get("httpCode"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (!Thread.currentThread().isInterrupted()) {
					Message message = handler.obtainMessage();
					message.obj = res;
					message.what = 2722;
					handler.sendMessage(message);
				}
			}
		}

		/**
		 * Runs on the UI thread before the upload. It adds the 0% overlay, keeps a reference to
		 * it, and marks the message as sending (state 2) so a later updateSendState does not start
		 * another upload.
		 */
		protected void onPreExecute() {
			addProgressView(message);
			progressText = ConstomTextView.this.progressText;
			message.setSendState(2);
		}

		/**
		 * The shared overlay field is first pointed back at this task's overlay, so removal or the
		 * warning applies to this entry. Success sets state 3 and removes the overlay; anything
		 * else, including null, sets -1 and shows the warning.
		 */
		protected void onPostExecute(Boolean result) {
			Log.w("SendMessageTask", result != null && result ? "消息发送成功!" : "消息发送失败!");
			ConstomTextView.this.progressText = progressText;
			if (result != null && result) {
				message.setSendState(3);
				ConstomTextView.this.removeProgressText();
			} else {
				message.setSendState(-1);
				showFailed();
			}
			// The message is stored whether sending succeeded or failed, under a fresh random _id
			// and addressed to the fromSerial of the entry that started this send.
			ObjectDao objDao = new ObjectDao(context, DbHelper.databaseName, null, DbHelper.databaseVersion, DbHelper.USER_MSG_M);
			message.setTo(fromSerial);

			message.set_id(UUID.randomUUID().toString());
			objDao.insert(message);
		}

		/**
		 * Values outside 0 to 100 are ignored; for values in range, the shared field is again
		 * pointed at this task's overlay before updating.
		 */
		protected void onProgressUpdate(Integer curProcess) {
			if (curProcess >= 0 && curProcess <= 100) {
				ConstomTextView.this.progressText = progressText;
				ConstomTextView.this.updateProgress(curProcess);
			}
		}
	}
}
