package tracking;

import com.common.route.deviceinfo.DeviceInfoProvider;

/** Device info collection behind the DeviceInfoProvider route. */
public class AdController implements DeviceInfoProvider {
}
