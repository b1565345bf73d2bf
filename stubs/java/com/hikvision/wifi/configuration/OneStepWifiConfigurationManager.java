// Stand-in for the Wi-Fi configuration library's one-step configuration manager (only its type is used yet).
package com.hikvision.wifi.configuration;

public class OneStepWifiConfigurationManager {
}
