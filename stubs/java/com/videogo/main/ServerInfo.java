// Stand-in for the SDK's server info bean (filled from the cloud's answer).
package com.videogo.main;

public class ServerInfo {
}
