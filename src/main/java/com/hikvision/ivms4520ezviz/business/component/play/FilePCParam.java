/*
 * Carries the parameters for playing a local file: the surface to draw on and the file path, with
 * device and channel left null.
 */
package com.hikvision.ivms4520ezviz.business.component.play;

import android.view.SurfaceHolder;

import com.hikvision.ivms4520ezviz.business.component.play.param.BasePCParam;

public class FilePCParam extends BasePCParam
{
    private String mFilePath = null;
    
    public FilePCParam(SurfaceHolder sfHolder, String filePath)
    {
        super(sfHolder, null, null);
        
        mFilePath = filePath;
    }
    
    public String getFilePath()
    {
        return mFilePath;
    }
}
