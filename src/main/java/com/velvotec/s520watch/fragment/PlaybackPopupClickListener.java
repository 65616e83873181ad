/*
 * Click handler for the playback popup. A tap on either time field opens a dialog with a date
 * wheel. A tap on any other view reads both time fields, closes the popup and starts a track query
 * with those texts. fragment.timeWheel is shared state: it is replaced on each time-field tap and
 * read when the dialog's confirm button is pressed.
 */
package com.velvotec.s520watch.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.view.date.WheelMain;

class PlaybackPopupClickListener implements View.OnClickListener
{
	final MapFragment fragment;
	
	PlaybackPopupClickListener(MapFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view)
	{
		// 如果点击的不是起始时间和结束时间
		if (!(view.getId() == R.id.playback_begin_time_bottom || view
				.getId() == R.id.playback_end_time_bottom))
		{
			// 获取回放起始时间
			fragment.beginTimeText = fragment.beginDateInput.getText()
					.toString();
			// 获取回放结束时间
			fragment.endTimeText = fragment.endDateInput.getText().toString();
			fragment.playbackPopup.dismiss();
			// 查询轨迹
			fragment.queryTrack(fragment.beginTimeText, fragment.endTimeText);
		}
		// 如果点击的仅仅是起始时间和结束时间
		else
		{
			fragment.timeWheel = new WheelMain(view);
			// 弹出模态对话框
			new AlertDialog.Builder(fragment.activity)
					.setTitle(R.string.time_prompt)
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
									// The clicked view decides which field receives the wheel's
									// time. Cancel leaves both fields unchanged.
									if (view.getId() == R.id.playback_begin_time_bottom)
									{
										fragment.beginDateInput
												.setText(fragment.timeWheel
														.getTime());
									}
									else if (view.getId() == R.id.playback_end_time_bottom)
									{
										fragment.endDateInput
												.setText(fragment.timeWheel
														.getTime());
									}
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
									return;
								}
							}).show();
		}
	}

}
