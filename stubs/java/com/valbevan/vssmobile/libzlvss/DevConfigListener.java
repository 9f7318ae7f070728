// Stand-in for the zlvss camera/DVR SDK (libzlvss): the callbacks of its device settings, as the app
// implements them.
package com.valbevan.vssmobile.libzlvss;

import com.valbevan.vssmobile.entity.DeviceAudioConfig;
import com.valbevan.vssmobile.entity.DeviceCloudStorageConfig;
import com.valbevan.vssmobile.entity.DevicePushConfig;

public interface DevConfigListener {
    void devConfig_didReceivedDeviceVersion(int devID, byte[] version);

    void devConfig_didReceivedBuildDate(int devID, byte[] date);

    void devConfig_didReceivedAudioInCaps(int devID, int num);

    void devConfig_didReceivedExternAlarmAbility(int devID, boolean ability);

    void devConfig_didReceivedSubAbility(int devID, boolean ability);

    void devConfig_didReceivedMobilePushAbility(int devID, boolean ability);

    void devConfig_didReceivedZeroAbility(int devID, boolean ability);

    void devConfig_didReceivedDeviceBaseConfig(int devID, DeviceAudioConfig config);

    void devConfig_didReceivedMobilePushEnable(int devID, boolean enable);

    void devConfig_didReceivedCloudStorageConfig(int devID, DeviceCloudStorageConfig config);

    void devConfig_didReceivedMotionEventPushEnable(int devID, DevicePushConfig config);

    void devConfig_didReceivedLostEventPushEnable(int devID, DevicePushConfig config);

    void devConfig_didReceivedOcclusionEventPushEnable(int devID, DevicePushConfig config);

    void devConfig_didReceivedLocalEventPushEnable(int devID, DevicePushConfig config);
}
