// Stand-in for the stream server client's record search structure.
package com.hik.CASClient;

public class ST_SEARCH_RECORD_INFO {
    public int iChannelNo;
    public String szDevSerial;
    public int iRecordType;
    public String szRes;
    public int iSearchType;
    public String szStartTime;
    public String szStopTime;
}
