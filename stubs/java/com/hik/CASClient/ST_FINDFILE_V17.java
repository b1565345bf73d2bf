// Stand-in for the stream server client's found recording structure.
package com.hik.CASClient;

public class ST_FINDFILE_V17 {
    public String szStartTime;
    public String szStopTime;
    public String szFileName;
    public int iFileSize;
    public int iFileType;
}
