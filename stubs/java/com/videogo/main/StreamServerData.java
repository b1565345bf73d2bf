// Stand-in for the SDK's stream server bean (filled from the cloud's answer).
package com.videogo.main;

public class StreamServerData {
}
