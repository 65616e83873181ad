/*
 * Handles the end of the recording download started by RealTimeMessageCallback. Both outcomes stop
 * the record animation and reset the record button's tag to false. Failure shows the interrupted
 * and cannot-play messages and clears playPending. Success sets playPending, stores the downloaded
 * file's absolute path in audioPath, stops any current playback and plays the new file.
 */
package com.velvotec.s520watch.fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import com.velvotec.s520watch.R;

class RecordingDownloadCallback  extends RequestCallBack<File>{
final RealTimeMessageCallback owner;

 RecordingDownloadCallback(RealTimeMessageCallback outer) {
owner=outer;
}

@Override
public void onFailure(HttpException error, String msg) {
owner.fragment.logger.logError("onFailure()", error.getMessage());
owner.fragment.progressText.showMessage(R.string.tips_transmission_interrupted, 1000L, null, false);
owner.fragment.progressText.showMessage(R.string.tips_can_not_play_tape, 0L, null, true);
owner.fragment.recordAnimation.stop();
owner.fragment.recordButton.setTag(R.id.imageButton_recored, Boolean.valueOf(false));
owner.fragment.playPending = false;
}

@Override
public void onLoading(long total, long current, boolean isUploading) {
}

@Override
public void onSuccess(ResponseInfo<java.io.File> responseInfo) {
owner.fragment.playPending = true;
java.io.File file = responseInfo.result;
// audioPath is replaced with the path of the file that was actually returned.
owner.fragment.audioPath = file.getAbsolutePath();
owner.fragment.progressText.showMessage(R.string.tips_transmission_completed, 1000L, null, false);
owner.fragment.progressText.showMessage(R.string.tips_recored_success, 1000L, null, false);
owner.fragment.recordAnimation.stop();
owner.fragment.recordButton.setTag(R.id.imageButton_recored, Boolean.valueOf(false));
// Any earlier playback is stopped before the new file is played.
owner.fragment.stopPlaying();
MapFragment.playRecord(owner.fragment,owner.fragment.audioPath);
}
}
