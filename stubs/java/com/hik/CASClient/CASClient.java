// Stand-in for the stream server client; its servers are not served here, so each request fails to connect.
package com.hik.CASClient;

import java.util.List;

public class CASClient {
    /** The client's raw error for a server that does not answer. */
    private static final int ERROR_CONNECT_FAILED = 2;

    private int mLastError = 0;

    public int getLastError() {
        return mLastError;
    }

    /** Asks the server for the devices' operation codes into out; false when the server does not answer. */
    public boolean getDevOperationCodeEx(ST_SERVER_INFO server, String accessToken, String hardwareCode,
                                         String[] serials, int count, List<ST_DEV_INFO> out) {
        mLastError = ERROR_CONNECT_FAILED;
        return false;
    }

    /** Searches the device's recordings into out: -1 on error, 1 for the last page, else more pages follow. */
    public int serchRecordFileEx(ST_SERVER_INFO server, String accessToken, ST_DEV_INFO device,
                                 ST_SEARCH_RECORD_INFO search, int maxCount, List<ST_FINDFILE_V17> out, boolean viaServer) {
        mLastError = ERROR_CONNECT_FAILED;
        return -1;
    }
}
