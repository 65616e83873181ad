/*
 * Reacts to pushed messages stored in the extras under realTimeUpdatePopMessages, reading only the
 * last one and acting only in MODE_DEFAULT. A Bluetooth disconnect shows an alarm, and a location
 * message is logged. A voice message, if a recording was requested, starts an audio download that
 * RecordingDownloadCallback plays.
 */
package com.velvotec.s520watch.fragment;

import com.lidroid.xutils.HttpUtils;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MG_UserMsgM;

import java.util.List;

class RealTimeMessageCallback implements BaseFragment.ActionCallBack{
final MapFragment fragment;

RealTimeMessageCallback(MapFragment mapfragment) {
fragment=mapfragment;
}

@Override
public boolean onAction() {
boolean flag = true;
if (fragment.isHidden())
return flag;
// No list returns false, and a hidden fragment returns true without reading it; a non-null list
// must hold at least one message.
List list = (List)fragment.getExtras().get("realTimeUpdatePopMessages");
if (list != null)
{
MG_UserMsgM msg = (MG_UserMsgM)list.get(-1 + list.size());
if (fragment.currentMode == MapFragment.MODE_DEFAULT && ("[SHX520_0088_Bluetooth_disconnect]".equals(msg.getDesc()))) //蓝牙断开连接
{
	  fragment.progressText.showMessage(R.string.bluetooth_lost_alarm, 0L, null, true);
	  
} else if (fragment.currentMode == MapFragment.MODE_DEFAULT && ("[SHX520_004_Location]".equals(msg.getDesc())))
{
fragment.logger.debug(fragment.tag, "\u5B9D\u8D1D\u5B9A\u4F4D\u6210\u529F!");
}
else if (fragment.currentMode == MapFragment.MODE_DEFAULT && ("[SHX520_434B_Voice]".equals(msg.getDesc())))
{
fragment.logger.debug(fragment.tag, "\u8BBE\u5907\u5F55\u97F3\u6210\u529F!");
// Continues only when the record button's Boolean tag under imageButton_recored is true.
if ((Boolean)fragment.recordButton.getTag(R.id.imageButton_recored))
{
	fragment.progressText.showMessage(R.string.tips_transmission_completed, 0L, null, false);

// Download the device's recording and play it when done
if (fragment.recordingDownloader == null)fragment.recordingDownloader = new HttpUtils();
String url = ManbuConfig.RECORED_URL_BEFORE+msg.getContext();
// The file is named after the message context plus ".awr": context abc gives RECORED_DIR +
// "abc.awr".
fragment.audioPath = ManbuConfig.RECORED_DIR + msg.getContext() + ".awr";
fragment.recordingDownloader.download(url, fragment.audioPath, true, true, new RecordingDownloadCallback(this)); 
}
}
} else
{
flag = false;
}
return flag;
}
}
