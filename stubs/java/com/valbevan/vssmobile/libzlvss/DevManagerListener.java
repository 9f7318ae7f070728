// Stand-in for the zlvss camera/DVR SDK (libzlvss): the callbacks of its device manager, as the app
// implements them.
package com.valbevan.vssmobile.libzlvss;

import java.util.ArrayList;

import com.valbevan.vssmobile.entity.DirInfo;

public interface DevManagerListener {
    void devManager_didReceivedVideoData(int devID, int chn, byte[] data, int len, int width, int height, int rate,
            int streamType, int streamNum, long timeStamp, int codectype);

    void devManager_didReceivedAudioData(int devID, int chn, byte[] data, int len, int rate);

    void devManager_didReceivedAlarmInfo(int devID, int type, byte[] info, int len);

    void devManager_didReceivedVideoFileData(int devID, byte[] data, int len, int width, int height, double percent,
            int codectype);

    void devManager_didReceivedAudioFileData(int devID, byte[] data, int len, int rate);

    void devManager_didReceivedVideoFileResult(int devID, ArrayList<DirInfo> list);

    void devManager_didReceivedRecordData(int devID, int chn, byte[] data, int len, int width, int height, int rate);

    void devManager_didReceivedVoiceTalkData(int devID, byte[] data, int len, int rate);

    void devManager_didReceivedVideoDownData(int devID, byte[] data, int len, int width, int height, int rate,
            double percent);
}
