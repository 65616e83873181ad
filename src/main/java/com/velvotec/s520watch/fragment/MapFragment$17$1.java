package com.velvotec.s520watch.fragment;

import com.a.a.c.b;
import com.a.a.d.a.d;
import com.a.a.d.h;

import java.io.File;

/**
 * Callback for the recording transfer. Both paths clear the record button's busy tag and stop the
 * animation.
 */
class MapFragment$17$1  extends d<File>{
final MapFragment$17 owner;

 MapFragment$17$1(MapFragment$17 outer) {
owner=outer;
}

@Override
public void a(b httpexception, String s) {
owner.fragment.logger.error("onFailure()", httpexception.getMessage());
owner.fragment.progressText.showMessage(2131427478, 1000L, null, false);
owner.fragment.progressText.showMessage(2131427487, 0L, null, true);
owner.fragment.recordAnimation.stop();
owner.fragment.recordButton.setTag(2131230822, Boolean.valueOf(false));
// Playback is not pending after a failure.
owner.fragment.playPending = false;
}

@Override
public void a(long l, long l1, boolean flag) {
}

@Override
public void a(h<java.io.File> responseinfo) {
// The file is played only after the transfer has succeeded.
owner.fragment.playPending = true;
java.io.File file = responseinfo.a;
owner.fragment.audioPath = file.getAbsolutePath();
owner.fragment.progressText.showMessage(2131427477, 1000L, null, false);
owner.fragment.progressText.showMessage(2131427482, 1000L, null, false);
owner.fragment.recordAnimation.stop();
owner.fragment.recordButton.setTag(2131230822, Boolean.valueOf(false));
// Any current playback is stopped before the new file starts.
owner.fragment.stopPlaying();
MapFragment.playRecord(owner.fragment,owner.fragment.audioPath);
}
}
